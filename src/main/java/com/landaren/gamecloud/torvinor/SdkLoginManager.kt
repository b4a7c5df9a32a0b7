/*
 * Wraps an external account module to run login, logout, a user agreement screen and SDK setup.
 * Each module callback is turned into one of the integer result codes in the companion object and
 * passed to a lambda from the caller. A successful login is first checked against a runtime
 * whitelist of account ids, and then its tokens, channel data and optional extension values are
 * saved to UserSession. The user agreement call builds a small JSON parameter map from runtime
 * config and the current language before showing the agreement. onCreate initializes the transfer
 * bridge, the game version and the sign key.
 */
package com.landaren.gamecloud.torvinor

import android.app.Activity
import androidx.lifecycle.LifecycleObserver
import app.language2.LanguageManager
import app.input.UserSession
import app.log.SoraLog
import app.util.AppContext
import app.util2.JsonParser2
import app.web.RuntimeConfigManager
import com.landaren.zennorio.commonlib.utils.LanguageUtils
import com.landaren.zennorio.commonlib.utils.parseLongOrZero
import com.landaren.combo.MHYCombo
import com.landaren.combo.bridge.TransferBridgeFactory
import com.landaren.combo.info.SDKInfo
import com.landaren.combo.interf.IAccountModule
import com.landaren.combo.interf.IUAModule
import com.landaren.gamecloud.torvinor.sdkholder.TorviNorHolderFactory
import config.AppConfig
import java.util.Locale

class SdkLoginManager : LifecycleObserver {

    /**
     * A Kotlin object is initialized on first access, so the shared manager is created lazily and
     * only once.
     */
    object SdkLoginHolder {
        val holder: SdkLoginManager = SdkLoginManager()
    }

    companion object {
        /**
         * Login reports 0 to 3 and 9, the user agreement reports 4 and 5, and logout reports 6 to
         * 8.
         */
        const val LOGIN_SUCCESS = 0
        const val LOGIN_TOKEN_ERROR = 1
        const val LOGIN_FAIL = 2
        const val LOGIN_CANCEL = 3
        const val UA_FAILURE = 4
        const val UA_PASS = 5
        const val LOGOUT_SUCCESS = 6
        const val LOGOUT_FAILURE = 7
        const val LOGOUT_CANCEL = 8
        const val LOGIN_PACKAGE_LIMITED = 9

        val instance: SdkLoginManager = SdkLoginHolder.holder
    }

    fun callSdkLogin(callback: (Int, String, Int) -> Unit) {
        // If accountModule() returns null, the safe call skips the login and the callback is never
        // invoked.
        val accountModule = MHYCombo.accountModule()
        accountModule?.zennoRioLogin(object : IAccountModule.ILoginCallback {
            override fun onCancel() {
                callback.invoke(LOGIN_CANCEL, "cancel", 0)
            }

            override fun onFailed(code: Int, e: Exception) {
                // Only this path forwards the module's error code as the third argument; every
                // other path passes 0.
                callback.invoke(LOGIN_FAIL, e.message ?: "", code)
            }

            override fun onSuccess(message: String, entity: IAccountModule.ComboLoginResponseEntity) {
                val aid = parseLongOrZero(entity.openId)
                val config = RuntimeConfigManager.getConfig()
                // An empty whitelist lets every account through. For example, with a whitelist of
                // [100, 200] and openId "300", the caller gets LOGIN_PACKAGE_LIMITED and a toast
                // is shown.
                if (config.aidWhiteList.isNotEmpty() && !config.aidWhiteList.contains(aid)) {
                    callback.invoke(LOGIN_PACKAGE_LIMITED, "package access limited", 0)
                    AppContext.showToast(LanguageManager.translate("package_access_blocked"))
                    // Returning here means a blocked account's tokens are never written to
                    // UserSession.
                    return
                }

                var lrsag: Int? = null
                var country: String? = null

                // Each read has its own try. A missing "lrsag" or "country" leaves only that
                // value null.
                try {
                    lrsag = entity.extensionParams.getInt("lrsag")
                } catch (e: Exception) {
                    // missing extension params are ignored
                }
                try {
                    country = entity.extensionParams.getString("country")
                } catch (e: Exception) {
                    // missing extension params are ignored
                }

                // A null channel token is stored as an empty string, while lrsag and country are
                // passed on as null when absent.
                UserSession.saveLoginInfo(
                        entity.openId,
                        entity.comboToken,
                        entity.channel.channelToken ?: "",
                        entity.channel.uuid,
                        entity.channel.isGuest,
                        entity.appId,
                        entity.channelId,
                        lrsag,
                        country
                )

                // Success is reported only after the session is saved, so the callback can read
                // the new login from UserSession.
                callback.invoke(LOGIN_SUCCESS, "success", 0)
            }
        })
    }

