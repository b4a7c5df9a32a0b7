/*
 * Counts activity starts and stops from lifecycle callbacks to detect moves between foreground and
 * background, calling the open hooks for subclasses. It receives events only once registered as
 * the Application's lifecycle callbacks.
 */
package app.activity

import android.app.Activity
import android.app.Application
import android.os.Bundle

open class ForegroundTracker : Application.ActivityLifecycleCallbacks {
    private var startedCount = 0
    private var stoppedCount = 0
    private var firstActivityHash: Int? = null
    private var changingConfigurations = false

    val isBackground: Boolean
        get() = startedCount <= stoppedCount

    open fun onBecameForeground() {}

    open fun onBecameBackground() {}

    override fun onActivityCreated(activity: Activity, bundle: Bundle?) {}

    override fun onActivityStarted(activity: Activity) {
        startedCount++
        if (startedCount == 1) {
            firstActivityHash = activity.hashCode()
            onBecameForeground()
        }
    }

    override fun onActivityResumed(activity: Activity) {}

    override fun onActivityPaused(activity: Activity) {}

    override fun onActivityStopped(activity: Activity) {
        changingConfigurations = activity.isChangingConfigurations
        // When one start is counted and a different activity than the first stops, stoppedCount
        // resets to 0, so no background call fires.
        if (startedCount == 1 && activity.hashCode() != firstActivityHash) {
            stoppedCount = 0
        } else {
            stoppedCount++
            if (isBackground && !changingConfigurations) {
                stoppedCount = 0
                startedCount = 0
                onBecameBackground()
            }
        }
    }

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}

    override fun onActivityDestroyed(activity: Activity) {}
}
