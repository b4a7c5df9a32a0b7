/*
 * Lifecycle callbacks that do nothing on their own. Each method asks the shared m__m whether its
 * index under the id -39ab08bc is redirected, and only then passes this and its arguments to
 * invocationDispatch. The indexes are paused 0, started 1, destroyed 2, save state 3, stopped 4,
 * created 5 and resumed 6, each method using its own.
 */
package runtime.support

import android.app.Activity
import android.app.Application
import android.os.Bundle

import com.landaren.hotfix.runtime.patch.RuntimeDirector

/**
 * Open, so subclasses can override these methods, and calling super still runs the redirect check.
 */
open class HotfixActivityCallbacks : Application.ActivityLifecycleCallbacks {

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
        // With m__m null or no redirect for index 5, the callback has no effect.
        m__m?.let { runtime ->
            if (runtime.isRedirect("-39ab08bc", 5)) {
                runtime.invocationDispatch("-39ab08bc", 5, this, activity, savedInstanceState)
                return
            }
        }
    }

    override fun onActivityDestroyed(activity: Activity) {
        m__m?.let { runtime ->
            if (runtime.isRedirect("-39ab08bc", 2)) {
                runtime.invocationDispatch("-39ab08bc", 2, this, activity)
                return
            }
        }
    }

    override fun onActivityPaused(activity: Activity) {
        m__m?.let { runtime ->
            if (runtime.isRedirect("-39ab08bc", 0)) {
                runtime.invocationDispatch("-39ab08bc", 0, this, activity)
                return
            }
        }
    }

    override fun onActivityResumed(activity: Activity) {
        m__m?.let { runtime ->
            if (runtime.isRedirect("-39ab08bc", 6)) {
                runtime.invocationDispatch("-39ab08bc", 6, this, activity)
                return
            }
        }
    }

    /**
     * outState is passed to the dispatch as given, alongside this and activity.
     */
    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {
        m__m?.let { runtime ->
            if (runtime.isRedirect("-39ab08bc", 3)) {
                runtime.invocationDispatch("-39ab08bc", 3, this, activity, outState)
                return
            }
        }
    }

    override fun onActivityStarted(activity: Activity) {
        m__m?.let { runtime ->
            if (runtime.isRedirect("-39ab08bc", 1)) {
                runtime.invocationDispatch("-39ab08bc", 1, this, activity)
                return
            }
        }
    }

    override fun onActivityStopped(activity: Activity) {
        m__m?.let { runtime ->
            if (runtime.isRedirect("-39ab08bc", 4)) {
                runtime.invocationDispatch("-39ab08bc", 4, this, activity)
                return
            }
        }
    }

    companion object {
        /**
         * Null by default, which leaves every callback without effect.
         */
        @JvmField
        var m__m: RuntimeDirector? = null
    }
}
