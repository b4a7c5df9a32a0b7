/*
 * Launch step that settles super-resolution and stream size before the game starts, and may hold
 * the launch behind a performance notice. It first turns super-resolution off where needed, then
 * asks CloudDefaultConfig for the best pipeline for the activity. An unsupported pipeline ends the
 * launch through fail. A supported one has its values copied into the LaunchInfo and
 * CloudDefaultConfig. When a notice is needed, next(info) runs only from the dialog's confirm
 * action; otherwise it runs at once. Each method and callback first hands the call to
 * runtimeDirector when that director reports a redirect for it.
 */
package app.launch.task

import android.app.Activity
import android.content.Context
import androidx.appcompat.app.AppCompatActivity
import app.combo.CloudDefaultConfig
import app.config3.FunctionKeys
import app.config3.SettingKeys
import config.AppConfig
import app.dialog2.MessageRemarkDialog
import app.language2.LanguageManager
import app.launcher.LauncherTaskBase
import app.log.SoraLog
import app.playcenter.SdkHolder
import app.util2.hasDisplayNotch
import app.util2.putBoolean
import com.landaren.zennorio.commonlib.config.CloudConfig
import com.landaren.zennorio.commonlib.utils.SPUtils
import com.landaren.zennorio.commonlib.view.dialog.ImageTipsDialog
import com.landaren.gamecloud.playcenter.bean.LaunchInfo
import com.landaren.gamecloud.playcenter.dispatch.LauncherError
import com.landaren.hotfix.runtime.patch.RuntimeDirector
import Shared.EmptyArgs

/**
 * 高性能相关
 */
class CheckCgSuperResolutionTask : LauncherTaskBase() {

    /**
     * Shared by all instances for the life of the process, so the director and the notice flag
     * outlive a single launch.
     */
    companion object {
        @JvmField
        var runtimeDirector: RuntimeDirector? = null

        /**
         * execute only ever sets this to true, so the H.264 part of its check fires at most once
         * per process unless isDialogShown is set back to false.
         */
        private var isH264DialogShow = false

        /**
         * execute reads and writes the private field directly, not this property, so a redirect of
         * this getter or setter does not change the task's own check.
         */
        var isDialogShown: Boolean
            get() {
                val director = runtimeDirector
                return if (director != null && director.isRedirect("2fa7311e", 0)) director.invocationDispatch("2fa7311e", 0, this,
                    *EmptyArgs.EMPTY
                ) as Boolean else isH264DialogShow
            }
            set(value) {
                val director = runtimeDirector
                if (director != null && director.isRedirect("2fa7311e", 1)) {
                    director.invocationDispatch("2fa7311e", 1, this, value)
                    return
                }

                isH264DialogShow = value
            }
    }
    override fun getTaskName(): String {
        val director = runtimeDirector
        if (director != null && director.isRedirect("-4bb986aa", 0)) {
            return director.invocationDispatch("-4bb986aa", 0, this,
                *EmptyArgs.EMPTY
            ) as String
        }

        return "CheckCgSuperResolutionTask"
    }

    override fun execute(context: Context, info: LaunchInfo) {
        val director = runtimeDirector
        if (director != null && director.isRedirect("-4bb986aa", 1)) {
            director.invocationDispatch("-4bb986aa", 1, this,
                context,
                info
            )
            return
        }

        // With the compatibility preference false and the charge shield true, the stored
        // super-resolution setting becomes false and enableSuperResolution receives false. True is
        // passed only when both are false, and the stored setting is then left as it was. If
        // getService() returns null, the SDK call is skipped.
        val lowLatencyMode =
            SPUtils.getPreferences(SPUtils.SpName.SP_TABLE_COMMON).getBoolean("key_super_resolution_compatible", false)
        val isChargeResolution = CloudConfig.isFunctionShieldEnabled(
            context, FunctionKeys.KEY_FUNCTION_CHARGE
        )
        if (lowLatencyMode || isChargeResolution) {
            SPUtils.getPreferences().putBoolean(SettingKeys.getSuperResolutionKey(), false)
        }
        SdkHolder.getService()?.enableSuperResolution(!(isChargeResolution || lowLatencyMode))


        // The cast throws ClassCastException for a context that is not an AppCompatActivity,
        // before any pipeline is chosen.
        val activity = (context as AppCompatActivity)
        val pipeline = CloudDefaultConfig.getBestPipeline(activity)



        // Returning after fail means next(info) is never reached, so the launch goes no further
        // for an unsupported pipeline.
        if (!pipeline.isSupported) {
            fail(
                LauncherError.FILTER_RESOLUTION_FAILED.value,
                LanguageManager.formatArgs("cg_gpu_device_status_msg_WorkingProperly")
            )
            return
        }

        info.superResolutionSupported = pipeline.supportSuperResolution
        info.streamingWidth = pipeline.streamingWidth
        info.streamingHeight = pipeline.streamingHeight
        SoraLog.debug("streamingWidth = ${info.streamingWidth}, info.streamingHeight = ${info.streamingHeight}" +
                ", pipeline.isH264 = ${pipeline.isH264}, isH264DialogShow = $isH264DialogShow")
        CloudDefaultConfig.gear = pipeline.streamingWidth
        CloudDefaultConfig.fpsLimit = pipeline.streamingHeight


        // && binds tighter than ||, so this reads as (module flag and H.264 pipeline and no notice
        // yet) or (display notch and isNetDisconnected). For example, a notched device with
        // isNetDisconnected true gets the notice even after one was already shown.
        if (AppConfig.module_h264Dialog && pipeline.isH264 && !isH264DialogShow || hasDisplayNotch(activity) && CloudDefaultConfig.isNetDisconnected) {
            //使用h264 或者 在异形机上 需要弹窗提示

            if (AppConfig.module_expectationManagementNewDialog) {
                // Only the primary action continues the launch; until the user takes it, execute
                // has already returned without calling next.
                ImageTipsDialog(
                    activity,
                    ImageTipsDialog.ImageTipsDialogType.ImageTipsDialogTypeH264,
                    primary = {
                        val exitDirector = runtimeDirector
                        if (exitDirector != null && exitDirector.isRedirect("-2785e504", 0)) {
                            exitDirector.invocationDispatch("-2785e504", 0, this,
                                *EmptyArgs.EMPTY
                            )
                            return@ImageTipsDialog
                        }

                        next(info)
                    }
                ).show()
            } else {
                // This dialog hides its cancel button and is made non-cancelable, leaving the
                // confirm button as the way on.
                MessageRemarkDialog(context as Activity).apply {
                    setCancelVisibleFlag(false)
                    setTitleRaw(LanguageManager.formatArgs("performance_issue_tips_dialog_title"))
                    setMessage(LanguageManager.formatArgs("performance_issue_tips_dialog_content"))
                    setEnsureText(LanguageManager.formatArgs("performance_issue_tips_dialog_confirm_button"))
                    setCancelable(false)

                    setOnEnsure {
                        val ensureDirector = runtimeDirector
                        if (ensureDirector != null && ensureDirector.isRedirect("-5da0abb6", 0)) {
                            ensureDirector.invocationDispatch("-5da0abb6", 0, this,
                                *EmptyArgs.EMPTY
                            )
                            return@setOnEnsure
                        }

                        next(info)
                    }
                }.show()

            }
            // The flag is raised as soon as a dialog is shown, not when the user confirms, and it
            // is raised for the notch case too.
            isH264DialogShow = true
        } else {
            next(info)
        }
    }
}
