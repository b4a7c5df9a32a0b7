/*
 * Decides whether the TikTok box feature runs on this device from the remote "tiktok_config"
 * entry. analyze waits on the config center, and handle turns each delivered map into one of four
 * Result values, with isInBlackList doing the device check. Both parsers catch their own errors
 * and fall back to MISSING or to not blacklisted.
 */
package com.landaren.combo.attribution.tiktok.combo.box

import android.os.Build
import com.torvinor.framework.utils.ComboLog
import com.google.gson.annotations.SerializedName
import com.landaren.combo.attribution.tiktok.utils.TikTokLogUtil
import com.landaren.combo.config.ComboProdConfig
import com.landaren.combo.config.ConfigCenter
import app.device2.JsonUtils
import org.json.JSONObject

internal object TikTokBoxConfigHandler {
    data class BlackListItem(
        @SerializedName("os_version")
        val osVersion: String,
        @SerializedName("device_model")
        val device: String
    )

    enum class Result {
        ENABLED,
        DISABLED,
        BLACKLISTED,
        MISSING
    }

    fun analyze(isFirst: Boolean, result: (Result) -> Unit) {
        ConfigCenter.prodConfig().registerConfigReadyCallback(object : ComboProdConfig.IConfigReadyCallback {
            override fun whenReady(config: Map<String, Any>) {
                result(handle(config))
            }

            // On a failed load, a missing entry counts as ENABLED only on the first read;
            // otherwise the result of handle is passed through unchanged.
            override fun whenFail(config: Map<String, Any>) {
                val handled = handle(config)
                // 首次读取失败且配置缺失时按开启处理
                if (handled == Result.MISSING && isFirst) {
                    result(Result.ENABLED)
                } else {
                    result(handled)
                }
            }
        })
    }

    internal fun handle(config: Map<String, Any>): Result = runCatching {
        val raw = config["tiktok_config"]
        ComboLog.i("TikTokBoxConfigHandler# handle raw:$raw")
        val boxConfig = raw?.let {
            JSONObject(JsonUtils.toJson(it))
        }
        when {
            boxConfig == null -> Result.MISSING
            // An absent "enabled" key reads as false and yields DISABLED, so the blacklist is only
            // checked once the flag is true.
            !boxConfig.optBoolean("enabled") -> Result.DISABLED
            isInBlackList(boxConfig.optString("device_blacklist")) -> Result.BLACKLISTED
            else -> Result.ENABLED
        }
    }.onFailure {
        TikTokLogUtil.error("box_config_load_failed", it.message)
    }.getOrDefault(Result.MISSING)

    // "*" 匹配任意机型或任意系统版本
    internal fun isInBlackList(blacklistJsonString: String?): Boolean = runCatching {
        // A missing "device_blacklist" arrives as an empty string and is treated as not
        // blacklisted.
        blacklistJsonString
            ?.takeIf(String::isNotBlank)
            ?.let { JsonUtils.fromJsonList(it, BlackListItem::class.java) }
            ?.any {
                (it.device == Build.MODEL && it.osVersion == Build.VERSION.RELEASE) ||
                    (it.device == Build.MODEL && it.osVersion == "*") ||
                    (it.device == "*" && it.osVersion == Build.VERSION.RELEASE)
            }
            ?: false
    }.onFailure {
        TikTokLogUtil.error("box_blacklist_check_failed", it.message)
    }.getOrDefault(false)
}
