/*
 * Defines a typed key-value storage contract in which each put has a matching get that takes a
 * default value, alongside key inspection, removal, clearing and memory trimming.
 * MmkvKeyValueStore implements it by forwarding every call to an MMKV instance, and the factory
 * functions hand that implementation back typed as this interface.
 */
package app.storage

public interface KeyValueStore {
    public val mmapId: String
    public val actualSize: Long
    public val count: Long
    /**
     * Typed as a non-null List, so an empty store must yield an empty list rather than null, as
     * the MMKV implementation does.
     */
    public val allKeys: List<String>

    public fun exists(): Boolean
    public fun contains(key: String): Boolean
    public fun clear()
    public fun remove(key: String)
    public fun removeKeys(keys: Array<String>)
    public fun trimMemory()

    public fun putBoolean(key: String, value: Boolean)
    public fun getBoolean(key: String, defaultValue: Boolean): Boolean

    public fun putInt(key: String, value: Int)
    public fun getInt(key: String, defaultValue: Int): Int

    public fun putLong(key: String, value: Long)
    public fun getLong(key: String, defaultValue: Long): Long

    public fun putDouble(key: String, value: Double)
    public fun getDouble(key: String, defaultValue: Double): Double

    public fun putFloat(key: String, value: Float)
    public fun getFloat(key: String, defaultValue: Float): Float

    public fun putString(key: String, value: String)
    public fun getString(key: String, defaultValue: String): String

    public fun putStringSet(key: String, value: Set<String>)
    public fun getStringSet(key: String, defaultValue: Set<String>): Set<String>

    public fun putBytes(key: String, value: ByteArray)
    public fun getBytes(key: String, defaultValue: ByteArray): ByteArray
}
