/*
 * Lets a web page start a third-party login and learn its outcome. invoke maps the page's type to
 * a bind type and calls ThirdPartyBindManager.thirdLogin with the current activity. It replies
 * through the inherited callback with retcode 0 in both outcomes, so the page tells them apart by
 * the auth field.
 */
package com.dalvivex.sdk.platform.common.js

import android.webkit.WebView
import com.torvinor.support.basewebview.h5log.WebviewType
import com.torvinor.support.basewebview.js.BaseCallbackBridge
import com.landaren.hotfix.runtime.patch.RuntimeDirector
import com.dalvivex.sdk.platform.module.BaseActivity
import com.dalvivex.sdk.platform.module.bind.ThirdPartyBindManager
import org.json.JSONObject

class ThirdAuthBridge(activity: BaseActivity) : BaseCallbackBridge() {

    var activity:BaseActivity = activity
        get() {
            return if(m__m?.isRedirect(0) == true){
                m__m?.invocationDispatch(0, this,arrayOf()) as BaseActivity
            }else{
                field
            }
        }
        set(value) {
            // With slot 1 redirected, the value goes to invocationDispatch and the backing field
            // keeps its old activity.
            if(m__m?.isRedirect(1) == true){
                m__m?.invocationDispatch(1, this,arrayOf(value))
            }else{
                field = value
            }
        }

    override fun invoke(view: WebView?, request: JSONObject?, callbackName: String?,
                        type: WebviewType?, webViewName: String?) {
        m__m?.let {
            if (it.isRedirect(2)) {
                it.invocationDispatch(2, this, arrayOf(view, request, callbackName, type, webViewName))
                return
            }
        }

        if (request == null) {
            return
        }

        // The page's type 3 logs in with bind type 5, its type 5 with bind type 4
        val loginType = when (request.optInt("type", -100)) {
            3 -> 5
            5 -> 4
            else -> return
        }

        // Reached only for types 3 and 5; any other value, including a missing type read as -100,
        // has already returned without a reply to the page.
        ThirdPartyBindManager.instance.thirdLogin(
            activity,
            loginType,
            { token ->
                callback(view, callbackName, 0, "",
                    mapOf(Pair("auth", "true"), Pair("accessToken", token)), type, webViewName)
            },
            {
                // The first lambda, which receives a token, reports auth true with accessToken;
                // this one takes no argument and reports auth false only.
                callback(view, callbackName, 0, "", mapOf(Pair("auth", "false")), type, webViewName)
            },
        )
    }

    companion object {
        @JvmField
        var m__m: RuntimeDirector? = null
    }
}
