/*
 * Decides whether a login may continue under a per-server limit on bound devices. checkDeviceLimit
 * reports success at once when configuration turns the check off. Otherwise it sends a signed
 * checkDeviceLimit request and routes the return code: 0 succeeds, -602 opens the replaceable
 * "Login.DeviceLimit" screen through showTips, -603 shows a one-button alert, and other codes
 * fail. Agreeing on that screen opens showConfirm's two-button dialog, and its confirm button
 * sends bindDevice. The caller's IInvokeCallback is settled with callbackSuccess("") or
 * callback(-1, ""). The DeviceLimitActivity listener registered before the request is removed
 * again in the branches that settle it.
 */
package com.torvinor.module.platform.module.devicelimit

import android.app.Activity
import android.content.Intent
import android.os.Handler
import android.os.Looper

import com.torvinor.framework.base.SDKConfig
import com.torvinor.module.platform.CommonPresenter
import com.torvinor.module.platform.CommonUIManager
import com.torvinor.module.platform.data.SDKData
import com.torvinor.module.platform.utils.PlatformTools
import com.torvinor.openapi.ComboApplication
import com.landaRen.support.utils.Tools
import com.landaren.combo.DeviceLimitActivity
import com.landaren.combo.IDeviceLimitActivityListener
import com.landaren.combo.MHYCombo
import com.landaren.combo.base.IInvokeCallback
import com.landaren.combo.common.BaseResponse
import com.landaren.combo.common.ComboNetClient
import com.landaren.combo.common.ComboResponseCallback
import com.landaren.combo.config.ConfigCenter
import com.landaren.combo.dialog.OneButtonTitleDialog
import com.landaren.combo.dialog.TwoButtonCustomDialog
import com.landaren.combo.info.SDKInfo
import com.landaren.combo.interf.INormalCallback
import com.landaren.combo.language.MultiLangManager
import com.landaren.combo.net.rxadapter.Result
import com.landaren.combo.net.rxadapter.RxJavaObservableAdapter
import com.landaren.combo.plugin.ui.BaseActivityComboUIEvent
import com.landaren.combo.plugin.ui.DefaultActivityLikeListener
import com.landaren.combo.plugin.ui.ReplaceableUIManager
import com.landaren.combo.plugin.ui.ComboElementFactory
import com.landaren.combo.views.OneButtonTitleDialogLayout
import com.landaren.combo.views.TwoButtonCustomDialogLayout

import kotlin.jvm.internal.Ref

import okhttp3.Headers

import org.json.JSONObject

import rx.Observable

/**
 * 设备数量限制管理
 */
object DeviceLimitManager {
    /**
     * The dialog currently shown by showConfirm, kept so that closeConfirm and the bindDevice
     * callback can dismiss it after the request returns; showConfirm closes any earlier one first,
     * so only one is held.
     */
    var confirmDialog: TwoButtonCustomDialog? = null

    /**
     * 绑定设备
     * @param serverId 游戏服务器id
     */
    private fun requestBindDevice(serverId: String, callback: ComboResponseCallback<Any>) {
        // The map is signed with the app key while it holds the four entries, so the sign value
        // covers app_id, open_id, combo_token and region; without user data, open_id and
        // combo_token are null.
        val params = HashMap<String, Any?>()
        params["app_id"] = SDKInfo.envInfo.appId
        params["open_id"] = SDKData.instance.userData?.openId
        params["combo_token"] = SDKData.instance.userData?.token
        params["region"] = serverId
        params["sign"] = Tools.signNew(params, SDKInfo.envInfo.appKey)

        // The request is enqueued asynchronously, and its outcome reaches the callback's onSuccess
        // or onFailure.
        ComboNetClient.default().requestWithUrlId("bindDevice")
            .withRequestConfig {
                it.post(params)
                ComboNetClient.fullCommonHeader(it)
            }.enqueue(callback)
    }

