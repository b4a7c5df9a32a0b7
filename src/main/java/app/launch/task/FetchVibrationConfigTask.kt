/*
 * Triggers a vibration configuration fetch through RichTapManager and then moves the launch
 * pipeline on. The fetch is skipped when the Context is not an AppCompatActivity. As in the other
 * tasks, execute and getTaskName each defer to m__m first when it reports a redirect for their
 * index.
 */
package app.launch.task

import android.content.Context
import androidx.appcompat.app.AppCompatActivity
import app.launcher.LauncherTaskBase
import com.landaren.zennorio.richTap.RichTapManager
import com.landaren.gamecloud.playcenter.bean.LaunchInfo
import com.landaren.hotfix.runtime.patch.RuntimeDirector
import Shared.EmptyArgs

class FetchVibrationConfigTask : LauncherTaskBase() {
    override fun execute(context: Context, info: LaunchInfo) {
        val runtimeDirector = m__m
        if (runtimeDirector != null && runtimeDirector.isRedirect("-71c6322f", 1)) {
            runtimeDirector.invocationDispatch("-71c6322f", 1, this, context, info)
            return
        }
        val activity = context as? AppCompatActivity
        if (activity == null) {
            next(info)
            return
        }

        // next is called as soon as fetchConfig returns; this task checks no outcome of the fetch
        // before advancing.
        RichTapManager.fetchConfig(activity)
        next(info)
    }

    override fun getTaskName(): String {
            val runtimeDirector = m__m
            if (runtimeDirector != null && runtimeDirector.isRedirect("-71c6322f", 0)) {
                return runtimeDirector.invocationDispatch(
                    "-71c6322f",
                    0,
                    this,
                    EmptyArgs.EMPTY
                ) as String
            }
            return "FetchVibrationConfigTask"
        }

    companion object {
        // Set by the hotfix runtime to redirect calls
        @JvmField
        var m__m: RuntimeDirector? = null
    }
}
