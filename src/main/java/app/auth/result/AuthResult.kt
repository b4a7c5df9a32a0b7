/*
 * Authentication outcome: idle, success holding a token, or failure holding a throwable.
 */
package app.auth.result

sealed class AuthResult {
    object IdleResult : AuthResult()
    data class AuthSuccess(val token: String) : AuthResult()
    data class AuthFailure(val error: Throwable) : AuthResult()
}
