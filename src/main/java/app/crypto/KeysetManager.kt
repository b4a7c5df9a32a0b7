/*
 * Holds one process-wide Tink AEAD primitive backed by an AES256-GCM keyset kept in shared
 * preferences and wrapped by an Android Keystore master key. initKeyset must run before encrypt
 * and decrypt. Until it succeeds, aead stays null and both methods return an empty string. Each
 * initKeyset call allows one recovery pass: if loading the keyset fails, its pref file and the
 * related account and device data are wiped, and loading is tried once more.
 */
package app.crypto

import android.content.Context
import android.util.Base64
import account.manager.AccountManager
import app.activity.DeviceInfo2
import com.google.crypto.tink.Aead
import com.google.crypto.tink.KeyTemplates
import com.google.crypto.tink.KeysetHandle
import com.google.crypto.tink.aead.AeadConfig
import com.google.crypto.tink.integration.android.AndroidKeysetManager
import com.landaren.platform.account.oversea.sdk.internal.shared.logging.LogUtils
import torvovex.common.TorvoVexPrefs

object KeysetManager {

    private const val PREF_NAME = "mhy_plat_porte_os_pref"
    private const val KEYSET_NAME = "mhy_plat_porte_os_keyset"
    private const val MASTER_KEY_URI = "android-keystore://mhy_plat_porte_os_master_key"

    private var aead: Aead? = null
    /**
     * Limits getOrCreateKeyset to a single reset-and-retry. initKeyset clears it so that each
     * initialisation gets its own retry.
     */
    private var keysetReset = false

    /**
     * Registers the AEAD key types with Tink the first time this object is touched, before any
     * keyset is built.
     */
    init {
        AeadConfig.register()
    }

    private fun resetStorage(context: Context) {
        TorvoVexPrefs.clearPrefsByName(context, PREF_NAME)
        AccountManager.clearPreferences(context)
        DeviceInfo2.clear(context)
    }

    fun decrypt(strBase64: String): String {
        try {
            val data = strBase64.toByteArray()
            val decryptBase64 = Base64.decode(data, Base64.NO_WRAP)
            // No associated data is used on either side, so output from encrypt decrypts here. Bad
            // Base64 or a failed GCM tag check is caught and yields an empty string.
            return aead?.decrypt(decryptBase64, null)?.let { String(it) } ?: ""
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return ""
    }

    fun encrypt(plaintext: String): String {
        try {
            val ciphertext: ByteArray? = aead?.encrypt(plaintext.toByteArray(), null)
            return Base64.encodeToString(ciphertext, Base64.NO_WRAP)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return ""
    }

    private fun getOrCreateKeyset(context: Context): KeysetHandle? {
        try {
            val manager = AndroidKeysetManager.Builder()
                .withSharedPref(context.applicationContext, KEYSET_NAME, PREF_NAME)
                .withKeyTemplate(KeyTemplates.get("AES256_GCM"))
                .withMasterKeyUri(MASTER_KEY_URI)
                .build()
            return manager.keysetHandle
        } catch (e: Exception) {
            LogUtils.d(
                "Exception in getOrGenerateNewKeyHandle",
                e,
                targetTag = "torvoVexNonUI/crypto/keySet"
            )
            if (!keysetReset) {
                keysetReset = true
                LogUtils.i(
                    "reset shared preferences and retry!"
                )
                // Wiping the stored keyset lets the retry generate a fresh one, so data encrypted
                // under the old keyset can no longer be decrypted. Because keysetReset is now
                // true, a second failure returns null.
                resetStorage(context)
                // retry again
                return getOrCreateKeyset(context)
            }
        }
        return null
    }

    fun initKeyset(context: Context) {
        keysetReset = false
        try {
            aead = getOrCreateKeyset(context)?.getPrimitive(Aead::class.java)
        } catch (e: Exception) {
            LogUtils.d(
                "Exception in initKeyset",
                e,
                targetTag = "torvoVexNonUI/crypto/keySet"
            )
        }
    }
}
