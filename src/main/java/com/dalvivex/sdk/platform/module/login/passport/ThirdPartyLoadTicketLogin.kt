/*
 * Loads the age-gate ticket for a third-party login that needs age verification. The result's
 * payload and callback go to PassportLoginHelper.loadTicket together with the interface id and the
 * account, which may be null.
 */
package com.dalvivex.sdk.platform.module.login.passport

import app.auth.result.LoginResult3
import com.dalvivex.sdk.platform.entity.AccountEntity

class ThirdPartyLoadTicketLogin(
    private val appLoginByThirdPartyAction : LoginResult3.NeedAgeVerify,
    private val interfaceId : String,
    private val account : AccountEntity?,
    private val autoLogin : Boolean,
    private val trackType : Int,
) : () -> Unit {

    override fun invoke() {
        // Closing the ticket page is tracked as a login failure.
        PassportLoginHelper.loadTicket(
            ageGatePayload = appLoginByThirdPartyAction.ageGatePayload,
            onLoadTicketFailureEventReport = ThirdPartyTrackFailure(autoLogin,trackType),
            callback = appLoginByThirdPartyAction.callback,
            interfaceId = interfaceId,
            account = account,
        )
    }
}
