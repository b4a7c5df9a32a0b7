/*
 * Adapts an MMKV instance to KeyValueStore by forwarding each property and method to the wrapped
 * delegate. Puts all go through MMKV's overloaded encode, chosen by the value's static type, while
 * gets call the matching typed decode method. The delegate stays visible within the module so the
 * Parcelable and close extensions can reach it.
 */
package app.storage

import com.tencent.mmkv.MMKV

internal class MmkvKeyValueStore(
    val delegate: MMKV
) : KeyValueStore {

    override val mmapId: String
        get() = delegate.mmapID()

    /**
     * A null key array from MMKV becomes an empty list, so callers never see null.
     */
    override val allKeys: List<String>
        get() = delegate.allKeys()?.asList() ?: emptyList()

    override val count: Long
        get() = delegate.count()

    override val actualSize: Long
        get() = delegate.actualSize()

    override fun clear() {
        delegate.clearAll()
    }

    /**
     * Asks MMKV statically whether storage for this instance's ID exists, rather than querying the
     * delegate itself.
     */
    override fun exists(): Boolean {
        return MMKV.checkExist(delegate.mmapID())
    }

    override fun contains(key: String): Boolean {
        return delegate.containsKey(key)
    }

    override fun remove(key: String) {
        delegate.removeValueForKey(key)
    }

    override fun removeKeys(keys: Array<String>) {
        delegate.removeValuesForKeys(keys)
    }

    /**
     * Only the in-memory cache is dropped; unlike clear, stored values are not removed.
     */
    override fun trimMemory() {
        delegate.clearMemoryCache()
    }

    override fun putBoolean(key: String, value: Boolean) {
        delegate.encode(key, value)
    }

    override fun getBoolean(key: String, defaultValue: Boolean): Boolean {
        return delegate.decodeBool(key, defaultValue)
    }

    override fun putInt(key: String, value: Int) {
        delegate.encode(key, value)
    }

    override fun getInt(key: String, defaultValue: Int): Int {
        return delegate.decodeInt(key, defaultValue)
    }

    override fun putLong(key: String, value: Long) {
        delegate.encode(key, value)
    }

    override fun getLong(key: String, defaultValue: Long): Long {
        return delegate.decodeLong(key, defaultValue)
    }

    override fun putDouble(key: String, value: Double) {
        delegate.encode(key, value)
    }

    override fun getDouble(key: String, defaultValue: Double): Double {
        return delegate.decodeDouble(key, defaultValue)
    }

    override fun putFloat(key: String, value: Float) {
        delegate.encode(key, value)
    }

    override fun getFloat(key: String, defaultValue: Float): Float {
        return delegate.decodeFloat(key, defaultValue)
    }

    override fun putString(key: String, value: String) {
        delegate.encode(key, value)
    }

    override fun getString(key: String, defaultValue: String): String {
        // decodeString is nullable on the Java side, so the elvis falls back to defaultValue to
        // keep the non-null return type; getStringSet and getBytes do the same.
        return delegate.decodeString(key, defaultValue) ?: defaultValue
    }

    override fun putStringSet(key: String, value: Set<String>) {
        delegate.encode(key, value)
    }

    override fun getStringSet(key: String, defaultValue: Set<String>): Set<String> {
        return delegate.decodeStringSet(key, defaultValue) ?: defaultValue
    }

    override fun putBytes(key: String, value: ByteArray) {
        delegate.encode(key, value)
    }

    override fun getBytes(key: String, defaultValue: ByteArray): ByteArray {
        return delegate.decodeBytes(key, defaultValue) ?: defaultValue
    }
}
