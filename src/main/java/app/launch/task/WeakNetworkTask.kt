/*
 * Decides from the dispatch result whether to warn the user about a poor connection before launch
 * continues. Non-domestic results pass straight through. Otherwise, a weak-network flag, or an
 * unstable result from ip_location when AppConfig enables that check, triggers one of two dialogs
 * chosen by another AppConfig switch, and each dialog's callback calls next. The global
 * IPLocation.gIsAlert records whether the warning was raised, and a null dispatch fails the launch
 * with DISPATCH_FAIL.
 */
package app.launch.task

import android.content.Context
import androidx.appcompat.app.AppCompatActivity
import app.launcher.LauncherTaskBase
import config.AppConfig
import com.landaren.zennorio.commonlib.view.dialog.CountDownMessageDialog
import com.landaren.zennorio.commonlib.view.dialog.ImageTipsDialog
import com.landaren.gamecloud.playcenter.bean.DispatchResp
import com.landaren.gamecloud.playcenter.bean.IPLocation
import com.landaren.gamecloud.playcenter.bean.LaunchInfo
import com.landaren.gamecloud.playcenter.dispatch.LauncherError
import com.landaren.hotfix.runtime.patch.RuntimeDirector
import Shared.EmptyArgs

class WeakNetworkTask : LauncherTaskBase() {
    override fun getTaskName(): String {
            val runtimeDirector = m__m
            if (runtimeDirector != null && runtimeDirector.isRedirect("-6535f8d7", 0)) {
                return runtimeDirector.invocationDispatch(
                    "-6535f8d7",
                    0,
                    this,
                    EmptyArgs.EMPTY
                ) as String
            }
            return "WeakNetworkTask"
        }

    override fun execute(context: Context, info: LaunchInfo) {
        val runtimeDirector = m__m
        if (runtimeDirector != null && runtimeDirector.isRedirect("-6535f8d7", 1)) {
            runtimeDirector.invocationDispatch("-6535f8d7", 1, this, context, info)
            return
        }
        val dispatchResp: DispatchResp? = info.dispatch
        if (dispatchResp != null) {
            // Non-domestic dispatches return before IPLocation.gIsAlert is touched, so it keeps
            // whatever value it already had.
            if (dispatchResp.finish_result?.non_domestic == true) {
                next(info)
                return
            }
            val isWeakNetwork = dispatchResp.finish_result?.is_weak_network == true
            var hasUnstableNetwork = false
            // When the module flag is off, checkUnstableNetwork is never called and only
            // is_weak_network decides; a null finish_result or ip_location also counts as stable.
            if (AppConfig.module_checkUnstableNetwork) {
                hasUnstableNetwork =
                    dispatchResp.finish_result?.ip_location?.checkUnstableNetwork() == true
            }
            if (isWeakNetwork || hasUnstableNetwork) {
                // Set before any dialog is shown, so it already reads true while the dialog is
                // still open.
                IPLocation.gIsAlert = true
                // Only the dialog type differs between the two branches; both continue the
                // pipeline solely from their callback, so the task waits on the user either way.
                if (AppConfig.module_expectationManagementNewDialog) {
                    val imageTipsDialog = ImageTipsDialog(
                        context as AppCompatActivity,
                        ImageTipsDialog.ImageTipsDialogType.ImageTipsDialogTypeWeakNetwork,
                        true,
                        0,
                        {
                            val runtimeDirector1 = m__m
                            if (runtimeDirector1 != null && runtimeDirector1.isRedirect(
                                    "-569ee6a",
                                    0
                                )
                            ) {
                                runtimeDirector1.invocationDispatch(
                                    "-569ee6a",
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
                    CountDownMessageDialog(
                        context as AppCompatActivity,
                        {
                            val runtimeDirector1 = m__m
                            if (runtimeDirector1 != null && runtimeDirector1.isRedirect(
                                    "-569ee69",
                                    0
                                )
                            ) {
                                runtimeDirector1.invocationDispatch(
                                    "-569ee69",
                                    0,
                                    this,
                                    EmptyArgs.EMPTY
                                )
                            } else {
                                next(info)
                            }
                        }
                    ).show()
                }
            } else {
                // Cleared on a good connection, so a true left by an earlier run of this task is
                // reset.
                IPLocation.gIsAlert = false
                next(info)
            }
        } else {
            // This is the same failure NonDomesticTask reports when info.dispatch is null.
            fail(LauncherError.DISPATCH_FAIL.value)
        }
    }

    companion object {
        // Set by the hotfix runtime to redirect calls
        @JvmField
        var m__m: RuntimeDirector? = null
    }
}
