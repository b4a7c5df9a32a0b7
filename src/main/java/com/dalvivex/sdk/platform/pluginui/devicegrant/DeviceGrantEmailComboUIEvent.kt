/*
 * Registers the texts and click handlers of the new-device email verification screen with the
 * combo UI manager and sends button presses to a DeviceGrantPluginPresenter. The presenter is the
 * registered event's own lazy one when that event is this class, and a shared companion instance
 * otherwise. pendingBundle is shared state: the Next button reads age-gate data from it, and the
 * Switch button replaces it with the phone-verification settings.
 */
package com.dalvivex.sdk.platform.pluginui.devicegrant

import android.os.Bundle
import android.text.TextUtils
import com.landaren.combo.plugin.ui.AbstractComboUIEvent
import com.landaren.combo.plugin.ui.ComboElementFactory
import com.landaren.combo.plugin.ui.ReplaceableUIManager
import com.dalvivex.sdk.platform.common.utils.OSTools
import com.dalvivex.sdk.platform.config.SdkConfig
import com.dalvivex.sdk.platform.constants.MDKOverSeaDomain
import com.dalvivex.sdk.platform.module.agegate.AgeEntity
import com.dalvivex.sdk.platform.module.web.WebManager
import com.dalvivex.sdk.platform.trace.MDKOSTracker
import com.dalvivex.sdk.platform.trace.MDKOSTracker.VerifyEvent

/**
 * Subclasses supply the rest of the combo event; the lifecycle presenter is created here on first
 * access.
 */
abstract class DeviceGrantEmailComboUIEvent : AbstractComboUIEvent<DeviceGrantPluginPresenter>("Login.OverseaNewDeviceEmailVerify") {

    companion object {

        /**
         * Fallback presenter, created and given onCreate on first use, then reused by every later
         * getPresenter call that finds no event of this class.
         */
        private val uiPluginPresenter by lazy {
            val it = DeviceGrantPluginPresenter("Login.OverseaNewDeviceEmailVerify").apply { onCreate() };
            it
        }

        /**
         * Holds the age-gate values read by the Next button and the grant-way values written by
         * the Switch button, so a switch overwrites any age-gate data.
         */
        var pendingBundle: Bundle? =  null

        fun getPresenter(): DeviceGrantPluginPresenter {
            // A failed cast or a null event falls back to the companion presenter.
            return (ReplaceableUIManager.getInterfaceEvent("Login.OverseaNewDeviceEmailVerify") as? DeviceGrantEmailComboUIEvent)
                ?.lifecyclePresenter ?: uiPluginPresenter
        }

        fun prepareUI() {
            ReplaceableUIManager.getInterfaceEvent("Login.OverseaNewDeviceEmailVerify").elementsManager().run {
                // This presenter is captured once for the Back button, while the other handlers
                // call getPresenter again on each click.
                val p = getPresenter()
                registerElement(ComboElementFactory.baseElement("Login.OverseaNewDeviceEmailVerify.Message", { _, _ ->}, OSTools.getString("suggest_device_grant"), true, null))
                registerElement(ComboElementFactory.baseElement("Login.OverseaNewDeviceEmailVerify.Email", { _, _ ->}, OSTools.getString("tips_prefix_verify_email") + '\n' + SdkConfig.getInstance().tempAccountEntity?.email, true, null))
                registerElement(ComboElementFactory.baseElement("Login.OverseaNewDeviceEmailVerify.CaptchaInput", { _, _ ->}, "",true, OSTools.getString("input_mail_capture")))
                registerElement(ComboElementFactory.baseElement("Login.OverseaNewDeviceEmailVerify.NextButton",   { json, cb ->
                    json?.run {
                        val time = pendingBundle?.getString("age_gate_time")
                        val payload = pendingBundle?.getString("age_gate_payload")
                        val agree = pendingBundle?.getBoolean("age_gate_third_party_reg")
                        // 检查年龄门信息完整性
                        val ageEntity = if (payload.isNullOrEmpty()) null else AgeEntity(time ?: "", payload, agree ?: false)
                        getPresenter().grant(json.getString("captcha"), SdkConfig.getInstance().tempAccountEntity, "Way_Email", ageEntity)
                    }
                }, OSTools.getString("next"),true, null))
                registerElement(ComboElementFactory.baseElement("Login.OverseaNewDeviceEmailVerify.GetCaptchaButton",{ _, cb ->
                    SdkConfig.getInstance().tempAccountEntity.run {
                        // Requests a code through the email way, passing both the email and the
                        // mobile of the temporary account.
                        getPresenter().check(email, mobile, "Way_Email", cb)
                    }
                }, OSTools.getString("input_get_code"), true, null))
                registerElement(ComboElementFactory.baseElement("Login.OverseaNewDeviceEmailVerify.QuestionButton",{ _, _ ->
                    WebManager.getInstance().load(MDKOverSeaDomain.getGrantHelpUrl(), "", null, "")
                }, "", true, null))
                registerElement(ComboElementFactory.baseElement("Login.OverseaNewDeviceEmailVerify.BackButton", { _, _ ->
                        p.pluginOnBack()
                }, "", true, null))
                // Closes this screen first, then stores the phone way and the presenter's
                // switchable flag in pendingBundle for the phone screen.
                registerElement(ComboElementFactory.baseElement("Login.OverseaNewDeviceEmailVerify.SwitchButton", {_, _ ->
                    // 隐藏当前界面
                    ReplaceableUIManager.closeUserInterface("Login.OverseaNewDeviceEmailVerify")
                    // 显示手机验证
                    pendingBundle = Bundle().apply {
                        putString("device_grant_way", "Way_BindMobile")
                        putBoolean("device_grant_switchable", getPresenter().switchAble)
                    }
                    ReplaceableUIManager.getInterfaceEvent("Login.OverseaNewDevicePhoneVerify").showUI()
                    MDKOSTracker.traceVerify(MDKOSTracker.VerifyEvent.verifyLoginType, VerifyEvent.STAGE_PHONE_REVEAL)
                }, OSTools.getString("other_way_verification"),
                    !TextUtils.isEmpty(SdkConfig.getInstance().tempAccountEntity?.email) && !(TextUtils.isEmpty(SdkConfig.getInstance().tempAccountEntity?.mobile)), null))
            }
        }
    }

    //设置为懒加载
    override val lifecyclePresenter: DeviceGrantPluginPresenter by lazy {
        // Built once and given onCreate on its first read, separate from the companion fallback
        // presenter.
        val it = DeviceGrantPluginPresenter("Login.OverseaNewDeviceEmailVerify");
        it.onCreate()
        it
    }
}
