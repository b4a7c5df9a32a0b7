/*
 * Routes the SDK's overseas login, binding, new-device and age-gate flows between dialogs and
 * screens. Each method first asks runtimeDirector whether its own slot index (0 to 14, one per
 * method) is redirected; if so, the call and its arguments go to invocationDispatch and the method
 * body is skipped. Several goto methods then choose one of two paths: if the ReplaceableUIManager
 * event for the target is a BridgeProxyUIEvent, they close the account-login, account-list and
 * loading dialogs and show that event, handing data over through a static pendingBundle set before
 * showUI. Otherwise, and always for the age-gate screens, they start SdkActivity with a "model"
 * extra holding the target class name plus data extras. The back methods close the current dialog,
 * reopen the account-login dialog and record an MDKOSTracker event.
 */
package com.dalvivex.sdk.platform.router


import android.content.Intent
import android.os.Bundle
import android.text.TextUtils

import com.torvinor.openapi.ComboApplication
import com.landaren.combo.plugin.ui.AbstractComboUIEvent
import com.landaren.combo.plugin.ui.BridgeProxyUIEvent
import com.landaren.combo.plugin.ui.ComboElement
import com.landaren.combo.plugin.ui.ReplaceableUIManager
import com.landaren.hotfix.runtime.patch.RuntimeDirector
import com.dalvivex.sdk.platform.PassportOSHelper
import com.dalvivex.sdk.platform.SdkActivity
import com.dalvivex.sdk.platform.UIEventCoordinator
import com.dalvivex.sdk.platform.config.SdkConfig
import com.dalvivex.sdk.platform.entity.ListDevicesEntity
import com.dalvivex.sdk.platform.module.agegate.AgeEntity
import com.dalvivex.sdk.platform.module.bind.BindEmailActivity
import com.dalvivex.sdk.platform.pluginui.bindemail.BindEmailComboUIEvent
import com.dalvivex.sdk.platform.pluginui.bindemail.VerifyPhoneNumberComboUIEvent
import com.dalvivex.sdk.platform.pluginui.devicegrant.DeviceGrantEmailComboUIEvent
import com.dalvivex.sdk.platform.pluginui.devicegrant.DeviceGrantPhoneComboUIEvent
import com.dalvivex.sdk.platform.pluginui.deviceremind.DeviceRemindComboUIEvent
import com.dalvivex.sdk.platform.trace.MDKOSTracker
import com.dalvivex.sdk.platform.trace.MDKOSTracker.ActiveEvent
import com.dalvivex.sdk.platform.trace.MDKOSTracker.BindEvent
import com.dalvivex.sdk.platform.trace.MDKOSTracker.ForeignDeviceEvent
import com.dalvivex.sdk.platform.trace.MDKOSTracker.LoginEvent
import com.dalvivex.sdk.platform.trace.MDKOSTracker.VerifyEvent
import Shared.EmptyArgs

/**
 * Router(路由/导航模块)
 *
 * UI 组件之间的跳转与切换
 */
object MDKOSRouter {
    // 热修复补丁入口，非空时方法调用转交给补丁
    @JvmField
    var runtimeDirector: RuntimeDirector? = null

    /**
     * 从绑定邮箱弹窗返回登录
     */
    fun backFromBindEmail() {
        // The field is read once into a local, so the null check and the dispatch use the same
        // object even if the field is reassigned in between. Slot 12 belongs to this method; when
        // the director claims it, invocationDispatch gets this object and empty args, and nothing
        // below runs.
        val hotFixPatchData = runtimeDirector
        if (hotFixPatchData != null && hotFixPatchData.isRedirect(12)) {
            hotFixPatchData.invocationDispatch(12, this, EmptyArgs.EMPTY)
            return
        }
        // 关闭绑定邮箱弹窗
        ReplaceableUIManager.getInterfaceEvent("Login.OverseaBindEmail").closeUI()
        // 打开账号密码登录弹窗
        ReplaceableUIManager.getInterfaceEvent("Login.OverseaAccountLogin").showUI()
        //登录 - 账号密码弹窗点击
        MDKOSTracker.trackLogin(
            LoginEvent.TYPE_ACCOUNT,
            LoginEvent.STAGE_REVEAL
        )
    }

