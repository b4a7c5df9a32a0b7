/*
 * Reads a JSON asset bundled with the app and hands out its top-level sections. The file is parsed
 * once, on first use, and every accessor shares that result. Each section accessor looks up a
 * fixed key and returns a new empty JSONObject when the key is missing or not an object, so
 * callers never get null.
 */
package com.landaren.combo.config

import android.content.Context
import org.json.JSONObject

class PackageConfig(context: Context) {
    /**
     * Lazy means a missing asset or malformed JSON throws from the first accessor call, not from
     * the constructor.
     */
    private val rawPackageConfig: JSONObject by lazy {
        context.assets.open(PACKAGE_CONFIG_NAME).bufferedReader()
            .use {
                JSONObject(it.readText())
            }
    }

    private fun getPackageConfig(): JSONObject {
        return rawPackageConfig
    }

    fun accountConfig(): JSONObject {
        // The safe cast also covers wrong types: if this key holds a string, an empty object is
        // returned.
        return (getPackageConfig().opt(ACCOUNT_MODULE) as? JSONObject) ?: JSONObject()
    }

    fun googleGameServiceConfig(): JSONObject {
        return (getPackageConfig().opt(GOOGLE_GAME_SERVICE_MODULE) as? JSONObject) ?: JSONObject()
    }

    fun hotFixConfig(): JSONObject {
        return (getPackageConfig().opt(HOTFIX) as? JSONObject) ?: JSONObject()
    }

    fun rennotroConfig(): JSONObject {
        return (getPackageConfig().opt(RENNOTRO) as? JSONObject) ?: JSONObject()
    }

    fun noticeConfig(): JSONObject {
        return (getPackageConfig().opt(NOTICE_MODULE) as? JSONObject) ?: JSONObject()
    }

    fun packageConfig(): JSONObject {
        // Returns the shared cached instance, so a caller's edits are seen by every later
        // accessor.
        return getPackageConfig()
    }

    fun webViewConfig(): JSONObject {
        return (getPackageConfig().opt(WEBVIEW) as? JSONObject) ?: JSONObject()
    }

    companion object {
        const val PACKAGE_CONFIG_NAME = "sdk/package_config.json"

        const val ACCOUNT_MODULE = "account-mdk-cn"
        const val GOOGLE_GAME_SERVICE_MODULE = "game-service"
        const val HOTFIX = "combo-hotfix"
        const val RENNOTRO = "rennotro"
        const val NOTICE_MODULE = "NoticeModule"
        const val WEBVIEW = "webview"

    }
}
