package storage

import android.content.Context
import android.content.SharedPreferences

/**
 * The patch runtime's own settings, one preferences file per controller. Tagged values keep one
 * list per tag (degrade, black-list); a forced write is committed at once.
 */
class LocalStorage private constructor(private val prefs: SharedPreferences) {

    fun getString(key: String): String = prefs.getString(key, "") ?: ""

    fun putString(key: String, value: String) {
        prefs.edit().putString(key, value).apply()
    }

    fun getInt(key: String): Int = prefs.getInt(key, 0)

    fun putInt(key: String, value: Int) {
        prefs.edit().putInt(key, value).commit()
    }

    fun getTaggedString(tag: String, key: String): String = getString("$tag/$key")

    fun putTaggedString(tag: String, key: String, value: String, isForce: Boolean) {
        val editor = prefs.edit().putString("$tag/$key", value)
        if (isForce) editor.commit() else editor.apply()
    }

    companion object {
        @JvmStatic
        fun targetInstance(context: Context?, identity: String): LocalStorage {
            val app = requireNotNull(context) { "selronex needs a context" }.applicationContext
            return LocalStorage(app.getSharedPreferences("selronex_$identity", Context.MODE_PRIVATE))
        }
    }
}
