/*
 * Builds and shows the consent "manage preferences" screen. show() clears the detail flags,
 * creates a presenter and hands it to ConsentNativeUIManager, then fetches the UI event for the
 * same tag. It fills that event's element manager with a common group plus essential, analytical
 * and advertising cookie groups, then shows it. Each cookie group registers a title, a checkbox, a
 * detail button and detail text, all keyed by tag strings under ConsentBanner.ManagePreferences.
 * Checkbox callbacks write their new state back into the element, the save button later reads
 * those states for the presenter, and detail buttons route to updateDetailUI. Every method first
 * asks runtimeDirector about its own index and, on a redirect, hands the call to
 * invocationDispatch and skips its body.
 */
package com.landaren.combo.ad.consent.manage

import com.landaren.combo.ad.consent.ConsentDataReporter
import com.landaren.combo.ad.consent.ConsentModel
import com.landaren.combo.ad.consent.nativeui.ConsentNativeUIManager
import com.landaren.combo.language.MultiLangManager
import com.landaren.combo.plugin.ui.AbstractComboUIEvent
import com.landaren.combo.plugin.ui.ComboElementFactory
import com.landaren.combo.plugin.ui.IUILifecycle
import com.landaren.combo.plugin.ui.ReplaceableUIManager
import com.landaren.hotfix.runtime.patch.RuntimeDirector
import org.json.JSONArray
import org.json.JSONException
import Shared.EmptyArgs

class ConsentManagePreferencesPluginUIController {

    companion object {
        /**
         * Null unless assigned elsewhere; while null, no isRedirect check returns true and each
         * method runs its own body. Indices used: reset 0, show 1, common 2, advertising 3,
         * analytical 4, essential 5, updateDetailUI 6.
         */
        private var runtimeDirector: RuntimeDirector? = null
    }

    /**
     * Replaced on each show(). Button callbacks read it through presenter?. at click time, so they
     * reach whichever presenter the latest show() created.
     */
    private var presenter: ConsentManagePreferencesPresenter? = null
    private var personalDetailShown: Boolean = false
    private var adDetailShown: Boolean = false
    private var essentialDetailShown: Boolean = false

    /**
     * Returns the presenter it created, after showUI and onShow have run. On a redirect it returns
     * the dispatch result cast to the presenter type, and the cast throws if that result is null
     * or of another type.
     */
    fun show(): ConsentManagePreferencesPresenter {
        if (runtimeDirector?.isRedirect(1) == true) {
            return runtimeDirector?.invocationDispatch(1, this, EmptyArgs.EMPTY) as ConsentManagePreferencesPresenter
        }
        reset()
        // Uses the same tag string that getInterfaceEvent receives two lines below.
        presenter = ConsentManagePreferencesPresenter("ConsentBanner.ManagePreferences")
        ConsentNativeUIManager.registerDefaultConsentManagePreferencesUI(presenter!!)
        val event = ReplaceableUIManager.getInterfaceEvent("ConsentBanner.ManagePreferences")
        // All groups are registered before showUI, and presenter.onShow runs only after showUI.
        registerCommonElements(event)
        registerEssentialElements(event)
        registerAnalyticalElements(event)
        registerAdElements(event)
        event.showUI()
        presenter!!.onShow()
        return presenter!!
    }

    /**
     * Clears the three detail flags so each show() starts them from false.
     */
    private fun reset() {
        if (runtimeDirector?.isRedirect(0) == true) {
            runtimeDirector?.invocationDispatch(0, this, EmptyArgs.EMPTY)
            return
        }
        essentialDetailShown = false
        adDetailShown = false
        personalDetailShown = false
    }

    /**
     * 注册公共部分元素
     */
    private fun registerCommonElements(event: AbstractComboUIEvent<out IUILifecycle>) {
        if (runtimeDirector?.isRedirect(2) == true) {
            runtimeDirector?.invocationDispatch(2, this, arrayOf(event))
            return
        }
        val elementsManager = event.elementsManager()
        // Title element; its callback is empty, so input on it does nothing here.
        val basicElement = ComboElementFactory.baseElement(
            "ConsentBanner.ManagePreferences.Title",
            { param, callback ->

            },
            MultiLangManager.getString("consent_preferences_title"),
            true,
            null
        )
        elementsManager.registerElement(basicElement)
        event.elementsManager().registerElement(
            ComboElementFactory.baseElement(
                "ConsentBanner.ManagePreferences.SavePreferencesButton",
                { param, callback ->
                    val essentialChecked =
                        event.elementsManager()
                            .getElement("ConsentBanner.ManagePreferences.AnalyticalCookiesCheckBox")
                            .isChecked
                    val adChecked =
                        event.elementsManager()
                            .getElement("ConsentBanner.ManagePreferences.AdvertisingCookiesCheckBox")
                            .isChecked
                    presenter?.onSaveClicked(essentialChecked, adChecked)
                },
                MultiLangManager.getString("consent_preferences_save_and_accept"),
                true,
                null
            )
        )
        // Calls the presenter's accept-necessary path without reading any checkbox.
        event.elementsManager().registerElement(
            ComboElementFactory.baseElement(
                "ConsentBanner.ManagePreferences.RejectButton",
                { param, callback ->
                    presenter?.onAcceptNecessaryClicked()
                },
                MultiLangManager.getString("consent_preferences_accept_essential"), true, null
            )
        )
    }

