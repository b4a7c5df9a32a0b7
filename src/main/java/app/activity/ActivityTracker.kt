/*
 * Keeps a process-wide record of activity lifecycle events for one Application. register stores
 * the application and a start time, then installs ActivityLifecycleListener. The listener pushes
 * class names onto activityStack, appends time-stamped JSON entries to recordBuffer and flips
 * inForeground. The query methods read that shared state. Until register runs, application is
 * null, so the lookups that depend on it return null, an empty string or false.
 */
package app.activity

import android.annotation.SuppressLint
import android.app.Activity
import android.app.ActivityManager
import android.app.Application
import android.content.Context
import android.content.SharedPreferences
import android.os.Bundle
import android.os.SystemClock
import android.text.TextUtils
import java.text.SimpleDateFormat
import java.util.Stack
import java.util.TimeZone
import org.json.JSONArray
import org.json.JSONObject

object ActivityTracker {

    const val MAX_RECORDS = 50
    private var application: Application? = null
    private var startElapsedTime = 0L
    private var inForeground = false
    /**
     * Holds lifecycle entries shaped as {"time": GMT timestamp, "content": "Class@hash event"};
     * its capacity is MAX_RECORDS.
     */
    private val recordBuffer: LimitQueue<JSONObject> = LimitQueue(MAX_RECORDS)
    /**
     * Class names in creation order; an entry is popped only when the destroyed activity is on
     * top.
     */
    private val activityStack: Stack<String> = Stack()

    @SuppressLint("SimpleDateFormat")
    val isoDateFormat = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'").apply {
        timeZone = TimeZone.getTimeZone("GMT")
    }

    @SuppressLint("SimpleDateFormat")
    val slashDateFormat = SimpleDateFormat("yyyy/MM/dd HH:mm:ss.SSS").apply {
        timeZone = TimeZone.getTimeZone("GMT")
    }

    /**
     * Looked up on every read; runSafely turns a failed lookup or cast into null.
     */
    val activityManager: ActivityManager?
        get() {
            return BaseUtils.runSafely(null) {
                application?.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
            }
        }

    fun getTopActivityName(): String {
        // Returns an empty string when no activity has been recorded or all have been popped.
        return if (activityStack.empty()) "" else activityStack.peek()
    }

    fun getActivityPathJson(): String {
        val jArray = JSONArray()
        // Reverses the order in which takeLatest returns the entries before they are serialised as
        // a JSON array.
        for (jsonObject in recordBuffer.takeLatest(MAX_RECORDS).reversed()) {
            jArray.put(jsonObject)
        }
        "CurrentActivityPathInfo:$jArray"
        return jArray.toString()
    }

    fun getPreferences(key: String): SharedPreferences? {
        return application?.getSharedPreferences(key, Context.MODE_PRIVATE)
    }

    fun getElapsedSinceStart(): Long {
        // Before register, startElapsedTime is 0, so this returns the time since boot rather than
        // since registration.
        return SystemClock.elapsedRealtime() - startElapsedTime
    }

    fun getAstrolabePreferences(): SharedPreferences? {
        return application?.getSharedPreferences("astrolabe", Context.MODE_PRIVATE)
    }

    /**
     * Uses the application it is given, so it works before register; it opens the same file as
     * getAstrolabePreferences.
     */
    fun open(application: Application): SharedPreferences {
        return application.getSharedPreferences("astrolabe", Context.MODE_PRIVATE)
    }

    fun getNativeLibraryDir(): String {
        return application?.applicationInfo?.nativeLibraryDir ?: ""
    }

    /**
     * Must be called before any lifecycle data is recorded; a second call replaces the stored
     * application and start time and adds another listener.
     */
    fun register(application: Application) {
        this.application = application
        this.startElapsedTime = SystemClock.elapsedRealtime()
        application.registerActivityLifecycleCallbacks(ActivityLifecycleListener())
    }

    fun isInForeground(): Boolean {
        return inForeground
    }

    fun isMainProcess(): Boolean {
        // Before register, mainProcessName is null while getProcessName returns a String, so the
        // result is false.
        val mainProcessName = application?.packageName
        val currentProcessName = BaseUtils.getProcessName()
        return currentProcessName == mainProcessName
    }

    /**
     * Does nothing before register, because application is still null.
     */
    fun registerCallback(callback: Application.ActivityLifecycleCallbacks) {
        application?.registerActivityLifecycleCallbacks(callback)
    }

    fun unregisterCallback(callback: Application.ActivityLifecycleCallbacks) {
        application?.unregisterActivityLifecycleCallbacks(callback)
    }

    class ActivityLifecycleListener : ForegroundTracker() {

        /**
         * Called by the ForegroundTracker base; only these two overrides write inForeground.
         */
        override fun onBecameForeground() {
            inForeground = true
        }

        override fun onBecameBackground() {
            inForeground = false
        }

        override fun onActivityCreated(
            activity: Activity,
            savedInstanceState: Bundle?
        ) {
            // Every creation pushes one entry, even when the same class is already on the stack.
            activityStack.push(activity.componentName.className)
            recordBuffer.offer(JSONObject().apply {
                put("time", BaseUtils.getFormattedTime())
                put("content", "${activity.componentName.className}@${activity.hashCode()} onCreated")
            })
        }

        override fun onActivityDestroyed(activity: Activity) {

            // Only the top entry is compared. If A and then B are created and A is destroyed
            // first, B is on top, so nothing is popped and A stays in the stack.
            if (!activityStack.isEmpty() && TextUtils.equals(
                    activityStack.peek(),
                    activity.componentName.className
                )
            ) {
                activityStack.pop()
            }

            // The destroy event is logged whether or not the stack was popped.
            recordBuffer.offer(JSONObject().apply {
                put("time", BaseUtils.getFormattedTime())
                put(
                    "content",
                    "${activity.componentName.className}@${activity.hashCode()} onDestroyed"
                )
            })
        }

        override fun onActivityPaused(activity: Activity) {
            recordBuffer.offer(JSONObject().apply {
                put("time", BaseUtils.getFormattedTime())
                put(
                    "content",
                    "${activity.componentName.className}@${activity.hashCode()} onPaused"
                )
            })
        }

        override fun onActivityResumed(activity: Activity) {
            recordBuffer.offer(JSONObject().apply {
                put("time", BaseUtils.getFormattedTime())
                put(
                    "content",
                    "${activity.componentName.className}@${activity.hashCode()} onResumed"
                )
            })
        }
    }

    const val channelKey = "cn"
    const val osKey = "os"
}
