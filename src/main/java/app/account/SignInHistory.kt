package app.account

import java.io.Serializable

/**
 * The accounts signed in on this device, oldest first.
 */
data class SignInHistory(val holders: List<AccountHolder>) : Serializable {
    companion object {
        fun empty(): SignInHistory = SignInHistory(emptyList())
    }
}
