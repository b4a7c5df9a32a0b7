/*
 * Builds the TikTok startup config from the app's manifest meta-data. It returns null when the
 * module is switched off or a value fails validation. The surrounding runCatching logs every
 * failure, including absent meta-data, and turns it into null.
 */
package com.landaren.combo.attribution.tiktok.combo.config

import android.app.Application
import android.content.pm.PackageManager
import com.landaren.combo.attribution.tiktok.utils.TikTokLogUtil

// 从meta data中读取配置
internal object TikTokComboConfigHandler {

    data class Config(
        val appId: String, // tt appId
        val appSecret: String,
        val androidAppId: String // 需与包名一致
    )

    fun read(context: Application): Config? = runCatching {
        val metaData = context.packageManager.getApplicationInfo(
            context.packageName,
            PackageManager.GET_META_DATA
        ).metaData

        val enabled = metaData.getBoolean("enable", false)
        val androidAppId = metaData.getString("tiktok_app_id")?.trim().orEmpty()
        val appSecret = metaData.getString("app_secret")?.trim().orEmpty()
        val appId = metaData.getString("app_id")?.trim().orEmpty()

        TikTokLogUtil.info(
            "startup params: enabled=$enabled, " +
                "androidAppId=${TikTokLogUtil.safelyLog(appId)}, " +
                "tiktokAppId=${TikTokLogUtil.safelyLog(androidAppId)}, " +
                "appSecret=${TikTokLogUtil.safelyLog(appSecret)}"
        )

        if (!enabled) {
            TikTokLogUtil.info("static_disabled")
            // A disabled module returns null without an error log, so callers cannot tell it apart
            // from a failed load by the return value alone.
            null
        } else {
            require(androidAppId.isNotEmpty()) { "TikTok App ID is missing" }
            require(appSecret.isNotEmpty()) { "TikTok App Secret is missing" }
            // Each require throws IllegalArgumentException, which is caught below. The
            // "tiktok_app_id" value ends up in Config.appId, while "app_id" must equal the package
            // name and is stored as Config.androidAppId.
            require(appId == context.packageName) { "TikTok Android App ID does not match package name" }

            TikTokLogUtil.info("module_config_load_success")
            Config(
                appId = androidAppId,
                appSecret = appSecret,
                androidAppId = appId,
            )
        }
    }.onFailure {
        TikTokLogUtil.error("module_config_load_failed", it.message)
    }.getOrNull()
}
