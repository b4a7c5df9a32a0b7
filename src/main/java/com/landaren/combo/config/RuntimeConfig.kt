/*
 * Wraps a JSON string given at construction and answers typed queries about it. Parsing runs in
 * the constructor, so an invalid string throws when the object is built. Key lookups treat a
 * missing key and an empty value alike and return null for both. The feature readers catch their
 * own errors and fall back to all flags off or a null device limit config.
 */
package com.landaren.combo.config

import org.json.JSONObject
import app.device2.JsonUtils

internal data class RuntimeConfig constructor(private val configString: String) {

    private val runtimeJson = JSONObject(configString)

    private val extensionJson = runtimeJson.optJSONObject("ext") ?: JSONObject()

    fun extensionValue(key:String): String? = extensionJson.optString(key).takeUnless { it.isEmpty() }

    /**
     * Throws NullPointerException when "game" is missing or empty.
     */
    fun game(): String = load("game")!!

    fun load(key: String): String? {
        return runtimeJson.optString(key).takeUnless { it.isEmpty() }
    }

    fun vietnamRunTimeConfig(): VietnamRuntimeConfig {
        return try {
            val vietnamRuntimeObject = runtimeJson.optJSONObject("vietnam-configuration")

            val enableLogo18 = vietnamRuntimeObject?.optBoolean("enable_logo_18") ?: false
            val enableLoginSkinChange =
                vietnamRuntimeObject?.optBoolean("enable_login_skin_change") ?: false
            VietnamRuntimeConfig(enableLogo18, enableLoginSkinChange)
        } catch (e: Exception) {
            VietnamRuntimeConfig(false, false)
        }
    }

    fun deviceLimitConfig(): DeviceLimitConfig? = try {
        val config = runtimeJson.optJSONObject("device_limit")
        // Comparing with true makes a missing "device_limit" section count as disabled.
        val enabled = config?.optBoolean("enable") == true
        val envs = JsonUtils.fromJsonList(config?.optString("enable_envs"), String::class.java)
        DeviceLimitConfig(enabled, envs)
    } catch (e: Exception) {
        null
    }

    fun defaultConsentConfig(): Boolean {
        return runCatching {
            runtimeJson.optJSONObject("consent")?.optBoolean("skip_consent") == true
        }.getOrDefault(false)
    }

}