    /**
     * 海外版从新设备检测弹窗返回
     */
    fun backFromDeviceRemind() {
        // Slot 14. Unlike the other back methods, this one also records the back click on the
        // device alert, and does so before the account-login dialog is reopened. Trackers
        // therefore see the click first and the login reveal second.
        val hotFixPatchData = runtimeDirector
        if (hotFixPatchData != null && hotFixPatchData.isRedirect(14)) {
            hotFixPatchData.invocationDispatch(14, this, EmptyArgs.EMPTY)
            return
        }
        // Close the device remind dialog
        ReplaceableUIManager.getInterfaceEvent("Login.OverseaDeviceAlert").closeUI()
        //海外首次登录设备点击，cur_page新设备验证弹窗，target_page账密弹窗
        MDKOSTracker.trackForeignDevice(
            ForeignDeviceEvent.TYPE_FOREIGN_DEVICE_LOGIN,
            ForeignDeviceEvent.STAGE_CLICK_BACK
        )
        // 打开账号密码登录弹窗
        ReplaceableUIManager.getInterfaceEvent("Login.OverseaAccountLogin").showUI()
        //登录 - 账号密码弹窗点击
        MDKOSTracker.trackLogin(
            LoginEvent.TYPE_ACCOUNT,
            LoginEvent.STAGE_REVEAL
        )
    }

    /**
     * 注销账号-激活账号
     */
    fun backFromReactivateAccount() {
        // Slot 11. This is the counterpart of gotoReactivateAccount's dialog path: it closes the
        // reactivation dialog, records the close stage and runs registerLoginUIFlow before the
        // login dialog is prepared.
        val hotFixPatchData = runtimeDirector
        if (hotFixPatchData != null && hotFixPatchData.isRedirect(11)) {
            hotFixPatchData.invocationDispatch(11, this, EmptyArgs.EMPTY)
            return
        }
        // Close the account deactivation dialog
        ReplaceableUIManager.getInterfaceEvent("Login.Reactivation").closeUI()
        // 激活账号 关闭接口
        MDKOSTracker.trackActive(ActiveEvent.STAGE_CLOSE)
        // 注册登录界面流程
        UIEventCoordinator.instance.registerLoginUIFlow()
        // The event is fetched after registerLoginUIFlow has run and kept in a local, so the same
        // instance receives both the prefilled elements and the showUI call.
        val accountLoginEvent =
            ReplaceableUIManager.getInterfaceEvent("Login.OverseaAccountLogin")
        // When a reactivation user name exists, the account input is filled with it and the
        // password input is cleared. When it is null, the dialog is shown with whatever its inputs
        // already held.
        val userName = PassportOSHelper.getReactivateUserName()
        userName?.let {
            val accountElement = accountLoginEvent
                .elementsManager()
                .getElement("Login.OverseaAccountLogin.AccountInput")
            accountElement.text = it
            val passwordElement = accountLoginEvent
                .elementsManager()
                .getElement("Login.OverseaAccountLogin.PasswordInput")
            passwordElement.text = ""
            // Only the two changed elements are passed to updateUI. That call runs before showUI,
            // so the dialog opens already holding these values.
            val elements = ArrayList<ComboElement>()
            elements.add(accountElement)
            elements.add(passwordElement)
            accountLoginEvent.updateUI(elements)
        }
        // 打开账号密码登录弹窗
        accountLoginEvent.showUI()
        //登录 - 账号密码弹窗点击
        MDKOSTracker.trackLogin(
            LoginEvent.TYPE_ACCOUNT,
            LoginEvent.STAGE_REVEAL
        )
    }

    /**
     * 海外版从验证手机页面返回
     */
    fun backFromVerifyPhone() {
        // Slot 13. This reverses gotoBindEmail's phone branch: it closes the verify-phone dialog
        // and reopens account login, with the same tracker call as backFromBindEmail.
        val hotFixPatchData = runtimeDirector
        if (hotFixPatchData != null && hotFixPatchData.isRedirect(13)) {
            hotFixPatchData.invocationDispatch(13, this, EmptyArgs.EMPTY)
            return
        }
        // Close the verify phone dialog
        ReplaceableUIManager.getInterfaceEvent("Login.OverseaVerifyPhoneNumber").closeUI()
        // 打开账号密码登录弹窗
        ReplaceableUIManager.getInterfaceEvent("Login.OverseaAccountLogin").showUI()
        //登录 - 账号密码弹窗点击
        MDKOSTracker.trackLogin(
            LoginEvent.TYPE_ACCOUNT,
            LoginEvent.STAGE_REVEAL
        )
    }

