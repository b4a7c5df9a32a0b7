/*
 * Registers the elements and click handlers for the "Login.OverseaVerifyPhoneNumber" page and
 * routes each button to a VerifyPhonePluginPresenter. The presenter getter prefers the
 * lifecyclePresenter of whichever event ReplaceableUIManager holds for that page tag. If there is
 * none, it falls back to a shared instance that the companion creates lazily. prepareUI reads one
 * product config flag and builds the phone text from the current account. It then registers seven
 * elements and expects an event to be registered under the page tag already.
 */
package com.dalvivex.sdk.platform.pluginui.bindemail

import android.os.Bundle
import com.landaren.combo.config.ConfigCenter
import com.landaren.combo.interf.INormalCallback
import com.landaren.combo.plugin.ui.AbstractComboUIEvent
import com.landaren.combo.plugin.ui.ComboElementFactory
import com.landaren.combo.plugin.ui.ReplaceableUIManager
import com.dalvivex.sdk.platform.common.utils.OSTools
import com.dalvivex.sdk.platform.config.SdkConfig
import org.json.JSONObject

/**
 * 作用：1.作为海外验证手机号事件的一个抽象类
 *      2.覆写 lifecyclePresenter
 */
abstract class VerifyPhoneNumberComboUIEvent : AbstractComboUIEvent<VerifyPhonePluginPresenter>(
    "Login.OverseaVerifyPhoneNumber"
) {
    /**
     * Each event instance creates its own presenter on first access and calls onCreate before
     * handing it out.
     */
    override val lifecyclePresenter: VerifyPhonePluginPresenter by lazy {
        val presenter = VerifyPhonePluginPresenter()
        presenter.onCreate()
        presenter
    }
    companion object {
        /**
         * Process-wide fallback presenter, built at most once on first access because the default
         * lazy mode is synchronized.
         */
        private val uiPluginPresenterDelegate: Lazy<VerifyPhonePluginPresenter> = lazy {
            val presenter = VerifyPhonePluginPresenter()
            presenter.onCreate()
            presenter
        }

        private val uiPluginPresenter: VerifyPhonePluginPresenter
            get() = uiPluginPresenterDelegate.value

        /**
         * Resolved on every read, so a replacement event for the page tag is picked up. When the
         * registered event is not a VerifyPhoneNumberComboUIEvent, the shared fallback is
         * returned.
         */
        val presenter: VerifyPhonePluginPresenter
            get() {
                val pageTag = "Login.OverseaVerifyPhoneNumber"
                return (ReplaceableUIManager.getInterfaceEvent(pageTag) as? VerifyPhoneNumberComboUIEvent)?.lifecyclePresenter
                    ?: uiPluginPresenter
            }

        var pendingBundle: Bundle? = null

        fun prepareUI() {
            val pageTag = "Login.OverseaVerifyPhoneNumber"
            val elementManager = ReplaceableUIManager.getInterfaceEvent(pageTag).elementsManager()
            // Captured once here, so every handler registered below calls this same presenter even
            // if the page registration changes later.
            val presenter = presenter
            // The flag counts only when the key exists and holds a Boolean. A missing key, or a
            // value such as the string "true", yields false.
            val disableBindEmailSkip: Boolean = if (ConfigCenter.prodConfig().config.containsKey("disable_email_bind_skip")
                && ConfigCenter.prodConfig()
                    .config["disable_email_bind_skip"] is Boolean
            ) {
                ConfigCenter.prodConfig()
                    .config["disable_email_bind_skip"] as Boolean
            } else {
                false
            }
            elementManager.run {
                registerElement(
                    ComboElementFactory.baseElement(
                        "Login.OverseaVerifyPhoneNumber.Message",
                        { args: JSONObject?, callback: INormalCallback? -> }, OSTools.getString("suggest_verify_phone"),
                        true,
                        null
                    )
                )
                // The text is the tip, a newline, then "(+areaCode)  mobile". With no current
                // account, both templates render the word null.
                registerElement(
                    ComboElementFactory.baseElement(
                        "Login.OverseaVerifyPhoneNumber.PhoneNumber",
                        { args: JSONObject?, callback: INormalCallback? -> },
                        "${OSTools.getString("tips_prefix_verify_mobile")}\n(+${SdkConfig.getInstance().currentAccountEntity?.areaCode})  " +
                                "${SdkConfig.getInstance().currentAccountEntity?.mobile}"
                                ,
                        true,
                        null
                    )
                )
                // Starts with empty text, and the last argument supplies the input hint.
                registerElement(
                    ComboElementFactory.baseElement(
                        "Login.OverseaVerifyPhoneNumber.CaptchaInput",
                        { args: JSONObject?, callback: INormalCallback? -> },
                        "",
                        true,
                        OSTools.getString("input_mail_capture")
                    )
                )

                // The element callback is passed to check, so the presenter decides when to answer
                // it.
                registerElement(ComboElementFactory.baseElement("Login.OverseaVerifyPhoneNumber.GetCaptchaButton", { args: JSONObject?, callback: INormalCallback? ->
                    presenter.check(callback)
                }, OSTools.getString("input_get_code"), true,null))

                // A null args passes a null captcha, while args without a "captcha" key makes
                // getString throw a JSONException.
                registerElement(
                    ComboElementFactory.baseElement(
                        "Login.OverseaVerifyPhoneNumber.NextButton",
                        { args: JSONObject?, callback: INormalCallback? ->
                            presenter.verifyMobileCaptcha(
                                capture = args?.getString("captcha"),
                            )
                        }, OSTools.getString("next"), true,null
                    )
                )

                // The fourth argument is the negated config flag, so setting
                // disable_email_bind_skip to true passes false for the close button only.
                registerElement(ComboElementFactory.baseElement("Login.OverseaVerifyPhoneNumber.CloseButton", { args: JSONObject?, callback: INormalCallback? ->
                    presenter.pluginOnClose()
                }, "", !disableBindEmailSkip,null))

                // Back always passes true and delegates to pluginOnBack.
                registerElement(ComboElementFactory.baseElement("Login.OverseaVerifyPhoneNumber.BackButton", { args: JSONObject?, callback: INormalCallback? ->
                    presenter.pluginOnBack()
                }, "", true,null))
            }
        }
    }

}
