package tracker

import android.app.Activity
import android.app.Application
import android.content.Context
import app.config.WolfConfig
import app.monitor.WolfMonitor
import app.storage2.WolfStorage
import app.wolf.WolfLog
import app.wolf.config.WolfConfig2
import lorratix.LorraTixManager
import wolf.config.MonitorConfig
import wolfconfig.DebugPageGroup
import com.landaren.zennorio.app.CloudApplication
import com.landaren.zennorio.commonlib.utils.AppForegroundTracker

/**
 * Which activity of the app is on top and whether the app is in the foreground, for code that
 * holds no activity of its own (debug actions, dialogs opened from services).
 */
object ActivityTracker {

    /** The activity that was last started or resumed; null before the first one. */
    fun currentActivity(): Activity? = CloudApplication.app.getTopActivity()

    /** Whether an activity of the app is started. */
    fun isAppForeground(context: Context): Boolean = AppForegroundTracker.instance.isInForeground

    /** Whether the main activity is up in the foreground. */
    var isMainForeground = false
        private set

    /**
     * Marks the main activity's foreground state once it is up. (The play center's flag of the
     * same name tells that the streaming SDK is loaded: the launch's patch step sets it.)
     */
    fun setForeground(foreground: Boolean, activity: Activity) {
        isMainForeground = foreground
    }

    /**
     * Hands the app's debug pages to the debug panel: its storage gets the app's extra tables,
     * the monitors of the extra section open (crash and network capture, whose logs the panel's
     * pages list), the panel gets its pages, and the panel's log its switch.
     */
    fun attach(application: Application, pageGroup: DebugPageGroup) {
        WolfLog.isEnabled = pageGroup.wolfLogOpen
        WolfStorage.init(application, WolfConfig(pageGroup.daoSection.items))
        WolfMonitor.init(application, MonitorConfig(LinkedHashSet(pageGroup.extraSection.items)))
        LorraTixManager.init(application, WolfConfig2(pageGroup.mainSection.items))
    }
}
