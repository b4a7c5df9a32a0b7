/*
 * Builds the new-device phone-verification screen: prepareUI registers each element of the
 * "Login.OverseaNewDevicePhoneVerify" interface with its text, visibility and click handler.
 * Handlers send work to a DeviceGrantPluginPresenter from the companion's presenter getter, and
 * read the account from SdkConfig's tempAccountEntity. The switch button, visible only when the
 * account has both a non-empty email and mobile (a null account counts as empty), opens the email
 * screen after filling pendingBundle.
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
 * 新设备phone
 */
abstract class DeviceGrantPhoneComboUIEvent : AbstractComboUIEvent<DeviceGrantPluginPresenter>("Login.OverseaNewDevicePhoneVerify") {

    /**
     * Created lazily on first access, with onCreate run once right after construction, so the
     * presenter is set up before any handler uses it.
     */
    override val lifecyclePresenter: DeviceGrantPluginPresenter by lazy { DeviceGrantPluginPresenter("Login.OverseaNewDevicePhoneVerify").apply { onCreate() } }

    companion object {

        /**
         * 界面间传递参数用的bundle
         */
        var pendingBundle: Bundle? = null

        /** plugin presenter */
        private val uiPluginPresenter by lazy { DeviceGrantPluginPresenter("Login.OverseaNewDevicePhoneVerify").apply { onCreate() } }

        /** 这里通过缓存的UIEvent的presenter拿(主流程),或者自己新建一个(异常情况) */
        val presenter: DeviceGrantPluginPresenter
            get() {
                // Queried on every access: if the event registered under this key is an instance
                // of this class, its own presenter is used; otherwise the companion's lazily
                // created fallback is used.
                val interfaceEvent = ReplaceableUIManager.getInterfaceEvent("Login.OverseaNewDevicePhoneVerify")
                return if (interfaceEvent is DeviceGrantPhoneComboUIEvent) {
                    interfaceEvent.lifecyclePresenter
                } else {
                    uiPluginPresenter
                }
            }

        /** 初始化新设备验证手机登录UI */
        fun prepareUI() {
            val uiElementManager = ReplaceableUIManager.getInterfaceEvent("Login.OverseaNewDevicePhoneVerify").elementsManager()
            // Captured once here and used only by the back button; the other handlers read
            // presenter again each time they are clicked.
            val uiPresenter = presenter

            // 设置提示信息
            uiElementManager.registerElement(ComboElementFactory.baseElement("Login.OverseaNewDevicePhoneVerify.Message", { _, _ -> },
                OSTools.getString("suggest_device_grant"), true, null))

            // 设置手机号
            uiElementManager.registerElement(ComboElementFactory.baseElement("Login.OverseaNewDevicePhoneVerify.Phone", { _, _ -> },
                OSTools.getString("tips_prefix_verify_mobile") + "\n(+" + SdkConfig.getInstance().tempAccountEntity?.areaCode + ")  " + SdkConfig.getInstance().tempAccountEntity?.mobile,
                true, null))

            // 设置验证码input
            uiElementManager.registerElement(ComboElementFactory.baseElement("Login.OverseaNewDevicePhoneVerify.CaptchaInput", { _, _ -> },
                "", true, OSTools.getString("input_mail_capture")))

            // 设置next按钮
            uiElementManager.registerElement(ComboElementFactory.baseElement("Login.OverseaNewDevicePhoneVerify.NextButton", { json, _ ->
                json ?: return@baseElement
                // Age-gate data is read from the email screen's pendingBundle, not this class's.
                val time = DeviceGrantEmailComboUIEvent.pendingBundle?.getString("age_gate_time")
                val payload = DeviceGrantEmailComboUIEvent.pendingBundle?.getString("age_gate_payload")
                val thirdPartyReg = DeviceGrantEmailComboUIEvent.pendingBundle?.getBoolean("age_gate_third_party_reg")
                // An AgeEntity is built only when the payload is non-empty. A missing time becomes
                // "" and a missing flag becomes false, so payload "x" with no other keys gives
                // AgeEntity("", "x", false).
                val ageEntity = if (payload.isNullOrEmpty()) {
                    null
                } else {
                    AgeEntity(time ?: "", payload, thirdPartyReg ?: false)
                }
                // json is non-null here because of the early return above; the code is read from
                // its "captcha" key.
                val captcha = json.getString("captcha")
                presenter.grant(captcha, SdkConfig.getInstance().tempAccountEntity, "Way_BindMobile", ageEntity)
            }, OSTools.getString("next"), true, null))

            // 设置获取验证码按钮
            uiElementManager.registerElement(ComboElementFactory.baseElement("Login.OverseaNewDevicePhoneVerify.GetCaptchaButton", { _, callback ->
                val account = SdkConfig.getInstance().tempAccountEntity
                // The element's callback is passed through so the presenter can report the result
                // of the code request back to the UI.
                presenter.check(account.email, account.mobile, "Way_BindMobile", callback)
            }, OSTools.getString("input_get_code"), true, null))

            // 设置help按钮
            uiElementManager.registerElement(ComboElementFactory.baseElement("Login.OverseaNewDevicePhoneVerify.QuestionButton", { _, _ ->
                WebManager.getInstance().load(MDKOverSeaDomain.getGrantHelpUrl(), "", null, "")
            }, "", true, null))

            // 设置返回按钮
            uiElementManager.registerElement(ComboElementFactory.baseElement("Login.OverseaNewDevicePhoneVerify.BackButton", { _, _ ->
                uiPresenter.pluginOnBack()
            }, "", true, null))

            // 设置other way按钮
            uiElementManager.registerElement(ComboElementFactory.baseElement("Login.OverseaNewDevicePhoneVerify.SwitchButton", { _, _ ->
                ReplaceableUIManager.closeUserInterface("Login.OverseaNewDevicePhoneVerify")
                // Filled after this screen is closed and before the email screen is shown, so that
                // screen can read the "Way_Email" way and whether switching back is allowed.
                pendingBundle = Bundle().apply {
                    putString("device_grant_way", "Way_Email")
                    putBoolean("device_grant_switchable", presenter.switchAble)
                }
                ReplaceableUIManager.getInterfaceEvent("Login.OverseaNewDeviceEmailVerify").showUI()
                // Records that the email verification stage was revealed.
                MDKOSTracker.traceVerify(MDKOSTracker.VerifyEvent.verifyLoginType, VerifyEvent.STAGE_EMAIL_REVEAL)
            }, OSTools.getString("other_way_verification"),
                !TextUtils.isEmpty(SdkConfig.getInstance().tempAccountEntity?.email) && !TextUtils.isEmpty(SdkConfig.getInstance().tempAccountEntity?.mobile),
                null))
        }
    }
}