    /**
     * 请求是否达到设备数量限制
     * @param serverId 游戏服务器id
     */
    private fun requestDeviceLimit(serverId: String): Observable<Result<BaseResponse<Any>>> {
        // Builds the same signed parameter set as requestBindDevice, so both endpoints see
        // identical identity and region fields.
        val params = HashMap<String, Any?>()
        params["app_id"] = SDKInfo.envInfo.appId
        params["open_id"] = SDKData.instance.userData?.openId
        params["combo_token"] = SDKData.instance.userData?.token
        params["region"] = serverId
        params["sign"] = Tools.signNew(params, SDKInfo.envInfo.appKey)
        val call =
            ComboNetClient.default().requestWithUrlId("checkDeviceLimit").withRequestConfig {
                it.post(params)
                ComboNetClient.fullCommonHeader(it)
            }.newCall(Any::class.java)
        // The call is wrapped as an Observable of Result, which checkDeviceLimit subscribes to
        // with its DeviceLimitSubscriber.
        return RxJavaObservableAdapter.adaptResult(call)
    }

    /**
     * 达到了限制，想要绑定新设备
     */
    private fun showConfirm(onCancel: (() -> Unit)?, onConfirm: (() -> Unit)?) {
        // Runs on the main thread after 300 ms, so it can be called from click or network
        // callbacks and still build the dialog on the UI thread.
        Handler(Looper.getMainLooper()).postDelayed({
            // Dismissing any existing dialog first means repeated calls, such as after a cancel
            // and a reopen, replace the dialog rather than stack it.
            closeConfirm()

            val activity = ComboApplication.getCurrentActivity()
            // With no live activity the dialog is not shown and neither lambda runs, so the flow
            // is left waiting.
            if (activity == null || activity.isFinishing || activity.isDestroyed) {
                return@postDelayed
            }

            val listener = object : TwoButtonCustomDialogLayout.OnClickListener {
                // Cancel dismisses the dialog before running onCancel. Confirm does not dismiss
                // it: it stays up until the bindDevice callback calls closeConfirm, which lets a
                // retry happen after a network failure.
                override fun onLeftButtonClick() {
                    closeConfirm()
                    onCancel?.invoke()
                }

                override fun onRightButtonClick() {
                    onConfirm?.invoke()
                }
            }

            confirmDialog = TwoButtonCustomDialog(
                activity,
                listener,
                PlatformTools.getString("bind_device_title"),
                PlatformTools.getString("bind_device_confirm_title"),
                PlatformTools.getString("combo_platform_cancel"),
                PlatformTools.getString("bind_device_confirm")
            ).apply {
                // Together with setCancelable(false), touching outside or pressing back cannot
                // close it; only the two buttons act.
                setCanceledOnTouchOutside(false)
            }
            confirmDialog?.setCancelable(false)
            confirmDialog?.show()
        }, 300)

    }

    /**
     * 提示达到服务器最大账号绑定数
     */
    private fun showLimitAlert(onClick: (() -> Unit)?) {
        // Posted to the main thread after 100 ms; as in showConfirm, nothing is shown and onClick
        // never runs if no live activity exists.
        Handler(Looper.getMainLooper()).postDelayed({
            val activity = ComboApplication.getCurrentActivity()
            if (activity == null || activity.isFinishing || activity.isDestroyed) {
                return@postDelayed
            }
            // The Ref holder lets the click listener reach the dialog object that is built in the
            // same expression.
            val dialog = Ref.ObjectRef<OneButtonTitleDialog>()
            val title = PlatformTools.getString("bind_device_title")
            val content = PlatformTools.getString("bind_device_limit")
            val button = PlatformTools.getString("combo_platform_ensure")

            dialog.element = OneButtonTitleDialog(
                activity,
                title,
                content,
                button,
                object : OneButtonTitleDialogLayout.OnClickListener {
                    override fun onClick() {
                        // Dismisses first, then runs onClick; both callers pass a lambda that
                        // reports failure with callback(-1, "").
                        dialog.element?.dismiss()
                        onClick?.invoke()
                    }
                }
            )
            dialog.element?.setCanceledOnTouchOutside(false)
            dialog.element?.setCancelable(false)
            dialog.element?.show()
        }, 100)

    }

