/*
 * Tracks activities through weak references, so being listed never keeps an activity alive. It
 * keeps a list of added activities and a separate current-activity slot, and the two are updated
 * independently.
 */
package torvovex.common

import android.app.Activity
import java.lang.ref.WeakReference

internal object TorvoVexActivityManager {
    private val activities: ArrayList<WeakReference<Activity>> = ArrayList()
    private var currentActivity: WeakReference<Activity>? = null

    fun setCurrentActivity(activity: Activity) {
        currentActivity = WeakReference(activity)
    }

    fun addActivity(activity: Activity) {
        activities.add(WeakReference(activity))
    }

    fun getCurrentActivity(): Activity? {
        return currentActivity?.get()
    }

    /**
     * 获取所有存活的 activity
     */
    fun getAliveActivities(): List<Activity> {
        val alives = mutableListOf<Activity>()
        // Cleared references are skipped here but stay in the list.
        activities.forEach { activityRef ->
            activityRef.get()?.let {
                alives.add(it)
            }
        }
        return alives
    }


    fun removeActivity(activity: Activity) {
        // find stops at the first matching reference, so if one activity was added twice the other
        // entry stays; a cleared reference never matches a live activity.
        activities.find { ref ->
            ref.get() == activity
        }?.let {
            activities.remove(it)
        }
    }
}
