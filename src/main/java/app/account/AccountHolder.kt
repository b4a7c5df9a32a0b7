package app.account

import java.io.Serializable

/**
 * An account of the sign-in history and when it last signed in.
 */
data class AccountHolder(
    val account: Account,
    val lastSignedInTimeMillis: Long
) : Serializable
