/*
 * Supplies the presenter for the account-selection UI. A replacement UI event registered under the
 * key given to the superclass provides its own lazily built presenter; otherwise a shared fallback
 * in the companion is used.
 */
package com.dalvivex.sdk.platform.pluginui.selectaccount

import com.landaren.combo.plugin.ui.AbstractComboUIEvent
import com.landaren.combo.plugin.ui.ReplaceableUIManager

abstract class SelectAccountComboUIEvent : AbstractComboUIEvent<SelectAccountPluginPresenter>(
    "Login.OverseaAccountListLogin"
) {

    /**
     * Built on first access rather than at construction, so onCreate runs once per event instance.
     */
    override val lifecyclePresenter: SelectAccountPluginPresenter by lazy {
        SelectAccountPluginPresenter().apply {
            onCreate()
        }
    }

    companion object {
        const val ITEM_ACTION_CHOOSE = "items_action_index"
        const val ITEM_ACTION_DELETE = "items_delete_action_index"

        // Fallback presenter used when no replacement UI event is registered
        private val uiPluginPresenter by lazy {
            SelectAccountPluginPresenter().apply {
                onCreate()
            }
        }

        val presenter: SelectAccountPluginPresenter
            get() {
                // Uses the same key the constructor passes to the superclass. A null result or an
                // event of another type falls through to the fallback.
                val uiEvent =
                    ReplaceableUIManager.getInterfaceEvent("Login.OverseaAccountListLogin")
                return if (uiEvent !is SelectAccountComboUIEvent) {
                    uiPluginPresenter
                } else {
                    (uiEvent as SelectAccountComboUIEvent).lifecyclePresenter
                }
            }

        fun prepareUI() {
        }
    }
}
