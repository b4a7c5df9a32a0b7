/*
 * Declares the web-page flows an account module can show: a plain page, email binding, risk
 * checks, registration, real-name and age checks, password recovery, user centre, third-party
 * binding and Twitter sign-in. Some methods take the page URL from the caller, while others take
 * none and leave the target to the implementation. Results come back through typed callback
 * interfaces or Kotlin lambdas. Several callbacks default to null, so callers may show a page
 * without listening for a result.
 */
package com.torvinor.module.passport.platform.os

import app.auth.result.AgeGateAction
import app.auth.result.BridgeEvent
import app.auth.result.EmailBindCallback
import app.auth.result.ForceBindEmailCallback
import app.auth.result.ForgotPasswordCallback
import app.auth.result.RealnameCallback
import app.auth.result.RegisterCallback2
import app.auth.result.RiskVerifyCallback
import app.auth.result.ThirdPartyBindCallback2
import app.auth.result.TwitterSignInCallback
import app.auth.result.VnRealnameV4Action
import com.landaren.platform.account.oversea.sdk.RiskVerifyActionType
import com.landaren.platform.account.oversea.sdk.webview.AgeGateUrlFragment

interface IPassportOSWebHelper {
    /**
     * Only this method and showBindEmailWeb take the isCloseOnBackBadge flag. Here it may be
     * omitted and defaults to false, while showBindEmailWeb requires it.
     */
    fun openWebPage(url: String, isCloseOnBackBadge: Boolean = false)

    /**
     * @Description:  显示强制绑定邮箱
     */
    fun showForceBindEmailWeb(url: String, callBack: ForceBindEmailCallback)

    fun showBindEmailWeb(url: String, isCloseOnBackBadge: Boolean, callBack: EmailBindCallback)

    /**
     * 显示风控验证页面
     */
    fun showRiskVerifyWeb(url: String, riskVerifyActionType: RiskVerifyActionType, callback: RiskVerifyCallback?)
    /**
     * @Description:  使用邮箱注册账号
     */
    fun showEmailRegisterWeb(callBack: RegisterCallback2? = null)

    /**
     * @Description:  实名认证
     */
    fun showVNRealnameWeb(url: String, callBack: RealnameCallback)

    /**
     * @Description:  实名认证-四期
     */
    fun showVNRealnameWebV4(callBack: (VnRealnameV4Action) -> Unit)

    /**
     * @Description:  成年验证
     * @param gameBizs 游戏标识
     */
    fun showAgeVerifyWeb(gameBizs: String, ageGateUrlFragment: AgeGateUrlFragment, callback: ((AgeGateAction) -> Unit)? = null)

    /**
     * @Description:  忘记密码：从网页步骤开始
     */
    fun showForgotPasswordWeb(accountName: String = "", callBack: ForgotPasswordCallback? = null)

    /**
     * Takes no URL. Its optional lambda receives BridgeEvent values instead of a dedicated
     * callback interface.
     */
    fun showUserCenterWeb(callBack: ((BridgeEvent) -> Unit)? = null)

    /**
     * @Description:  绑定第三方账号
     */
    fun showThirdBindWeb(url: String, callBack: ThirdPartyBindCallback2)
    /**
     * Takes no URL, and its callback may be left out.
     */
    fun showTwitterSignInWeb(callback: TwitterSignInCallback? = null)
}
