/*
 * Same steps as ThirdPartyAutoLoginFailure: the auto-login failure UI appears only when autoLogin
 * is true, then the failure is tracked with trackType and autoLogin in every case.
 */
package com.dalvivex.sdk.platform.module.login.passport

class ThirdPartyLoginFailure(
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