    /**
     * 跳转到年龄校验页面
     */
    fun goToAgeGateDatePicker(backModel: String?, ageGatePayload: String, ageGateTicket: String, ageGateIsThirdPartyReg: Boolean = false) {
        // Slot 6. The args array carries all four parameters in declaration order, including
        // ageGateIsThirdPartyReg when the caller left it at its default of false.
        val hotFixPatchData = runtimeDirector
        if (hotFixPatchData != null && hotFixPatchData.isRedirect(6)) {
            hotFixPatchData.invocationDispatch(6, this, arrayOf(backModel, ageGatePayload, ageGateTicket, ageGateIsThirdPartyReg))
            return
        }
        // The login, account-list and loading dialogs are closed only when the account-login event
        // is a bridge proxy. The age-input screen is launched in either case.
        val accountLogin = ReplaceableUIManager.getInterfaceEvent("Login.OverseaAccountLogin")
        if (accountLogin is BridgeProxyUIEvent) {
            //关闭账密弹窗相关ui
            ReplaceableUIManager.getInterfaceEvent("Login.OverseaAccountLogin").closeUI()
            ReplaceableUIManager.getInterfaceEvent("Login.OverseaAccountListLogin").closeUI()
            ReplaceableUIManager.getInterfaceEvent("Common.Loading").closeUI()
        }
        // The target screen is named by the class-name string in the "model" extra. Every launch
        // in this object goes through SdkActivity this way.
        val context = ComboApplication.getCurrentActivity()
        val intent = Intent(context, SdkActivity::class.java)
            .putExtra("model", "com.dalvivex.sdk.platform.module.other.AgeInputActivity")
        // back_model is added only for a non-empty backModel. A null value and a zero-length
        // string both leave the key absent.
        if (!TextUtils.isEmpty(backModel)) {
            intent.putExtra("back_model", backModel)
        }
        // By Android's rules, CLEAR_TOP means that an SdkActivity already in the task gets this
        // intent and any activities above it are finished.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_NEW_TASK)
        intent.putExtra("age_gate_payload", ageGatePayload)
        intent.putExtra("age_gate_ticket", ageGateTicket)
        intent.putExtra("age_gate_third_party_reg", ageGateIsThirdPartyReg)
        context.startActivity(intent)
    }

    /**
     * 年龄校验-邮件已发送
     */
    /**
     * 跳转邮件已发送页面
     * @param ticketId 年龄校验票据
     * @param parentEmail 已发送到的邮箱
     * @param coolDown 冷却时间
     */
    fun goToAgeGateParentConsent(ticketId: String, parentEmail: String, coolDown: Int) {
        // Slot 10. The args are ticketId, parentEmail and coolDown, in that order.
        val hotFixPatchData = runtimeDirector
        if (hotFixPatchData != null && hotFixPatchData.isRedirect(10)) {
            hotFixPatchData.invocationDispatch(10, this, arrayOf(ticketId, parentEmail, coolDown))
            return
        }
        // This launch adds only NEW_TASK, without the CLEAR_TOP used by the date-picker and
        // verification launches. Activities already above an existing SdkActivity are therefore
        // not finished.
        val context = ComboApplication.getCurrentActivity()
        val intent = Intent(context, SdkActivity::class.java)
            .putExtra(
                "model",
                "com.dalvivex.sdk.platform.module.pay.agegate.restrict.AgeParentConsentActivity"
            )
        intent.putExtra("age_gate_ticket", ticketId)
        intent.putExtra("age_gate_parent_email", parentEmail)
        // coolDown is stored as an Int extra, so the receiving screen has to read it as an int
        // under the same key.
        intent.putExtra("age_gate_cool_down", coolDown)
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        context.startActivity(intent)
    }

