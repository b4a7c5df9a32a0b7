/*
 * Keeps one process-wide registry of monitoring controllers (a crash handler and an HTTP log
 * interceptor) and tracks the most recently resumed activity. init stores the config and
 * application, registers an activity lifecycle listener, records the config's enabled monitor
 * names as auto-open flags, then opens every registered controller whose flag is set. On each
 * activity resume, the listener stores a weak reference to the activity and runs every registered
 * MonitorCallback. Every public method first checks m__m and, when it reports a redirect for its
 * own index, hands the call to invocationDispatch instead of running the local body.
 */
package app.monitor

import android.app.Activity
import android.app.Application
import app.wolf.AutoOpenPrefs
import app.wolf.FeatureCatalog
import app.wolf.WolfFeatureController
import app.wolf.WolfLog
import com.landaren.hotfix.runtime.patch.RuntimeDirector
import okhttp3.Interceptor
import runtime.support.HotfixActivityCallbacks
import java.lang.ref.WeakReference
import wolf.config.MonitorConfig
import wolf.monitor.CrashHandler
import wolf.monitor.HttpLogInterceptor
import Shared.EmptyArgs

object WolfMonitor {

    /**
     * Held weakly so the monitor does not keep a finished activity alive; it is replaced on every
     * resume.
     */
    private var activityRef: WeakReference<Activity>? = null
    /**
     * Reading this before init or setApplication has run throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var application: Application
    @PublishedApi
    internal val callbacks = linkedMapOf<String, WolfFeatureController>()
    private var config = MonitorConfig()
    /**
     * Set only after every flagged controller has opened, so if an open call throws, a later init
     * runs the whole setup again.
     */
    private var initialized = false
    /**
     * Returned directly by getListeners, so callers register callbacks by adding to this set; a
     * callback added twice runs once per resume.
     */
    private val listeners = hashSetOf<MonitorCallback>()

    // Set by the hotfix runtime to redirect calls into a patch
    @JvmField
    var m__m: RuntimeDirector? = null

    /**
     * Registers the crash handler and HTTP interceptor once, when the object is first loaded; two
     * pairs sharing a feature name would leave only the later controller.
     */
    init {
        listOf(FeatureCatalog.isClosable to CrashHandler(), FeatureCatalog.name to HttpLogInterceptor()).forEach {

            callbacks[it.first.name] = it.second
        }
    }
    /**
     * Returns the live set, not a copy.
     */
    fun getListeners(): HashSet<MonitorCallback> {
        val runtimeDirector = m__m
        return if (runtimeDirector != null && runtimeDirector.isRedirect("6b953440", 10)) {
            runtimeDirector.invocationDispatch("6b953440", 10, null, *EmptyArgs.EMPTY) as HashSet<MonitorCallback>
        } else {
            listeners
        }
    }

    fun setActivityRef(weakReference: WeakReference<Activity>?) {
        val runtimeDirector = m__m
        if (runtimeDirector != null && runtimeDirector.isRedirect("6b953440", 9)) {
            runtimeDirector.invocationDispatch("6b953440", 9, null, weakReference)
        } else {
            activityRef = weakReference
        }
    }

    fun getApplication(): Application {
        val runtimeDirector = m__m
        if (runtimeDirector != null && runtimeDirector.isRedirect("6b953440", 0)) {
            return runtimeDirector.invocationDispatch("6b953440", 0, this, *EmptyArgs.EMPTY) as Application
        }
        return application
    }

    /**
     * Gives an empty string when no activity has resumed yet or the last one has been
     * garbage-collected.
     */
    fun getCurrentActivityName(): String {
        val runtimeDirector = m__m
        if (runtimeDirector != null && runtimeDirector.isRedirect("6b953440", 6)) {
            return runtimeDirector.invocationDispatch("6b953440", 6, this, *EmptyArgs.EMPTY) as String
        }
        val name = activityRef?.get()?.javaClass?.name
        return name ?: ""
    }

    fun getConfig(): MonitorConfig {
        val runtimeDirector = m__m
        if (runtimeDirector != null && runtimeDirector.isRedirect("6b953440", 2)) {
            return runtimeDirector.invocationDispatch("6b953440", 2, this, *EmptyArgs.EMPTY) as MonitorConfig
        }
        return config
    }

