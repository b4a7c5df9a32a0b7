package gatekeeper

import app.exception.AppConfig
import java.util.concurrent.ConcurrentHashMap

/**
 * Gatekeepers are grouped by app id, then by name; each name holds one gatekeeper per app.
 */
class GateKeeperStore {

    @JvmField
    val storage = ConcurrentHashMap<String, ConcurrentHashMap<String, GateKeeper>>()

    /**
     * Returns a list of gatekeepers under a specific app id.
     *
     * @param appId app id
     * @return List<GateKeeper>? of gatekeepers, or null if none stored under this app id
     */
    fun getGateKeeperList(appId: String = AppConfig.appId): List<GateKeeper>? {
        return storage[appId]?.let { map ->
            map.entries.mapTo(ArrayList(map.size)) {
                it.value
            }
        }
    }

    /**
     * Retrieves a gatekeeper given the name of the gatekeeper.
     *
     * @param appId app id
     * @param name name of the gatekeeper to retrieve
     * @return the [GateKeeper] object or null if none stored under this name
     */
    fun getGateKeeper(appId: String = AppConfig.appId, name: String): GateKeeper? {
        return storage[appId]?.get(name)
    }


    /**
     * Gets a flag for a concrete key, if the key does not exist, returns the default value
     */
    fun getFlag(appId: String = AppConfig.appId, name: String, defaultValue: Boolean): Boolean {
        return getGateKeeper(appId, name)?.isEnabled() ?: defaultValue
    }

    /**
     * Removes all gatekeepers under a specific app id.
     *
     * @param appId app id
     */
    fun removeApp(appId: String = AppConfig.appId) {
        // Afterwards getGateKeeperList returns null and getFlag returns the default.
        storage.remove(appId)
    }

    /**
     * Store this gatekeeper under the app id and its key.
     *
     * @param appId app id
     * @param gateKeeper gatekeeper to store
     */
    fun putGateKeeper(appId: String = AppConfig.appId, gateKeeper: GateKeeper) {
        if (!storage.containsKey(appId)) {
            storage.putIfAbsent(appId, ConcurrentHashMap())
        }
        // A later gatekeeper with the same name replaces the earlier one.
        storage[appId]?.put(gateKeeper.getKey(), gateKeeper)
    }


    fun putFlag(appId: String = AppConfig.appId, name: String, value: Boolean) {
        putGateKeeper(appId, GateKeeper(name, value))
    }

    /**
     * Sets a list of gatekeepers under a specific app id.
     *
     * @param appId app id
     * @param gateKeeperList list of gatekeepers
     */
    fun setGateKeeperList(appId: String = AppConfig.appId, gateKeeperList: List<GateKeeper>) {
        // The app's whole map is replaced: names missing from the list are dropped, duplicates
        // keep the last, and an empty list gives an empty list, not null.
        val map = ConcurrentHashMap<String, GateKeeper>()

        gateKeeperList.forEach {
            map[it.getKey()] = it
        }

        storage[appId] = map
    }
}
