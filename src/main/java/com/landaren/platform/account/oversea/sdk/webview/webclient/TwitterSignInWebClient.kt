/*
 * Adapts the sign-in outcomes reported to TwitterLoginWebClient2 into calls on a nullable
 * TwitterSignInListener, logging each one. On access-token success or close it also unregisters
 * the getHTTPRequestHeaders bridge method.
 */
package com.landaren.platform.account.oversea.sdk.webview.webclient

import app.auth.result.TwitterSignInListener
import app.jsbridge.BridgeRegistry
import com.landaren.platform.account.oversea.sdk.internal.shared.logging.LogUtils

open class TwitterSignInWebClient(val callback: TwitterSignInListener?) : TwitterLoginWebClient2() {

    override fun onAccessTokenError() {
        callback?.onError()
        LogUtils.logInfo("loadTwitterSignInWeb, onAccessTokenError is called")
    }

    override fun onAccessTokenGot(accessToken: String) {
        callback?.onSuccess(accessToken)
        logRequestHeaders()
        LogUtils.logInfo("loadTwitterSignInWeb, onAccessTokenGot is called")
    }

    /**
     * Despite its name it logs nothing; it only removes the bridge method, and only
     * onAccessTokenGot and onClose call it.
     */
    fun logRequestHeaders() {
        // unregister some bridge methods after the signIn is end
        BridgeRegistry.unregister("getHTTPRequestHeaders")
    }

    override fun onClose() {
        callback?.onClose(-20451)
        logRequestHeaders()
        LogUtils.logInfo("loadTwitterSignInWeb, onClose is called")
    }

    override fun onShowErrorPage() {
        callback?.showErrorPage()
        LogUtils.logInfo("loadTwitterSignInWeb, onShowErrorPage is called")
    }
}
