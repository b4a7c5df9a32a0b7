/*
 * Returns the device fingerprint from BranoMexProxy to whichever WebView asks, under device_fp
 * with code 0 and message "success".
 */
package app.webbridge

import android.webkit.WebView
import com.landaren.combo.devicefingerprint.BranoMexProxy
import app.jsbridge.BaseCallbackBridge2
import org.json.JSONObject

/**
 * 获取设备指纹Bridge
 * JS调用获取设备指纹
 */
class GetBranoMexBridge : BaseCallbackBridge2() {

    /**
     * 处理获取设备指纹消息, 取不到时返回空字符串
     */
    override fun handleMessage(webView: WebView, data: JSONObject?, callback: String?) {
        // With no callback name there is nothing to answer, so the fingerprint is never fetched.
        callback ?: return
        val sdk = BranoMexProxy.getInstance()
        val fp = sdk?.getDeviceFingerprint() ?: ""
        sendResult(webView, callback, 0, "success", mapOf(
            "device_fp" to fp
        ))
    }
}