    /**
     * 注册基本Cookie部分元素
     */
    private fun registerEssentialElements(event: AbstractComboUIEvent<out IUILifecycle>) {
        if (runtimeDirector?.isRedirect(5) == true) {
            runtimeDirector?.invocationDispatch(5, this, arrayOf(event))
            return
        }
        val element = ComboElementFactory.baseElement(
            "ConsentBanner.ManagePreferences.EssentialCookiesTitle",
            { param, callback ->

            },
            MultiLangManager.getString("consent_preferences_essential_text"),
            true,
            null
        )
        event.elementsManager().registerElement(element)
        // Registered as checked with an empty callback, so its state never changes here, and the
        // save button does not read it. It gets "disable" where the optional boxes get "enable".
        event.elementsManager().registerElement(
            ComboElementFactory.baseElement(
                "ConsentBanner.ManagePreferences.EssentialCookiesCheckBox",
                { param, callback ->

                },
                "disable",
                true,
                null
            ).also {
                it.isChecked = true
            })
        // Passes its own tag as the button to relabel and the content tag as the target sent to
        // the event.
        event.elementsManager().registerElement(
            ComboElementFactory.baseElement(
                "ConsentBanner.ManagePreferences.EssentialCookiesDetailButton",
                { param, callback ->
                    updateDetailUI(
                        event,
                        "ConsentBanner.ManagePreferences.EssentialCookiesDetailButton",
                        "ConsentBanner.ManagePreferences.EssentialCookiesDetailContent"
                    )
                },
                MultiLangManager.getString("consent_preferences_show_details"),
                true,
                null
            )
        )
        event.elementsManager().registerElement(
            ComboElementFactory.baseElement(
                "ConsentBanner.ManagePreferences.EssentialCookiesDetailContent",
                { param, callback ->

                },
                MultiLangManager.getString("consent_preferences_essential_description"),
                true,
                null
            )
        )
    }

    /**
     * 注册分析Cookie部分元素
     */
    private fun registerAnalyticalElements(event: AbstractComboUIEvent<out IUILifecycle>) {
        if (runtimeDirector?.isRedirect(4) == true) {
            runtimeDirector?.invocationDispatch(4, this, arrayOf(event))
            return
        }
        val element = ComboElementFactory.baseElement(
            "ConsentBanner.ManagePreferences.AnalyticalCookiesTitle",
            { param, callback ->

            },
            MultiLangManager.getString("consent_preferences_analytical_text"),
            true,
            null
        )
        event.elementsManager().registerElement(element)
        // Default state: once ConsentModel reports the user has already chosen, the stored
        // analytical status; otherwise checked. A first-time user therefore sees this box checked.
        event.elementsManager().registerElement(
            ComboElementFactory.baseElement(
                "ConsentBanner.ManagePreferences.AnalyticalCookiesCheckBox",
                { param, callback ->
                    try {
                        // param is read as a JSON object. If "checked" is missing or not readable
                        // as a boolean, getBoolean throws JSONException and the element keeps its
                        // previous state.
                        val checked = param.getBoolean("checked")
                        event.elementsManager()
                            .getElement("ConsentBanner.ManagePreferences.AnalyticalCookiesCheckBox")
                            .isChecked = checked
                    } catch (exception: JSONException) {
                        // Only a report is sent; the lambda then returns with the checkbox state
                        // unchanged.
                        ConsentDataReporter.h5logReport("showManagePreferencesDialog ANALYTICAL_COOKIES_CHECKBOX JSONException: ${exception.message}")
                    }
                },
                "enable",
                true,
                null
            ).also {
                //默认勾选
                it.isChecked = if (ConsentModel.getUserAlreadySet()) ConsentModel.getAnalyticsCookiesStatus() else true
            })
        // Same detail toggle as the other groups, keyed to the analytical button and content tags.
        event.elementsManager().registerElement(
            ComboElementFactory.baseElement(
                "ConsentBanner.ManagePreferences.AnalyticalCookiesDetailButton",
                { param, callback ->
                    updateDetailUI(
                        event,
                        "ConsentBanner.ManagePreferences.AnalyticalCookiesDetailButton",
                        "ConsentBanner.ManagePreferences.AnalyticalCookiesDetailContent"
                    )
                },
                MultiLangManager.getString("consent_preferences_show_details"),
                true,
                null
            )
        )
        event.elementsManager().registerElement(
            ComboElementFactory.baseElement(
                "ConsentBanner.ManagePreferences.AnalyticalCookiesDetailContent",
                { param, callback ->

                },
                MultiLangManager.getString("consent_preferences_analytical_description"),
                true,
                null
            )
        )
    }

