/*
 * Connects the "Login.OverseaBindAccount" UI event to a BindAccountPluginPresenter. Each instance
 * lazily creates its own presenter. The companion's presenter getter looks up the event currently
 * registered under that name and uses that event's presenter if it is a BindAccountComboUIEvent;
 * otherwise it uses a fallback owned by the companion. prepareUI registers six elements on the
 * event, and their callbacks forward back, close, forgot-password and link actions to that
 * presenter or to WebManager. Every accessor first makes the same m__m redirect check, using its
 * own index.
 */
package com.dalvivex.sdk.platform.pluginui.bindaccount

import android.os.Bundle
import com.landaren.combo.plugin.ui.AbstractComboUIEvent
import com.landaren.combo.plugin.ui.ComboElementFactory
import com.landaren.combo.plugin.ui.ReplaceableUIManager
import com.landaren.hotfix.runtime.patch.RuntimeDirector
import com.dalvivex.sdk.platform.common.utils.OSTools
import com.dalvivex.sdk.platform.constants.MDKOverSeaDomain
import com.dalvivex.sdk.platform.module.web.WebManager

abstract class BindAccountComboUIEvent : AbstractComboUIEvent<BindAccountPluginPresenter>("Login.OverseaBindAccount") {
    /**
     * Being lazy, this presenter is created, and its onCreate called, only on first access, and
     * then only once per instance.
     */
    private val LifecyclePresenterDelegate: Lazy<BindAccountPluginPresenter> = lazy {
        BindAccountPluginPresenter().apply { onCreate() }
    }

    /**
     * Inside this instance getter, m__m resolves to the companion field, so it shares a director
     * with the companion accessors.
     */
    override val lifecyclePresenter: BindAccountPluginPresenter
        get() {
            val director = m__m
            if (director != null && director.isRedirect(0)) {
                return director.invocationDispatch(0, this, arrayOf<Any?>()) as BindAccountPluginPresenter
            }
            return LifecyclePresenterDelegate.value
        }

    companion object {
        @JvmField
        var m__m: RuntimeDirector? = null

        /**
         * This fallback lives in the companion, so it is created once and reused by every lookup
         * that does not find a BindAccountComboUIEvent.
         */
        private val UIPluginPresenterDelegate: Lazy<BindAccountPluginPresenter> = lazy {
            BindAccountPluginPresenter().apply { onCreate() }
        }

        /**
         * Both branches end at a lazy value, so repeated reads return the same presenter as long
         * as the same event stays registered.
         */
        val presenter: BindAccountPluginPresenter
            get() {
                val director = m__m
                if (director != null && director.isRedirect(0)) {
                    return director.invocationDispatch(0, this, arrayOf<Any?>()) as BindAccountPluginPresenter
                }
                val interfaceEvent =
                    ReplaceableUIManager.getInterfaceEvent("Login.OverseaBindAccount")
                return if (interfaceEvent is BindAccountComboUIEvent) {
                    interfaceEvent.lifecyclePresenter
                } else {
                    uiPluginPresenter
                }
            }

        private val uiPluginPresenter: BindAccountPluginPresenter
            get() {
                val director = m__m
                if (director != null && director.isRedirect(4)) {
                    return director.invocationDispatch(4, this, arrayOf<Any?>()) as BindAccountPluginPresenter
                }
                return UIPluginPresenterDelegate.value
            }

        /**
         * This is held in the companion, so all instances share a single Bundle; it stays null
         * until the setter is called, and that setter goes through redirect index 3.
         */
        var pendingBundle: Bundle? = null
            get() {
                val director = m__m
                if (director != null && director.isRedirect(2)) {
                    return director.invocationDispatch(2, this, arrayOf<Any?>()) as Bundle?
                }
                return field
            }

            set(bundle: Bundle?) {
                val director = m__m
                if (director != null && director.isRedirect(3)) {
                    director.invocationDispatch(3, this, arrayOf<Any?>(bundle))
                    return
                }
                field = bundle
            }

        /**
         * This must run after an event is registered under "Login.OverseaBindAccount", because the
         * elements are added to that event's elements manager.
         */
        fun prepareUI() {
            val director = m__m
            if (director != null && director.isRedirect(1)) {
                director.invocationDispatch(1, this, arrayOf<Any?>())
                return
            }

            val iec = ReplaceableUIManager.getInterfaceEvent("Login.OverseaBindAccount").elementsManager()
            // The presenter is resolved once, here, and captured by every callback below, so
            // registering a different event later does not change which presenter these callbacks
            // call.
            val presenter = BindAccountComboUIEvent.presenter

            with(iec) {
                registerElement(ComboElementFactory.baseElement("Login.OverseaBindAccount.BackButton",
                    { _, _ ->
                        presenter.pluginBack()
                    }, "", true, null))

                registerElement(ComboElementFactory.baseElement("Login.OverseaBindAccount.CloseButton",
                    { _, _ ->
                        presenter.pluginClose()
                    }, "", true, null))

                // Both input elements have no-op callbacks; apart from the id, they carry only a
                // localized string from OSTools as their last argument.
                registerElement(ComboElementFactory.baseElement("Login.OverseaBindAccount.UserNameInput",
                    { _, _ -> },
                    "", true,
                    OSTools.getString("oversea_input_account")
                    ))
                registerElement(ComboElementFactory.baseElement("Login.OverseaBindAccount.PasswordInput",
                    { _, _ -> },
                    "", true,
                    OSTools.getString("input_password")
                ))
                // The click opens the URL returned by getForgetUrl(true) through WebManager,
                // passing the same localized "forget_pwd" string that is used as the element's
                // label.
                registerElement(ComboElementFactory.baseElement("Login.OverseaBindAccount.ForgotPasswordButton",
                    { _, _ ->
                        WebManager.getInstance().load(MDKOverSeaDomain.getForgetUrl(true), "", null, OSTools.getString("forget_pwd"))
                    },
                    OSTools.getString("forget_pwd"), true, null))

                // The credentials come from the callback's JSON argument; if that argument is
                // null, the safe calls pass null for both account and password to check.
                registerElement(ComboElementFactory.baseElement("Login.OverseaBindAccount.LinkButton",
                    { json, _ ->
                        presenter.check(json?.getString("account"), json?.getString("password"))
                    },
                    OSTools.getString("bind_confirm"), true, null))
            }
        }
    }
}