    /**
     * Any exception thrown while dismissing is swallowed by runCatching, so callers in network
     * callbacks can call this without guarding.
     */
    fun closeConfirm() {
        kotlin.runCatching {
            confirmDialog?.dismiss()
            confirmDialog = null
        }
    }

    /**
     * The texts shown on the limit screen; the visibility flag of each tips element is its text's
     * isNotEmpty(), so an empty part hides that element.
     */
    data class TipsParam(
        val title: String,
        val tipsPart1: String,
        val tipsPart2: String,
        val tipsPart3: String
    )

    /**
     * 展示提醒框
     */
    private fun showTips(param: TipsParam, action: CommonUIManager.IConfirmAction) {
        /**
         * The default implementation for the "Login.DeviceLimit" interface id starts
         * DeviceLimitActivity from SDKConfig's activity with NEW_TASK and CLEAR_TOP.
         */
        val event = object : BaseActivityComboUIEvent<CommonPresenter>("Login.DeviceLimit") {
            override fun show() {
                val activity = SDKConfig.instance.activity
                val intent = Intent(activity, DeviceLimitActivity::class.java)
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP)
                startActivity(activity, intent)
            }

            override fun closeActivity(activity: Activity) {
                activity.finish()
            }

            // A new CommonPresenter for this event's interfaceId is built on each read of the
            // property.
            override val lifecyclePresenter: CommonPresenter get() {
                return CommonPresenter(interfaceId)
            }
        }

