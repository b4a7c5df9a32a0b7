/*
 * Starts the SDK's reporting. init registers listeners, configures the parameter store and fires a
 * one-time first-run event, then fetches a remote upload config; its callback decides whether
 * reporting is enabled and which parameter keys are allowed. That decision is stored in
 * reportConfig and applied by starting the uploader and collecting parameters, after which
 * listeners receive SDK_INIT_SUCCESS, or SDK_INIT_FAILED when reporting is disabled.
 * updateWhiteListValue acts only once the callback has set reportConfig.
 */
package sdk.aerial

import android.os.Build
import app.network.ApiResponse
import app.network.BlackListItem
import app.network.NetworkService
import app.network.ReportConfig as UploadConfig
import app.report2.CollectorHub
import app.sdk.JsonUtil
import app.sdk.PrefsStore
import app.sdk.TrackerHolder
import app.telemetry2.TelemetryReporter
import com.google.gson.reflect.TypeToken
import com.landaren.aerial.core.AerialConfig
import com.landaren.aerial.core.api.IAerialEventListener
import com.landaren.aerial.core.bean.AerialEvent
import com.landaren.aerial.core.bean.MDKTrackerEvent
import com.landaren.aerial.core.utils.LogUtil

class AerialInitializer {
    /**
     * Reporting decision: isAllAllowed lets any key through updateWhiteListValue, otherwise only
     * keys in allowedFields pass; intervalSeconds is passed to the uploader's init.
     */
    data class ReportConfig(
        val enabled: Boolean,
        val isAllAllowed: Boolean,
        val allowedFields: List<String>,
        val intervalSeconds: Int = 3,
    )

    /**
     * Null until the config callback runs; while it is null, updateWhiteListValue ignores every
     * call.
     */
    private var reportConfig: ReportConfig? = null
    private val paramStore = CollectorHub()
    private val uploader = TelemetryReporter(paramStore)
    private val listeners = ArrayList<IAerialEventListener>()

    companion object {
        private const val AERIAL_SP_KEY_INIT = "AERIAL_SP_KEY_INIT"
    }

    /**
     * Re-enables the uploader and drops all listeners, including the uploader itself, so init must
     * run again before events reach anyone.
     */
    fun reset() {
        uploader.resetAndEnable()
        listeners.clear()
    }

    /**
     * Parses a JSON object and keeps only string values, e.g. {"a":"x","b":3} reports {"a":"x"};
     * an empty string, JSON null or malformed input reports an empty map.
     */
    fun parseAndSetParams(paramStr: String) {
        val paramsMap = if (paramStr.isNotEmpty()) {
            val rawMap: Map<String, Any> = try {
                JsonUtil.gson.fromJson<Map<String, Any>>(paramStr, ParamMapToken().type) ?: emptyMap()
            } catch (e: Exception) {
                LogUtil.e("exception when castToMap with $paramStr")
                emptyMap()
            }
            val filtered = LinkedHashMap<String, String>()
            for ((key, value) in rawMap) {
                if (value !is String) {
                    try {
                        LogUtil.e("error format: $key -> $value")
                    } catch (e: Exception) {
                    }
                    continue
                }
                filtered[key] = value
            }
            filtered
        } else {
            emptyMap<String, String>()
        }
        uploader.reportEvent(paramsMap)
    }

    /**
     * Reports the map directly, without the string filtering done by parseAndSetParams.
     */
    fun setParams(map: Map<String, String>) {
        uploader.reportEvent(map)
    }

