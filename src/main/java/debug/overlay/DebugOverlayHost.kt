/*
 * Keeps a single process-wide FloatingLinkManager and relays activity lifecycle events to its
 * activityRef. registerCallbacks installs the dispatcher on an application, and setConfig stores a
 * name and channel. showOverlay replaces any current overlay and hands that stored pair to show,
 * so setConfig has to run first for them to reach the overlay.
 */
package debug.overlay

import android.annotation.SuppressLint
import android.app.Activity
import android.app.Application
import android.net.Uri
import android.os.Bundle

import app.torrazo.FloatingLinkManager

/**
 * Holds the current floating link overlay and forwards activity lifecycle events to it.
 */
@SuppressLint("StaticFieldLeak")
object DebugOverlayHost {
    /**
     * Null until the first showOverlay, and while it is null every lifecycle event is dropped.
     */
    private var overlay: FloatingLinkManager? = null
    private var appChannel: String? = null
    private var appName: String? = null

    @JvmStatic
    fun getOverlay(): FloatingLinkManager? {
        return overlay
    }

    fun registerCallbacks(application: Application) {
        // Each call adds another dispatcher, so calling it twice delivers each event twice.
        application.registerActivityLifecycleCallbacks(ActivityLifecycleDispatcher())
    }

    fun setConfig(name: String?, channel: String?) {
        appName = name
        appChannel = channel
    }

    fun showOverlay(activity: Activity, buttonText: String, backUri: Uri) {
        // The old overlay is destroyed before the new one is made, so at most one is held.
        overlay?.destroy()

        val manager = FloatingLinkManager()
        overlay = manager
        manager.show(activity, buttonText, backUri, appChannel, appName)
    }

    class ActivityLifecycleDispatcher : Application.ActivityLifecycleCallbacks {
        override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
            overlay?.activityRef?.onActivityCreated(activity, savedInstanceState)
        }

        override fun onActivityDestroyed(activity: Activity) {
            overlay?.activityRef?.onActivityDestroyed(activity)
        }

        override fun onActivityPaused(activity: Activity) {
            overlay?.activityRef?.onActivityPaused(activity)
        }

        override fun onActivityResumed(activity: Activity) {
            overlay?.activityRef?.onActivityResumed(activity)
        }

        override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {
            overlay?.activityRef?.onActivitySaveInstanceState(activity, outState)
        }

        override fun onActivityStarted(activity: Activity) {
            overlay?.activityRef?.onActivityStarted(activity)
        }

        override fun onActivityStopped(activity: Activity) {
            overlay?.activityRef?.onActivityStopped(activity)
        }
    }
}
