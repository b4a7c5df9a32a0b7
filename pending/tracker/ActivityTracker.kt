package tracker

import android.app.Activity
import android.content.Context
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

    /** Marks the session screens' foreground state once the main activity is up. */
    fun setForeground(foreground: Boolean, activity: Activity) {
        com.landaren.gamecloud.playcenter.ActivityTracker.isForeground1 = foreground
    }
}
