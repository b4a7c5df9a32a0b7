package app.floatview

import android.app.Activity
import android.app.Application
import android.os.Bundle
import app.torrazo.FloatingLinkManager
import java.lang.ref.WeakReference

/**
 * Follows the foreground activity for one back-link overlay: each resumed activity gets the
 * overlay (FloatingLinkManager.attachToActivity) and becomes the one that starts the jump.
 * DebugOverlayHost hands it the application's lifecycle events.
 */
class ActivityTracker(private val manager: FloatingLinkManager) : Application.ActivityLifecycleCallbacks {

    private var currentActivity: WeakReference<Activity>? = null

    fun getCurrentActivity(): WeakReference<Activity>? = currentActivity

    fun clearCurrentActivity() {
        currentActivity = null
    }

    override fun onActivityResumed(activity: Activity) {
        currentActivity = WeakReference(activity)
        manager.attachToActivity(activity)
    }

    override fun onActivityDestroyed(activity: Activity) {
        if (currentActivity?.get() === activity) clearCurrentActivity()
    }

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}
    override fun onActivityStarted(activity: Activity) {}
    override fun onActivityPaused(activity: Activity) {}
    override fun onActivityStopped(activity: Activity) {}
    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
}
