/*
 * Declares the passport platform contract: cookie tokens for web views, confirming, fetching the
 * status of and cancelling a QR code login, enable and auto-test switches, the app id, the
 * platform version, and a third-party quick login. Most results come back through callbacks or
 * lambdas rather than return values. All three QR operations use the same code string to identify
 * the login.
 */
package com.landaren.combo.interf

import android.app.Activity

import com.landaren.platform.account.sdk.callback.IFetchQRStatusCallback
import com.landaren.platform.account.sdk.callback.IQRLoginCallback
import com.landaren.platform.account.sdk.login.douyin.PorteDouYinLoginManager

interface IPassportPlatformModule : IComboModuleInterfaceRoot, IGameLifecycle {
    fun getCookieTokenForWebView(callback: (IPassportPlatformModule.CookieTokenInfo) -> Unit)

    fun refreshCookieTokenAfterLogin(): Unit

    /**
     * Bundles uid, mid and cookieToken so getCookieTokenForWebView can pass all three to its
     * lambda in one call.
     */
    data class CookieTokenInfo(val uid: String, val mid: String, val cookieToken: String)

    fun confirmQRLogin(activity: Activity, code: String, appId: String?, callback: IQRLoginCallback?)

    /**
     * The callback is nullable here and in confirmQRLogin, so callers may start either call
     * without listening for the result.
     */
    fun fetchQRStatus(code: String, callback: IFetchQRStatusCallback?)

    fun cancelQRLogin(code: String)

    fun isEnabled(): Boolean

    fun setAutoTestEnable(enable: Boolean)

    fun passportAppId(): String

    /**
     * Unlike getCookieTokenForWebView, this passes a bare String to its lambda.
     */
    fun refreshCookieTokenCloud(callback: (String) -> Unit)

    /**
     * 获取Porte平台版本号
     */
    fun getPortePlatformVersion(): String

    /**
     * 是否是新的二维码
     */
    fun isNewQRCode(body: String): Boolean

    /**
     * 抖音一键登录
     */
    fun preLoginByDouYinFlash(
        douYinGameId: String,
        preLoginCallback: PorteDouYinLoginManager.PreLoginCallback,
    )

    /**
     * 抖音一键登录 获取game_code
     */
    fun getGameCodeByDouYinCloud(
        gameId: String,
        fastLogin: Boolean,
        gameCodeCallback: PorteDouYinLoginManager.GetGameCodeCallback,
    )
}