    /**
     * 年龄校验-需要家长验证-邮件输入弹窗
     */
    /**
     * 跳转邮件输入页面
     * @param ticketId 年龄校验票据
     * @param inputData 上次输入邮箱
     * @param fromViewDetail 是否来自查看详情按钮来的
     */
    fun goToAgeGateVPCEmailInput(ticketId: String, inputData: String = "", fromViewDetail: Boolean = false) {
        // Slot 8. The defaults are part of the dispatched args: a call with only a ticket sends
        // the ticket, an empty string and false.
        val hotFixPatchData = runtimeDirector
        if (hotFixPatchData != null && hotFixPatchData.isRedirect(8)) {
            hotFixPatchData.invocationDispatch(8, this, arrayOf(ticketId, inputData, fromViewDetail))
            return
        }
        val context = ComboApplication.getCurrentActivity()
        val intent = Intent(context, SdkActivity::class.java)
            .putExtra(
                "model",
                "com.dalvivex.sdk.platform.module.pay.agegate.needvpc.AgeEmailInputActivity"
            )
        intent.putExtra("age_gate_ticket", ticketId)
        // age_gate_input_data is always written, even when empty, so the receiver always finds the
        // key. back_model, by contrast, is skipped when empty.
        intent.putExtra("age_gate_input_data", inputData)
        intent.putExtra("age_gate_from_view_detail", fromViewDetail)
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        context.startActivity(intent)
    }

    /**
     * 年龄校验-需要家长验证-邮件未送达弹窗
     */
    /**
     * 跳转邮件未送达页面
     * @param ticketId 年龄校验票据
     * @param parentEmail 上次输入邮箱
     * @param coolDown 冷却时间
     */
    fun goToAgeGateVPCEmailResend(ticketId: String, parentEmail: String, coolDown: Int) {
        // Slot 9. The extras and their keys match goToAgeGateParentConsent exactly; only the model
        // class differs, naming the resend screen.
        val hotFixPatchData = runtimeDirector
        if (hotFixPatchData != null && hotFixPatchData.isRedirect(9)) {
            hotFixPatchData.invocationDispatch(9, this, arrayOf(ticketId, parentEmail, coolDown))
            return
        }
        val context = ComboApplication.getCurrentActivity()
        val intent = Intent(context, SdkActivity::class.java)
            .putExtra(
                "model",
                "com.dalvivex.sdk.platform.module.pay.agegate.needvpc.AgeEmailResendActivity"
            )
        intent.putExtra("age_gate_ticket", ticketId)
        intent.putExtra("age_gate_parent_email", parentEmail)
        intent.putExtra("age_gate_cool_down", coolDown)
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        context.startActivity(intent)
    }

    /**
     * 年龄校验-需要家长验证-查看详情页面
     * @param ticketId 年龄校验票据
     * @param inputData 上次输入（乱填）的邮箱
     */
    fun goToAgeGateViewDetail(ticketId: String, inputData: String) {
        // Slot 7. The args are ticketId and inputData.
        val hotFixPatchData = runtimeDirector
        if (hotFixPatchData != null && hotFixPatchData.isRedirect(7)) {
            hotFixPatchData.invocationDispatch(7, this, arrayOf(ticketId, inputData))
            return
        }
        val context = ComboApplication.getCurrentActivity()
        val intent = Intent(context, SdkActivity::class.java)
            .putExtra(
                "model",
                "com.dalvivex.sdk.platform.module.pay.agegate.needvpc.AgeViewDetailActivity"
            )
        // back_model is fixed here to the email-input screen's class name, whichever screen called
        // this. In goToAgeGateDatePicker the caller supplies it instead.
        intent.putExtra("back_model", "com.dalvivex.sdk.platform.module.pay.agegate.needvpc.AgeEmailInputActivity")
        intent.putExtra("age_gate_ticket", ticketId)
        intent.putExtra("age_gate_input_data", inputData)
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        context.startActivity(intent)
    }

