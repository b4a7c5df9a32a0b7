package app.jsbridge

import android.webkit.WebView
import org.json.JSONObject

interface BaseBridge2 : Cloneable {

    fun handleMessage(
        webView: WebView,
        data: JSONObject?,
        callback: String?)

    // Shallow copy through Object.clone()
    public override fun clone(): BaseBridge2 = super.clone() as BaseBridge2

}
