/*
 * Adds a confirmation step to the launch pipeline. execute shows a modal dialog listing two IP
 * values read from shared preferences. Once the user confirms, it stores a DispatchResp with the
 * FINISHED result code in the LaunchInfo and hands that info to next. Each method first checks the
 * companion's m__m, and when isRedirect is true for that method's key and index, the dispatched
 * call replaces the method's own body.
 */
package app.launch.task

import android.content.Context
import androidx.appcompat.app.AppCompatActivity
import app.dialog2.MessageRemarkDialog
import app.launcher.LauncherTaskBase
import com.landaren.zennorio.commonlib.utils.SPUtils
import com.landaren.gamecloud.playcenter.bean.DispatchFinishResult
import com.landaren.gamecloud.playcenter.bean.DispatchResp
import com.landaren.gamecloud.playcenter.bean.DispatchResultCode
import com.landaren.gamecloud.playcenter.bean.LaunchInfo
import com.landaren.hotfix.runtime.patch.RuntimeDirector
import Shared.EmptyArgs

class DirectLinkTask : LauncherTaskBase() {
    override fun getTaskName(): String {
            val runtimeDirector = m__m
            if (runtimeDirector != null && runtimeDirector.isRedirect("4b53f5e6", 0)) {
                return runtimeDirector.invocationDispatch("4b53f5e6", 0, this, *EmptyArgs.EMPTY) as String
            }
            return "FakeDispatch"
        }

    override fun execute(context: Context, info: LaunchInfo) {
        val runtimeDirector = m__m
        if (runtimeDirector != null && runtimeDirector.isRedirect("4b53f5e6", 1)) {
            runtimeDirector.invocationDispatch("4b53f5e6", 1, this, context, info)
            return
        }
        // The cast requires an AppCompatActivity; any other Context throws ClassCastException
        // here, before a dialog is built.
        val dialog = MessageRemarkDialog(context as AppCompatActivity)
        dialog.setTitleRaw("直连")
        // Both preference reads default to the empty string, so an unset key shows a blank value
        // rather than failing.
        dialog.setMessage(
            "正在使用直连，ip : ${SPUtils.getPreferences().getString("debug_directly_link_ip", "")} " +
                    "\nuser ip: ${SPUtils.getPreferences().getString("debug_directly_link_user_ip", "")}"
        )
        // With back-cancel off and the cancel button hidden, the ensure button is the only way
        // forward, so the task stays pending until the user presses it; nothing in this task calls
        // fail.
        dialog.setCancelable(false)
        dialog.setCancelVisibleFlag(false)
        dialog.setOnEnsure {
            val runtimeDirector1 = m__m
            if (runtimeDirector1 != null && runtimeDirector1.isRedirect("22dcbdf9", 0)) {
                runtimeDirector1.invocationDispatch("22dcbdf9", 0, this, *EmptyArgs.EMPTY)
                return@setOnEnsure
            }
            // Fake a finished dispatch result for the direct link
            info.dispatch = DispatchResp(
                DispatchResultCode.FINISHED.name,
                DispatchFinishResult(
                    "fake",
                    "123",
                    "",
                    "123",
                    "hhhhhh",
                    3,
                    100L,
                    100L,
                    "",
                    "",
                    "",
                    0,
                    "12345678",
                    ""
                )
            )
            // Progress happens only here, after the new dispatch response has replaced whatever
            // info.dispatch held before.
            next(info)
        }
        dialog.show()
    }

    companion object {
        // Set by the hotfix runtime to redirect calls
        @JvmField
        var m__m: RuntimeDirector? = null
    }

}
