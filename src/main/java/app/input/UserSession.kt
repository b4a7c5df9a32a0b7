/*
 * Holds the login session in memory and mirrors most of it to the login SharedPreferences table so
 * that it survives restarts. Plain setters change only the in-memory fields, while saveLoginInfo,
 * updateCookieToken and clearSession also write or remove stored entries. Getters without the
 * Cached prefix read memory first and fall back to the stored value; Cached getters return memory
 * only. Login and logout are announced on EventBus after the state is updated, and
 * buildCombinedCookie turns the stored identifiers into a signed cookie string.
 */
package app.input

import android.content.SharedPreferences
import android.text.TextUtils
import android.webkit.CookieManager
import config.AppConfig
import app.interceptor.LoginInfoSavedEvent
import app.log.SoraLog
import app.util2.EventBus
import app.util2.putBoolean
import app.util2.putInt
import app.util2.putString
import app.util2.remove
import app.util2.signParams
import com.landaren.zennorio.commonlib.config.CloudConfig
import com.landaren.zennorio.commonlib.manager.AlertSerial
import com.landaren.zennorio.commonlib.utils.SPUtils
import com.landaren.zennorio.commonlib.utils.getApplication

object UserSession {
    const val COMBO_TOKEN_KEY = "sp_key_combo_token"
    const val CHANNEL_TOKEN_KEY = "sp_key_channel_token"
    const val USER_ID_KEY = "sp_key_user_id"
    const val OPEN_ID_KEY = "sp_key_open_id"
    const val IS_GUEST_KEY = "sp_key_is_guest"
    const val APP_ID_KEY = "sp_key_app_id"
    const val CHANNEL_ID_KEY = "sp_key_channel_id"
    const val COOKIE_TOKEN_KEY = "sp_key_cookie_token"
    const val DEFAULT_SDK_VERSION = "0"

    /**
     * Null means the value has not been loaded in this process, so the fallback getters then
     * consult preferences.
     */
    private var comboToken: String? = null
    private var channelToken: String? = null
    private var userId: String? = null
    private var openId: String? = null
    private var isGuest: Boolean? = null
    private var appId: Int? = null
    private var channelId: Int? = null
    private var cookieToken: String? = null
    /**
     * sigAgeGate and lrsinFloatToken live only in memory; saveLoginInfo does not persist them, so
     * they are null again after a restart.
     */
    private var sigAgeGate: Int? = null
    private var lrsinFloatToken: String? = null
    /**
     * Stays empty until setSignKey is called; buildCombinedCookie signs with whatever key is
     * present at that moment.
     */
    private var signKey: String = ""
    private var sdkVersion: String = "0"
    private var logoutBusinessBizId = ""

    fun setAppId(appId: Int?) { UserSession.appId = appId }
    fun setChannelId(channelId: Int?) { UserSession.channelId = channelId }
    fun setOpenId(openId: String?) { UserSession.openId = openId }
    fun setComboToken(token: String?) { comboToken = token }
    fun setChannelToken(token: String?) { channelToken = token }
    fun setUserId(userId: String?) { UserSession.userId = userId }
    fun setIsGuest(isGuest: Boolean?) { UserSession.isGuest = isGuest }
    fun setCookieToken(token: String?) { cookieToken = token }
    fun setSignKey(key: String) { signKey = key }
    fun setSdkVersion(version: String) { sdkVersion = version }
    /** The business the next logout is made for; empty once the game has started. */
    fun setLogoutBusinessBizId(bizId: String) { logoutBusinessBizId = bizId }

    /**
     * Goes through getUserId, so a user id left in preferences from an earlier run still counts as
     * logged in.
     */
    val isLoggedIn: Boolean
        get() = !TextUtils.isEmpty(getUserId())

    /**
     * Drops the tokens, user id and guest flag from both memory and storage; open id, app id,
     * channel id and the cookie token remain in memory and in preferences.
     */
    fun clearSession() {
        comboToken = null
        channelToken = null
        userId = null
        isGuest = null
        sigAgeGate = null
        lrsinFloatToken = null
        val sp: SharedPreferences = SPUtils.getPreferences(SPUtils.SpName.SP_TABLE_LOGIN)
        sp.remove(COMBO_TOKEN_KEY)
        sp.remove(CHANNEL_TOKEN_KEY)
        sp.remove(USER_ID_KEY)
        sp.remove(IS_GUEST_KEY)
    }

    fun getAppId(): Int {
        // -1 marks that no value is stored. For example, with nothing in memory or storage, the
        // alert is reported and 4 is returned instead.
        val id: Int = appId
            ?: SPUtils.getPreferences(SPUtils.SpName.SP_TABLE_LOGIN).getInt(APP_ID_KEY, -1)
        if (id == -1) {
            // report the missing app id and fall back to the default one
            KibanaManager.instance
                .reportAlert(AlertSerial.CLOUD_GAME_GET_APPID_ERROR, "云游戏支付获取AppID失败", 0)
            return 4
        }
        return id
    }

    fun getCachedAppId(): Int? = appId
    fun getChannelId(): Int? = channelId
    fun getCachedChannelToken(): String? = channelToken
    /**
     * Reads memory first, then the stored value, and returns an empty string when neither exists.
     */
    fun getChannelToken(): String = channelToken
        ?: SPUtils.getPreferences(SPUtils.SpName.SP_TABLE_LOGIN)
            .getString(CHANNEL_TOKEN_KEY, "") ?: ""

