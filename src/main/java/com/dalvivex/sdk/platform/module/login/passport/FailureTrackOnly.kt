/*
 * No-argument callback that only records a login failure using its stored values.
 */
package com.dalvivex.sdk.platform.module.login.passport

class FailureTrackOnly(
    private val autoLogin: Boolean,
    private val trackType: Int,
) : () -> Unit {
    override fun invoke() {
        PassportLoginHelper.trackLoginFailure(trackType, autoLogin)
    }
}
