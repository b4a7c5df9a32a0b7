/*
 * Handles the user's actions on the privacy consent banner. Accept-all and accept-necessary each
 * send a tracking event with analytics and advertising values, send an attribution map with four
 * storage keys set to the same value, store the consent flags, close the banner as a normal close,
 * then fire the consent callback. Manage preferences only sends a tracking event, opens the
 * preferences dialog and closes the banner. The privacy link opens the policy page and leaves the
 * banner open.
 */
package com.landaren.combo.ad.consent.privacy

import com.landaren.combo.ad.consent.ConsentDataReporter
import com.landaren.combo.ad.consent.ConsentManager
import com.landaren.combo.plugin.ui.AbstractComboUIEvent
import com.landaren.combo.plugin.ui.BaseInterfacePresenterWithOutSub
import com.landaren.combo.plugin.ui.IUILifecycle
import com.dalvivex.sdk.platform.constants.MDKOverSeaDomain
import com.dalvivex.sdk.platform.module.web.WebManager

class ConsentPrivacyPresenter(currentInterfaceId: String) :
    BaseInterfacePresenterWithOutSub(currentInterfaceId) {

    fun onShow() {
        ConsentDataReporter.trackConsent(ConsentDataReporter.ConsentEvent.STAGE_PRIVACY_DIALOG_REVEAL)
    }

    /**
     * 点击同意，上报打点并追加attribution系统打点。
     */
    fun onAcceptAllClicked(event: AbstractComboUIEvent<out IUILifecycle>?) {
        // 上报追踪层打点
        ConsentDataReporter.trackConsent(
            ConsentDataReporter.ConsentEvent.STAGE_PRIVACY_DIALOG_AGREE,
            hashMapOf(
                "analytics" to "granted",
                "advertising" to "granted"
            )
        )
        // 上报attribution层打点
        ConsentDataReporter.reportAttribution(
            hashMapOf(
                "analytics_storage" to "granted",
                "ad_storage" to "granted",
                "ad_user_data" to "granted",
                "ad_personalization" to "granted"
            )
        )
        // All three flags are true here; on the necessary-only path the first stays true and the
        // other two become false, matching the granted/denied values reported above.
        ConsentManager.setConsentStatus(true, true, true)
        closeUINormal(event)
        // The callback runs after the banner is closed, so closeUINormal is already true when it
        // fires; both consent choices send the same code and the same shouldShowEdit payload.
        ConsentManager.callback(ConsentManager.RETURN_CODE_SHOWN, "", mapOf("shouldShowEdit" to true))
    }

    /**
     * 点击拒绝，上报打点并追加attribution系统打点。
     */
    fun onAcceptNecessaryClicked(event: AbstractComboUIEvent<out IUILifecycle>?) {
        // 上报追踪层打点，所有类型都拒绝
        ConsentDataReporter.trackConsent(
            ConsentDataReporter.ConsentEvent.STAGE_PRIVACY_DIALOG_AGREE_NECESSARY,
            hashMapOf(
                "analytics" to "denied",
                "advertising" to "denied"
            )
        )

        // 上报attribution层打点
        ConsentDataReporter.reportAttribution(
            hashMapOf(
                "analytics_storage" to "denied",
                "ad_storage" to "denied",
                "ad_user_data" to "denied",
                "ad_personalization" to "denied"
            )
        )
        ConsentManager.setConsentStatus(true, false, false)
        closeUINormal(event)
        ConsentManager.callback(ConsentManager.RETURN_CODE_SHOWN, "", mapOf("shouldShowEdit" to true))
    }

    /**
     * 进入管理界面，不需要追加attribution系统打点。
     */
    fun onManagePreferencesClicked(event: AbstractComboUIEvent<out IUILifecycle>?) {
        // 上报追踪层打点
        ConsentDataReporter.trackConsent(ConsentDataReporter.ConsentEvent.STAGE_PRIVACY_DIALOG_MANAGE)
        // The preferences dialog is requested before this banner is closed, and no consent flags
        // or callback are set on this path.
        ConsentManager.showManagePreferencesDialog(true)
        closeUINormal(event)
    }

    /**
     * 打开隐私政策页面。
     */
    fun onPrivacyLinkClicked() {
        // The banner is not closed here, so the user returns to it after viewing the policy.
        WebManager.getInstance().load(MDKOverSeaDomain.getConsentPrivacyAgreementUrl(), "", null, 1, "", false)
    }

    /**
     * 关闭弹窗
     */
    private fun closeUINormal(event: AbstractComboUIEvent<out IUILifecycle>?) {
        // The flag is set before closeUI() and is set even when event is null, in which case
        // nothing is actually closed.
        ConsentManager.closeUINormal = true
        event?.closeUI()
    }
}
