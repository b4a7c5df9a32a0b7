package gameservice

import android.webkit.WebView
import app.jsbridge.BaseCallbackBridge2
import com.landaren.combo.framework.ComboInternal
import org.json.JSONObject

/**
 * The user center's "googleGameServiceLogin" bridge: signs in to the game service through its
 * module and answers the page with {success}; without the module the sign-in fails.
 */
class GoogleGameServiceLoginHandler : BaseCallbackBridge2() {

    override fun handleMessage(webView: WebView, data: JSONObject?, callback: String?) {
        val module = ComboInternal.googleGameServiceModule()
        if (module == null) {
            postResult(webView, callback, 0, "", JSONObject().put("success", false))
            return
        }
        module.loginGoogleGameService { success ->
            postResult(webView, callback, 0, "", JSONObject().put("success", success))
        }
    }
}
