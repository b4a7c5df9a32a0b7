/*
 * Launcher step that asks the ping API for server info before the launch goes on. It shows a
 * configurable dialog unless hiding is both allowed and chosen, then sends a request id built from
 * user id and time. A maintenance notice ends the launch with a maintenance failure once the user
 * confirms it. Otherwise a node string goes through applyNodeAndContinue, which stores it with the
 * dialog on LaunchInfo and calls next. The SDK supplies that node when sdkParam is not empty.
 * Request errors close the dialog and map error codes to launcher failures.
 */
package app.startup

import android.content.Context
import android.view.Gravity
import androidx.appcompat.app.AppCompatActivity
import app.api.PingApi
import app.combo.CloudDefaultConfig
import config.AppConfig
import app.config3.SettingKeys
import app.dialog2.ConfigurableBackgroundDialog
import app.dialog2.MessageRemarkDialog
import app.input.UserSession
import app.launcher.GameLauncher
import app.launcher.LauncherTaskBase
import app.maintenance.MaintenanceUtils
import app.net.ServiceLocator
import app.netcall.ApiErrorHandler
import app.error2.BaseErrorHandler
import sdk.GetNodeListCallback as NodeCallback
import app.playcenter.SdkHolder
import com.landaren.zennorio.commonlib.utils.applySchedulers
import com.landaren.gamecloud.playcenter.bean.LaunchInfo
import com.landaren.gamecloud.playcenter.bean.ListPingServerRequestBody
import com.landaren.gamecloud.playcenter.dispatch.LauncherError
import io.reactivex.disposables.Disposable
import lifecycle.bindDestroy

/**
 * 请求 ping server 信息：游戏维护时弹出维护提示，否则通过 SDK 获取节点后继续启动
 */
class MihoyoPingServerTask : LauncherTaskBase() {

    override fun getTaskName(): String {
        return "MihoyoPingServerTask"
    }

    override fun execute(context: Context, launchInfo: LaunchInfo) {
        // The cast expects an AppCompatActivity; any other context throws ClassCastException here.
        val pingServerDialog = ConfigurableBackgroundDialog(context as AppCompatActivity)
        // The dialog is hidden only when AppConfig allows hiding and the user setting hides it;
        // for example, canHidePingDialog false shows it whatever the setting.
        if (!AppConfig.canHidePingDialog || !SettingKeys.isPingDialogHidden()) {
            pingServerDialog.show()
        }

        val timeStamp = System.currentTimeMillis()
        // The request id is the user id, an underscore and the millisecond timestamp; for example,
        // user 42 at time 1000 gives "42_1000".
        val requestId = "${UserSession.getUserId()}_$timeStamp"

        val call = ServiceLocator.create(PingApi::class.java)
            .listPingServer(ListPingServerRequestBody(trans_no = requestId))


        val nodeCall = call.applySchedulers()
        val pingSubscription: Disposable = nodeCall.subscribe({ response ->
            // 如果data的游戏维护信息不是空的，说明游戏处于维护状态
            if (response.data?.maintenance_info != null) {
                // Maintenance path: the ping dialog closes and the launch callback's event gets
                // null before the notice appears.
                pingServerDialog.dismiss()

                val callback = GameLauncher.launchCallback
                callback?.eventLiveData
                    ?.postValue(null)
                val dialog = MessageRemarkDialog(context)
                dialog.setCancelVisibleFlag(false)
                dialog.setTitleRaw(response.data.maintenance_info.title ?: "")
                dialog.setMessage(MaintenanceUtils.buildMaintenanceMessage(response.data.maintenance_info))
                dialog.messageGravity = Gravity.START
                dialog.setCancelable(false)
                // The notice has no cancel button and cannot be cancelled, so confirming it is
                // what fails the task with GAME_MAINTAIN.
                dialog.setOnEnsure {
                    fail(LauncherError.GAME_MAINTAIN.value)
                }
                dialog.show()
                return@subscribe
            }
            // 当SdkParam为空时，不需要SDK进行节点参数的申请
            if (response.data.sdkParam.isEmpty()) {
                // With no sdkParam the launch continues with an empty node, and the ping dialog
                // stays open on LaunchInfo.
                applyNodeAndContinue(launchInfo, "", pingServerDialog)
                return@subscribe
            }
            // 通过SDK根据SdkParam获取节点列表
            val callback = object : NodeCallback {

                override fun onSuccess(pingAddr: String?, msg: String?) {
                    // The node address from the SDK is also stored as CloudDefaultConfig.deviceId,
                    // or as empty when it is null.
                    CloudDefaultConfig.deviceId = pingAddr ?: ""


                    applyNodeAndContinue(launchInfo, pingAddr ?: "", pingServerDialog)
                }

                override fun onError(code: Int, msg: String?, detail: String?) {
                    // An SDK error does not stop the launch; it continues with an empty node.
                    applyNodeAndContinue(launchInfo, "", pingServerDialog)
                }
            }
            // When getService returns null, the elvis branch continues with an empty node instead
            // of waiting for a callback.
            SdkHolder.getService()?.getNodeList(response.data.sdkParam, callback)
                ?: applyNodeAndContinue(launchInfo, "", pingServerDialog)
        }, ApiErrorHandler(false, false) { errorCode, errorMsg, _ ->
            pingServerDialog.dismiss()
            // -1000 maps to query limited, a network error to timeout, and -100 to account
            // invalid. -104999 and -110009 fail with an empty message, and any other code fails as
            // a node-info error with the server message.
            when (errorCode) {
                -1000 -> {
                    fail(LauncherError.ERROR_QUERY_LIMITED.value, errorMsg)
                }
                BaseErrorHandler.NET_ERROR -> {
                    fail(LauncherError.ERROR_REQUEST_TIME_OUT.value, errorMsg)
                }
                -100 -> {
                    fail(LauncherError.ERROR_ACCOUNT_INVALID.value, errorMsg)
                }
                -104999 -> {
                    fail(LauncherError.ERROR_GET_NODES_INFO.value, "")
                }
                -110009 -> {
                    fail(LauncherError.ERROR_AREA_INVALID.value, "")
                }
                else -> {
                    fail(LauncherError.ERROR_GET_NODES_INFO.value, errorMsg)
                }
            }
        })

        // Ties the request to the activity's destruction.
        pingSubscription.bindDestroy(context as Context)
    }


    /**
     * Stores the node and dialog on LaunchInfo so they travel with it into next; callers pass an
     * empty node when none was obtained.
     */
    fun applyNodeAndContinue(launchInfo: LaunchInfo, node: String, dialog: ConfigurableBackgroundDialog) {
        launchInfo.nodeString = node
        launchInfo.pingServerDialog = dialog
        next(launchInfo)
    }
}
