package app.web

import android.content.Context
import com.google.gson.Gson
import com.zennorio.scaffold.RuntimeConfigBean
import java.io.File

/**
 * Holds the app's runtime config (hosts, SDK env, debug switch, A/B settings). The bundled asset
 * runtimeConfig.json is used until the debug page downloads another one, which is cached in the
 * app's files and read instead on the next start.
 */
object RuntimeConfigManager {

    private const val ASSET_NAME = "runtimeConfig.json"
    private const val EXAM_ASSET_NAME = "runtimeConfig_exam.json"
    private const val CACHE_NAME = "runtimeConfig_cached.json"

    @Volatile
    private var config: RuntimeConfigBean? = null

    /** Throws until the config has been parsed at the application's start. */
    fun getConfig(): RuntimeConfigBean =
        config ?: throw IllegalStateException("runtime config not read yet")

    /** Hands the cached config, or the bundled one when none is cached, to the callback. */
    fun readCachedConfig(context: Context, callback: (String) -> Unit) {
        val cached = File(context.filesDir, CACHE_NAME)
        val json = if (cached.isFile) cached.readText() else readAsset(context, ASSET_NAME)
        if (json != null) {
            callback(json)
        }
    }

    /** Saves a downloaded config; it takes effect on the next start. */
    fun saveCachedConfig(context: Context, json: String) {
        File(context.filesDir, CACHE_NAME).writeText(json)
    }

    fun readExamConfigAsset(context: Context): String? = readAsset(context, EXAM_ASSET_NAME)

    fun parseLocalConfig(json: String) {
        config = Gson().fromJson(json, RuntimeConfigBean::class.java)
    }

    private fun readAsset(context: Context, name: String): String? =
        runCatching { context.assets.open(name).bufferedReader().use { it.readText() } }.getOrNull()
}
