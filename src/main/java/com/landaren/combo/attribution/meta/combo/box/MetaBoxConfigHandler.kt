/*
 * Decides whether Meta app events are turned on once the production config center reports back.
 * analyzeComboMetaConfig registers a callback, and both its ready and fail paths pass the config
 * map to handleConfig. handleConfig reads "meta_config", checks the device blacklist first and
 * then the "enabled" flag. A FAILED result falls back to the build-time flag combined with a
 * first-activation check. Each callback invocation runs exactly one of onEnabled or onDisabled.
 */
package com.landaren.combo.attribution.meta.combo.box

import android.os.Build
import app.device2.JsonUtils
import com.google.gson.annotations.SerializedName
import com.landaren.combo.attribution.meta.utils.MetaLogUtil
import com.landaren.combo.config.ComboProdConfig
import com.landaren.combo.config.ConfigCenter
import org.json.JSONObject

object MetaBoxConfigHandler {


    /**
     * One blacklist entry. Either field may be "*" as a wildcard, but not both: isInBlackList has
     * no case for two wildcards.
     */
    data class BlackListItem(
        @SerializedName("os_version") val osVersion: String,
        @SerializedName("device_model") val device: String,
    )

    enum class ConfigResult {
        ENABLED,    // 明确启用
        DISABLED,   // 明确禁用
        FAILED      // 读取失败
    }

    fun analyzeComboMetaConfig(
        buildTimeEnable: Boolean,
        isFirstActive: () -> Boolean,
        onEnabled: () -> Unit,
        onDisabled: () -> Unit
    ) {
        // whenReady and whenFail parse the map the same way, so a failed load that still carries a
        // usable meta_config is honored.
        ConfigCenter.prodConfig().registerConfigReadyCallback(object : ComboProdConfig.IConfigReadyCallback {
            override fun whenReady(config: Map<String, Any>) {
                handleConfig(config).let { resultStatus ->
                    dispatch(resultStatus)
                }
            }

            override fun whenFail(config: Map<String, Any>) {
                handleConfig(config).let { resultStatus ->
                    dispatch(resultStatus)
                }
            }

            private fun dispatch(result: ConfigResult) {
                when (result) {
                    ConfigResult.ENABLED -> onEnabled()
                    ConfigResult.DISABLED -> onDisabled()
                    ConfigResult.FAILED -> {
                        // 降级到构建时配置 + 首次激活检查
                        fallbackToBuildTimeConfig(
                            buildTimeEnable,
                            isFirstActive,
                            onEnabled,
                            onDisabled
                        )
                    }
                }
            }
        })
    }

    // 降级处理：使用构建时配置 + 首次激活检查
    private fun fallbackToBuildTimeConfig(
        buildTimeEnable: Boolean,
        isFirstActive: () -> Boolean,
        onEnabled: () -> Unit,
        onDisabled: () -> Unit
    ) {
        // isFirstActive is invoked before the && is evaluated, so it runs on every fallback, even
        // when buildTimeEnable is false.
        val firstActive = isFirstActive()
        val result = buildTimeEnable && firstActive

        MetaLogUtil.i(
            "Meta box config is unavailable, fallback to buildTimeEnable=$buildTimeEnable, isFirstActive=$firstActive => $result",
            "meta_box_config_load_failed"
        )

        if (result) onEnabled() else onDisabled()
    }

    internal fun handleConfig(config : Map<String, Any>): ConfigResult {
        return try {
            // A missing key returns FAILED straight from the function, bypassing the catch, so the
            // caller falls back to the build-time config.
            val metaConfig = config["meta_config"] ?: run {
               MetaLogUtil.i(
                    "No metaConfig found", "meta_box_config_load_failed")
                return ConfigResult.FAILED
            }
            MetaLogUtil.d("metaConfig: ${ metaConfig }")
            // The value is re-serialized to JSON text so whatever object Gson produced can be read
            // through JSONObject. A parse error lands in the catch as FAILED.
            val jsonObject = JSONObject(JsonUtils.toJson(metaConfig))
            // The blacklist takes precedence, so a listed device is DISABLED even with
            // enabled=true. If the blacklist is stored as an array, optString hands back its JSON
            // text for fromJsonList to parse.
            if (isInBlackList(jsonObject.optString("device_blacklist"))) {
                MetaLogUtil.i(
                    "Meta app events is in the blacklist",
                    "meta_box_config_load_success"
                )
                return ConfigResult.DISABLED
            }
            // optBoolean yields false when the key is absent or not boolean-like, so a missing
            // flag gives DISABLED rather than FAILED.
            if (jsonObject.optBoolean("enabled")) {
                MetaLogUtil.i(
                    "Meta app events is enabled",
                    "meta_box_config_load_success"
                )
                return ConfigResult.ENABLED
            }
            MetaLogUtil.i(
                "Meta app events is not enabled",
                "meta_box_config_load_success"
            )
            return ConfigResult.DISABLED
        } catch (e: Exception) {
            MetaLogUtil.e(
                "Error in analyzing ComboBox meta config: ${e.message}",
                "meta_box_config_load_failed"
            )
            ConfigResult.FAILED
        }
    }


    internal fun isInBlackList(deviceBlackList: String?): Boolean {
        if (deviceBlackList.isNullOrEmpty()) return false
        val deviceBlackListItems = JsonUtils.fromJsonList(
            deviceBlackList,
            BlackListItem::class.java
        )
        val currentSystemVersion = Build.VERSION.RELEASE
        val currentSystemModel = Build.MODEL
        // Matching uses exact string equality. For model "Pixel 7" on release "13", the entries
        // {"13","Pixel 7"}, {"*","Pixel 7"} and {"13","*"} match. The entries {"*","*"} and
        // {"13.0","Pixel 7"} do not.
        val isInBlackList =
            deviceBlackListItems.firstOrNull { blackListItem ->
            (blackListItem.device == currentSystemModel && blackListItem.osVersion == currentSystemVersion)
                    || (blackListItem.osVersion == "*" && blackListItem.device == currentSystemModel) ||
                    (blackListItem.osVersion == currentSystemVersion && blackListItem.device == "*")
        } != null
        if (isInBlackList) {
            MetaLogUtil.d("device is in meta blacklist")
        }
        return isInBlackList
    }
}
