package account.manager

/**
 * What a sign-in flow remembers between its requests (login type, reactivation and bind tickets,
 * the third-party token); dropped when a signed-in account is saved.
 */
internal object SessionClearer {
    var loginMemory: MemoryFields? = null

    fun clear() {
        loginMemory = null
    }
}
