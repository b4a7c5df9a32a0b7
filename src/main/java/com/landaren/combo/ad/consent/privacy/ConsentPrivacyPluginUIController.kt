/*
 * Shows the privacy consent banner and wires its on-screen elements to a presenter. show() creates
 * the presenter, registers it with the native UI manager, fetches the interface event for the same
 * id, registers the banner's elements, then displays the UI and reports the reveal. Click handlers
 * on the elements read the presenter field only when clicked, so the field must be set before the
 * banner becomes visible.
 */
package com.landaren.combo.ad.consent.privacy

import com.landaren.combo.ad.consent.nativeui.ConsentNativeUIManager
import com.landaren.combo.language.MultiLangManager
import com.landaren.combo.plugin.ui.AbstractComboUIEvent
import com.landaren.combo.plugin.ui.ComboElementFactory
import com.landaren.combo.plugin.ui.IUILifecycle
import com.landaren.combo.plugin.ui.ReplaceableUIManager

class ConsentPrivacyPluginUIController {

    /**
     * Null until show() runs; each call to show() replaces it with a new presenter, and the click
     * handlers use whichever instance is stored at click time.
     */
    @JvmField
    var presenter: ConsentPrivacyPresenter? = null

    /**
     * Registers six elements, each with an id under the "ConsentBanner.Privacy." prefix and text
     * looked up from MultiLangManager at registration time. The title and content elements have
     * empty click handlers; the other four forward to the presenter, passing the event so the
     * presenter can close this UI.
     */
    private fun registerElements(event: AbstractComboUIEvent<out IUILifecycle>) {
        val elemFactory = event.elementsManager()
        elemFactory.registerElement(
            ComboElementFactory.baseElement(
                "ConsentBanner.Privacy.Title",
                { _, _ ->

                },
                MultiLangManager.getString("consent_privacy_title"),
                true,
                null
            )
        )
        event.elementsManager().registerElement(
            ComboElementFactory.baseElement(
                "ConsentBanner.Privacy.Content",
                { _, _ ->

                },
                MultiLangManager.getString("consent_privacy_content"),
                true,
                null
            )
        )
        event.elementsManager().registerElement(
            ComboElementFactory.baseElement(
                "ConsentBanner.Privacy.Privacy",
                { _, _ ->
                    presenter?.onPrivacyLinkClicked()
                },
                MultiLangManager.getString("consent_privacy_policy"),
                true,
                null
            )
        )
        event.elementsManager().registerElement(
            ComboElementFactory.baseElement(
                "ConsentBanner.Privacy.ManagePreferencesButton",
                { _, _ ->
                    presenter?.onManagePreferencesClicked(event)
                },
                MultiLangManager.getString("consent_privacy_manage_preferences"),
                true,
                null
            )
        )
        // The element id says Reject, but it records necessary-only consent through
        // onAcceptNecessaryClicked, not a full rejection.
        event.elementsManager().registerElement(
            ComboElementFactory.baseElement(
                "ConsentBanner.Privacy.RejectButton",
                { _, _ ->
                    presenter?.onAcceptNecessaryClicked(event)
                },
                MultiLangManager.getString("consent_privacy_accept_necessary"),
                true,
                null
            )
        )

        event.elementsManager().registerElement(
            ComboElementFactory.baseElement(
                "ConsentBanner.Privacy.AcceptButton",
                { _, _ ->
                    presenter?.onAcceptAllClicked(event)
                },
                MultiLangManager.getString("consent_privacy_accept_all"),
                true,
                null
            )
        )
    }

    fun show() {
        // This id must match the one passed to getInterfaceEvent below, so the presenter and the
        // displayed interface refer to the same UI.
        presenter = ConsentPrivacyPresenter("ConsentBanner.Privacy")
        ConsentNativeUIManager.registerDefaultConsentPrivacyUI(presenter!!)
        val event = ReplaceableUIManager.getInterfaceEvent("ConsentBanner.Privacy")
        // Elements are registered before showUI() so they already exist when the banner appears.
        registerElements(event)
        event.showUI()
        // The reveal is tracked only after showUI() has been called.
        presenter?.onShow()
    }
}
