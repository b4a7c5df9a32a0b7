/*
 * Keeps a map from feature keys to lists of app versions in which each feature is shielded, and
 * answers whether a feature is shielded for the running version. The map comes from a remote
 * endpoint, from a copy cached in shared preferences, or from a built-in default.
 * pullFunctionShieldConfig first applies the cached copy, then fetches over the network without
 * blocking. On success it caches the body and replaces the map; on failure notifyFailure reloads
 * the cache. Each stage is reported to KibanaManager. The same object also builds the feedback URL
 * and the patch directory.
 */
package com.landaren.zennorio.commonlib.config

import config.AppConfig

import app.input.LogoutEvent


import app.log.SoraLog


import app.web.RuntimeConfigManager

import app.input.KibanaManager
import app.input.UserSession

import android.content.Context
import android.net.Uri
import android.os.Build

import com.google.gson.reflect.TypeToken
import com.landaren.zennorio.commonlib.http.entity.BaseEntity
import com.landaren.zennorio.commonlib.utils.ApiUtils
import com.landaren.zennorio.commonlib.utils.SPUtils
import com.landaren.zennorio.commonlib.utils.getVersionName
import com.landaren.zennorio.commonlib.utils.getAppVersion
import com.landaren.zennorio.commonlib.utils.getGson
import com.landaren.zennorio.commonlib.utils.isPreviewEnabled

import java.io.File
import java.io.IOException

import okhttp3.Call
import okhttp3.Callback
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import app.util.remove2
import app.util.putString2

object CloudConfig {

    const val VALUE_1 = 1
    const val VALUE_2 = 2
    const val VALUE_3 = 3
    const val VALUE_4 = 4
    const val VALUE_5 = 5
    const val VALUE_6 = 6
    const val VALUE_7 = 7
    const val VALUE_8 = 8
    const val VALUE_9 = 9
    const val VALUE_10 = 10

    const val welinkName = "welink"
    const val inHouseName = "mihoyo"

    const val FUNCTION_SHIELD_KEY = "key_function_shield"

    fun isFeatureDisabled(): Boolean {
        return false
    }

    /**
     * Starts empty, so until a load runs only RuntimeConfigManager's key list can shield a
     * feature. It is written both from the OkHttp callback thread and by callers, and it is always
     * replaced as a whole rather than changed in place.
     */
    private var functionShieldConfigs: Map<String, FunctionShieldValue> = LinkedHashMap()

    fun setFunctionShieldConfigs(config: Map<String, FunctionShieldValue>) {
        functionShieldConfigs = config
    }

    fun getFeedbackUrl(): String {
        // The exam key is chosen only when the runtime env value equals 6; both keys pass
        // appEnv.feedback as the second argument.
        val baseUrl = if (RuntimeConfigManager.getConfig().appEnv.env == 6) {
            Box.getDecodedString("feedback_url_exam", RuntimeConfigManager.getConfig().appEnv.feedback)
        } else {
            Box.getDecodedString("feedback_url", RuntimeConfigManager.getConfig().appEnv.feedback)
        }
        val feedback = runCatching {
            val uriBuilder = Uri.parse(baseUrl).buildUpon()
            val deviceModel = "${Build.BRAND}+${Build.MODEL}"
            uriBuilder.appendQueryParameter("device_model", deviceModel)
            uriBuilder.appendQueryParameter("aid", UserSession.getUserId())
            // game_uid carries the value of UserSession.getSdkVersion(). These two parameters are
            // added only for oversea builds, when that value is not "0" and the region is
            // non-empty.
            if (AppConfig.isOversea && UserSession.getSdkVersion() != "0" && LogoutEvent.gameRegion().isNotEmpty()) {
                uriBuilder.appendQueryParameter("game_uid", UserSession.getSdkVersion())
                uriBuilder.appendQueryParameter("game_region", LogoutEvent.gameRegion())
            }
            uriBuilder.toString()
        }.getOrDefault(baseUrl)
        return feedback
    }

    fun getFunctionShieldUrl(): String {
        val hostType = ApiUtils.HOST_TYPE.API_CDN
        // Preview mode only adds is_prev=true to the same fixed query.
        return ApiUtils.host(hostType) + if (isPreviewEnabled()) {
            "/gamer/api/getFunctionShieldNew?cg_game_biz=hk4e_global&client_type=2" + "&is_prev=true"
        } else {
            "/gamer/api/getFunctionShieldNew?cg_game_biz=hk4e_global&client_type=2"
        }
    }

    fun getFunctionShieldConfigs(): Map<String, FunctionShieldValue> {
        return functionShieldConfigs
    }

    /**
     * Returns before the request finishes. Loading the cache first means lookups see the last
     * cached map, or the default, while the fetch is in flight.
     */
    fun pullFunctionShieldConfig(context: Context) {
        loadLocalConfig()
        val request = Request.Builder()
            .url(getFunctionShieldUrl())
            .build()

        KibanaManager.instance.send(
            mutableMapOf<String, Any>(
                "module_name" to "FunctionShield",
                "action" to "requestStart",
                "url" to getFunctionShieldUrl(),
            )
        )
        OkHttpClient().newCall(request).enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) {
                SoraLog.debug("pullFunctionShieldConfig fail")
                notifyFailure()
            }

