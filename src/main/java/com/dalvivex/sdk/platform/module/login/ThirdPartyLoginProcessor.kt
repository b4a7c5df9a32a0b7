/*
 * Resumes an interactive third-party login after the age validator's decision. Each outcome is
 * forwarded to the presenter with the login type, tracking type, token and server response
 * captured at construction, and errors go back to the ThirdPartyLoginSubscriber that built it.
 */
package com.dalvivex.sdk.platform.module.login

import com.dalvivex.sdk.platform.entity.ThirdPartyLoginEntity
import com.landaren.combo.common.BaseResponse
import com.dalvivex.sdk.platform.module.agegate.AgeEntity
import com.dalvivex.sdk.platform.module.agegate.IAgeLoginProcessor
import com.dalvivex.sdk.platform.trace.MDKOSTracker
import com.dalvivex.sdk.platform.trace.MDKOSTracker.LoginEvent

internal class ThirdPartyLoginProcessor(
    private val presenter: FlexibleLoginPresenter<*, *>,
    private val type: Int,
    private val trackType: Int,
    private val token: String,
    private val baseResponse: BaseResponse<ThirdPartyLoginEntity>,
    private val subscription: ThirdPartyLoginSubscriber
) : IAgeLoginProcessor {

    override fun continueShowAgeGateDialog(
        payload: String,
        time: String
    ) {
        // The login state is handed to the presenter before the dialog is shown.
        presenter.onThirdPartyLoginBeforeAgeGate(type, trackType, token, baseResponse)
        presenter.showAgeGateDialog(payload, time)
    }

    override fun continueLoginProcess(ageEntity: AgeEntity?) {
        presenter.onThirdPartyLoginContinue(type, trackType, token, baseResponse, ageEntity)
    }

    override fun continueErrorProcess(e: Throwable) {
        subscription.onError(e)

    }

    override fun continueShowMaPendingDialog() {
        MDKOSTracker.trackLogin(LoginEvent.TYPE_ACCOUNT, LoginEvent.STAGE_LOGIN_FAILED)
        presenter.showMaPendingDialog()
    }

    override fun continueThirdPartyRegister(payload: String) {
        // Unlike the auto-login processor, a required registration starts a ticket load with the
        // payload, and the original login is tracked as failed.
        presenter.loadTicketAtThirdReg(payload)
        MDKOSTracker.trackLogin(trackType, LoginEvent.STAGE_LOGIN_FAILED)
    }

}
