/*
 * Checks the dispatch result in LaunchInfo for the non_domestic flag. When the flag is set, it
 * shows an image tip dialog whose callback continues the launch; otherwise it continues at once. A
 * missing dispatch response ends the pipeline through fail with DISPATCH_FAIL, so this task relies
 * on info.dispatch being filled before it runs.
 */
package app.launch.task

import android.content.Context
import androidx.appcompat.app.AppCompatActivity
import app.launcher.LauncherTaskBase
import com.landaren.zennorio.commonlib.view.dialog.ImageTipsDialog
import com.landaren.gamecloud.playcenter.bean.DispatchResp
import com.landaren.gamecloud.playcenter.bean.LaunchInfo
import com.landaren.gamecloud.playcenter.dispatch.LauncherError
import com.landaren.hotfix.runtime.patch.RuntimeDirector
import Shared.EmptyArgs

class NonDomesticTask : LauncherTaskBase() {

    override fun execute(context: Context, info: LaunchInfo) {
        val runtimeDirector = m__m
        if (runtimeDirector != null && runtimeDirector.isRedirect("-4db983e2", 1)) {
            runtimeDirector.invocationDispatch("-4db983e2", 1, this, context, info)
            return
        }
        val dispatchResp: DispatchResp? = info.dispatch
        if (dispatchResp != null) {
            // The == true comparison treats a null finish_result or a null flag as false, so only
            // an explicit true shows the dialog.
            if (dispatchResp.finish_result?.non_domestic == true) {
                val imageTipsDialog = ImageTipsDialog(
                    context as AppCompatActivity,
                    ImageTipsDialog.ImageTipsDialogType.ImageTipsDialogTypeJaTestWeakNetwork,
                    true,
                    0,
                    {
                        // The pipeline advances only when the dialog invokes this callback; until
                        // then the task stays pending.
                        val runtimeDirector1 = m__m
                        if (runtimeDirector1 != null && runtimeDirector1.isRedirect("-6ac7ed3f", 0)) {
                            runtimeDirector1.invocationDispatch(
                                "-6ac7ed3f",
                                0,
                                this,
                                EmptyArgs.EMPTY
                            )
                        } else {
                            next(info)
                        }
                    }
                )
                imageTipsDialog.show()
            } else {
                next(info)
            }
        } else {
            // A missing dispatch response is treated as a dispatch failure rather than being
            // skipped.
            fail(LauncherError.DISPATCH_FAIL.value)
        }
    }

    override fun getTaskName(): String {
            val runtimeDirector = m__m
            if (runtimeDirector != null && runtimeDirector.isRedirect("-4db983e2", 0)) {
                return runtimeDirector.invocationDispatch(
                    "-4db983e2",
                    0,
                    this,
                    EmptyArgs.EMPTY
                ) as String
            }
            return "NonDomesticTask"
        }

    companion object {
        // Set by the hotfix runtime to redirect calls
        @JvmField
        var m__m: RuntimeDirector? = null
    }

}
