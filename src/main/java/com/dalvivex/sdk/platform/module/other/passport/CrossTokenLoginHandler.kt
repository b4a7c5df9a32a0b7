/*
 * Opens a destination URL in the in-app WebView or an external browser, first asking the passport
 * platform to swap it for a one-time cross-login URL. openUrlWithLoginStatus checks its input and
 * that passport is open, shows a loading UI, records the original query parameters, then requests
 * the token URL. The success, failure and no-platform branches each close the loading UI. Success
 * opens the returned URL with the original parameters merged in, while failure falls back to the
 * plain URL. Outcomes are recorded as H5 log events under the login module.
 */
package com.dalvivex.sdk.platform.module.other.passport

import app.device2.Functions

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

object CrossTokenLoginHandler {

    enum class OpenUrlActionType(private val codeValue: Int) {
        WebView(0), Browser(1);

        companion object {
            /**
             * Linear scan over values(): 1 gives Browser, while null or 7 gives WebView.
             */
            fun fromCode(integer: Int?) = values().find { it.code == integer } ?: WebView

            /**
             * A null, non-numeric or unknown code falls back to WebView.
             */
            fun fromCode(s: String?) = fromCode(s?.toIntOrNull())
        }

        val code: Int
            get() = codeValue
    }

    private fun reportCrossLoginH5Log(msg: String) {
        H5LogProxy.recordEvent(mapOf(
            "module" to "login",
            "function" to "open_url_with_login_status",
            "msg" to msg
        ))
    }

    /**
     * Each call registers a fresh SimpleLoadingUIEvent before showing it, and closeLoadingUI finds
     * it again by the same "Common.Loading" key, so both keys must match.
     */
    private fun startLoadingUI() {
        val event = SimpleLoadingUIEvent()
        ReplaceableUIManager.registerDefaultInterfaceImpl(event)
        ReplaceableUIManager.showUserInterface("Common.Loading")
    }

    private fun closeLoadingUI() {
        ReplaceableUIManager.getInterfaceEvent(
            "Common.Loading"
        ).closeUI()
    }

    /**
     * 根据用户登录状态打开url
     *
     * @param destUrl 目标url
     * @param actionType 打开方式 0-应用内WebView 1-Browser打开
     */
    fun openUrlWithLoginStatus(destUrl: String, actionType: String) {
        // Returns before the loading UI is shown, so no close is needed here. actionType needs no
        // check because fromCode falls back to WebView.
        if (destUrl.isEmpty()) {
            reportCrossLoginH5Log(
                "Invalid Cross Login parameters: $destUrl and $actionType"
            )
            return
        }
        val type = OpenUrlActionType.fromCode(actionType)
        if (!PassportOSHelper.isOpenPassport()) {
            reportCrossLoginH5Log("Passport Module is not open")
            return
        }
        startLoadingUI()
        // Parameters are read from the original URL before the request so they can be put back
        // onto the one-time URL.
        val allUriQueries = getAllUriQueries(destUrl)
        // A null oneTimeUrl opens destUrl instead. The logged URL passes through
        // Functions.securityTransform rather than being logged raw.
        PassportOSHelper.passportPlatform()?.getCrossTokenUrlBySToken(
            destUrl,
            onSuccess = { oneTimeUrl ->
                closeLoadingUI()
                val callbackMsg = Functions.securityTransform(oneTimeUrl.toString())
                reportCrossLoginH5Log("Successful CrossTokenUrl request: $callbackMsg")
                openUrl(oneTimeUrl?.let { appendAllUriQueries(it, allUriQueries) } ?: destUrl, type)
            },
            onFailure = { code, msg ->
                closeLoadingUI()
                reportCrossLoginH5Log("Failed CrossTokenUrl request: $code $msg")
                openUrl(destUrl, type)
            }
        ) ?: {
            // Runs when the call chain yields null, such as when there is no platform. The loading
            // UI is already showing, so it has to be closed here too.
            closeLoadingUI()
            reportCrossLoginH5Log("Passport Module is not open")
        }()
    }

    private fun openUrl(url: String, type: OpenUrlActionType) {
        when (type) {
            OpenUrlActionType.WebView -> {
                val webViewModule = ComboInternal.webViewInternal()
                // Without the WebView module nothing opens; the case is only logged.
                if (webViewModule == null) {
                    reportCrossLoginH5Log("Missing webViewModule")
                    return
                }
                val activity = ComboApplication.getCurrentActivity()
                openUrlInWebview(
                    webViewModule, activity, url,
                    "open_url_with_login_status"
                )
            }
            OpenUrlActionType.Browser -> {
                val activity = ComboApplication.getCurrentActivity()
                openUrlInBrowser(
                    activity, url
                ) { errMsg ->
                    reportCrossLoginH5Log(errMsg)
                }
            }
        }
    }

    private fun openUrlInWebview(
        webViewModule: IWebViewModuleInternal,
        activity: Activity,
        destUrl: String,
        shortcutName: String
    ) {
        webViewModule.load(
            activity,
            destUrl,
            shortcutName
        )
        // show uses the same shortcut name that was passed to load.
        webViewModule.show(shortcutName)
    }

    private fun openUrlInBrowser(
        activity: Activity,
        url: String,
        error: (errMsg: String) -> Unit = {}
    ) {
        // appendLrsag is applied only on the browser path.
        val finalUrl: String = LogRetentionHelper.appendLrsag(url)
        try {
            activity.startActivity(
                Intent(Intent.ACTION_VIEW).also {
                    it.data = Uri.parse(finalUrl)
                }
            )
        } catch (t: Throwable) {
            // Covers startActivity failures such as no app handling ACTION_VIEW. The fixed text is
            // used only when the throwable has no message.
            error(t.message ?: "Failed to open link in WebView. URL: $finalUrl")
        }
    }

    private fun getAllUriQueries(
        url: String
    ): Map<String, String?> {
        return try {
            if (TextUtils.isEmpty(url)) return emptyMap()
            val uri = Uri.parse(url)
            mutableMapOf<String, String?>().apply {
                for (name in uri.queryParameterNames) put(name, uri.getQueryParameter(name))
            }
        } catch (t: Throwable) {
            emptyMap()
        }
    }

    private fun appendAllUriQueries(url: String, params: Map<String, String?>): String {
        return try {
            val uri = Uri.parse(url)
            with(uri.buildUpon()) {
                // Keys already on the one-time URL keep their values, and null or empty values are
                // dropped. For example, original ?p=1&r=2 and one-time ?p=9 give ?p=9&r=2.
                params.forEach { (k, v) ->
                    if (k !in uri.queryParameterNames && !v.isNullOrEmpty()) appendQueryParameter(k, v)
                }
                build()
            }.toString()
        } catch (t: Throwable) {
            // Any parse or build failure returns the one-time URL unchanged.
            url
        }
    }
}
