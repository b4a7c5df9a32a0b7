/*
 * Counts started activities across the application to tell whether it is in the foreground, and
 * notifies registered listeners when that count moves between zero and one. The companion holds
 * one shared tracker. init registers it once for activity lifecycle callbacks, and callers then
 * use instance to add listeners or to query the state. Every method and property first asks
 * runtimeDirector (or companionDirector in the companion) whether to redirect; if so, it returns
 * the dispatched result instead of running its own body.
 */
package com.landaren.zennorio.commonlib.utils

import android.app.Activity
import android.app.Application
import android.os.Bundle
import com.landaren.hotfix.runtime.patch.RuntimeDirector
import app.log.SoraLog
import java.util.concurrent.CopyOnWriteArrayList

/**
 * init registers this class as the application's lifecycle callback. Only onActivityStarted and
 * onActivityStopped change state; the other callbacks do nothing unless they are redirected.
 */
class AppForegroundTracker : Application.ActivityLifecycleCallbacks {
    interface ForegroundListener {
        fun onForeground()
        fun onBackground()
    }

    /**
     * A copy-on-write list lets the start and stop callbacks iterate over a snapshot while
     * listeners are added or removed.
     */
    private val listeners = CopyOnWriteArrayList<ForegroundListener>()

    /**
     * Holds the number of activities currently between onStart and onStop; 0 means none is
     * started.
     */
    @Volatile
    private var startedCount = 0

    // 初始为 false（在后台）
    private var foreground = false

    companion object {
        /**
         * When non-null, every instance member is checked against it, and so are sharedTracker and
         * isEnabled.
         */
        var runtimeDirector: RuntimeDirector? = null

        private var companionDirector: RuntimeDirector? = null

        // 仅首次调用 init 时注册生命周期回调
        private var enabled = true

        /**
         * This single tracker is what instance returns unless sharedTracker is redirected.
         */
        private val tracker = AppForegroundTracker()

        private val sharedTracker: AppForegroundTracker
            get() {
                if (runtimeDirector?.isRedirect("1e6a6e0b", 12)==true) {
                    return runtimeDirector?.invocationDispatch("1e6a6e0b", 12, null) as AppForegroundTracker
                }
                return tracker
            }

        private var isEnabled: Boolean
            get() {
                if (runtimeDirector?.isRedirect("1e6a6e0b", 13)==true) {
                    return runtimeDirector?.invocationDispatch("1e6a6e0b", 13, null) as Boolean
                }
                return enabled
            }
            set(value) {
                if (runtimeDirector?.isRedirect("1e6a6e0b", 14)==true) {
                    runtimeDirector?.invocationDispatch("1e6a6e0b", 14, null,value)
                    return
                }
                enabled = value
            }

        val instance: AppForegroundTracker
            get() {
                if (companionDirector?.isRedirect("-35e3786d", 0)==true) {
                    return companionDirector?.invocationDispatch("-35e3786d", 0, this) as AppForegroundTracker
                }
                return sharedTracker
            }

        fun init(application: Application): AppForegroundTracker {
            if (companionDirector?.isRedirect("-35e3786d", 1)==true) {
                return companionDirector?.invocationDispatch("-35e3786d", 1, this,application) as AppForegroundTracker
            }
            // isEnabled turns false after the first registration, so later calls only return the
            // tracker, even with a different Application. Registering twice would deliver each
            // start and stop twice.
            if(isEnabled){
                application.registerActivityLifecycleCallbacks(instance);
                isEnabled = false
            }
            return instance;
        }
    }

    fun addListener(listener: ForegroundListener) {
        if (runtimeDirector?.isRedirect("1e6a6e0b", 2)==true) {
            runtimeDirector?.invocationDispatch("1e6a6e0b", 2,this,listener)
            return
        }
        // Duplicates are skipped, so a listener added twice is notified once per transition, and
        // one removeListener call drops it.
        if (!listeners.contains(listener)) listeners.add(listener)
    }

    fun removeListener(listener: ForegroundListener) {
        if (runtimeDirector?.isRedirect("1e6a6e0b", 3)==true) {
            runtimeDirector?.invocationDispatch("1e6a6e0b", 3,this,listener)
            return
        }
        listeners.remove(listener)
    }

    fun clearListeners() {
        if (runtimeDirector?.isRedirect("1e6a6e0b", 4)==true) {
            runtimeDirector?.invocationDispatch("1e6a6e0b", 4,this)
        return; }
        listeners.clear()
    }

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
        if (runtimeDirector?.isRedirect("1e6a6e0b", 5)==true) {
            runtimeDirector?.invocationDispatch("1e6a6e0b", 5,this,activity,savedInstanceState)
        return; }
    }

    override fun onActivityStarted(activity: Activity) {
        if (runtimeDirector?.isRedirect("1e6a6e0b", 6)==true) {
            runtimeDirector?.invocationDispatch("1e6a6e0b", 6,this,activity)
            return
        }
        SoraLog.debug("onActivityStarted $activity")
        // Example: starting A moves the count from 0 to 1 and fires onForeground. Starting B on
        // top gives 2 and fires nothing, because only the first started activity marks the
        // transition.
        startedCount++
        if (startedCount == 1) {
            foreground = true
                for (l in listeners) {

                // An exception from one listener is swallowed, so the remaining listeners are
                // still notified.
                try { l.onForeground() }catch (e:Exception){}
            }
        }
    }

    override fun onActivityResumed(activity: Activity) {
        if (runtimeDirector?.isRedirect("1e6a6e0b", 7)==true) {
            runtimeDirector?.invocationDispatch("1e6a6e0b", 7,this,activity)
        return; }
    }

    override fun onActivityPaused(activity: Activity) {
        if (runtimeDirector?.isRedirect("1e6a6e0b", 8)==true) {
            runtimeDirector?.invocationDispatch("1e6a6e0b", 8,this,activity)
        return; }
    }

    override fun onActivityStopped(activity: Activity) {
        if (runtimeDirector?.isRedirect("1e6a6e0b", 9)==true) {
            runtimeDirector?.invocationDispatch("1e6a6e0b", 9,this,activity)
            return
        }
        SoraLog.debug("onActivityStopped $activity")
        // Continuing the example, stopping A leaves 1 and the app stays in the foreground.
        // Stopping B reaches 0 and fires onBackground. The <= check also fires it if the count has
        // dropped below zero.
        startedCount--
        if (startedCount <= 0) {
            foreground = false
                for (l in listeners) {

                try { l.onBackground() } catch (e:Exception){}
            }
        }
    }

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {
        if (runtimeDirector?.isRedirect("1e6a6e0b", 10)==true) {
            runtimeDirector?.invocationDispatch("1e6a6e0b", 10,this,activity,outState)
        return; }
    }

    override fun onActivityDestroyed(activity: Activity) {
        if (runtimeDirector?.isRedirect("1e6a6e0b", 11)==true) {
            runtimeDirector?.invocationDispatch("1e6a6e0b", 11,this,activity)
        return; }
    }

    val isInForeground: Boolean
        get() {
            if (runtimeDirector?.isRedirect("1e6a6e0b", 0)==true) {
                return runtimeDirector?.invocationDispatch("1e6a6e0b", 0, this) as Boolean
            }
            // Reflects the last transition and is false before any activity has started.
            return foreground
        }
    val isInBackground: Boolean
        get() {
            if (runtimeDirector?.isRedirect("1e6a6e0b", 1)==true) {
                return runtimeDirector?.invocationDispatch("1e6a6e0b", 1, this) as Boolean
            }
            return !foreground

        }
}
