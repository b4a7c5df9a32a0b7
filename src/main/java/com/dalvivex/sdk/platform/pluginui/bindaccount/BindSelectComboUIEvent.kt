/*
 * Registers the elements of the "Login.OverseaBindAccountPopup" popup: a notice message plus
 * close, register and bind-account buttons, each click calling the matching presenter action. The
 * presenter comes from the registered popup event when that event is a BindSelectComboUIEvent,
 * otherwise from one lazily built shared fallback. Either way, the presenter has onCreate called
 * once, on first access.
 */
package com.dalvivex.sdk.platform.pluginui.bindaccount

import android.os.Bundle
import com.landaren.combo.plugin.ui.AbstractComboUIEvent
import com.landaren.combo.plugin.ui.ComboElementFactory
import com.landaren.combo.plugin.ui.ReplaceableUIManager
import com.dalvivex.sdk.platform.common.utils.OSTools

abstract class BindSelectComboUIEvent : AbstractComboUIEvent<BindSelectPluginPresenter>("Login.OverseaBindAccountPopup") {

    /**
     * Built on first access, so each event instance gets its own presenter, created and started
     * once.
     */
    override val lifecyclePresenter: BindSelectPluginPresenter by lazy {
        BindSelectPluginPresenter().apply { onCreate() }
    }

    companion object {
        // Uses the presenter of the registered popup event if there is one, otherwise a shared fallback.
        val presenter: BindSelectPluginPresenter
            get() {
                return ReplaceableUIManager.getInterfaceEvent("Login.OverseaBindAccountPopup")
                    .let { uiEvent ->
                        if (uiEvent is BindSelectComboUIEvent) uiEvent.lifecyclePresenter
                        else uiPluginPresenter
                    }
            }

        /**
         * Shared by every caller when the registered event is not a BindSelectComboUIEvent.
         */
        private val uiPluginPresenter: BindSelectPluginPresenter by lazy {
            BindSelectPluginPresenter().apply { onCreate() }
        }

        var pendingBundle: Bundle? = null

        fun prepareUI() {
            val uiEvent = ReplaceableUIManager.getInterfaceEvent("Login.OverseaBindAccountPopup")
            val elementsManager = uiEvent.elementsManager()

            // Resolved once here, so every click handler below keeps this same presenter even if
            // the registered event is later replaced.
            val bindAccountPresenter = BindSelectComboUIEvent.presenter

            val message = OSTools.getString("guest_bind_account_notice")
            // The message element's click handler is empty, so it only displays text.
            elementsManager.registerElement(
                ComboElementFactory.baseElement("Login.OverseaBindAccountPopup.Message", { _, _ ->
                }, message, true, null)
            )

            // Registered with empty text, unlike the other elements.
            elementsManager.registerElement(
                ComboElementFactory.baseElement("Login.OverseaBindAccountPopup.CloseButton", { _, _ ->
                    bindAccountPresenter.pluginClose()
                }, "", true, null)
            )

            val registerLabel =
                OSTools.getString("register_new_account")
            elementsManager.registerElement(
                ComboElementFactory.baseElement("Login.OverseaBindAccountPopup.RegisterButton", { _, _ ->
                    bindAccountPresenter.pluginRegister()
                }, registerLabel, true, null)
            )

            val bindLabel =
                OSTools.getString("existing_account")
            elementsManager.registerElement(
                ComboElementFactory.baseElement("Login.OverseaBindAccountPopup.BindAccountButton", { _, _ ->
                    bindAccountPresenter.pluginBind()
                }, bindLabel, true, null)
            )
        }
    }
}
