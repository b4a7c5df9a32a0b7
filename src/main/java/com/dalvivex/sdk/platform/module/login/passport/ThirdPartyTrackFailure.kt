/*
 * Tracks a third-party login failure with trackType and autoLogin, and shows no UI.
 */
package com.dalvivex.sdk.platform.module.login.passport

class ThirdPartyTrackFailure(
    private val autoLogin : Boolean,
    private val trackType : Int,
) : () -> Unit {

    override fun invoke() {
        PassportLoginHelper.trackLoginFailure(trackType,autoLogin)
    }

}
