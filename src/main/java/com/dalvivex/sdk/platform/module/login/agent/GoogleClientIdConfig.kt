/*
 * Picks the Google server client ID for login by checking a remote config entry first, then a
 * stored local flag, then the primary ID from app resources. resolve reads both resource IDs, asks
 * readBoxConfig for the remote entry, and returns a ResolvedConfig whose flags record which source
 * decided. persistDegradation writes the boolean that resolve reads on later calls, but that flag
 * only matters while no enabled remote entry exists. hasSecondaryId checks the same resource key
 * resolve uses for the secondary ID.
 */
package com.dalvivex.sdk.platform.module.login.agent

import android.content.Context
import android.text.TextUtils

import com.landaRen.support.utils.LogUtils
import com.landaRen.support.utils.PreferenceTools
import com.landaren.combo.config.ConfigCenter
import com.dalvivex.sdk.platform.common.utils.ResUtils

/**
 * Google Login Client ID 解析器
 *
 * 解析优先级（从高到低）：
 * 1. 配置箱动态开关（mode=primary/secondary, use_custom=true 用指定ID）
 * 2. 本地降级偏好
 * 3. 默认主ID
 *
 * ## ConfigCenter Schema (key = google_login_client_id_mode)
 * ```json
 * {
 *   "enabled": true,
 *   "mode": "primary" | "secondary",
 *   "use_custom": false,
 *   "custom_client_id": "xxx.apps.googleusercontent.com"
 * }
 * ```
 */
object GoogleClientIdConfig {

    const val TAG = "GoogleClientIdConfig"
    /**
     * Top-level key looked up in the ConfigCenter production config map by readBoxConfig.
     */
    const val BOX_KEY = "google_login_client_id_mode"

    const val MODE_PRIMARY = "primary"
    const val MODE_SECONDARY = "secondary"

    /**
     * Read by resolve only when readBoxConfig returns null; an enabled remote entry bypasses it
     * entirely.
     */
    const val PREF_USE_SECONDARY = "google_login_use_secondary_client_id"

    /**
     * 解析后的 Client ID 配置
     *
     * @property serverId 使用的 Google Server Client ID
     * @property isSecondary 是否为备用 ID
     * @property isForcedByBox 是否由服务端远程配置强制指定
     */
    data class ResolvedConfig(
        val serverId: String?,
        val isSecondary: Boolean,
        val isForcedByBox: Boolean
    )

    /**
     * 解析当前应使用的 Client ID
     *
     * 优先级：
     * 1. ConfigCenter 远程配置
     * 2. 本地降级偏好
     * 3. 默认主ID
     */
    fun resolve(context: Context): ResolvedConfig {
        /**
         * Both IDs are read up front, even on paths where a custom ID from the box is returned
         * instead.
         */
        val primaryId = ResUtils.getString(context, "google_login_server_client_id")
        val secondaryId = ResUtils.getString(context, "secondary_google_login_server_client_id")

        val box = readBoxConfig()
        if (box != null) {
            LogUtils.d("GoogleClientIdConfig box switch active: mode=${box.mode}, useCustom=${box.useCustom}, hasCustomId=${!box.customClientId.isNullOrEmpty()}")

            // A non-empty custom ID wins over both built-in IDs, and mode only sets the
            // isSecondary flag; mode "secondary" with custom ID "x" yields ResolvedConfig("x",
            // true, true).
            if (box.useCustom && !box.customClientId.isNullOrEmpty()) {
                val isSecondary = box.mode == MODE_SECONDARY
                LogUtils.d("GoogleClientIdConfig using custom client ID from box (mode=${box.mode})")
                return ResolvedConfig(
                    serverId = box.customClientId,
                    isSecondary = isSecondary,
                    isForcedByBox = true
                )
            } else if (box.useCustom && box.customClientId.isNullOrEmpty()) {
                LogUtils.w("GoogleClientIdConfig use_custom=true but custom_client_id is empty, falling back to built-in ${box.mode} ID")
            }

            // Any mode other than exactly "secondary", including unknown strings, takes the
            // primary branch.
            return if (box.mode == MODE_SECONDARY) {
                if (TextUtils.isEmpty(secondaryId)) {
                    LogUtils.w("GoogleClientIdConfig box forced secondary but secondary ID is empty, falling back to primary")
                    // isForcedByBox stays true here even though the requested secondary was
                    // unavailable, so callers see the box as the deciding source.
                    ResolvedConfig(primaryId, false, true)
                } else {
                    LogUtils.d("GoogleClientIdConfig box forced secondary client ID")
                    ResolvedConfig(secondaryId, true, true)
                }
            } else {
                LogUtils.d("GoogleClientIdConfig box forced primary client ID")
                ResolvedConfig(primaryId, false, true)
            }
        }

        // 恢复上次保存的降级偏好
        val useSecondary = PreferenceTools.getBoolean(context, PREF_USE_SECONDARY)
        /**
         * The stored flag is ignored when the secondary resource is empty, and resolution falls
         * through to the primary without clearing the flag.
         */
        if (useSecondary && !TextUtils.isEmpty(secondaryId)) {
            LogUtils.d("GoogleClientIdConfig using secondary client ID (restored from degradation preference)")
            return ResolvedConfig(secondaryId, true, false)
        }

        LogUtils.d("GoogleClientIdConfig using primary client ID (default)")
        return ResolvedConfig(primaryId, false, false)
    }

    /**
     * 持久化降级偏好
     */
    fun persistDegradation(context: Context, useSecondary: Boolean) {
        // Saving false is what turns the degradation off again for later resolve calls.
        PreferenceTools.saveBoolean(context, PREF_USE_SECONDARY, useSecondary)
        LogUtils.d("GoogleClientIdConfig persisted degradation preference: use_secondary=$useSecondary")
    }

    /**
     * 检查是否有备用 Client ID 可用
     */
    fun hasSecondaryId(context: Context): Boolean {
        return !TextUtils.isEmpty(ResUtils.getString(context, "secondary_google_login_server_client_id"))
    }

    /**
     * 从 ConfigCenter 读取配置
     * @return BoxConfig 或 null（未配置/未启用/发生异常）
     */
    private fun readBoxConfig(): BoxConfig? {
        return try {
            val rawConfig = ConfigCenter.prodConfig().config

            // A missing key returns null, and the cast only checks that the value is a Map; each
            // field is type-checked separately below.
            val cfgValue = rawConfig[BOX_KEY] ?: return null
            @Suppress("UNCHECKED_CAST")
            val cfg = cfgValue as? Map<String, Any> ?: return null

            // 检查 enabled 开关
            val enabled = cfg["enabled"] as? Boolean ?: return null
            // A missing or non-Boolean enabled value has already returned null, so only an
            // explicit true reaches BoxConfig.
            if (!enabled) return null

            // Missing or mistyped fields fall back to mode primary, useCustom false and a null
            // custom ID rather than failing.
            BoxConfig(
                mode = cfg["mode"] as? String ?: MODE_PRIMARY,
                useCustom = cfg["use_custom"] as? Boolean ?: false,
                customClientId = cfg["custom_client_id"] as? String
            )
        } catch (e: Exception) {
            // Any parsing exception yields null, which sends resolve to the local preference path.
            LogUtils.w("GoogleClientIdConfig failed to parse box config", e)
            null
        }
    }

    /**
     * 从 ConfigCenter 读取的配置数据结构
     */
    data class BoxConfig(
        val mode: String,
        val useCustom: Boolean,
        val customClientId: String?
    )
}
