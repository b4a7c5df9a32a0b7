package osparams

import android.content.Context
import android.content.SharedPreferences
import com.torvinor.support.base.utils.CryptoUtils

/**
 * The advertising and app set ids that the Play services lookups delivered, kept encrypted in the
 * app's preferences; "" while none arrived.
 */
object OsIdStore {

    private const val PREFS_NAME = "os_params"
    private const val KEY_AD_ID = "ad_id"
    private const val KEY_APP_SET_ID = "app_set_id"

    private var prefs: SharedPreferences? = null

    @JvmStatic
    fun init(context: Context) {
        prefs = context.applicationContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
    }

    @JvmStatic
    fun setAdId(adId: String) = save(KEY_AD_ID, adId)

    @JvmStatic
    fun getAdId(): String = load(KEY_AD_ID)

    @JvmStatic
    fun setAppSetId(appSetId: String) = save(KEY_APP_SET_ID, appSetId)

    @JvmStatic
    fun getAppSetId(): String = load(KEY_APP_SET_ID)

    private fun save(key: String, value: String) {
        prefs?.edit()?.putString(key, CryptoUtils.AESEncrypt(value))?.apply()
    }

    private fun load(key: String): String {
        val stored = prefs?.getString(key, null) ?: return ""
        return runCatching { CryptoUtils.AESDecrypt(stored) }.getOrDefault("")
    }
}