    /**
     * 注册广告Cookie部分元素
     */
    private fun registerAdElements(event: AbstractComboUIEvent<out IUILifecycle>) {
        if (runtimeDirector?.isRedirect(3) == true) {
            runtimeDirector?.invocationDispatch(3, this, arrayOf(event))
            return
        }
        val element = ComboElementFactory.baseElement(
            "ConsentBanner.ManagePreferences.AdvertisingCookiesTitle",
            { param, callback ->

            },
            MultiLangManager.getString("consent_preferences_advertising_text"),
            true,
            null
        )
        event.elementsManager().registerElement(element)
        // Same callback rule as the analytical box: a readable "checked" overwrites the stored
        // state, anything else is reported and ignored.
        event.elementsManager().registerElement(
            ComboElementFactory.baseElement(
                "ConsentBanner.ManagePreferences.AdvertisingCookiesCheckBox",
                { param, callback ->
                    try {
                        val checked = param.getBoolean("checked")
                        event.elementsManager()
                            .getElement("ConsentBanner.ManagePreferences.AdvertisingCookiesCheckBox")
                            .isChecked = checked
                    } catch (exception: JSONException) {
                        ConsentDataReporter.h5logReport("showManagePreferencesDialog ADVERTISING_COOKIES_CHECKBOX JSONException: ${exception.message}")
                    }
                },
                "enable",
                true,
                null
            ).also {
                // Stored ad status once the user has chosen, otherwise true, matching the
                // analytical default.
                it.isChecked = if (ConsentModel.getUserAlreadySet()) ConsentModel.getAdCookiesStatus() else true
            })
        // Detail toggle for the advertising group, using its own button and content tags.
        event.elementsManager().registerElement(
            ComboElementFactory.baseElement(
                "ConsentBanner.ManagePreferences.AdvertisingCookiesDetailButton",
                { param, callback ->
                    updateDetailUI(
                        event,
                        "ConsentBanner.ManagePreferences.AdvertisingCookiesDetailButton",
                        "ConsentBanner.ManagePreferences.AdvertisingCookiesDetailContent"
                    )
                },
                MultiLangManager.getString("consent_preferences_show_details"),
                true,
                null
            )
        )
        event.elementsManager().registerElement(
            ComboElementFactory.baseElement(
                "ConsentBanner.ManagePreferences.AdvertisingCookiesDetailContent",
                { param, callback ->

                },
                MultiLangManager.getString("consent_preferences_advertising_description"),
                true,
                null
            )
        )
    }

    /**
     * tag names the button whose text is read and rewritten. triggerTag names the content element,
     * which is sent to the event as a one-item JSON array.
     */
    private fun updateDetailUI(event: AbstractComboUIEvent<out IUILifecycle>, tag: String, triggerTag: String) {
        if (runtimeDirector?.isRedirect(6) == true) {
            runtimeDirector?.invocationDispatch(6, this, arrayOf(event, tag, triggerTag))
            return
        }
        val jsonArray = JSONArray().also {
            it.put(triggerTag)
        }
        // The label is captured before it is changed, so the notify choice and the relabel below
        // both act on the label as it was before the click.
        val buttonText = event.elementsManager().getElement(tag).text

        // Example: with the label equal to the show-details string, notifyMessage gets 1 with
        // ["ConsentBanner.ManagePreferences.EssentialCookiesDetailContent"] and the label becomes
        // the hide-details string. The next click sends 2 and restores show-details. A label
        // matching neither string takes the second branch.
        if (buttonText == MultiLangManager.getString("consent_preferences_show_details")) {
            event.notifyMessage(1, jsonArray.toString())
        } else {
            event.notifyMessage(2, jsonArray.toString())
        }

        event.elementsManager().getElement(tag).also {
            if (buttonText == MultiLangManager.getString("consent_preferences_show_details")) {
                it.text = MultiLangManager.getString("consent_preferences_hide_details")
            } else {
                it.text = MultiLangManager.getString("consent_preferences_show_details")
            }
            // Only the toggled button is passed to updateUI; the content element is reached here
            // only through the notifyMessage call above.
            event.updateUI(
                arrayListOf(
                    it
                )
            )
        }
    }

}
