package com.dalvivex.sdk.platform.module.login.passport

import auth.ThirdPartyLoginAction
import com.dalvivex.sdk.platform.entity.AccountEntity

class ThirdPartyLoadTicketLogin(
    private val appLoginByThirdPartyAction : ThirdPartyLoginAction,
    private val interfaceId : String,
    private val account : AccountEntity,
    private val autoLogin : Boolean,
    private val trackType : Int,
) : () -> Unit {

    override fun invoke() {
        // Requires a NeedAgeVerify action, or the cast throws. Closing the ticket page is tracked
        // as a login failure.
        PassportLoginHelper.loadTicket(
            ticket = (appLoginByThirdPartyAction as ThirdPartyLoginAction.NeedAgeVerify).ticket,
            closePage = ThirdPartyTrackFailure(autoLogin,trackType),
            ticketHandler = appLoginByThirdPartyAction.ticketHandler,
            interfaceId = interfaceId,
            account = account,
        )
    }
}
