package com.landaren.platform.account.oversea.sdk

/** What a sign-out clears: the session in memory, also the saved account, or also the server's tokens. */
enum class SignOutStrategy {
    MEMORY_ONLY, MEMORY_AND_LOCAL, LOCAL_AND_REMOTE
}
