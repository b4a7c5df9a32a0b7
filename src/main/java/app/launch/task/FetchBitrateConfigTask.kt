/*
 * Loads the bitrate gear configuration for the current screen before launch continues. execute
 * calls UgcApi.getBitrateConfig with a screen parameter from ScreenUtils2. On success, the
 * response data goes to CloudDefaultConfig.initBitrateGears; on error, null goes there instead.
 * Either way, the launch advances after info.loading is dismissed. Success results pass through
 * the static invokeCallback helper, and each method and callback gives way to m__m when it reports
 * a redirect for its own key.
 */
package app.launch.task

import android.content.Context
import androidx.appcompat.app.AppCompatActivity
import app.combo.CloudDefaultConfig
import app.api.UgcApi
import app.error2.ApiErrorHandler
import app.launcher.LauncherTaskBase
import app.net.ServiceLocator
import app.util2.ScreenUtils2
import com.landaren.zennorio.commonlib.http.entity.BaseEntity
import com.landaren.zennorio.commonlib.utils.applySchedulers
import com.landaren.gamecloud.playcenter.bean.LaunchInfo
import com.landaren.gamecloud.playcenter.entity.BitrateConfig
import com.landaren.hotfix.runtime.patch.RuntimeDirector
import lifecycle.bindDestroy
import Shared.EmptyArgs

class FetchBitrateConfigTask : LauncherTaskBase() {
    override fun getTaskName(): String {
            val runtimeDirector = m__m
            if (runtimeDirector != null && runtimeDirector.isRedirect("68d64eec", 0)) {
                return runtimeDirector.invocationDispatch(
                    "68d64eec",
                    0,
                    this,
                    EmptyArgs.EMPTY
                ) as String
            }
            return "FetchBitrateConfig"
        }

    override fun execute(context: Context, info: LaunchInfo) {
        val runtimeDirector = m__m
        if (runtimeDirector != null && runtimeDirector.isRedirect("68d64eec", 1)) {
            runtimeDirector.invocationDispatch("68d64eec", 1, this, context, info)
            return
        }
        // Without an AppCompatActivity, no request is made: the loading view is dismissed and the
        // task advances without this task calling initBitrateGears.
        val activity = context as? AppCompatActivity
        if (activity == null) {
            info.loading?.dismiss()
            next(info)
            return
        }
        // The screen parameter is turned into a string through the template before it is sent.
        ServiceLocator.create(UgcApi::class.java)
            .getBitrateConfig("${ScreenUtils2.getScreenParam(activity)}")
            .applySchedulers()
            .subscribe(
                { result ->
                    invokeCallback<BaseEntity<BitrateConfig>>(
                        { result ->
                            val runtimeDirector1 = m__m
                            // The inner lambda's parameter shadows the outer result; both hold the
                            // same BaseEntity, because invokeCallback passes its argument straight
                            // to the function.
                            if (runtimeDirector1 != null && runtimeDirector1.isRedirect(
                                    "553a0ba6",
                                    0
                                )
                            ) {
                                runtimeDirector1.invocationDispatch("553a0ba6", 0, this, result)
                            } else {
                                info.loading?.dismiss()
                                // result.data is handed over as it is, so a null data field in a
                                // successful response reaches initBitrateGears the same way the
                                // error path's null does.
                                CloudDefaultConfig.initBitrateGears(result.data)
                                next(info)
                            }
                        }, result
                    )
                },
                ApiErrorHandler(mBlock = { code, msg, error ->
                    val runtimeDirector2 = m__m
                    if (runtimeDirector2 != null && runtimeDirector2.isRedirect(
                            "553a0ba7",
                            0
                        )
                    ) {
                        runtimeDirector2.invocationDispatch(
                            "553a0ba7",
                            0,
                            this,
                            code,
                            msg,
                            error
                        )
                    } else {
                        info.loading?.dismiss()
                        // Errors never fail the task: the gears are initialised with null and
                        // launch proceeds, and code, msg and error are used only when the call is
                        // redirected.
                        CloudDefaultConfig.initBitrateGears(null)
                        next(info)
                    }
                })
            )
            .bindDestroy(context as Context)
    }

    companion object {
        // Set by the hotfix runtime to redirect calls
        @JvmField
        var m__m: RuntimeDirector? = null

        /**
         * Either forwards function and arg to m__m under index 2 with a null receiver, or calls
         * function(arg) directly; in the redirected case, this helper does not call function
         * itself.
         */
        @JvmStatic
        fun <T> invokeCallback(function: Function1<T, Unit>, arg: T) {
            val runtimeDirector = m__m
            if (runtimeDirector != null && runtimeDirector.isRedirect("68d64eec", 2)) {
                runtimeDirector.invocationDispatch("68d64eec", 2, null, function, arg)
            } else {
                function(arg)
            }
        }
    }
}
