/*
 * Failure action for a third-party login: the auto-login failure UI appears only when autoLogin is
 * true, and the failure is tracked with trackType either way.
 */
package com.dalvivex.sdk.platform.module.login.passport

class ThirdPartyAutoLoginFailure(
    private val autoLogin : Boolean,
    private val interfaceId : String,
    private val trackType : Int,
) : () -> Unit {

    override fun invoke() {
        if (autoLogin) {
            PassportLoginHelper.handleAutoLoginFailureUI(
                autoLogin = autoLogin,
                interfaceId = interfaceId,
            )
        }
        PassportLoginHelper.trackLoginFailure(
            trackType,autoLogin
        )
    }
}
