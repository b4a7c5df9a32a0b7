/*
 * Opens a cashier page in a browser and reports each stage to a BusinessDataReportClient under
 * launchScene. launch reports the start and then tries to turn the URL into a cross-login URL
 * through the passport platform. Every outcome of that step hands a URL to open, which uses either
 * a Custom Tab or an external ACTION_VIEW intent. A Custom Tab that throws falls back to
 * openExternal, and onFailed is called only from openExternal, so a Custom Tab failure reaches the
 * caller only if the browser fallback also fails. Each method can be redirected through m__m by
 * its own index: launch 0, open 1, openExternal 2.
 */
package com.dalvivex.sdk.platform.module.pay.google.core.util

import android.app.Activity
import android.content.Intent
import android.net.Uri
import androidx.browser.customtabs.CustomTabsIntent
import com.torvinor.framework.utils.ComboLog
import com.landaren.hotfix.runtime.patch.RuntimeDirector
import com.dalvivex.sdk.platform.PassportOSHelper
import com.dalvivex.sdk.platform.common.utils.BusinessDataReportClient

/**
 * Opens the cashier URL using the strategy chosen by [PaymentLaunchMode].
 *
 * Standard flow:
 * 1. Ask passport for a cross-login cashier URL.
 * 2. Fall back to the raw payment URL when passport is unavailable or cross-login fails.
 * 3. Launch using the caller-specified strategy (Custom Tab or external browser).
 */
object PaymentBrowserLauncher {

    /**
     * Prefix for every log line written from this object.
     */
    const val TAG = "PaymentBrowserLauncher"

    @JvmField
    var m__m: RuntimeDirector? = null

    /**
     * Launches [url] with the given [mode].
     */
    private fun open(
        activity: Activity,
        url: String,
        mode: PaymentLaunchMode,
        reportClient: BusinessDataReportClient,
        launchScene: String,
        onLaunched: () -> Unit,
        onFailed: (Throwable) -> Unit
    ) {
        if (m__m?.isRedirect(1) == true) {
            m__m?.invocationDispatch(1, this, arrayOf(activity, url, mode, reportClient, launchScene, onLaunched, onFailed))
            return
        }

        when (mode) {
            PaymentLaunchMode.CUSTOM_TAB -> {
                // Try a Custom Tab first; fall back to the external browser if it fails.
                try {
                    // Any Throwable while building or launching the tab sends the same URL to
                    // openExternal; onLaunched runs only after launchUrl returns.
                    CustomTabsIntent.Builder()
                        .build()
                        .apply {
                            // Puts the caller's package name into the tab's view intent as the
                            // browser application id extra.
                            intent.putExtra("com.android.browser.application_id", activity.packageName)
                        }
                        .launchUrl(activity, Uri.parse(url))
                    onLaunched()
                } catch (e: Throwable) {
                    ComboLog.w("$TAG: custom tab failed, falling back to external browser: ${e.message}")
                    openExternal(activity, url, reportClient, launchScene, onLaunched, onFailed)
                }
            }
            PaymentLaunchMode.EXTERNAL_BROWSER -> {
                openExternal(activity, url, reportClient, launchScene, onLaunched, onFailed)
            }
        }
    }

    private fun openExternal(
        activity: Activity,
        url: String,
        reportClient: BusinessDataReportClient,
        launchScene: String,
        onLaunched: () -> Unit,
        onFailed: (Throwable) -> Unit
    ) {
        if (m__m?.isRedirect(2) == true) {
            m__m?.invocationDispatch(2, this, arrayOf(activity, url, reportClient, launchScene, onLaunched, onFailed))
            return
        }

        try {
            // Opens the URL in whatever app handles a plain view intent, with no Custom Tab
            // options.
            activity.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
            onLaunched()
        } catch (e: Throwable) {
            // This is the end of the fallback chain: the error is logged, reported against
            // launchScene with the thrown cause, and passed to onFailed, and nothing else is
            // tried.
            ComboLog.e("$TAG: failed to open external browser: ${e.message}")
            reportClient.reportFailure(
                launchScene,
                e,
                "Failed to open external browser: "
            )
            onFailed(e)
        }
    }

    fun launch(
        activity: Activity,
        url: String,
        mode: PaymentLaunchMode,
        reportClient: BusinessDataReportClient,
        launchScene: String,
        onLaunched: () -> Unit,
        onFailed: (Throwable) -> Unit
    ) {
        if (m__m?.isRedirect(0) == true) {
            m__m?.invocationDispatch(0, this, arrayOf(activity, url, mode, reportClient, launchScene, onLaunched, onFailed))
            return
        }

        // The start is always reported before the passport lookup, so each launch produces a
        // starting report followed by a success or failure report for the cross-login step.
        reportClient.reportStarting(
            launchScene,
            "Resolving cross-login for cashier (mode=$mode)"
        )

        val passport = PassportOSHelper.passportPlatform()
        // With no passport platform the raw URL is opened at once, and the step is still reported
        // as a success because the launch can go ahead without cross-login.
        if (passport == null) {
            ComboLog.w("$TAG: passport unavailable, opening cashier URL without cross-login")
            reportClient.reportSuccess(
                launchScene,
                "Passport unavailable, opening URL directly"
            )
            open(
                activity = activity,
                url = url,
                mode = mode,
                reportClient = reportClient,
                launchScene = launchScene,
                onLaunched = onLaunched,
                onFailed = onFailed
            )
            return
        }

        // Ask passport for a cross-login URL; the raw URL is used if none is returned or the request fails.
        passport.getCrossTokenUrlBySToken(
            url,
            { crossTokenUrl ->
                val resolvedUrl = if (crossTokenUrl.isNullOrEmpty()) url else crossTokenUrl
                // A null or empty crossTokenUrl falls back to the raw url. For example, an empty
                // string logs used=false and opens url unchanged, while any non-empty value
                // replaces the URL entirely.
                ComboLog.d("$TAG: cross-login resolved (used=${crossTokenUrl.isNullOrEmpty().not()}), opening mode=$mode")
                reportClient.reportSuccess(
                    launchScene,
                    "Cross-login resolved, launching $mode"
                )
                open(activity, resolvedUrl, mode, reportClient, launchScene, onLaunched, onFailed)
            },
            { code, msg ->
                ComboLog.w("$TAG: cross-login failed ($code: $msg), opening cashier URL directly")
                // A cross-login error is reported as a failure with no throwable, yet the flow
                // continues with the raw url, so onFailed is not called for this case.
                reportClient.reportFailure(
                    launchScene,
                    null,
                    "Cross-login failed (code=$code: $msg), opening URL directly"
                )
                open(activity, url, mode, reportClient, launchScene, onLaunched, onFailed)
            }
        )
    }
}