            override fun onResponse(call: Call, response: Response?) {
                // A null or non-2xx response takes the else branch below.
                if (response?.isSuccessful == true) {
                    try {
                        val config = response.body()?.string()
                        if(config != null) {
                            SoraLog.debug("getFunctionShield response $config")
                            // The raw body is cached after parsing, so it is not stored if the
                            // parsing below throws.
                            val configBean = getGson().fromJson<BaseEntity<FunctionShieldBean>>(
                                config, object : TypeToken<BaseEntity<FunctionShieldBean>>() {}.type
                            )
                            SPUtils.getPreferences().putString2(FUNCTION_SHIELD_KEY, config)
                            // If the payload lacks data or config, the previous map is kept, even
                            // though the body was cached on the line above.
                            functionShieldConfigs = configBean?.data?.config ?: functionShieldConfigs
                            KibanaManager.instance.send(
                                mutableMapOf<String, Any>(
                                    "module_name" to "FunctionShield",
                                    "action" to "success",
                                    "url" to getFunctionShieldUrl(),
                                    "response" to config
                                )
                            )
                        } else {
                            SoraLog.debug("pullFunctionShieldConfig fail, response null")
                            notifyFailure()
                        }
                    } catch (e: Exception) {
                        // Any exception, including a Gson parse error, falls back to the cached
                        // copy through notifyFailure.
                        SoraLog.debug("pullFunctionShieldConfig fail, response null")
                        notifyFailure()
                    }
                } else {
                    // Only this path closes the response explicitly, because reading
                    // body().string() on the success path consumes and closes it.
                    response?.close()
                    notifyFailure()
                    SoraLog.debug("pullFunctionShieldConfig fail, response null")
                }
            }
        })
    }

    /**
     * The report carries what loadLocalConfig returns: the cached JSON, an error message, or an
     * empty string when nothing is cached.
     */
    private fun notifyFailure() {
        val localConfig = loadLocalConfig()
        KibanaManager.instance.send(
            mutableMapOf<String, Any>(
                "module_name" to "FunctionShield",
                "action" to "failure",
                "url" to getFunctionShieldUrl(),
                "local_config" to localConfig.orEmpty()
            )
        )
    }

    /**
     * Has three outcomes. A parsable cache replaces the map unless its data is null. An unparsable
     * cache leaves the map as it was and returns an error text instead of the JSON. An empty cache
     * installs the default and returns that empty value.
     */
    fun loadLocalConfig(): String? {
        val localConfig =
            SPUtils.getPreferences().getString(FUNCTION_SHIELD_KEY, "")
        if (!localConfig.isNullOrEmpty()) {
            try {
                SoraLog.debug("use local config $localConfig")
                val configBean = getGson().fromJson<BaseEntity<FunctionShieldBean>>(
                    localConfig, object : TypeToken<BaseEntity<FunctionShieldBean>>() {}.type
                )
                functionShieldConfigs = configBean?.data?.config ?: functionShieldConfigs
            } catch (e: Exception) {
                SoraLog.debug("use local config fail, exception = ${e.message}")
                return "use local config fail, exception = ${e.message}, localConfig = $localConfig"
            }
        } else {
            SoraLog.debug("use default config")
            // Replaces any map already in memory. It shields sharing only when getAppVersion()
            // equals the value isFunctionShieldEnabled compares against, which is
            // context.getVersionName().
            functionShieldConfigs = mapOf(
                "cg.key_function_share" to FunctionShieldValue(listOf(getAppVersion()))
            )
        }
        return localConfig
    }

    fun clearLocalConfig() {
        // Only the stored copy is removed; the in-memory map stays until the next load, which then
        // installs the default.
        SPUtils.getPreferences().remove2(FUNCTION_SHIELD_KEY)
    }

    fun isFunctionShieldEnabled(context: Context, key: String): Boolean {
        // A key in the runtime list is shielded regardless of version.
        if (RuntimeConfigManager.getConfig().functionShieldKeys.contains(key)) {
            return true
        }
        // Matching is exact string equality. With {"cg.key_function_charge": ["1.2.0"]}, version
        // 1.2.0 gives true, 1.3.0 gives false, and an absent key gives false.
        return functionShieldConfigs[key]?.versions?.contains(context.getVersionName())
            ?: false
    }

    fun isChargeOrPlayCardEnabled(context: Context): Boolean {
        return isFunctionShieldEnabled(context, "cg.key_function_charge")
                || isFunctionShieldEnabled(context, "cg.key_function_play_card")
    }

    fun isDividingAreaEnabled(context: Context): Boolean {
        // Always true for non-oversea builds, whatever the map holds.
        return isFunctionShieldEnabled(
            context,
            "cg.key_function_dividing_area"
        ) || !AppConfig.isOversea
    }

    fun getPatchDir(context: Context): File {
        // The path is fixed under filesDir and is created on first use.
        val dir =
            File(context.filesDir, "patch" + File.separator + "7.2.0")
        if (!dir.exists()) {
            dir.mkdirs()
        }
        return dir
    }
}
