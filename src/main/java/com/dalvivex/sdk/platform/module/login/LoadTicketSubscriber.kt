/*
 * Handles a ticket-load response: success goes with its headers to the age validator, which
 * resumes the presenter through a LoadTicketProcessor; errors are traced as unknown age-gate
 * errors and reset presenter UI state.
 */
package com.dalvivex.sdk.platform.module.login

import com.dalvivex.sdk.platform.entity.AgeTicketEntity
import com.landaRen.support.http.APIException
import com.landaren.combo.common.BaseResponse
import com.landaren.combo.plugin.ui.ReplaceableUIManager
import com.dalvivex.sdk.platform.common.http.AgeGateLoginProgressSubscriber
import com.dalvivex.sdk.platform.module.agegate.AgeValidator
import com.dalvivex.sdk.platform.trace.MDKOSTracker
import com.dalvivex.sdk.platform.trace.MDKOSTracker.AgeGateEvent

import okhttp3.Headers

internal class LoadTicketSubscriber(private val presenter: FlexibleLoginPresenter<*, *>, private val payload: String) : AgeGateLoginProgressSubscriber<AgeTicketEntity>() {
    override fun handleOnError(throwable: Throwable?) {
        super.handleOnError(throwable)
        MDKOSTracker.traceAgeGate(
            AgeGateEvent.TYPE_LOGIN,
            AgeGateEvent.STAGE_UNKNOWN_ERROR
        )
        // Only APIException errors drop the age-gate dialog: the reference is cleared and the
        // login manager flag reset, so a later attempt can show a fresh one.
        if (throwable is APIException) {
            presenter.ageGateDialog?.dismiss()
            presenter.ageGateDialog = null
            LoginManager.getInstance().isShowAgeGateDialog = false
        }
        // In the auto-login notice flow, any error closes the loading UI and shows the account
        // list login screen again.
        if (presenter is AutoLoginNoticePresenter) {
            ReplaceableUIManager.getInterfaceEvent("Common.Loading").closeUI()
            ReplaceableUIManager.getInterfaceEvent("Login.OverseaAccountListLogin").showUI()
        }
    }

    override fun call0(t: BaseResponse<AgeTicketEntity>, headers: Headers) {
        AgeValidator.ageCheckTicket(headers, t, LoadTicketProcessor(presenter, payload, t, this))
    }
}
