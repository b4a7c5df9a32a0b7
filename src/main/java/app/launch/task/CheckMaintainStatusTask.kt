/*
 * Stops a launch when the dispatch result reports maintenance. With a non-empty title and content
 * it shows a non-cancelable notice whose only button fails the launch with GAME_MAINTAIN.
 * Maintenance without that text, or no dispatch at all, fails with DISPATCH_FAIL. Any other result
 * code hands the launch on through next.
 */
package app.launch.task

import android.content.Context
import androidx.appcompat.app.AppCompatActivity
import app.dialog2.MessageRemarkDialog
import app.launcher.GameLauncher
import app.launcher.LauncherTaskBase
import com.landaren.gamecloud.playcenter.bean.DispatchResultCode
import com.landaren.gamecloud.playcenter.bean.LaunchInfo
import com.landaren.gamecloud.playcenter.dispatch.LauncherError

class CheckMaintainStatusTask : LauncherTaskBase() {

    override fun execute(context: Context, launchInfo: LaunchInfo) {
        val dispatch = launchInfo.dispatch
        if (dispatch != null) {
            // The enum constant's name is compared with the string result code.
            if (DispatchResultCode.MAINTENANCE.name == dispatch.result_code) {
                val maintainCache = dispatch.maintenance_info
                // Null and empty text are treated alike; both fields must be present.
                if (maintainCache != null && maintainCache.title?.isNotEmpty() == true && maintainCache.content?.isNotEmpty() == true) {
                    // Null is posted to the launch callback's live data before the notice appears.
                    GameLauncher.launchCallback?.eventLiveData?.postValue(null)
                    MessageRemarkDialog(context as AppCompatActivity).apply {
                        // The cancel button is hidden, so ensure is the only exit.
                        setCancelVisibleFlag(false)
                        setTitleRaw(maintainCache.title)
                        setMessage(maintainCache.content)
                        setCancelable(false)
                        setOnEnsure {
                            fail(
                                errorCode = LauncherError.GAME_MAINTAIN.value
                            )
                        }
                    }.show()
                } else {
                    fail(
                        errorCode = LauncherError.DISPATCH_FAIL.value
                    )
                }
            } else {
                next(launchInfo)
            }
        } else {
            // A missing dispatch result counts as a dispatch failure.
            fail(
                errorCode = LauncherError.DISPATCH_FAIL.value
            )
        }
    }

    override fun getTaskName(): String {
        return "CheckMaintainStatusTask"
    }
}
