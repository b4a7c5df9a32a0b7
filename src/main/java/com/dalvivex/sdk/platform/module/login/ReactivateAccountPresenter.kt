/*
 * Sends the reactivation request for the account held in SdkConfig's tempAccountEntity and reports
 * each stage to MDKOSTracker. reactivate subscribes a progress subscriber to
 * ReactivateAccountModel's request. On success it shows a positive toast and runs the caller's
 * callback. On failure it tracks the failure and then lets the base subscriber handle the error.
 * The class and reactivate are both open, so a subclass can replace this flow.
 */
package com.dalvivex.sdk.platform.module.login

import com.landaren.combo.plugin.ui.ReplaceableUIManager
import com.landaren.hotfix.runtime.patch.RuntimeDirector
import com.dalvivex.sdk.platform.common.http.PhoneLoginEntityProgressSubscriber
import com.dalvivex.sdk.platform.common.mvp.BaseMvpPresenter
import com.dalvivex.sdk.platform.common.utils.OSTools
import com.dalvivex.sdk.platform.config.SdkConfig
import com.dalvivex.sdk.platform.entity.PhoneLoginEntity
import com.dalvivex.sdk.platform.trace.MDKOSTracker
import com.dalvivex.sdk.platform.trace.MDKOSTracker.ActiveEvent

open class ReactivateAccountPresenter :
    BaseMvpPresenter<ReactivateAccountActivity, ReactivateAccountModel> {
    constructor(activity: ReactivateAccountActivity) : super(
        activity,
        ReactivateAccountModel()
    )

    open fun reactivate(onSuccuss: () -> Unit) {
        var runtimeDirector: RuntimeDirector? = m__m
        if (runtimeDirector != null && runtimeDirector!!.isRedirect(0)) {
            runtimeDirector!!.invocationDispatch(0, this, arrayOf<Any>(onSuccuss))
            return
        }
        MDKOSTracker.trackActive(ActiveEvent.STAGE_ACTIVE)
        // The start stage is tracked even when no temp account exists; in that case nothing is
        // sent, no failure is tracked, and onSuccuss never runs.
        val tempAccountEntity = SdkConfig.getInstance().tempAccountEntity
        if (tempAccountEntity != null) {
            val subscription = mModel.reactivateAccount(tempAccountEntity.reactivateTicket)
                .subscribe(object : PhoneLoginEntityProgressSubscriber() {
                    override fun call0(entity: PhoneLoginEntity) {
                        MDKOSTracker.trackActive(ActiveEvent.STAGE_ACTIVE_SUCCESS)
                        ReplaceableUIManager.showToast(
                            OSTools.getString("account_reactivate_success"),
                            "positive"
                        )
                        onSuccuss()
                    }

                    override fun getNoticeText(): String {
                        return OSTools.getString("login_request")
                    }

                    override fun handleOnError(e: Throwable?) {
                        // The failure is tracked before the base error handling runs.
                        MDKOSTracker.trackActive(ActiveEvent.STAGE_ACTIVE_FAILURE)
                        super.handleOnError(e)
                    }
                })
            // The subscription is kept in compositeSubscription with the presenter's other
            // subscriptions rather than dropped.
            compositeSubscription.add(subscription)
        }
    }

    companion object {
        @JvmField
        var m__m: RuntimeDirector? = null
    }
}
