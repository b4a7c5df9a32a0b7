/*
 * Singleton no-argument callback that starts the forgot-password flow.
 */
package com.dalvivex.sdk.platform.module.login.passport

object ForgotPassword : () -> Unit {
    override fun invoke() {
        PassportLoginManager.forgotPassword()
    }
}
