/*
 * Hands out two kinds of key-value stores: SharedPreferences opened through the application
 * context and cached by file name, and stores from app.storage built on each call from a name,
 * process mode, key and path. SharedPreferences need no setup. getMmkv throws until initialize has
 * set up the storage library and set the flag.
 */
package app.util

import android.annotation.SuppressLint
import android.content.Context
import android.content.SharedPreferences
import app.storage.KeyValueStore
import app.storage.createDefault
import app.storage.createEncrypted
import app.storage.createWithId
import app.storage.initialize as initializeMmkv
import com.landaren.mmkv.ProcessMode
import java.util.concurrent.ConcurrentHashMap

@SuppressLint("StaticFieldLeak")
object MmkvManager {
    private const val DEFAULT_NAME = "global"

    private val appContext: Context = AppContext.getApplication()
    /**
     * Keyed by file name. A hit returns the cached instance without calling into the context.
     */
    private val preferencesCache = ConcurrentHashMap<String, SharedPreferences>()

    /**
     * Set only by initialize and never reset. getMmkv checks it before building any store.
     */
    private var initialized = false

    fun getPreferences(name: String = DEFAULT_NAME): SharedPreferences {
        var preferences = preferencesCache[name]
        if (preferences == null) {
            preferences = createPreferences(name)
            preferencesCache[name] = preferences
        }
        return preferences
    }

    /**
     * 获取 MMKV 存储实例，调用前须先执行 [initialize]。
     */
    fun getMmkv(
        name: String? = DEFAULT_NAME,
        mode: ProcessMode = ProcessMode.SingleProcess,
        cryptKey: String? = null,
        relativePath: String? = null
    ): KeyValueStore {
        if (!initialized) throw IllegalStateException("error,plz call initializeHoYoMMKV to initialize MMKV...")

        // Each name has a store of its own. A null name gives the default store, encrypted when a
        // key is given.
        return if (cryptKey != null) {
            // When the name is null, mode and relativePath are not passed on.
            name?.let { createWithId(it, mode, cryptKey, relativePath) } ?: createEncrypted(cryptKey)
        } else {
            name?.let { createWithId(it, mode, null, relativePath) } ?: createDefault()
        }
    }

    private fun createPreferences(name: String): SharedPreferences =
        appContext.getSharedPreferences(name, Context.MODE_PRIVATE)

    fun initialize(context: Context, rootDir: String? = null) {
        initializeMmkv(context, rootDir)
        // The flag is set only after initializeMmkv returns, so if that call throws, getMmkv keeps
        // refusing.
        initialized = true
    }
}
