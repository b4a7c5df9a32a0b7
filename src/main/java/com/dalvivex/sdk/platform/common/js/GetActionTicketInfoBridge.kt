/*
 * Answers one JavaScript bridge call with a JSON object fixed at construction, but only for the
 * WebView the bridge was built with; calls from any other view, or a null one, are only logged as
 * a warning. invoke checks the view, callback wraps the data as retcode, message and data, and a
 * task posted to the view runs the page's callback function through evaluateJavascript.
 */
package com.dalvivex.sdk.platform.common.js

import android.webkit.WebView
import com.torvinor.framework.utils.ComboLog
import com.torvinor.support.basewebview.h5log.WebviewType
import com.torvinor.support.basewebview.js.BaseCallbackBridge
import com.landaren.hotfix.runtime.patch.RuntimeDirector
import org.json.JSONObject

class GetActionTicketInfoBridge(private val originalWebView: WebView, private val responseData: JSONObject) : BaseCallbackBridge() {
    override fun invoke(view: WebView?, request: JSONObject?, callbackName: String?
                        , type: WebviewType?, webviewName: String?) {
        m__m?.let {
            if (it.isRedirect(0)) {
                it.invocationDispatch(0, this, arrayOf(view, request, callbackName, type, webviewName))
                return
            }
        }

        // WebView does not override equals, so this is an identity check against the constructor's
        // view.
        if(originalWebView == view)
        {
            callback(view, callbackName, 0, "", responseData)
            ComboLog.d("GetActionTicketInfoBridge is invoked, request=$request, response=$responseData"
                + " callback=$callbackName")
        }
        else
        {
            ComboLog.w("GetActionTicketInfoBridge is invoked from different webview, request=$request, response=$responseData"
                + ", callback=$callbackName")
        }
    }

    private fun callback(view: WebView, callbackName: String?, retCode: Int, retMessage: String?, data: JSONObject?) {
        m__m?.let {
            if (it.isRedirect(1)) {
                it.invocationDispatch(1, this, arrayOf(view, callbackName, retCode, retMessage, data))
                return
            }
        }

        val result = JSONObject()
        result.put("retcode", retCode)
        result.put("message", if (retMessage.isNullOrEmpty()) "" else retMessage)
        // Android's JSONObject.put drops the key when given null, so a null data leaves no data
        // entry.
        result.put("data", data)
        // Posting moves the script run onto the view's UI thread, which evaluateJavascript
        // requires.
        view.post {
            m__m?.let {
                if (it.isRedirect(2)) {
                    it.invocationDispatch(2, null, arrayOf(callbackName, result, view))
                    return@post
                }
            }

            val callbackScript = "$callbackName($result)"
            ComboLog.i("callback script：$callbackScript")
            view.evaluateJavascript(callbackScript, null)
        }
    }

    companion object {
        @JvmField
        var m__m: RuntimeDirector? = null
    }
}
