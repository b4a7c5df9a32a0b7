package com.dalvivex.sdk.platform.module.login.passport

import app.auth.result.VerifyOutcome
import com.dalvivex.sdk.platform.entity.AccountEntity

class SelectUiVerifyTicketLogin(
    private val verifyTokenAction: VerifyOutcome,
    private val interfaceId: String,
    private val accountEntity: AccountEntity,
) : () -> Unit {

    override fun invoke() {
        // Only valid when built from a NeedAgeVerify outcome. The cast throws ClassCastException
        // otherwise, and the smart cast after it supplies ticketHandler.
        PassportLoginHelper.loadTicket(
            ticket =
                (verifyTokenAction as VerifyOutcome.NeedAgeVerify).ticket,
            closePage = SelectUiTicketLoadCallback(accountEntity),
            ticketHandler =
                verifyTokenAction.ticketHandler,
            interfaceId = interfaceId,
            account = accountEntity,
        )
    }
}