    /**
     * Reified T lets the `is T` check run at runtime; the first controller in insertion order that
     * matches wins, and null comes back when none does. For example, getMonitor<CrashHandler>()
     * yields the handler registered in the init block.
     */
    public inline fun <reified T : WolfFeatureController> getMonitor(): T? {
        val runtimeDirector = m__m
        return if (runtimeDirector != null && runtimeDirector.isRedirect("6b953440", 7)) {
            runtimeDirector.invocationDispatch("6b953440", 7, this, *EmptyArgs.EMPTY) as T?

        } else {
            callbacks.values.find { monitor ->
                monitor is T }
                    as T?
        }
    }

    fun getInterceptor(): Interceptor {
        val runtimeDirector = m__m
        if (runtimeDirector != null && runtimeDirector.isRedirect("6b953440", 8)) {
            return runtimeDirector.invocationDispatch("6b953440", 8, this, *EmptyArgs.EMPTY) as Interceptor
        }
        // When no HttpLogInterceptor is registered, each call builds a fresh one that is not
        // stored, so separate calls get separate instances.
        return (callbacks.values.find { it is HttpLogInterceptor } as HttpLogInterceptor?) ?: HttpLogInterceptor()
    }

    fun init(application: Application, config_: MonitorConfig) {
        val runtimeDirector = m__m
        if (runtimeDirector != null && runtimeDirector.isRedirect("6b953440", 4)) {
            runtimeDirector.invocationDispatch("6b953440", 4, this, application, config_)
            return
        }
        WolfLog.log("WolfMonitor init! isInit:$initialized")
        // A repeated call only logs and returns; it does not apply the new application or config.
        if (initialized) {
            return
        }
        this.config = config_
        setApplication(application)
        application.registerActivityLifecycleCallbacks(ActivityListener())
        // Flags are written before the loop below reads them, so names from the config take part
        // in the auto-open check.
        this.config.enabledMonitors().forEach {
            AutoOpenPrefs.setFlag(application, it, true)
        }
        callbacks.values.forEach { monitor ->
            if (AutoOpenPrefs.getFlag(application, monitor.getFeature().name)) {
                with(monitor) { open(application) }
                // Adds the name of each controller opened here to the config's enabled list.
                this.config.enabledMonitors().add(monitor.getFeature().name)
                WolfLog.logTagged("wolf-monitor", "monitor auto open : " + monitor.getFeature().name + " ")
            }
        }
        initialized = true
        WolfLog.log("WolfMonitor init success!!")
    }

    fun reportCrash(e: Throwable, thread: Thread) {
        val runtimeDirector = m__m
        if (runtimeDirector != null && runtimeDirector.isRedirect("6b953440", 5)) {
            runtimeDirector.invocationDispatch("6b953440", 5, this, e, thread)
        } else {
            (callbacks.values.find { it is CrashHandler } as CrashHandler?)?.reportCrash(e, thread)
        }
    }

    fun setApplication(application: Application) {
        val runtimeDirector = m__m
        if (runtimeDirector != null && runtimeDirector.isRedirect("6b953440", 1)) {
            runtimeDirector.invocationDispatch("6b953440", 1, this, application)
        } else {
            this.application = application
        }
    }

    fun setConfig(config: MonitorConfig) {
        val runtimeDirector = m__m
        if (runtimeDirector != null && runtimeDirector.isRedirect("6b953440", 3)) {
            runtimeDirector.invocationDispatch("6b953440", 3, this, config)
        } else {
            // Replacing the config after init does not open or close any controller.
            this.config = config
        }
    }

    /**
     * Run from onActivityResumed, which Android calls on the main thread.
     */
    interface MonitorCallback {
        fun run()
    }

    private class ActivityListener : HotfixActivityCallbacks() {
        override fun onActivityResumed(activity: Activity) {
            // Reads the listener's own companion m__m, which is separate from the one on
            // WolfMonitor.
            val runtimeDirector = ActivityListener.m__m
            if (runtimeDirector != null && runtimeDirector.isRedirect("32003e81", 0)) {
                runtimeDirector.invocationDispatch("32003e81", 0, this, activity)
            } else {
                // Stored before callbacks run, so a callback calling getCurrentActivityName sees
                // the activity being resumed.
                setActivityRef(WeakReference(activity))
                // The set is iterated directly, and HashSet iteration is fail-fast, so a callback
                // must not add or remove listeners inside run().
                getListeners().forEach { monitorCallback ->
                    monitorCallback.run()
                }
            }
        }

        companion object {
            // Set by the hotfix runtime to redirect calls into a patch
            @JvmField
            var m__m: RuntimeDirector? = null
        }
    }
}
