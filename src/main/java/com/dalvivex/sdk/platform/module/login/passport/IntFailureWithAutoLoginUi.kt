/*
 * Same failure handling as the no-argument variant, but it takes an Int, which it ignores, so it
 * fits (Int) -> Unit slots.
 */
package com.dalvivex.sdk.platform.module.login.passport

class IntFailureWithAutoLoginUi(
    private val autoLogin: Boolean,
    private val interfaceId: String,
    private val trackType: Int,
) : (Int) -> Unit {
    override fun invoke(p1: Int) {
        if (autoLogin) PassportLoginHelper.handleAutoLoginFailureUI(autoLogin, interfaceId)
        PassportLoginHelper.trackLoginFailure(trackType, autoLogin)
    }
}
