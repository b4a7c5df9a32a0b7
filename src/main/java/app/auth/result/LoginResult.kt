/*
 * Login outcome: an Account, an SdkException, or a displayable message demanding a stronger
 * password.
 */
package app.auth.result

import app.account.Account
import app.account.SdkException

sealed interface LoginResult {
    data class LoginSuccess(val account: Account): LoginResult
    data class LoginFailure(val exception: SdkException): LoginResult
    data class NeedStrongPassword(val displayableMsg: String): LoginResult
}
