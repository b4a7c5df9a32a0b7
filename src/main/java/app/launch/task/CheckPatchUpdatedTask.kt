/*
 * Launch step that stops to warn the player after a cloud SDK patch update has been installed. The
 * dialog appears only when ActivityTracker reports both a patch update and an installed plugin,
 * the Box flag allows the alert, and the patch service agrees. Every other case goes straight to
 * next(info). The dialog's text, and whether it offers a skip, come from the patch service's
 * dialog config, with language keys as fallback. Confirming ends the launch and the process;
 * skipping continues the launch.
 */
package app.launch.task

import android.content.Context
import androidx.appcompat.app.AppCompatActivity
import app.launcher.LauncherTaskBase
import app.log.SoraLog
import app.patch.ExecutingCloudSdkPatchDialogConfig
import app.dialog2.MessageRemarkDialog
import app.language2.LanguageManager
import service.ServiceLocator
import com.landaren.zennorio.commonlib.config.Box
import com.landaren.zennorio.interfaces.patch.ExecutingCloudSdkPatchDialogUpdateType
import com.landaren.gamecloud.playcenter.ActivityTracker
import com.landaren.gamecloud.playcenter.bean.LaunchInfo
import com.landaren.gamecloud.playcenter.dispatch.LauncherError
import com.landaren.hotfix.runtime.patch.RuntimeDirector
import kotlin.system.exitProcess
import Shared.EmptyArgs

/**
 * Like the other launch tasks, each method and dialog callback first defers to runtimeDirector
 * when it reports a redirect for that call.
 */
class CheckPatchUpdatedTask : LauncherTaskBase() {
    companion object {
        @JvmField
        var runtimeDirector: RuntimeDirector? = null

    }
    override fun getTaskName(): String {
        val director = runtimeDirector
        if (director != null && director.isRedirect("2c988b0e", 0)) {
            return director.invocationDispatch("2c988b0e", 0, this, *EmptyArgs.EMPTY) as String
        }
        return "CheckPatchUpdatedTask"
    }

    override fun execute(context: Context, info: LaunchInfo) {
        val director = runtimeDirector
        if (director != null && director.isRedirect("2c988b0e", 1)) {
            director.invocationDispatch("2c988b0e", 1, this, context, info)
            return
        }

        // A missing key reads as true, so the alert stays enabled unless the flag is stored as
        // false.
        val cloudPatchUpdateAlert = Box.getBoolean("mi_cloud_patch_update_alert", true)
        // A null patch service counts as false, which skips the dialog.
        val canCloudPatchUpdateDialogAlert = ServiceLocator.patchService?.let {
            it.canCloudSdkPatchAlert()
        }?:false
        val playApp = ActivityTracker.instance
        SoraLog.debug("CheckPatchUpdatedTask: cloudPatchUpdateAlert = ${cloudPatchUpdateAlert}, " +
                "canCloudPatchUpdateDialogAlert = $canCloudPatchUpdateDialogAlert, " +
                "PlayApplicationImpl.patchUpdated = ${ActivityTracker.isPatchUpdated}, " +
                "PlayApplicationImpl.pluginInstalled = ${ActivityTracker.isPluginInstalled}")
        if (ActivityTracker.isPatchUpdated && ActivityTracker.isPluginInstalled && cloudPatchUpdateAlert && canCloudPatchUpdateDialogAlert) {
            val patchDialogConfig: ExecutingCloudSdkPatchDialogConfig? = ServiceLocator.patchService?.cloudSdkPatchDialogConfig
            // The config's key is used, or the default key when the config or its field is null.
            // The lookup has the formatted default text as fallback, and a null result is replaced
            // again when the dialog is filled in.
            val title: String? = LanguageManager.getText(
                patchDialogConfig?.patchDialogTitle ?: "update_title",
                LanguageManager.formatArgs("update_title")
            )
            val message: String? = LanguageManager.getText(
                patchDialogConfig?.patchDialogContent ?: "patch_update_msg",
                LanguageManager.formatArgs("patch_update_msg")
            )
            // The skip button shows only for a RECOMMEND update. Any other type, or a null config
            // (null never equals the value), leaves the close-game button as the only choice.
            val cancelFlag: Boolean = patchDialogConfig?.updateType == ExecutingCloudSdkPatchDialogUpdateType.RECOMMEND.value
            MessageRemarkDialog(context as AppCompatActivity).apply {
                setTitleRaw(title ?: LanguageManager.formatArgs("update_title"))
                setMessage(message ?: LanguageManager.formatArgs("patch_update_msg"))
                // The dialog is made non-cancelable, so the launch waits here until one of the two
                // buttons is pressed.
                setCancelable(false)
                setEnsureText(LanguageManager.formatArgs("close_game"))
                setCancelText(LanguageManager.formatArgs("upgrade_dialog_maybe_next_time"))
                setCancelVisibleFlag(cancelFlag)
                setOnEnsure {
                    val ensureDirector = runtimeDirector
                    if (ensureDirector != null && ensureDirector.isRedirect("-2ee6362f", 0)) {
                        ensureDirector.invocationDispatch("-2ee6362f", 0, this, *EmptyArgs.EMPTY)
                        return@setOnEnsure
                    }

                    // The error is reported and the patch-updated flag cleared before exitProcess,
                    // because nothing after exitProcess runs.
                    fail(LauncherError.CLOUD_PATCH_UPDATED.value)
                    ActivityTracker.isPatchUpdated = false
                    exitProcess(0)
                }
                // Skipping leaves ActivityTracker.isPatchUpdated true, so a later run of this task
                // in the same process can show the dialog again if the other conditions still
                // hold.
                setOnCancel {
                    val cancelDirector = runtimeDirector
                    if (cancelDirector != null && cancelDirector.isRedirect("-2ee6362e", 0)) {
                        cancelDirector.invocationDispatch("-2ee6362e", 0, this, *EmptyArgs.EMPTY)
                        return@setOnCancel
                    }

                    next(info)
                }
            }.show()
            // This runs right after show() returns, before the player has picked a button.
            ServiceLocator.patchService?.showCloudSdkPatchDialogCallback()
        } else {
            // No alert needed, so the launch continues immediately.
            next(info)
        }
    }
}