    fun init(aerialConfig: AerialConfig) {
        // Caller listeners come first and the uploader last, so every dispatch reaches the
        // uploader after them.
        listeners.addAll(aerialConfig.listeners)
        listeners.add(uploader)
        for (provider in aerialConfig.extraParamProviders) {
            provider.init(aerialConfig.context)
        }
        paramStore.configure(aerialConfig.extraParamProviders, aerialConfig.sdkParam.appId, aerialConfig.area)
        LogUtil.d("start request upload config.")

        // The flag is written before the fetch, so only the very first init sees true, even if
        // that fetch fails; isFirstTime later picks the fallback in both callbacks.
        val isFirstTime = PrefsStore.getInt(AERIAL_SP_KEY_INIT, 0) == 0
        if (isFirstTime) {
            PrefsStore.putInt(AERIAL_SP_KEY_INIT, 1)
            listeners.forEach {
                it.onReceiveEvent(AerialEvent.SDK_INIT_FIRST_TIME, "init first time")
            }
        }
        NetworkService.fetchConfig(aerialConfig.sdkParam, object : NetworkService.ConfigListener {
            override fun onSuccess(resp: ApiResponse<UploadConfig>, attributes: MutableMap<String, String>?) {
                onLoadConfigSuccess(resp.data, attributes)
            }

            override fun onFailure(errorMsg: String, attributes: MutableMap<String, String>?) {
                LogUtil.e("request upload config failed: $errorMsg")
                onLoadConfigFailed(errorMsg, attributes)
            }

            private fun onLoadConfigSuccess(
                uploadConfig: UploadConfig,
                attributes: MutableMap<String, String>?
            ) {
                LogUtil.d("loadConfig success: $uploadConfig")
                // A blacklisted device disables reporting even when the server enables it, though
                // the reason string below still shows the server's flag.
                val enable = uploadConfig.enabled && !isDeviceBlacklisted(uploadConfig.blackList)
                LogUtil.v("enable : $enable")
                val text = uploadConfig.params
                val allowInfo: Map<String, List<String>> = try {
                    JsonUtil.gson.fromJson<Map<String, List<String>>>(text, AllowedFieldsToken().type) ?: emptyMap()
                } catch (e: Exception) {
                    LogUtil.e("exception when castToMap with $text")
                    emptyMap()
                }
                // An empty or missing allowed_fields list is handled like a failed load: the first
                // run falls back to reporting with all keys allowed, and later runs disable
                // reporting.
                val allowedFields = allowInfo["allowed_fields"].orEmpty()
                if (allowedFields.isEmpty()) {
                    if (isFirstTime) {
                        val newAttr = mutableMapOf("type" to "1")
                        // Merges into the caller's attributes map in place when it exists,
                        // otherwise sends the new map alone.
                        val attrs = attributes?.apply { putAll(newAttr) } ?: newAttr
                        TrackerHolder.trackerCallback?.invoke(MDKTrackerEvent.STAGE_ATTRIBUTION_INIT_LOAD_CONFIG_FAILED, attrs)
                        applyConfig(ReportConfig(true, true, emptyList()), "init sdk with fallback")
                    } else {
                        val newAttr = mutableMapOf("type" to "2")
                        val attrs = attributes?.apply { putAll(newAttr) } ?: newAttr
                        TrackerHolder.trackerCallback?.invoke(MDKTrackerEvent.STAGE_ATTRIBUTION_INIT_LOAD_CONFIG_FAILED, attrs)
                        applyConfig(
                            ReportConfig(false, false, emptyList()),
                            "parse config error"
                        )
                    }
                    return
                }
                // Elapsed milliseconds since the timestamp in TrackerHolder.timeoutMillis, e.g.
                // 1500 now minus 1000 gives time "500"; the field is then zeroed.
                val cost = System.currentTimeMillis() - TrackerHolder.timeoutMillis
                TrackerHolder.timeoutMillis = 0
                val newAttr = mutableMapOf("time" to cost.toString())
                val attrs = attributes?.apply { putAll(newAttr) } ?: newAttr
                TrackerHolder.trackerCallback?.invoke(MDKTrackerEvent.STAGE_ATTRIBUTION_INIT_LOAD_CONFIG_SUCCESS, attrs)
                applyConfig(
                    ReportConfig(enable, false, allowedFields, uploadConfig.reportIntervalSeconds),
                    "init sdk upload: ${uploadConfig.enabled}"
                )
            }

            private fun onLoadConfigFailed(reason: String, attributes: MutableMap<String, String>?) {
                LogUtil.e("loadConfig failed, retryCnt=$reason")
                // Same fallback rule as an empty allowed list: enabled with every key allowed on
                // the first run, disabled with the error as reason otherwise.
                if (isFirstTime) {
                    val newAttr = mutableMapOf("type" to "1")
                    val attrs = attributes?.apply { putAll(newAttr) } ?: newAttr
                    TrackerHolder.trackerCallback?.invoke(MDKTrackerEvent.STAGE_ATTRIBUTION_INIT_LOAD_CONFIG_FAILED, attrs)
                    applyConfig(ReportConfig(true, true, emptyList()), "init sdk with fallback")
                } else {
                    val newAttr = mutableMapOf("type" to "2")
                    val attrs = attributes?.apply { putAll(newAttr) } ?: newAttr
                    TrackerHolder.trackerCallback?.invoke(MDKTrackerEvent.STAGE_ATTRIBUTION_INIT_LOAD_CONFIG_FAILED, attrs)
                    applyConfig(ReportConfig(false, false, emptyList()), reason)
                }
            }

            private fun applyConfig(config: ReportConfig, reason: String) {
                // Stored first, so updateWhiteListValue filters by this config from here on.
                reportConfig = config
                if (config.enabled) {
                    uploader.init(
                        aerialConfig.context,
                        aerialConfig.area,
                        aerialConfig.env,
                        config.intervalSeconds,
                        launchTraceId = aerialConfig.launchTraceId
                    )
                    // Success is dispatched only from collect's completion callback, after the
                    // uploader has been initialised.
                    paramStore.collect(aerialConfig.context, config) {
                        LogUtil.v("on init success")
                        dispatchInitSuccess(reason)
                    }
                } else {
                    dispatchInitFailed(reason)
                }
            }
        })
    }

