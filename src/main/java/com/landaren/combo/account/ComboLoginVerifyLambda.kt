/*
 * Runs the login verification step as a no-argument function and reports the outcome to the
 * caller's IComboLoginCallback. It starts the combo login loading state and passes extensionParams
 * to ComboLoginManager.loginVerify. On success it stores the verify entity, reports the login to
 * the ad report and attribution modules, and tags H5 logs with the game, account and role ids. It
 * then either finishes at once or hands off to the UA module, whose callbacks decide whether the
 * caller sees success or cancel. On failure it returns a fixed message to the caller, may log the
 * account out and shows the server message to the user.
 */
package com.landaren.combo.account

import com.torvinor.framework.base.SDKConfig
import com.torvinor.framework.trace.FrameworkTracker
import com.torvinor.framework.view.ProgressViewUtils
import com.torvinor.module.platform.CommonUIManager
import com.torvinor.module.platform.PlatformApiServer
import com.torvinor.module.platform.data.SDKData
import com.torvinor.module.platform.utils.PlatformTools
import com.landaren.combo.config.ConfigCenter
import com.landaren.combo.framework.ComboInternal
import com.landaren.combo.info.SDKInfo
import com.landaren.combo.interf.IChannelModule
import com.landaren.combo.interf.IUAModule
import com.landaren.combo.plugin.ui.ReplaceableUIManager
import com.landaren.combo.trace.H5LogProxy
import com.landaren.combo.utils.JSONHelper
import org.json.JSONObject

/**
 * extensionParams holds the login input; after a successful verify, its token, country_code and
 * guest fields are also forwarded to the UA module.
 */
internal class ComboLoginVerifyLambda(
    private val extensionParams: JSONObject,
    private val result: ComboLoginManager.IComboLoginCallback
) : Function0<Unit> {
    override fun invoke() {
        ComboLoginManager.comboLoginLoadingStart()
        FrameworkTracker.log(FrameworkTracker.COMBO_LOGIN)
        ComboLoginManager.loginVerify(
            extensionParams,
            object : ComboLoginManager.IComboLoginVerifyCallback {
                override fun onSuccess(verifyEntity: PlatformApiServer.LoginVerifyEntity) {
                    // The ad report and attribution onLogin hooks run only for oversea
                    // configurations, while reportLogin below runs in every region.
                    if (ConfigCenter.currentConfig().isOversea) {
                        ComboInternal.adReportInternal()?.onLogin(verifyEntity.data)
                        ComboInternal.attributionInternal()?.onLogin()
                    }

                    ComboInternal.attributionInternal()?.reportLogin(mapOf())
                    H5LogProxy.setExtraData(
                        mapOf(
                            "game_biz" to SDKInfo.gameBiz(),
                            "aid" to SDKData.instance.userData?.openId.orEmpty(),
                            "uid" to SDKData.instance.gameData.roleId
                        )
                    )
                    // The entity is stored on the manager before the caller is notified, so code
                    // reacting to result.onSuccess can already read loginVerifyEntity.
                    ComboLoginManager.loginVerifyEntity = verifyEntity
                    FrameworkTracker.log(FrameworkTracker.COMBO_LOGIN_SUCCESS)
                    ComboInternal.widgetModuleInternal()?.refreshInternal("ACCOUNT_IN")
                    // Without a UA module the login completes here; otherwise the result waits
                    // until one of the UA callbacks below fires.
                    if (ComboInternal.uaInternal() == null) {
                        result.onSuccess(verifyEntity)
                        ComboLoginManager.comboLoginLoadingStop()
                        return
                    }

                    // guest defaults to false when absent, and uid is null when no user data is
                    // loaded; the map is serialized as it stands.
                    val map = mapOf(
                        "token" to extensionParams.optString("token"),
                        "uid" to SDKData.instance.userData?.openId,
                        "country_code" to extensionParams.optString("country_code"),
                        "guest" to extensionParams.optBoolean("guest", false)
                    )
                    ComboInternal.uaInternal()?.showWithToken(
                        JSONHelper.toJSONString(map),
                        object : IUAModule.IUACallback {
                            // Once the UA view is shown the loading state stops, but the caller is
                            // not notified yet; that waits for skip, accept or refuse.
                            override fun onShown() {
                                ComboLoginManager.comboLoginLoadingStop()
                            }

                            // Skipping counts as a successful login, and the reason is not used.
                            override fun onSkip(reason: String) {
                                result.onSuccess(verifyEntity)
                                ComboLoginManager.comboLoginLoadingStop()
                            }

                            // Accepting completes the login, but the progress view is hidden
                            // through ProgressViewUtils instead of comboLoginLoadingStop.
                            override fun onAccept() {
                                result.onSuccess(verifyEntity)
                                ProgressViewUtils.hide(SDKConfig.instance.activity)
                            }

                            // Refusing turns an already verified login into a cancel for the
                            // caller and logs the account out.
                            override fun onRefuse() {
                                result.onCanceled()
                                ProgressViewUtils.hide(SDKConfig.instance.activity)
                                ComboLoginManager.accountModule.logout(null)
                            }
                        }
                    )
                }

                override fun onFailed(internalCode: Int, message: String) {
                    // The caller always gets the generic text "verify error!" with the original
                    // code, and the server message is only shown to the user below.
                    result.onFailed(internalCode, "verify error!")
                    FrameworkTracker.log(FrameworkTracker.COMBO_LOGIN_FAILED)
                    // Logout is skipped when the logout type is LOGOUT_TYPE_OPEN_DIALOG; for any
                    // other type the account is logged out right away.
                    if (ComboLoginManager.accountModule.logoutType() != IChannelModule.LogoutType.LOGOUT_TYPE_OPEN_DIALOG) {
                        ComboLoginManager.accountModule.logout(null)
                    }

                    // Code -108 shows the message in an alert with an OK button, and any other
                    // code shows it as a toast.
                    if (internalCode == -108) {
                        CommonUIManager.showDefaultAlert(
                            message,
                            PlatformTools.getString("tips_ok")
                        )
                    } else {
                        ReplaceableUIManager.showToast(message)
                    }

                    ComboLoginManager.comboLoginLoadingStop()
                }
            }
        )
    }
}
