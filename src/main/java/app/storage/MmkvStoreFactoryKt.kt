/*
 * Builds MMKV-backed stores: the default instance, the default instance encrypted in
 * single-process mode, or a named instance with chosen mode, key and root path.
 */
package app.storage

import com.landaren.mmkv.ProcessMode
import com.tencent.mmkv.MMKV

public fun createDefault(): KeyValueStore {
    return MmkvKeyValueStore(MMKV.defaultMMKV())
}

public fun createEncrypted(cryptKey: String): KeyValueStore {
    return MmkvKeyValueStore(
        MMKV.defaultMMKV(
            MMKV.SINGLE_PROCESS_MODE,
            cryptKey
        )
    )
}

public fun createWithId(
    mmapID: String,
    mode: ProcessMode,
    cryptKey: String?,
    rootPath: String?
): KeyValueStore {
    // nativeType supplies the integer mode flag MMKV expects.
    return MmkvKeyValueStore(
        MMKV.mmkvWithID(
            mmapID,
            mode.nativeType,
            cryptKey,
            rootPath
        )
    )
}
