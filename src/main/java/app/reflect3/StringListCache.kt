/*
 * Keys string lists in a HashMap; getOrCreate stores an empty list for unseen keys, and put
 * overwrites.
 */
package app.reflect3

class StringListCache {
    private val cache = HashMap<String, List<String>>()

    fun clear() {
        cache.clear()
    }

    fun getOrCreate(key: String): List<String> = cache.getOrPut(key) {
        emptyList()
    }

    fun put(key: String, list: List<String>) {
        cache[key] = list
    }
}
