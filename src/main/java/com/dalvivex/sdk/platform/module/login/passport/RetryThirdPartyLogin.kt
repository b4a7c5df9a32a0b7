/*
 * Captures every argument of a third-party login, so invoking it reruns the same attempt with null
 * in the sixth position and the stored completion callback.
 */
package com.dalvivex.sdk.platform.module.login.passport

class RetryThirdPartyLogin(
    private val type: Int,
    private val token: String,
    private val autoLogin: Boolean,
    private val interfaceId: String,
    private val trackType: Int,
    private val onComplete: () -> Unit,
) : () -> Unit {
    override fun invoke() {
        PassportLoginHelper.thirdPartyLogin(type, token, autoLogin, interfaceId, trackType, null, onComplete)
    }
}