        /**
         * After the default is registered, the event is fetched back by id, and the listener and
         * elements are attached to whichever event the manager returns.
         */
        ReplaceableUIManager.registerDefaultInterfaceImpl(event)
        ReplaceableUIManager.getInterfaceEvent("Login.DeviceLimit").also {
            // An empty onBackPressed makes the back key do nothing, so the user must choose reject
            // or agree.
            it?.registerActivityLikeListener(object : DefaultActivityLikeListener() {
                override fun onBackPressed() {
                }
            })

            it?.elementsManager()?.registerElement(
                ComboElementFactory.baseElement(
                    "Login.DeviceLimit.Title",
                    { _, _ -> },
                    param.title,
                    true,
                    null
                )
            )

            it?.elementsManager()?.registerElement(
                ComboElementFactory.baseElement(
                    "Login.DeviceLimit.TipsPart1",
                    { _, _ -> },
                    param.tipsPart1,
                    param.tipsPart1.isNotEmpty(),
                    null
                )
            )

            it?.elementsManager()?.registerElement(
                ComboElementFactory.baseElement(
                    "Login.DeviceLimit.TipsPart2",
                    { _, _ -> },
                    param.tipsPart2,
                    param.tipsPart2.isNotEmpty(),
                    null
                )
            )

            it?.elementsManager()?.registerElement(
                ComboElementFactory.baseElement(
                    "Login.DeviceLimit.TipsPart3",
                    { _, _ -> },
                    param.tipsPart3,
                    param.tipsPart3.isNotEmpty(),
                    null
                )
            )

            // The reject and agree elements forward their JSON and callback to the IConfirmAction
            // passed in; the title and both buttons are always visible.
            it?.elementsManager()?.registerElement(
                ComboElementFactory.baseElement(
                    "Login.DeviceLimit.RejectButton",
                    { jsonObject, callback -> action.onLeftButtonClick(jsonObject,callback) },
                    PlatformTools.getString("refuse"),
                    true,
                    null
                )
            )
            it?.elementsManager()?.registerElement(
                ComboElementFactory.baseElement(
                    "Login.DeviceLimit.ConfirmButton",
                    { jsonObject, callback -> action.onRightButtonClick(jsonObject,callback) },
                    PlatformTools.getString("agree"),
                    true,
                    null
                )
            )
        }
        /**
         * Displays the interface after all elements are registered, so the screen opens with every
         * text and button in place.
         */
        ReplaceableUIManager.showUserInterface("Login.DeviceLimit")
    }

    /**
     * 检查是否达到设备绑定数量限制
     */
    fun checkDeviceLimit(serverId: String?, callback: IInvokeCallback) {
        // Each of the three early exits reports success with an empty string, so login continues
        // without any request.
        val config = ConfigCenter.runtimeConfig().deviceLimitConfig()
        if (config == null || !config.enable) {
            callback.callbackSuccess("")
            return
        }

        // A null envs list gives a null selectStatus, which the check treats like a missing entry
        // and skips the limit.
        val selectStatus = config.envs?.contains(ConfigCenter.currentConfig().env.toString())
        if (selectStatus != true) {
            callback.callbackSuccess("")
            return
        }

        // The check compares the value's string form, so only a value that prints as exactly
        // "true" disables the limit; an absent key prints differently and does not.
        val disableDeviceLimit =
            ConfigCenter.prodConfig().config["disable_device_limit"].toString()

        if (disableDeviceLimit == "true") {
            callback.callbackSuccess("")
            return
        }
        // A null serverId is sent as an empty region in both requests.
        val serverIdLimit = serverId ?: ""

        // Handles the bindDevice result. Success closes the loading toast and dialog and lets
        // login proceed.
        val requestBindDeviceCallback = object : ComboResponseCallback<Any>() {
            override fun onSuccess(t: Any?) {
                ReplaceableUIManager.closeToastWithLoading()
                closeConfirm()
                callback.callbackSuccess("")
                DeviceLimitActivity.unRegisterListener()
            }

            override fun onFailure(errorCode: Int, t: Throwable) {
                ReplaceableUIManager.closeToastWithLoading()
                val message = t.message ?: "http_unknow_host"
                // Codes -604, -1 and -2 only show a toast: the confirm dialog stays open, the
                // caller is not called, and the listener stays registered, so the user can press
                // confirm again. -603 alerts and then fails, -105 also invalidates the login
                // state, and any other code fails after a toast.
                when (errorCode) {
                    -604, -1, -2 -> {
                        ReplaceableUIManager.showToast(message)
                    }
                    -603 -> {
                        closeConfirm()
                        DeviceLimitActivity.unRegisterListener()
                        showLimitAlert {
                            callback.callback(-1, "")
                        }
                    }
                    -105 -> {
                        closeConfirm()
                        callback.callback(-1, "")
                        DeviceLimitActivity.unRegisterListener()
                        ReplaceableUIManager.showToast(message)
                        MHYCombo.accountModule()?.invalidLoginState()
                    }
                    else -> {
                        closeConfirm()
                        ReplaceableUIManager.showToast(message)
                        callback.callback(-1, "")
                        DeviceLimitActivity.unRegisterListener()
                    }
                }
            }
        }

        // Receives the parsed checkDeviceLimit body along with the response headers; retCode picks
        // the branch, and an empty message falls back to the key string used for the toast.
        val subscriber = object : DeviceLimitSubscriber<Any>() {
            override fun call0(response: BaseResponse<Any>, headers: Headers) {
                val status = response.retCode
                var message = response.message()
                if (message.isNullOrEmpty()) {
                    message = "http_unknow_host"
                }
                when (status) {
                    0 -> {
                        // 不需要绑定设备新
                        callback.callbackSuccess("")
                        DeviceLimitActivity.unRegisterListener()
                    }
                    -602 -> {
                        // 需要绑定新设备，响应头 X-Rpc-Limit-Max 给出设备数量上限
                        val title = PlatformTools.getString("bind_device_title")
                        // The device-type name inserted into the first tip depends on
                        // SDKInfo.isZennoRio().
                        val deviceMaxText = if (SDKInfo.isZennoRio()){
                            PlatformTools.getString("client_name_cloud_android")
                        }else{
                            PlatformTools.getString("client_name_android")
                        }
                        // A missing header gives an empty limit. With the header "3", the format
                        // string receives "3" as its first argument and the client name as its
                        // second.
                        val deviceMax = headers["X-Rpc-Limit-Max"]?.toString() ?: ""
                        // Any formatting exception, such as a placeholder the arguments cannot
                        // fill, leaves tipsPart1 empty, which hides that element.
                        val tipsPart1 = try {
                            String.format(
                                PlatformTools.getString("bind_device_content_first"), deviceMax, deviceMaxText
                            )
                        } catch (e: Exception) {
                            ""
                        }

                        val tipsPart2 = PlatformTools.getString("bind_device_content_second")
                        val tipsPart3 = PlatformTools.getString("bind_device_warn_android")

                        val param = TipsParam(
                            title,
                            tipsPart1,
                            tipsPart2,
                            tipsPart3,
                        )

                        // The Ref lets the agree handler hand this same action back to showTips
                        // when the confirm dialog is cancelled, reopening the tips screen with the
                        // same buttons.
                        val action = Ref.ObjectRef<CommonUIManager.IConfirmAction>()

                        action.element = object : CommonUIManager.IConfirmAction {
                            override fun onLeftButtonClick(
                                jsonObject: JSONObject?,
                                callback2: INormalCallback?
                            ) {
                                DeviceLimitActivity.setClick(true)
                                ReplaceableUIManager.closeUserInterface("Login.DeviceLimit")
                                callback.callback(-1, "")
                                DeviceLimitActivity.unRegisterListener()
                            }

                            override fun onRightButtonClick(
                                jsonObject: JSONObject?,
                                callback2: INormalCallback?
                            ) {
                                DeviceLimitActivity.setClick(true)
                                ReplaceableUIManager.closeUserInterface("Login.DeviceLimit");

                                // Cancelling the confirm dialog reopens the tips screen;
                                // confirming shows a loading toast and sends bindDevice, whose
                                // callback closes that toast.
                                showConfirm(onCancel = {
                                    action.element?.apply { showTips(param, this) }
                                }, onConfirm = {
                                    ReplaceableUIManager.showToastWithLoading(
                                        MultiLangManager.getString("phone_message_request")
                                    )

                                    requestBindDevice(serverIdLimit, requestBindDeviceCallback)
                                })
                            }

                            override fun onBackPressed() {
                            }
                        }
                        showTips(param, action.element!!)
                    }
                    -603 -> {
                        DeviceLimitActivity.unRegisterListener()
                        showLimitAlert {
                            callback.callback(-1, "")
                        }
                    }
                    -105 -> {
                        // "登录失效，请重新登录"
                        callback.callback(-1, "")
                        DeviceLimitActivity.unRegisterListener()
                        ReplaceableUIManager.showToast(message)
                        MHYCombo.accountModule()?.invalidLoginState()
                    }
                    else -> {
                        ReplaceableUIManager.showToast(message)
                        callback.callback(-1, "")
                        DeviceLimitActivity.unRegisterListener()
                    }
                }
            }

            // Errors other than a parsed response fail the check without a toast.
            override fun handleOnError(e: Throwable?) {
                callback.callback(-1, "")
                DeviceLimitActivity.unRegisterListener()
            }
        }

        // Registered before the request; if DeviceLimitActivity reports an abnormal close, the
        // caller gets failure and the listener removes itself.
        DeviceLimitActivity.registerListener(object : IDeviceLimitActivityListener {
            override fun onAbnormalClose() {
                callback.callback(-1, "")
                DeviceLimitActivity.unRegisterListener()

            }
        })

        // Subscribing connects the request to the subscriber above, which decides every later step
        // from the returned code.
        requestDeviceLimit(serverIdLimit).subscribe(subscriber)
    }

}
