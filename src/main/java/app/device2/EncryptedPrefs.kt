/*
 * Wraps a SharedPreferences file so that string entries are stored under CryptoUtils.AESEncrypt of
 * their key, with values passed through AESEncrypt on write and AESDecrypt on read. Reads go
 * through the wrapper's getString and contains; writes go through edit(), which returns an
 * EncryptedEditor that transforms keys and values before handing them to the underlying editor,
 * whose commit or apply then persists them.
 */
package app.device2

import android.content.Context
import android.content.SharedPreferences
import com.torvinor.support.base.utils.CryptoUtils

class EncryptedPrefs private constructor(private val prefs: SharedPreferences) : SharedPreferences {

    companion object {
        /**
         * Returns a wrapper over the private preferences file with this name.
         */
        fun open(applicationContext: Context, fileName: String): SharedPreferences? {
            return applicationContext.getSharedPreferences(fileName, Context.MODE_PRIVATE)?.let {
                EncryptedPrefs(it)
            }
        }
    }

    override fun edit(): SharedPreferences.Editor {
        return EncryptedEditor(prefs.edit())
    }

    /**
     * Lookup works only if AESEncrypt turns the same key into the same string on every call, since
     * stored entries are found by that exact output.
     */
    override fun contains(key: String): Boolean {
        return prefs.contains(CryptoUtils.AESEncrypt(key))
    }

    override fun getString(key: String, defValue: String?): String? {
        val value = prefs.getString(CryptoUtils.AESEncrypt(key), null)
        // A missing entry returns defValue without decrypting; a stored value is decrypted before
        // it is returned.
        return if (value != null) CryptoUtils.AESDecrypt(value) else defValue
    }

    override fun getBoolean(key: String, defValue: Boolean): Boolean {
        return false
    }

    override fun getInt(key: String, defValue: Int): Int {
        return 0
    }

    override fun getLong(key: String, defValue: Long): Long {
        return 0L
    }

    override fun getFloat(key: String, defValue: Float): Float {
        return 0f
    }

    override fun getAll(): MutableMap<String, *>? {
        return null
    }

    override fun getStringSet(key: String?, defValues: MutableSet<String>?): MutableSet<String>? {
        return null
    }

    override fun registerOnSharedPreferenceChangeListener(listener: SharedPreferences.OnSharedPreferenceChangeListener) {
    }

    override fun unregisterOnSharedPreferenceChangeListener(listener: SharedPreferences.OnSharedPreferenceChangeListener) {
    }

    class EncryptedEditor(val editor: SharedPreferences.Editor) : SharedPreferences.Editor {
        override fun putString(key: String, value: String?): SharedPreferences.Editor {
            // A null value stays null rather than being encrypted.
            editor.putString(CryptoUtils.AESEncrypt(key), value?.let { CryptoUtils.AESEncrypt(it) })
            return this
        }

        override fun remove(key: String): SharedPreferences.Editor {
            editor.remove(CryptoUtils.AESEncrypt(key))
            return this
        }

        override fun putBoolean(key: String, value: Boolean): SharedPreferences.Editor {
            return this
        }

        override fun putInt(key: String, value: Int): SharedPreferences.Editor {
            return this
        }

        override fun putLong(key: String, value: Long): SharedPreferences.Editor {
            return this
        }

        override fun putFloat(key: String, value: Float): SharedPreferences.Editor {
            return this
        }

        override fun putStringSet(key: String, values: MutableSet<String>?): SharedPreferences.Editor {
            return this
        }

        /**
         * Empties the whole underlying file, including entries not written through this wrapper.
         */
        override fun clear(): SharedPreferences.Editor {
            editor.clear()
            return this
        }

        /**
         * commit writes synchronously and reports success; apply writes in the background without
         * a result.
         */
        override fun commit(): Boolean {
            return editor.commit()
        }

        override fun apply() {
            editor.apply()
        }
    }
}
