/*
 * Launch step that asks the server for its status through PingApi.query_status_cn while a loading
 * dialog is up. A response carrying maintenance info swaps the loading dialog for a maintenance
 * notice, whose button ends the launch with GAME_MAINTAIN. Any other response continues with
 * next(info). Errors go through ApiErrorHandler, whose callback maps the error code to a
 * LauncherError or, for two codes, lets the launch continue. The subscription is passed to
 * bindDestroy together with the context.
 */
package app.launch.task

import android.content.Context
import android.view.Gravity
import androidx.appcompat.app.AppCompatActivity
import app.launcher.LauncherTaskBase
import app.dialog2.LoadingDialog
import app.dialog2.MessageRemarkDialog
import app.maintenance.MaintenanceUtils
import app.net.ServiceLocator
import app.netcall.ApiErrorHandler
import app.error2.BaseErrorHandler
import app.api.PingApi
import com.landaren.zennorio.commonlib.http.entity.BaseEntity
import com.landaren.zennorio.commonlib.utils.applySchedulers
import com.landaren.gamecloud.playcenter.bean.LaunchInfo
import com.landaren.gamecloud.playcenter.bean.StatusCheckResponse
import com.landaren.gamecloud.playcenter.dispatch.LauncherError
import com.landaren.hotfix.runtime.patch.RuntimeDirector
import lifecycle.bindDestroy
import Shared.EmptyArgs

/**
 * 调用query_status_cn 过程中，弹窗 loading
 */
class CheckStatusTask:LauncherTaskBase() {



    /**
     * Holds the director that execute and each subscription callback check before running their
     * own code.
     */
    companion object {
        @JvmField
        var runtimeDirector: RuntimeDirector? = null


    }

    override fun getTaskName(): String {
        val director = runtimeDirector
        return if (director != null && director.isRedirect("-76cf1b53", 0)) director.invocationDispatch("-76cf1b53", 0, this,
            *EmptyArgs.EMPTY
        ) as String else "CheckStatusTask"
    }

    override fun execute(context: Context, info: LaunchInfo) {
        val director = runtimeDirector
        if (director != null && director.isRedirect("-76cf1b53", 1)) {
            director.invocationDispatch("-76cf1b53", 1, this,
                context,
                info
            )
            return
        }

        // The dialog is kept on info, so one left open by an earlier task is reused rather than
        // stacked, and the callbacks below can dismiss it.
        if (info.loading == null) {
            info.loading = LoadingDialog(context, dimBehind = false)
            info.loading?.show()
        }

        // Nothing after this call runs synchronously; the outcome arrives only through the success
        // lambda or the ApiErrorHandler callback.
        ServiceLocator.create(PingApi::class.java).query_status_cn()
            .applySchedulers()
            .subscribe (
                { entity: BaseEntity<StatusCheckResponse> ->

                    val successDirector = runtimeDirector
                    if (successDirector != null && successDirector.isRedirect("-7531fcbb", 0)) {
                        successDirector.invocationDispatch("-7531fcbb", 0,this, entity)
                        return@subscribe
                    }

                    // Null data and null maintenance_info both take the else branch and continue
                    // the launch without dismissing the loading dialog.
                    val status_check_entity = entity.data
                    val maintenanceInfo = status_check_entity?.maintenance_info
                    // The notice has no cancel button and is non-cancelable, and its only button
                    // calls fail, so next is never called once maintenance info is present.
                    if (maintenanceInfo != null) {
                        info.loading?.dismiss()
                        val dialog = (context as AppCompatActivity).let { MessageRemarkDialog(it) }
                        dialog.setCancelVisibleFlag(false)

                        // A null title is shown as an empty title rather than stopping the dialog.
                        dialog.setTitleRaw(maintenanceInfo.title ?: "")

                        val message = MaintenanceUtils.buildMaintenanceMessage(maintenanceInfo)
                        dialog.setMessage(message)
                        dialog.messageGravity = Gravity.START
                        dialog.setCancelable(false)

                        dialog.setOnEnsure {
                            val ensureDirector = runtimeDirector
                            if (ensureDirector != null && ensureDirector.isRedirect("-12c03494", 0)) {
                                ensureDirector.invocationDispatch("-12c03494", 0,this,
                                    *EmptyArgs.EMPTY
                                )
                                return@setOnEnsure
                            }

                            fail(LauncherError.GAME_MAINTAIN.value)
                        }
                        dialog.show()
                    } else {
                        //获取状态成功  继续后面的操作
                        next(info)
                    }

                }, ApiErrorHandler(false, false, { code: Int, msg: String, e: Throwable ->

                    val errorDirector = runtimeDirector
                    if (errorDirector != null && errorDirector.isRedirect("-7531fcba", 0)) {
                        errorDirector.invocationDispatch("-7531fcba", 0,this,
                            code,
                            msg,
                            e
                        )
                        return@ApiErrorHandler
                    }

                    // Every error path dismisses the loading dialog, including the two codes that
                    // continue the launch, unlike the success path, which leaves it open.
                    info.loading?.dismiss()

                    // For example, code -1000 fails with ERROR_QUERY_LIMITED and the server's msg.
                    // Code -104999 fails with CHECK_STATUS_REQUEST_FAILED but an empty message. An
                    // unlisted code such as -5 fails with the same error and keeps msg.
                    when (code) {
                        BaseErrorHandler.NET_ERROR -> {
                            //超时
                            fail(LauncherError.ERROR_REQUEST_TIME_OUT.value, msg)
                        }
                        -100 -> {//玩家身份无法识别
                            fail(LauncherError.ERROR_ACCOUNT_INVALID.value,msg)
                        }

                        -1000 -> {//排队
                            fail(LauncherError.ERROR_QUERY_LIMITED.value, msg)
                        }
                        -104999 -> {
                            fail(LauncherError.CHECK_STATUS_REQUEST_FAILED.value, "")
                        }
                        -110003, -110008-> {
                            // These two error codes are treated like a normal status and continue
                            // the launch.
                            next(info)
                        }
                        else -> {
                            fail(LauncherError.CHECK_STATUS_REQUEST_FAILED.value, msg)
                        }
                    }
                })
            ).bindDestroy(context)
    }

}
