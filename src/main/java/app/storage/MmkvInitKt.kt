package app.storage

import android.content.Context
import com.tencent.mmkv.MMKV

// Falls back to the default root directory when none is given or initialization with it fails.
public fun initialize(context: Context, rootDir: String? = null) {
    // The default initialize runs only when rootDir is null or the call with rootDir returns null.
    if (rootDir == null || MMKV.initialize(context, rootDir) == null) {
        MMKV.initialize(context)
    }
}
