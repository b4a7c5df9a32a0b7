/*
 * Builds the x-rpc-* header values a page needs for its own requests and posts them back as one
 * JSON object, for its own WebView only. Most values come from TorvoVexInfo, the lifecycle id
 * comes from LifecycleIdHelper, and the SDK version is a fixed string. Each string value is
 * URL-encoded as UTF-8 before it is stored under its header name.
 */
package app.webbridge

import android.webkit.WebView
import app.env.TorvoVexInfo
import app.jsbridge.BaseCallbackBridge2
import com.landaren.platform.account.oversea.sdk.internal.shared.logging.LogUtils
import com.landaren.platform.utilities.LifecycleIdHelper
import org.json.JSONObject
import java.net.URLEncoder

/**
 * 获取HTTP请求头Bridge
 * JS调用获取当前HTTP请求所需的各类Header信息
 *
 * @param originalWebView WebView实例
 */
class GetHttpRequestHeadersBridge(private val originalWebView: WebView) : BaseCallbackBridge2() {

    /**
     * 处理获取HTTP请求头消息
     */
    override fun handleMessage(webView: WebView, data: JSONObject?, callback: String?) {
        // A call from another WebView is logged and gets no answer.
        if (originalWebView != webView) {
            LogUtils.logError("GetHTTPRequestHeadersBridge is invoked from different webview, request=$data, callback=$callback")
        } else {
            val response = JSONObject()
            val info = TorvoVexInfo
            // URLEncoder uses form encoding, so a device name such as "My Phone" is sent as
            // "My+Phone" and non-ASCII text becomes percent-escaped UTF-8 bytes.
            response.put("x-rpc-language", URLEncoder.encode(info.languageCode, "utf-8"))
            response.put("x-rpc-app_id", URLEncoder.encode(info.appId, "utf-8"))
            response.put("x-rpc-app_version", URLEncoder.encode(info.appVersion, "utf-8"))
            // This value is a fixed literal and does not come from TorvoVexInfo.
            response.put("x-rpc-sdk_version", URLEncoder.encode("2.3.0", "utf-8"))
            response.put("x-rpc-game_biz", URLEncoder.encode(info.gameBiz, "utf-8"))
            // The client type is a number turned into text, so it is the only value stored without
            // encoding.
            response.put("x-rpc-client_type", info.clientType.toString())
            response.put("x-rpc-device_id", URLEncoder.encode(info.deviceId, "utf-8"))
            response.put("x-rpc-device_fp", URLEncoder.encode(info.deviceFingerprint, "utf-8"))
            response.put("x-rpc-device_name", URLEncoder.encode(info.deviceName, "utf-8"))
            response.put("x-rpc-device_model", URLEncoder.encode(info.deviceModel, "utf-8"))
            response.put("x-rpc-device_os", URLEncoder.encode(info.deviceOs, "utf-8"))
            response.put("x-rpc-lifecycle_id", URLEncoder.encode(LifecycleIdHelper.getPrimaryLifecycleId(), "utf-8"))
            response.put("x-rpc-package_name", URLEncoder.encode(info.rpcAppName, "utf-8"))
            // The headers go back as one object with code 0 and an empty message. The page is
            // expected to copy them onto its own requests.
            postResult(webView, callback, 0, "", response)
            LogUtils.logInfo("GetHTTPRequestHeadersBridge is invoked, request=$data, response=$response callback=$callback")
        }
    }
}
