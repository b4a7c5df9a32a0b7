/*
 * Web client for the personal-info dialog: every URL load attempt is logged through WebviewH5Log,
 * then URLs starting with URL_KEY are handled here instead of loading in the page.
 */
package com.torvinor.module.platform.module.user

import android.net.Uri
import android.text.TextUtils
import android.webkit.WebView

import com.torvinor.support.basewebview.common.BaseWebClient
import com.torvinor.support.basewebview.h5log.WebviewH5Log
import com.torvinor.support.basewebview.h5log.WebviewType
import com.landaren.combo.framework.InvokeNotify

class PersonalInfoWebClient : BaseWebClient() {
    companion object {
        const val UNI_WEBVIEW = "uniwebview"
    }

    override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
        val params = HashMap<String, String?>()
        params["url"] = url
        params["mdk_webview_client"] = "PersonalInfoWebClient"
        WebviewH5Log.h5Report(
            "webview_client_callback_should_override_url_loading",
            WebviewType.WEBVIEW_TYPE_MDK_OR_CHANNEL.webviewType,
            params,
            WebviewType.WEBVIEW_TYPE_MDK_OR_CHANNEL
        )
        // Null or empty URLs and URLs without the prefix fall through to BaseWebClient's handling.
        if (!TextUtils.isEmpty(url)
            && url != null && url.startsWith(URL_KEY)
        ) {
            val authority = Uri.parse(url).authority
            // A URL whose authority is title is swallowed without any notification.
            if ("title" == authority) {
                return true
            }
            // Other prefixed URLs are forwarded whole to InvokeNotify listeners on the uniwebview
            // channel.
            InvokeNotify.notify(UNI_WEBVIEW, url)
            return true
        }
        return super.shouldOverrideUrlLoading(view, url)
    }
}
