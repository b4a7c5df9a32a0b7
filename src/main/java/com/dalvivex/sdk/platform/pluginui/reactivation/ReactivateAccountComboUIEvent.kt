/*
 * Chooses and wires the presenter behind the "Login.Reactivation" combo UI, and registers that
 * screen's message, cancel and confirm elements. getPresenter prefers the lifecyclePresenter of a
 * registered ReactivateAccountComboUIEvent and otherwise falls back to a shared, lazily built
 * presenter, so prepareUI's confirm button drives whichever presenter is active. Both paths build
 * the Passport subclass when PassportOSHelper.isOpenPassport() is true, and they call onCreate
 * before the presenter is returned.
 */
package com.dalvivex.sdk.platform.pluginui.reactivation

import android.os.Bundle
import com.landaren.combo.plugin.ui.AbstractComboUIEvent
import com.landaren.combo.plugin.ui.ComboElementFactory
import com.landaren.combo.plugin.ui.ReplaceableUIManager
import com.dalvivex.sdk.platform.PassportOSHelper
import com.dalvivex.sdk.platform.common.utils.OSTools
import com.dalvivex.sdk.platform.router.MDKOSRouter

abstract class ReactivateAccountComboUIEvent : AbstractComboUIEvent<ReactivateAccountPluginPresenter>("Login.Reactivation") {
    companion object {
        /**
         * Fallback presenter used when no replaceable UI event is registered for reactivation
         */
        private val uiPluginPresenter by lazy { if (PassportOSHelper.isOpenPassport()) PassportReactivateAccountPluginPresenter().apply { onCreate() } else ReactivateAccountPluginPresenter().apply { onCreate() } }

        fun getPresenter(): ReactivateAccountPluginPresenter {
            val interfaceEvent =
                ReplaceableUIManager.getInterfaceEvent("Login.Reactivation")
            // The type check skips any event under this key that is not this class, and a missing
            // registration fails it too; both cases use the companion's fallback presenter.
            return if (interfaceEvent is ReactivateAccountComboUIEvent) {
                interfaceEvent.lifecyclePresenter
            } else {
                this.uiPluginPresenter
            }
        }

        var pendingBundle: Bundle? = null

        fun prepareUI() {
            val manager = ReplaceableUIManager.getInterfaceEvent("Login.Reactivation").elementsManager()
            // The presenter is looked up once here and captured by the confirm lambda, so a later
            // change in the registered event does not move an already registered button to a
            // different presenter.
            val presenter = getPresenter()
            val factory = ComboElementFactory
            manager.registerElement(factory.baseElement("Login.Reactivation.Message", { jsonObject, callback -> }, OSTools.getString("reactivate_accoun_notice_os"), true, null))
            manager.registerElement(factory.baseElement("Login.Reactivation.CancelButton", { jsonObject, callback -> MDKOSRouter.backFromReactivateAccount() }, OSTools.getString("cancel"), true, null))
            manager.registerElement(factory.baseElement("Login.Reactivation.ConfirmButton", { jsonObject, callback -> presenter.reactivate() }, OSTools.getString("reactivate_account"), true, null))
        }
    }


    /**
     * Presenter bound to this UI event, created lazily on first access
     */
    override val lifecyclePresenter: ReactivateAccountPluginPresenter by lazy { if (PassportOSHelper.isOpenPassport()) PassportReactivateAccountPluginPresenter().apply { onCreate() } else ReactivateAccountPluginPresenter().apply { onCreate() } }
}
