package gatekeeper

/**
 * Gatekeeper
 *
 * A gatekeeper has a name and a Boolean value.
 */
data class GateKeeper(@JvmField val name: String, @JvmField val value: Boolean) {

    /**
     * The name is the key the store uses to index gatekeepers.
     */
    fun getKey(): String {
        return name
    }

    /**
     * A function to determine if the gatekeeper is enabled or disabled.
     *
     * @return true if this gatekeeper is enabled.
     */
    fun isEnabled(): Boolean {
        return value
    }
}