    private fun isDeviceBlacklisted(blackStr: String?): Boolean {
        if (blackStr.isNullOrEmpty()) {
            return false
        }
        val blackList: List<BlackListItem> = try {
            JsonUtil.gson.fromJson<List<BlackListItem>>(blackStr, BlacklistToken().type) ?: emptyList()
        } catch (e: Exception) {
            LogUtil.e("exception when castToList with $blackStr")
            emptyList()
        }
        val os = Build.VERSION.RELEASE
        val phone = Build.MODEL
        // An entry matches on exact model and OS, on this model with osVersion "*", or on this OS
        // with device "*"; e.g. {device:"*", osVersion:"13"} blocks every device reporting release
        // "13".
        val blacklisted = blackList.firstOrNull {
            (it.device == phone && it.osVersion == os) ||
                    (it.osVersion == "*" && it.device == phone) ||
                    (it.osVersion == os && it.device == "*")
        } != null
        if (blacklisted) {
            LogUtil.d("device is in blacklist")
        }
        return blacklisted
    }

    private fun dispatchInitFailed(reason: String) {
        listeners.forEach { it.onReceiveEvent(AerialEvent.SDK_INIT_FAILED, reason) }
    }

    private fun dispatchInitSuccess(reason: String) {
        listeners.forEach { it.onReceiveEvent(AerialEvent.SDK_INIT_SUCCESS, reason) }
    }

    /**
     * Stores the value regardless of reportConfig, unlike updateWhiteListValue.
     */
    fun setParam(key: String, value: String) {
        paramStore.putParam(key, value)
    }

    fun updateWhiteListValue(key: String, value: String) {
        val cfg = reportConfig ?: return
        // Keys outside the allowed list are dropped silently; the fallback config allows every
        // key.
        if (cfg.isAllAllowed || key in cfg.allowedFields) {
            paramStore.putParam(key, value)
            LogUtil.d("updateProviderValueInWhiteList success: $key")
        }
    }

    /**
     * Type tokens let Gson keep the generic element types when parsing.
     */
    private class BlacklistToken : TypeToken<List<BlackListItem>>()
    private class ParamMapToken : TypeToken<Map<String, Any>>()
    private class AllowedFieldsToken : TypeToken<Map<String, List<String>>>()
}
