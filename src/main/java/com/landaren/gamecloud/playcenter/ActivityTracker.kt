/*
 * Keeps a list of weak references to live activities, filled and pruned by lifecycle callbacks
 * that are registered only in the main process, and holds volatile flags for plugin install and
 * patch state. The shared tracker comes from SingletonHolder through the companion's instance, and
 * activityRefs stays empty until registerLifecycleCallbacks is called on it.
 */
package com.landaren.gamecloud.playcenter

import android.app.Activity
import android.os.Bundle
import app.context.ApplicationHolder
import com.landaren.zennorio.commonlib.utils.isMainProcess
import app.config3.PageNameProvider
import app.util2.ActivityLifecycleTracker
import java.lang.ref.WeakReference

class ActivityTracker {

    /**
     * Registry list of activity.
     * 存放启动的Activity
     */
    val activityRefs: ArrayList<WeakReference<Activity>> = ArrayList()

    fun registerLifecycleCallbacks() {
        // In other processes nothing is registered, so activityRefs never changes there.
        if (!ApplicationHolder.application.isMainProcess()) {
            return
        }
        ApplicationHolder.application.registerActivityLifecycleCallbacks(object :
            ActivityLifecycleTracker() {

            override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
                super.onActivityCreated(activity, savedInstanceState)
                // Activities that are not PageNameProvider get an empty name and are therefore
                // always added; only the one excluded name is skipped.
                val activityName = (activity as? PageNameProvider)?.activityName.orEmpty()
                if (activityName != "MiHoYoCloudMainActivity") {
                    activityRefs.add(WeakReference(activity))
                }
            }

            override fun onActivityDestroyed(activity: Activity) {
                super.onActivityDestroyed(activity)
                // Removing through the iterator avoids a ConcurrentModificationException and drops
                // every matching entry; references already cleared by GC stay in the list.
                val iterator = activityRefs.iterator()
                while (iterator.hasNext()) {
                    if (iterator.next().get() == activity) {
                        iterator.remove()
                    }
                }
            }

        })
    }

    companion object {
        @Volatile
        private var pluginInstalled = false

        var isPluginInstalled: Boolean
            set(value) {
                pluginInstalled = value
            }
            get() {
                return pluginInstalled
            }

        @Volatile
        private var patchUpdated = false

        var isPatchUpdated: Boolean
            set(value) {
                patchUpdated = value
            }
            get() {
                return patchUpdated
            }

        /** Whether the SDK's patch changed while the app ran (it applies at the next start). */
        @Volatile
        private var patchChanged = false

        /** A change is marked once: after it is marked, later changes add nothing. */
        fun shouldMarkPatchChanged(): Boolean = !patchChanged

        /**
         * Passing false makes shouldMarkPatchChanged return true again.
         */
        fun setPatchChanged(changed: Boolean) {
            patchChanged = changed
        }

        /**
         * Java callers see this as getInstance() and receive the same object as
         * SingletonHolder.getTracker().
         */
        @get:JvmName("getInstance")
        val instance: ActivityTracker = SingletonHolder.getTracker()
    }

    object SingletonHolder {
        private val DEFAULT_TRACKER: ActivityTracker = ActivityTracker()

        fun getTracker() = DEFAULT_TRACKER
    }
}
