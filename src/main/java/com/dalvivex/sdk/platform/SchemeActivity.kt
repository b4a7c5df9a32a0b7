/*
 * Trampoline activity for incoming deep-link intents: onCreate reads the host of the intent's URI
 * and either hands the URI to a callback registered for that host or opens the app's launch
 * activity, then finishes itself. Callbacks live in a companion-level map shared by all instances;
 * registerDeepLinkListener fills it, and each callback is removed on first use. The launch
 * activity's class name comes from the manifest meta-data key scheme_oversea_launch_activity.
 */
package com.dalvivex.sdk.platform

import android.app.Activity
import android.content.ComponentName
import android.content.Intent
import android.content.pm.ApplicationInfo
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Bundle
import android.util.Log
import com.landaren.hotfix.runtime.patch.RuntimeDirector
import Shared.EmptyArgs

class SchemeActivity : Activity() {

    companion object {
        const val TAG = "SchemeActivityOversea"

        const val CASHIER_HOST = "combocashier"

        const val DISCORD_HOST = "discord"

        const val TWITTER_HOST = "twitter"

        const val AUTH_HOST = "auth"

        const val ASSET_LINK_AUTH_HOST = "oig.publisher.example"

        // hotfix hook: when set, redirected calls are dispatched to the patch
        @JvmField
        var m__m: RuntimeDirector? = null

        /**
         * Holds one callback per host, and a later registration for the same host replaces the
         * earlier one; because it lives in the companion, it outlives any single activity
         * instance.
         */
        @JvmField
        var handleDeepLinkCallbacks = mutableMapOf<String, (uri: Uri) -> Unit>()

    }

    /**
     * Returns an empty string when the meta-data is missing or the lookup throws; starting a
     * ComponentName with that empty class then fails inside jumpToLauncherActivity, where the
     * error is caught and logged.
     */
    private fun getLaunchActivityName(): String {
        m__m?.run {
            if (this.isRedirect(3)) {
                return this.invocationDispatch(3, this@SchemeActivity, EmptyArgs.EMPTY) as String
            }
        }
        return try {
            val info: ApplicationInfo? = packageManager?.getApplicationInfo(
                packageName,
                PackageManager.GET_META_DATA
            )
            info?.metaData?.get("scheme_oversea_launch_activity")?.toString() ?: ""
        } catch (e: Exception) {
            Log.e(TAG, "getLaunchActivityName error:$e")
            ""
        }
    }


    private fun jumpToLauncherActivity() {
        m__m?.run {
            if (this.isRedirect(2)) {
                this.invocationDispatch(2, this@SchemeActivity, EmptyArgs.EMPTY)
                return
            }
        }
        try {
            val i = Intent().apply {
                component = ComponentName(
                    this@SchemeActivity,
                    getLaunchActivityName()
                )
            }

            startActivity(i)
            // Passing 0, 0 suppresses the transition animation, so the trampoline is not visible.
            this.overridePendingTransition(0, 0)
        } catch (e: Exception) {
            Log.e(TAG, "jumpToLauncherActivity error:$e|LaunchActivityName${getLaunchActivityName()}")
        }
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        m__m?.run {
            if (isRedirect(0)) {
                invocationDispatch(0, this@SchemeActivity, arrayOf<Any?>(savedInstanceState))
                return
            }
        }
        super.onCreate(savedInstanceState)
        val uri = intent.data
        val host = uri?.host

        // An intent without data or host skips routing and goes straight to finish.
        if (uri != null && host != null) {
            // The cashier host always opens the launch activity, even if a callback is registered
            // under that name.
            if (host == CASHIER_HOST) {
                jumpToLauncherActivity()
            } else {
                // a registered callback handles its host once, then is removed
                val callback: ((Uri) -> Unit)? = handleDeepLinkCallbacks[host]
                if (callback != null) {
                    handleDeepLinkCallbacks.remove(host)
                    callback(uri)
                } else {
                    jumpToLauncherActivity()
                }
            }
        }
        // Every path reaches finish, including the callback and failed-launch paths, so this
        // activity never stays on the back stack.
        this.finish()
    }

    /**
     * Although this writes the shared companion map, it is an instance method, so callers need an
     * instance, and registration must happen before the matching intent arrives.
     */
    fun registerDeepLinkListener(host: String, callback: (uri: Uri) -> Unit) {
        m__m?.run {
            if (isRedirect(1)) {
                invocationDispatch(1, this@SchemeActivity, arrayOf<Any>(host, callback))
                return
            }
        }
        handleDeepLinkCallbacks[host] = callback
    }

}
