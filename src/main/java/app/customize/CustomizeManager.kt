package app.customize

import android.content.Context
import com.google.gson.Gson
import com.zennorio.scaffold.customize.CustomizeConfig

/**
 * Holds the UI customisation (dialog background and blur, float view, tips, queue and home news,
 * payment look) read at start from the customize_config.json asset. With no asset the config is
 * null and every screen keeps its built-in look.
 */
object CustomizeManager {

    private const val ASSET_NAME = "customize_config.json"

    @Volatile
    private var config: CustomizeConfig? = null

    fun init(context: Context) {
        config = runCatching {
            context.assets.open(ASSET_NAME).bufferedReader().use {
                Gson().fromJson(it, CustomizeConfig::class.java)
            }
        }.getOrNull()
    }

    fun getConfig(): CustomizeConfig? = config
}
