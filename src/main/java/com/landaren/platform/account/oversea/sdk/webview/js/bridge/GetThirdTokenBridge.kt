/*
 * Handles a web page's request for a third-party sign-in token. It checks the JSON message, maps
 * the provider code to a TorvoVexWebviewThirdPartyType, and hands a NeedGetThirdToken event to the
 * callback on the main thread. The event carries two closures that report the outcome back to the
 * page through postResult under the same callbackName.
 */
package com.landaren.platform.account.oversea.sdk.webview.js.bridge

import android.os.Handler
import android.os.Looper
import android.webkit.WebView
import app.auth.result.BridgeEvent
import app.jsbridge.BaseCallbackBridge2
import com.landaren.platform.account.oversea.sdk.internal.shared.logging.LogUtils
import org.json.JSONObject

internal class GetThirdTokenBridge(
    originalWebView: WebView,
    private val callback: (event: BridgeEvent.NeedGetThirdToken) -> Unit,
) : BaseCallbackBridge2() {
    private val webView = originalWebView

    override fun handleMessage(webView: WebView, data: JSONObject?, callbackName: String?) {
        // Messages from any WebView other than the one this bridge was built with are logged and
        // dropped.
        if (this.webView != webView) {
            LogUtils.logDebug(
                "GetThirdTokenBridge is invoked from different webview, data=$data, callback=$callbackName"
            )
            return
        }

        val retCode = data?.optInt("retcode")
        val topLevelData = data?.optJSONObject("data")
        val thirdParty = topLevelData?.optString("thirdparty")
        val thirdPartyType = thirdParty?.let { TorvoVexWebviewThirdPartyType.findByTypeStr(it) }
        // optString gives an empty string for a missing thirdparty, and findByTypeStr rejects
        // that, so a message without a known provider code stops here.
        if (retCode == null || thirdParty == null || thirdPartyType == null) {
            LogUtils.logDebug(
                "GetThirdTokenBridge have null return: " +
                        "retcode $retCode, thirdParty $thirdParty, type $thirdPartyType"
            )
            return
        }

        Handler(Looper.getMainLooper()).post {
            callback(
                BridgeEvent.NeedGetThirdToken(
                    thirdTokenType = thirdPartyType,
                    onGetThirdTokenSuccess = { accessToken ->
                        val result = JSONObject().apply {
                            put("accessToken", accessToken)
                        }
                        postResult(webView, callbackName, 0, "", result)
                    },
                    onGetThirdTokenFailure = { msgCode ->
                        val result = JSONObject().apply {
                            // Failure is also reported with code 0, so the page tells the outcomes
                            // apart by errorCode versus accessToken.
                            put("errorCode", msgCode)
                        }
                        postResult(webView, callbackName, 0, "", result)
                    },
                ))
        }
    }
}
