/*
 * Handles the preferences dialog's actions: it reports each consent choice, stores it through
 * ConsentManager and closes the dialog. Both button handlers track an event, report four
 * attribution values, call setConsentStatus and then close. close closes the UI under the same
 * interface key the activity used, and reports RETURN_CODE_SHOWN with shouldShowEdit set to true.
 */
package com.landaren.combo.ad.consent.manage

import com.landaren.combo.ad.IClosable
import com.landaren.combo.ad.consent.ConsentDataReporter
import com.landaren.combo.ad.consent.ConsentManager
import com.landaren.combo.plugin.ui.BaseInterfacePresenterWithOutSub
import com.landaren.combo.plugin.ui.ReplaceableUIManager
import com.landaren.hotfix.runtime.patch.RuntimeDirector
import Shared.EmptyArgs

class ConsentManagePreferencesPresenter(currentInterfaceId: String) :
    BaseInterfacePresenterWithOutSub(currentInterfaceId), IClosable {

    companion object {
        @JvmField
        var runtimeDirector: RuntimeDirector? = null
    }

    fun onShow() {
        runtimeDirector?.takeIf { it.isRedirect(0) }?.let { it.invocationDispatch(0, this, EmptyArgs.EMPTY); return }
        ConsentDataReporter.trackConsent(ConsentDataReporter.ConsentEvent.STAGE_MANAGE_DIALOG_REVEAL)
    }

    override fun close() {
        runtimeDirector?.takeIf { it.isRedirect(3) }?.let { it.invocationDispatch(3, this, EmptyArgs.EMPTY); return }
        // closeUINormal is set before the UI is closed and before the callback fires.
        ConsentManager.closeUINormal = true
        ReplaceableUIManager.getInterfaceEvent("ConsentBanner.ManagePreferences").closeUI()
        ConsentManager.callback(ConsentManager.RETURN_CODE_SHOWN, "", mapOf("shouldShowEdit" to true))
    }

    fun onAcceptNecessaryClicked() {
        runtimeDirector?.takeIf { it.isRedirect(2) }?.let { it.invocationDispatch(2, this, EmptyArgs.EMPTY); return }
        ConsentDataReporter.trackConsent(ConsentDataReporter.ConsentEvent.STAGE_MANAGE_DIALOG_AGREE_NECESSARY, hashMapOf("analytics" to "denied", "advertising" to "denied"))
        // All four attribution values are denied, matching the two denied categories tracked on
        // the line above.
        ConsentDataReporter.reportAttribution(hashMapOf("analytics_storage" to "denied","ad_storage" to "denied", "ad_user_data" to "denied", "ad_personalization" to "denied"))
        ConsentManager.setConsentStatus(true, false, false)
        close()
    }

    fun onSaveClicked(analytics: Boolean, advertising: Boolean) {
        runtimeDirector?.takeIf { it.isRedirect(1) }?.let { it.invocationDispatch(1, this, arrayOf(analytics, advertising)); return }
        ConsentDataReporter.trackConsent(ConsentDataReporter.ConsentEvent.STAGE_MANAGE_DIALOG_SAVE_AGREE, hashMapOf("analytics" to (if (analytics) "granted" else "denied"), "advertising" to (if (advertising) "granted" else "denied")))
        // ad_storage is granted if either category is on, while the other three values follow
        // their own flag. For example, with analytics true and advertising false,
        // analytics_storage and ad_storage are granted, and ad_user_data and ad_personalization
        // are denied.
        ConsentDataReporter.reportAttribution(hashMapOf("analytics_storage" to (if (analytics) "granted" else "denied"), "ad_storage" to (if (advertising || analytics) "granted" else "denied"), "ad_user_data" to (if (advertising) "granted" else "denied"), "ad_personalization" to (if (advertising) "granted" else "denied")))
        // The arguments go in the order advertising then analytics, the reverse of this method's
        // parameters.
        ConsentManager.setConsentStatus(true, advertising, analytics)
        close()
    }
}
