package app.storage

import android.os.Parcelable

// Parcelables are only supported by MMKV-backed stores; other stores yield null.
public fun <T : Parcelable> KeyValueStore.getParcelable(
    key: String,
    clazz: Class<T>,
    defaultValue: T? = null
): T? {
    return ((this as? MmkvKeyValueStore)?.delegate)?.decodeParcelable(key, clazz, defaultValue)
}

/**
 * Writes to stores not backed by MMKV are dropped silently.
 */
public fun KeyValueStore.putParcelable(key: String, value: Parcelable?) {
    ((this as? MmkvKeyValueStore)?.delegate)?.encode(key, value)
}

// Runs the block, then closes the underlying MMKV instance.
public fun KeyValueStore.useStore(block: (KeyValueStore) -> Unit) {
    // Once this returns, an MMKV-backed store is closed and must not be used again.
    block(this)
    (this as? MmkvKeyValueStore)?.delegate?.close()
}