    fun getCachedCookieToken(): String? = cookieToken
    fun getCookieToken(): String = cookieToken
        ?: SPUtils.getPreferences(SPUtils.SpName.SP_TABLE_LOGIN)
            .getString(COOKIE_TOKEN_KEY, "") ?: ""

    fun getCachedComboToken(): String? = comboToken
    fun getComboToken(): String = comboToken
        ?: SPUtils.getPreferences(SPUtils.SpName.SP_TABLE_LOGIN)
            .getString(COMBO_TOKEN_KEY, "") ?: ""

    fun getOpenId(): String? = openId
    fun getIsGuest(): Boolean? = isGuest
    fun getCachedUserId(): String? = userId
    fun getUserId(): String = userId
        ?: SPUtils.getPreferences(SPUtils.SpName.SP_TABLE_LOGIN)
            .getString(USER_ID_KEY, "") ?: ""

    fun getSignKey(): String = signKey
    fun getSdkVersion(): String = sdkVersion
    fun getSigAgeGate(): Int? = sigAgeGate

    /**
     * Every field is written to memory first, then all but sigAgeGate and lrsinFloatToken are
     * persisted. Only after that is LoginInfoSavedEvent posted, so subscribers already see the new
     * values through the getters.
     */
    fun saveLoginInfo(
        openId: String,
        comboToken: String,
        channelToken: String,
        uuid: String,
        isGuest: Boolean,
        appId: Int,
        channelId: Int,
        sigAgeGate: Int?,
        lrsinFloatToken: String?
    ) {
        UserSession.openId = openId
        UserSession.comboToken = comboToken
        UserSession.channelToken = channelToken
        UserSession.userId = uuid
        UserSession.isGuest = isGuest
        UserSession.appId = appId
        UserSession.channelId = channelId
        UserSession.sigAgeGate = sigAgeGate
        UserSession.lrsinFloatToken = lrsinFloatToken
        val sp: SharedPreferences = SPUtils.getPreferences(SPUtils.SpName.SP_TABLE_LOGIN)
        sp.putString(OPEN_ID_KEY, openId)
        sp.putString(COMBO_TOKEN_KEY, comboToken)
        sp.putString(CHANNEL_TOKEN_KEY, channelToken)
        sp.putString(USER_ID_KEY, uuid)
        sp.putBoolean(IS_GUEST_KEY, isGuest)
        sp.putInt(APP_ID_KEY, appId)
        sp.putInt(CHANNEL_ID_KEY, channelId)
        EventBus.post(LoginInfoSavedEvent())
    }

    fun logout() {
        clearSession()
        val cookieManager = CookieManager.getInstance()
        // Removal runs asynchronously; the callback only logs whether anything was removed.
        cookieManager.removeAllCookies { value ->
            SoraLog.debug("Clear cookie when logout $value")
        }
        // Writes the cookie store to persistent storage so that the removed cookies do not
        // reappear after a restart.
        cookieManager.flush()
        // Posted after clearing so that listeners observe the logged-out state.
        EventBus.post(LogoutEvent())
    }

    /**
     * Unlike setCookieToken, this also persists the value, so getCookieToken still finds it after
     * a restart.
     */
    fun updateCookieToken(cookieToken: String) {
        UserSession.cookieToken = cookieToken
        val sp: SharedPreferences = SPUtils.getPreferences(SPUtils.SpName.SP_TABLE_LOGIN)
        sp.putString(COOKIE_TOKEN_KEY, cookieToken)
    }

    val sessionExtra: String?
        get() = lrsinFloatToken

    /**
     * True only overseas, when login reported a sigAgeGate of exactly 1, and when the age gate
     * function is not shielded by cloud config. Any other value, including null before login,
     * means no gate.
     */
    fun needsAgeGate(): Boolean {
        if (!AppConfig.isOversea) return false
        if (sigAgeGate == null) return false
        if (sigAgeGate != 1) return false
        return !CloudConfig.isFunctionShieldEnabled(
            getApplication(),
            "cg.key_function_age_gate_lrsag"
        )
    }

    fun buildCombinedCookie(): String {
        val sp: SharedPreferences = SPUtils.getPreferences(SPUtils.SpName.SP_TABLE_LOGIN)
        // Uses the same memory-then-storage fallback as the getters. An unset app or channel id
        // becomes -1 here, without the alert and default that getAppId applies.
        val oi: String? = openId
            ?: sp.getString(OPEN_ID_KEY, "")
        val ct: String? = comboToken
            ?: sp.getString(COMBO_TOKEN_KEY, "")
        val ai: Int = appId
            ?: sp.getInt(APP_ID_KEY, -1)
        val ci: Int = channelId
            ?: sp.getInt(CHANNEL_ID_KEY, -1)
        val params: Map<String, Any?> = mapOf(
            "app_id" to ai,
            "channel_id" to ci,
            "open_id" to oi,
            "combo_token" to ct
        )
        SoraLog.debug("sign combo token key set : ${signKey.isNotEmpty()}")
        // The four parameters are signed with signKey; a null signature becomes an empty si field.
        val lrsinToken: String = signParams(params, signKey) ?: ""
        // With app id 2, channel id 1, open id abc and token xyz, the result is
        // ai=2;ci=1;oi=abc;ct=xyz;si=<signature>;bi=hk4e_global.
        return "ai=$ai;ci=$ci;oi=$oi;ct=$ct;si=$lrsinToken;bi=hk4e_global"
    }
}
