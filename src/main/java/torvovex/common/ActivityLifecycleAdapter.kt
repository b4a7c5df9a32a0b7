/*
 * Gives every Application.ActivityLifecycleCallbacks method an empty body, so a subclass overrides
 * only the callbacks it cares about and inherits no-ops for the rest.
 */
package torvovex.common

import android.os.Bundle

/**
 * Open so it can be extended, and internal so only this module can see it; it holds no state.
 */
internal open class ActivityLifecycleAdapter : android.app.Application.ActivityLifecycleCallbacks {

    override fun onActivityCreated(activity: android.app.Activity, savedInstanceState: Bundle?) {
        // no-op
    }

    override fun onActivityStarted(activity: android.app.Activity) {
        // no-op
    }

    override fun onActivityResumed(activity: android.app.Activity) {
        // no-op
    }

    override fun onActivityPaused(activity: android.app.Activity) {
        // no-op
    }

    override fun onActivityStopped(activity: android.app.Activity) {
        // no-op
    }

    override fun onActivitySaveInstanceState(activity: android.app.Activity, outState: Bundle) {
        // no-op
    }

    override fun onActivityDestroyed(activity: android.app.Activity) {
        // no-op
    }
}