    fun callSdkLogout(callback: (Int, String) -> Unit) {
        val accountModule = MHYCombo.accountModule()
        // A null account module means no logout happens and the callback never fires.
        accountModule?.logout(object : IAccountModule.ILogoutCallback {
            override fun onCancel() {
                callback.invoke(LOGOUT_CANCEL, "")
            }

            override fun onFailed(code: Int, e: Exception) {
                callback.invoke(LOGOUT_FAILURE, e.message ?: "")
            }

            override fun onSuccess(message: String) {
                callback.invoke(LOGOUT_SUCCESS, "success")
            }
        })
    }

    fun callUserAgreement(activity: Activity, callback: (Int, String) -> Unit) {
        val config = RuntimeConfigManager.getConfig()
        val netWorkEnvPair = "env" to config.miHoYoSdkEnv
        // Overseas builds lowercase the activity's language code with Locale.ROOT, so
        // locale-specific casing rules cannot change the value.
        val language = if (AppConfig.isOversea) {
            LanguageUtils.getLanguageCode(activity).lowercase(Locale.ROOT)
        } else {
            "zh-CN".lowercase(Locale.getDefault())
        }
        val langPair = "language" to language

        val gameBizPair = "game_biz" to "hk4e_global"
        // The three pairs become one JSON object with the keys env, language and game_biz.
        val jsonObj = mapOf<String, Any?>(netWorkEnvPair, langPair, gameBizPair)
        val paramsJson = JsonParser2.toJson(jsonObj)

        SoraLog.info("callUserAgreement: paramsJson = $paramsJson")
        val torviNorHolder = TorviNorHolderFactory.getTorviNorHolder()

        // The non-null assertion throws if toJson returned null. A null holder means nothing is
        // shown and the callback never fires.
        torviNorHolder?.showWithParams(
                paramsJson!!,
                object : IUAModule.IUACallback{
                    // Accepting only logs here; UA_PASS for an acceptance comes from
                    // onActivityFinish.
                    override fun onAccept() {
                        SoraLog.info("showWithParams: onAccept")
                    }

                    override fun onRefuse() {
                        callback.invoke(UA_FAILURE, "")
                    }

                    override fun onSkip(reason: String) {
                        // A skip counts as a pass, and its reason is not used.
                        callback.invoke(UA_PASS, "")
                    }

                    override fun onShown() {
                    }
                },
                object : IUAModule.IUAActivityCallback{
                    override fun onActivityFinish(isAccepted: Boolean) {
                        SoraLog.info("showWithParams: onActivityFinish isAccepted = $isAccepted")
                        // A finish without acceptance sends nothing, because refusal is reported
                        // through onRefuse.
                        if (isAccepted) {
                            callback.invoke(UA_PASS, "")
                        }
                    }
                })
    }

    /**
     * 无二次弹窗确认的退出登录
     *
     */
    fun logoutWithoutConfirm() {
        val accountModule = MHYCombo.accountModule()
        // No result reaches a caller: cancel is ignored and failure is only logged.
        accountModule?.logoutWithoutConfirm(object : IAccountModule.ILogoutCallback {
            override fun onCancel() {
                // no implementation
            }

            override fun onFailed(code: Int, e: Exception) {
                SoraLog.info("Logout without confirm failure! code : $code , msg : ${e.message ?: ""}")
            }

            override fun onSuccess(message: String) {
                // 退出游戏
                MHYCombo.accountModule()
                        ?.exitGame(object : IAccountModule.IExitCallback {
                            override fun onFailed(code: Int, e: Exception) {
                            }

                            override fun onSuccess(message: String) {
                            }
                        })
                // The session is cleared right after exitGame is requested, without waiting for
                // its callback.
                UserSession.logout()
            }
        })
    }

    fun onCreate(activity: Activity) {
        TransferBridgeFactory.loadITransferBridge().init(activity)

        // If info() returns null, the version name is not set.
        MHYCombo.info()?.setGameVersion(AppContext.getVersionName())

        UserSession.setSignKey(SDKInfo.envInfo.appKey)
    }
}
