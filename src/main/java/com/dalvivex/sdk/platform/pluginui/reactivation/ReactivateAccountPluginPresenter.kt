/*
 * Sends the account reactivation request for the account held in SdkConfig's tempAccountEntity and
 * reports each stage to MDKOSTracker. reactivate passes the entity's reactivateTicket to the
 * model, shows a progress notice while the request runs, and on success shows a positive toast and
 * leaves the reactivation screen through MDKOSRouter.
 */
package com.dalvivex.sdk.platform.pluginui.reactivation

import com.landaren.combo.plugin.ui.ReplaceableUIManager
import com.dalvivex.sdk.platform.common.http.PhoneLoginEntityProgressSubscriber
import com.dalvivex.sdk.platform.common.utils.OSTools
import com.dalvivex.sdk.platform.config.SdkConfig
import com.dalvivex.sdk.platform.entity.PhoneLoginEntity
import com.dalvivex.sdk.platform.pluginui.base.BasePluginPresenter
import com.dalvivex.sdk.platform.router.MDKOSRouter
import com.dalvivex.sdk.platform.trace.MDKOSTracker
import com.dalvivex.sdk.platform.trace.MDKOSTracker.ActiveEvent

open class ReactivateAccountPluginPresenter : BasePluginPresenter<ReactivateAccountPluginPresenter, ReactivateAccountPluginModel>("Login.Reactivation", ReactivateAccountPluginModel()) {
    open fun reactivate() {
        // The start stage is tracked before the null check, so it is recorded even when there is
        // no temporary account and no request is sent.
        MDKOSTracker.trackActive(ActiveEvent.STAGE_ACTIVE)
        val entity = SdkConfig.getInstance().tempAccountEntity
        entity?.apply {
            val reactivateTicket = entity.reactivateTicket
            val subscription = mModel.reactivateAccount(reactivateTicket).subscribe(object : PhoneLoginEntityProgressSubscriber() {
                override fun getNoticeText(): String {
                    return OSTools.getString("login_request")
                }

                override fun call0(t: PhoneLoginEntity) {
                    MDKOSTracker.trackActive(ActiveEvent.STAGE_ACTIVE_SUCCESS)
                    ReplaceableUIManager.showToast(OSTools.getString("account_reactivate_success"), "positive")
                    MDKOSRouter.backFromReactivateAccount()
                }

                override fun handleOnError(e: Throwable?) {
                    MDKOSTracker.trackActive(ActiveEvent.STAGE_ACTIVE_FAILURE)
                    // The failure stage is tracked first, and then the base subscriber's own error
                    // handling runs.
                    super.handleOnError(e)
                }
            })
            // The subscription is stored in the presenter's compositeSubscription along with any
            // other subscriptions it holds.
            compositeSubscription.add(subscription)
        }
    }
}
