package com.dalvivex.sdk.platform.module.login.passport

import app.auth.result.VerifyOutcome
import com.dalvivex.sdk.platform.entity.AccountEntity

class SelectUiVerifyTicketLogin(
    private val verifyTokenAction: VerifyOutcome,
    private val interfaceId: String?,
    private val accountEntity: AccountEntity,
) : () -> Unit {

    override fun invoke() {
        // Only valid when built from a NeedAgeVerify outcome. The cast throws ClassCastException
        // otherwise, and the smart cast after it supplies the callback.
        PassportLoginHelper.loadTicket(
            ageGatePayload =
                (verifyTokenAction as VerifyOutcome.NeedAgeVerify).ageGatePayload,
            onLoadTicketFailureEventReport = TrackAccountListCallback(accountEntity),
            callback =
                verifyTokenAction.callback,
            interfaceId = interfaceId,
            account = accountEntity,
        )
    }
}
