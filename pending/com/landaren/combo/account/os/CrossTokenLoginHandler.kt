/*
 * Opens a destination URL with the user's login state carried over, by asking the passport
 * platform to exchange it for a cross-token URL while a loading UI is shown.
 * openUrlWithLoginStatus is the entry point. On success it opens the returned URL with the
 * original query parameters merged back in; on failure it opens the original URL. The chosen URL
 * goes either to the in-app WebView module or to an external browser. Problems are reported as H5
 * log events instead of being thrown.
 */
package com.landaren.combo.account.os

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.text.TextUtils
import com.torvinor.openapi.ComboApplication
import com.landaren.combo.framework.ComboInternal
import com.landaren.combo.interf.IWebViewModuleInternal
import com.landaren.combo.plugin.ui.ReplaceableUIManager
import com.landaren.combo.trace.H5LogProxy
import com.landaren.platform.utilities.LogRetentionHelper
import com.dalvivex.sdk.platform.PassportOSHelper
import com.dalvivex.sdk.platform.coordinator.SimpleLoadingUIEvent

internal object CrossTokenLoginHandler {

    /**
     * Maps the caller's action code to a target; for example "1" gives Browser, while "0", null,
     * "abc" or "7" all give WebView.
     */
    enum class OpenUrlActionType(val code: Int) {
        WebView(0), Browser(1);

        companion object {
            fun fromCode(code: String?) = fromCode(code?.toIntOrNull())

            fun fromCode(code: Int?) =
                values().find { it.code == code } ?: WebView
        }
    }

    /**
     * Maps each query name to the value returned by getQueryParameter. Empty input or any parse
     * error gives an empty map, so nothing is merged later.
     */
    private fun getAllUriQueries(uri: String): Map<String, String?> {
        return try {
            if (TextUtils.isEmpty(uri)) return emptyMap()
            val parsedUri = Uri.parse(uri)
            parsedUri.queryParameterNames.associateWith {
                parsedUri.getQueryParameter(it)
            }
        } catch (err: Throwable) {
            emptyMap()
        }
    }

    private fun startLoadingUI() {
        // The default loading implementation is registered before the "Common.Loading" key is
        // shown, and closeLoadingUI looks up the same key.
        ReplaceableUIManager.registerDefaultInterfaceImpl(SimpleLoadingUIEvent())
        ReplaceableUIManager.showUserInterface("Common.Loading")
    }

    private fun closeLoadingUI() {
        ReplaceableUIManager.getInterfaceEvent("Common.Loading").closeUI()
    }

    private fun openUrlInBrowser(
        activity: Activity,
        url: String,
        callback: (String) -> Unit
    ) {
        // The URL is first passed through appendLrsag. Only a failed launch reaches the callback,
        // with the error message or a fallback text; a successful launch is silent.
        val filteredURL: String = LogRetentionHelper.appendLrsag(url)
        try {
            val intent = Intent(Intent.ACTION_VIEW)
                .apply {
                    data = Uri.parse(filteredURL)
                }
            activity.startActivity(intent)
        } catch (err: Throwable) {
            val reason = err.message ?: "Failed to open link in WebView. URL: $filteredURL"
            callback(reason)
        }
    }

    private fun openUrlInWebview(
        webviewModule: IWebViewModuleInternal,
        activity: Activity,
        url: String,
        from: String = "open_url_with_login_status",
    ) {
        // Load runs before show, and both calls use the same tag.
        webviewModule.load(activity, url, from)
        webviewModule.show(from)
    }

    private fun openUrl(visitUrl: String, actionType: OpenUrlActionType) {
        when (actionType) {
            OpenUrlActionType.Browser -> openUrlInBrowser(
                activity = ComboApplication.getCurrentActivity(),
                url = visitUrl,
                callback = ::reportCrossLoginH5Log,
            )

            OpenUrlActionType.WebView -> {
                // Without a WebView module, the URL is not opened at all and only a log entry is
                // written.
                val webviewModuleInternal = ComboInternal.webViewInternal()
                if (webviewModuleInternal == null) {
                    reportCrossLoginH5Log("Missing webViewModule")
                    return
                }
                openUrlInWebview(
                    webviewModule = webviewModuleInternal,
                    activity = ComboApplication.getCurrentActivity(),
                    url = visitUrl
                )
            }
        }
    }

    fun openUrlWithLoginStatus(destUrl: String, actionType: String) {
        // Both early exits happen before startLoadingUI, so they never leave a loading UI on
        // screen.
        if (destUrl.isEmpty()) {
            reportCrossLoginH5Log("Invalid Cross Login parameters: $destUrl and $actionType")
            return
        }

        val actionType = OpenUrlActionType.fromCode(actionType)

        if (!PassportOSHelper.isOpenPassport()) {
            reportCrossLoginH5Log("Passport Module is not open")
            return
        }

        startLoadingUI()

        // Queries are read from the original URL before the request, so the callbacks can merge
        // them onto the cross-token URL.
        val queries = getAllUriQueries(destUrl)

        // Both callbacks close the loading UI first. On success, a null crossTokenUrl falls back
        // to destUrl unchanged.
        val called = PassportOSHelper.passportPlatform()?.getCrossTokenUrlBySToken(
            url = destUrl,
            onSuccess = { crossTokenUrl ->
                closeLoadingUI()
                reportCrossLoginH5Log("Successful CrossTokenUrl request: $crossTokenUrl")

                val openUrl = if (crossTokenUrl == null) destUrl else appendAllUriQueries(crossTokenUrl, queries)
                openUrl(openUrl, actionType)
            },
            onFailedWithReason = { reason, msg ->
                closeLoadingUI()
                reportCrossLoginH5Log("Failed CrossTokenUrl request: $reason $msg")

                openUrl(destUrl, actionType)
            }
        )

        // called is null when passportPlatform() is null, because of the safe call. No callback
        // will close the loading UI in that case, so it is closed here.
        if (called == null) {
            closeLoadingUI()
            reportCrossLoginH5Log("Passport Module is not open")
        }
    }

    // Adds the original query parameters that the new URL does not already carry.
    private fun appendAllUriQueries(uri: String, params: Map<String, String?>): String {
        return try {
            val parsedUri = Uri.parse(uri)
            val builder = parsedUri.buildUpon()
            params.forEach { (k, v) ->
                if (!parsedUri.queryParameterNames.contains(k) && !v.isNullOrEmpty()) {
                    builder.appendQueryParameter(k, v)
                }
            }
            builder.build().toString()
        } catch (err: Throwable) {
            uri
        }
    }

    /**
     * Every message is logged under the fixed module "login" and function
     * "open_url_with_login_status".
     */
    private fun reportCrossLoginH5Log(msg: String) {
        H5LogProxy.recordEvent(
            mapOf(
                "module" to "login",
                "function" to "open_url_with_login_status",
                "msg" to msg
            ),
        )

    }
}
