package gameservice

import android.webkit.WebView
import app.jsbridge.BaseCallbackBridge2
import com.landaren.combo.framework.ComboInternal
import org.json.JSONObject

/**
 * The user center's "checkShowGoogleGameServiceLoginEntry" bridge: tells the page whether the game
 * service module offers its sign-in entry ({show}); without the module it does not.
 */
class GoogleGameServiceLoginEntryHandler : BaseCallbackBridge2() {

    override fun handleMessage(webView: WebView, data: JSONObject?, callback: String?) {
        val module = ComboInternal.googleGameServiceModule()
        if (module == null) {
            postResult(webView, callback, 0, "", JSONObject().put("show", false))
            return
        }
        module.checkShowGoogleGameServiceLoginEntry { show ->
            postResult(webView, callback, 0, "", JSONObject().put("show", show))
        }
    }
}