    /**
     * 跳转到年龄校验弹窗
     */
    fun gotoAgeGateVerification(ageGate: AgeEntity?) {
        // Slot 5. ageGate is nullable and is passed as a one-element array.
        val hotFixPatchData = runtimeDirector
        if (hotFixPatchData != null && hotFixPatchData.isRedirect(5)) {
            hotFixPatchData.invocationDispatch(5, this, arrayOf(ageGate))
            return
        }
        //前往SdkActivity -> AgeVerifyActivity
        val context = ComboApplication.getCurrentActivity()
        val intent = Intent(context, SdkActivity::class.java)
            .putExtra("model", "com.dalvivex.sdk.platform.module.other.AgeVerifyActivity")
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_NEW_TASK)
        // With a null ageGate, all three keys are still written, with null values. gotoGrantDevice
        // instead leaves out the keys whose values are null.
        intent.putExtra("age_gate_payload", ageGate?.ageGatePayload)
        intent.putExtra("age_gate_time", ageGate?.ageGateTime)
        intent.putExtra("age_gate_third_party_reg", ageGate?.isThirdPartyReg)
        //启动SdkActivity -> AgeVerifyActivity
        context.startActivity(intent)
    }

    /**
     * 跳转到绑定邮箱弹窗
     */
    fun gotoBindEmail() {
        // Slot 3.
        val hotFixPatchData = runtimeDirector
        if (hotFixPatchData != null && hotFixPatchData.isRedirect(3)) {
            hotFixPatchData.invocationDispatch(3, this, EmptyArgs.EMPTY)
            return
        }
        // 邮箱验证码绑定
        val bundle = Bundle().apply {
            putInt(
                "bind_email_source",
                BindEmailActivity.Source.BIND
            )
        }
        val currentAccountEntity = SdkConfig.getInstance().getCurrentAccountEntity()
        val sourceEvent: AbstractComboUIEvent<*>
        val target: String
        // An account with an empty or null mobile goes to the bind-email dialog or screen. An
        // account with a mobile goes to phone verification instead. Both the event and the target
        // class name are chosen here.
        if (TextUtils.isEmpty(currentAccountEntity.mobile)) {
            sourceEvent = ReplaceableUIManager.getInterfaceEvent("Login.OverseaBindEmail")
            // The bundle is handed over through a static field on the chosen event class, not
            // through showUI. It is set here, before showUI runs further down.
            BindEmailComboUIEvent.pendingBundle = bundle
            target = "com.dalvivex.sdk.platform.module.bind.BindEmailActivity"
        } else {
            sourceEvent = ReplaceableUIManager.getInterfaceEvent("Login.OverseaVerifyPhoneNumber")
            VerifyPhoneNumberComboUIEvent.pendingBundle = bundle
            target = "com.dalvivex.sdk.platform.module.bind.VerifyPhoneActivity"
        }
        if (sourceEvent is BridgeProxyUIEvent) {
            ReplaceableUIManager.getInterfaceEvent("Login.OverseaAccountLogin").closeUI()
            ReplaceableUIManager.getInterfaceEvent("Login.OverseaAccountListLogin").closeUI()
            ReplaceableUIManager.getInterfaceEvent("Common.Loading").closeUI()
            sourceEvent.showUI()
            // The tracked stage follows the chosen target: the email-bind reveal for
            // BindEmailActivity, otherwise the verify-phone reveal.
            if ("com.dalvivex.sdk.platform.module.bind.BindEmailActivity" == target) {
                MDKOSTracker.trackBind(
                    BindEvent.TYPE_ACCOUNT,
                    BindEvent.STAGE_BIND_EMAIL_REVEAL
                )
            } else {
                MDKOSTracker.trackBind(
                    BindEvent.TYPE_ACCOUNT,
                    BindEvent.STAGE_VERIFY_PHONE_REVEAL
                )
            }
        } else {
            // This is the fallback when the chosen event is not a bridge proxy; target names the
            // activity picked above. setFlags replaces any flags the intent held instead of adding
            // to them.
            val context = ComboApplication.getCurrentActivity()
            val intent = Intent(context, SdkActivity::class.java)
            intent.putExtra("model", target)
            intent.putExtra("bind_email_source", BindEmailActivity.Source.BIND)
            val flags: Int = Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_NEW_TASK
            intent.setFlags(flags)
            context.startActivity(intent)
        }
    }

    /**
     * 跳转到新设备检测弹窗
     */
    fun gotoDeviceRemind(listDevices: ListDevicesEntity?, deviceList: String) {
        // Slot 2. The args are listDevices and deviceList.
        val hotFixPatchData = runtimeDirector
        if (hotFixPatchData != null && hotFixPatchData.isRedirect(2)) {
            hotFixPatchData.invocationDispatch(2, this, arrayOf(listDevices, deviceList))
            return
        }
        val remindEvent = ReplaceableUIManager.getInterfaceEvent("Login.OverseaDeviceAlert")
        if (remindEvent is BridgeProxyUIEvent) {
            ReplaceableUIManager.getInterfaceEvent("Login.OverseaAccountLogin").closeUI()
            ReplaceableUIManager.getInterfaceEvent("Login.OverseaAccountListLogin").closeUI()
            ReplaceableUIManager.getInterfaceEvent("Common.Loading").closeUI()

            // 新设备检测信息
            val bundle = Bundle().apply {
                putParcelable("device_remind_data", listDevices)
            }
            DeviceRemindComboUIEvent.pendingBundle = bundle

            // The DeviceList element's text becomes the caller's deviceList string. Only this
            // bridge path uses deviceList; the activity path receives only listDevices.
            val deviceListElement =
                remindEvent.elementsManager()
                    .getElement("Login.OverseaDeviceAlert.DeviceList")
            // 设置需要显示的设备名
            deviceListElement.text = deviceList

            val elements = ArrayList<ComboElement>()
            elements.add(deviceListElement)
            // Only the device-list element is pushed to updateUI, and this happens before showUI,
            // so the alert opens with the names already filled in.
            remindEvent.updateUI(elements)
            remindEvent.showUI()
            MDKOSTracker.trackForeignDevice(
                ForeignDeviceEvent.TYPE_FOREIGN_DEVICE_LOGIN,
                ForeignDeviceEvent.STAGE_UI_REVEAL
            )
        } else {
            // Activity path: DeviceRemindActivity receives the parcelable listDevices under the
            // same key that the bridge path puts in its bundle.
            val intent = Intent(
                ComboApplication.getCurrentActivity(),
                SdkActivity::class.java
            )
            intent.putExtra(
                "model",
                "com.dalvivex.sdk.platform.module.other.DeviceRemindActivity"
            )
            intent.putExtra("device_remind_data", listDevices)
            intent.addFlags(
                Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_NEW_TASK
            )
            ComboApplication.getCurrentActivity().startActivity(intent)
        }
    }

    /**
     * 跳转到开启新设备验证-输入验证码
     * @param way 选择的途径（邮箱/手机）
     * @param switchable 是否可弹窗选择途径
     */
    fun gotoGrantDevice(
        way: String,
        switchable: Boolean,
        vnRealNameRequired: Boolean,
        ageGate: AgeEntity?
    ) {
        // Slot 1. The args are way, switchable, vnRealNameRequired and ageGate, in that order.
        val hotFixPatchData = runtimeDirector
        if (hotFixPatchData != null && hotFixPatchData.isRedirect(1)) {
            hotFixPatchData.invocationDispatch(1, this, arrayOf(way, switchable, vnRealNameRequired, ageGate))
            return
        }
        val grantEvent: AbstractComboUIEvent<*>
        // Only the exact string "Way_Email" selects the email-verify event. Any other value,
        // unknown strings included, selects the phone-verify event.
        if ("Way_Email" == way) {
            grantEvent = ReplaceableUIManager.getInterfaceEvent("Login.OverseaNewDeviceEmailVerify")
        } else {
            grantEvent = ReplaceableUIManager.getInterfaceEvent("Login.OverseaNewDevicePhoneVerify")
        }
        if (grantEvent is BridgeProxyUIEvent) {
            // Only the non-null age-gate fields are written; with a null ageGate, none of the
            // three keys exist. vnRealNameRequired is not put in this bundle and appears only in
            // the activity extras below.
            val bundle = Bundle().apply {
                putString("device_grant_way", way)
                putBoolean("device_grant_switchable", switchable)
                ageGate?.ageGatePayload?.let {
                    putString("age_gate_payload", it)
                }
                ageGate?.ageGateTime?.let {
                    putString("age_gate_time", it)
                }
                ageGate?.isThirdPartyReg?.let {
                    putBoolean("age_gate_third_party_reg", it)
                }
            }
            ReplaceableUIManager.getInterfaceEvent("Login.OverseaAccountLogin").closeUI()
            ReplaceableUIManager.getInterfaceEvent("Login.OverseaAccountListLogin").closeUI()
            ReplaceableUIManager.getInterfaceEvent("Common.Loading").closeUI()
            // 新设备选择验证途径（邮箱/手机号）
            if ("Way_Email" == way) {
                DeviceGrantEmailComboUIEvent.pendingBundle = bundle
                MDKOSTracker.traceVerify(
                    MDKOSTracker.VerifyEvent.verifyLoginType,
                    VerifyEvent.STAGE_EMAIL_REVEAL
                )
            } else {
                DeviceGrantPhoneComboUIEvent.pendingBundle = bundle
                MDKOSTracker.traceVerify(
                    MDKOSTracker.VerifyEvent.verifyLoginType,
                    VerifyEvent.STAGE_PHONE_REVEAL
                )
            }
            grantEvent.showUI()
        } else {
            val context = ComboApplication.getCurrentActivity()
            val intent = Intent(context, SdkActivity::class.java)
            intent.putExtra(
                "model",
                "com.dalvivex.sdk.platform.module.other.DeviceGrantActivity"
            )
            intent.putExtra(
                "device_grant_way", way
            )
            intent.putExtra(
                "device_grant_switchable", switchable
            )
            intent.putExtra(
                "vn_real_name_required", vnRealNameRequired
            )
            // As on the bridge path, each age-gate extra is added only when its value is non-null.
            ageGate?.ageGatePayload?.let {
                intent.putExtra("age_gate_payload", it)
            }
            ageGate?.ageGateTime?.let {
                intent.putExtra("age_gate_time", it)
            }
            ageGate?.isThirdPartyReg?.let {
                intent.putExtra("age_gate_third_party_reg", it)
            }
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(intent)
        }
    }

    /**
     * 游客升级——选择升级途径
     */
    fun gotoGuestBindSelect() {
        // Slot 4. No arguments are dispatched.
        val hotFixPatchData = runtimeDirector
        if (hotFixPatchData != null && hotFixPatchData.isRedirect(4)) {
            hotFixPatchData.invocationDispatch(4, this, EmptyArgs.EMPTY)
            return
        }
        val guestBindEvent =
            ReplaceableUIManager.getInterfaceEvent("Login.OverseaBindAccountPopup")
        // Unlike the other bridge branches, this one closes only the login and account-list
        // dialogs; Common.Loading is left as it is.
        if (guestBindEvent is BridgeProxyUIEvent) {
            ReplaceableUIManager.getInterfaceEvent("Login.OverseaAccountLogin").closeUI()
            ReplaceableUIManager.getInterfaceEvent("Login.OverseaAccountListLogin").closeUI()
            guestBindEvent.showUI()
        } else {
            val context = ComboApplication.getCurrentActivity()
            val intent = Intent(context, SdkActivity::class.java)
            intent.putExtra(
                "model",
                "com.dalvivex.sdk.platform.module.bind.BindSelectActivity"
            )
            // setFlags replaces any existing flags on the intent instead of adding to them.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(intent)
        }
    }

    /**
     * 注销账号的激活弹窗
     */
    fun gotoReactivateAccount(backModel: String?) {
        // Slot 0. The only arg is backModel.
        val hotFixPatchData = runtimeDirector
        if (hotFixPatchData != null && hotFixPatchData.isRedirect(0)) {
            hotFixPatchData.invocationDispatch(0, this, arrayOf(backModel))
            return
        }
        // backModel is used only on the activity path; the dialog path ignores it. The dialog path
        // records the reveal stage, and backFromReactivateAccount records the matching close
        // stage.
        val reactivateEvent =
            ReplaceableUIManager.getInterfaceEvent("Login.Reactivation")
        if (reactivateEvent is BridgeProxyUIEvent) {
            ReplaceableUIManager.getInterfaceEvent("Login.OverseaAccountLogin").closeUI()
            ReplaceableUIManager.getInterfaceEvent("Login.OverseaAccountListLogin").closeUI()
            ReplaceableUIManager.getInterfaceEvent("Common.Loading").closeUI()
            reactivateEvent.showUI()
            // 激活账号 展示接口
            MDKOSTracker.trackActive(ActiveEvent.STAGE_REVEAL)
        } else {
            val context = ComboApplication.getCurrentActivity()
            val intent = Intent(
                ComboApplication.getCurrentActivity(),
                SdkActivity::class.java
            )
            intent.putExtra(
                "model",
                "com.dalvivex.sdk.platform.module.login.ReactivateAccountActivity"
            )
            // As in goToAgeGateDatePicker, back_model is added only when backModel is non-empty.
            if (!TextUtils.isEmpty(backModel)) {
                intent.putExtra("back_model", backModel)
            }
            intent.addFlags(
                Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_NEW_TASK
            )
            context.startActivity(intent)
        }
    }
}
