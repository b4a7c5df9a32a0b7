package app.jsbridge

import android.webkit.WebView
import org.json.JSONObject

interface BaseBridge2 : Cloneable {

    fun handleMessage(
        webView: WebView,
        data: JSONObject?,
        callback: String?)

    // Shallow copy through Object.clone(), which only the bridge class itself may call
    public override fun clone(): BaseBridge2

}
