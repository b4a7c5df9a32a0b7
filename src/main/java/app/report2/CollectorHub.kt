/*
 * Gathers device parameters from DataCollector instances on one background thread and keeps them
 * in a shared concurrent map for reports. configure stores the providers, area and app id. collect
 * picks collectors from the ReportConfig and submits collectData. collectData fills a local map,
 * repairs the device id, copies it into the shared map, adds provider values and invokes the
 * callback. mergeParams can read the shared map at any time, so it may be partial until the
 * callback fires.
 */
package app.report2

import android.content.Context
import com.landaren.aerial.core.api.IExtraParamProvider
import com.landaren.aerial.core.utils.LogUtil
import device.info.DataCollector
import device.info.ParamUtils
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.CopyOnWriteArraySet
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import sdk.aerial.AerialInitializer.ReportConfig

class CollectorHub {
    private val collectors: MutableSet<DataCollector> = CopyOnWriteArraySet<DataCollector>()
    /**
     * Starts with every known collector key mapped to an empty string, so each key appears in
     * merged output before collection fills it.
     */
    private val collectedParams: ConcurrentHashMap<String, String> = ConcurrentHashMap<String, String>().apply {
        putAll(
            AerialCollectorHolder.map.keys.associate { it to "" }
        )
    }
    /**
     * One worker thread, so successive collect calls run one after another, off the caller's
     * thread.
     */
    private val executor: ExecutorService = Executors.newSingleThreadExecutor()
    private val providers: MutableList<IExtraParamProvider> = CopyOnWriteArrayList<IExtraParamProvider>()
    private var area = "cn"

    private fun addCollector(name: String) {
        // Unknown names are skipped silently, and the set ignores a collector that is already
        // present.
        collectors.add(AerialCollectorHolder.map[name] ?: return)
    }

    fun mergeParams(customParams: Map<String, String>): Map<String, String> {
        // Custom values win on duplicate keys, and the result is a new map that later collection
        // does not change.
        return collectedParams.plus(customParams)
    }

    fun configure(providers: List<IExtraParamProvider>, appId: String, area: String) {
        this.area = area
        this.providers.clear()
        this.providers.addAll(providers)
        // A collector or provider that writes the same key later overwrites appid.
        collectedParams.putAll(mapOf<String, String>("appid" to appId))
    }

    fun collect(context: Context, reportConfig: ReportConfig, onCollectDone: () -> Unit) {
        // Collectors only accumulate, so a later, narrower config does not remove ones already
        // added.
        if (reportConfig.isAllAllowed) {
            collectors.addAll(AerialCollectorHolder.map.values)
        } else {
            for (name in reportConfig.allowedFields) {
                addCollector(name)
            }
        }

        try {
            // If submission throws, the exception is swallowed and onCollectDone is never invoked.
            executor.submit {
                collectData(this, reportConfig, onCollectDone, context)
            }
        } catch (e: Exception) {
        }
    }

    companion object {
        private fun collectData(
            hub: CollectorHub,
            config: ReportConfig,
            callback: () -> Unit,
            context: Context
        ) {
            try {
                // Collectors write into a local map, and the shared map is only updated after the
                // device-id repair.
                val params = mutableMapOf<String, String>()
                for (collector in hub.collectors) {
                    collector.collect(context, params)
                }

                // Without a usable device id, fall back to the advertising id or else the Android id
                if (hub.area == "cn") {
                    // For example, in "cn" with deviceid "Unknown" and no oaid provider, oaid is
                    // null, so deviceid becomes ParamUtils.safeValue of androidid.
                    if (hub.isParamEnabled(config, "deviceid") && hub.isInvalidDeviceId(params.get("deviceid"))) {
                        val oaid = hub.providers.find { it.getKey() == "oaid" }?.getValue()
                        params["deviceid"] = if (ParamUtils.isEmptyValue(oaid)) {
                            ParamUtils.safeValue(params.get("androidid"))
                        } else {
                            ParamUtils.safeValue(oaid)
                        }
                    }
                } else if (hub.isParamEnabled(config, "deviceid") && hub.isInvalidDeviceId(params.get("deviceid"))) {
                    val gaid = hub.providers.find { it.getKey() == "gaid" }?.getValue()
                    // Outside "cn", gaid is used only when the config also allows the gaid key,
                    // and oaid is never consulted.
                    params["deviceid"] = if (hub.isParamEnabled(config, "gaid") && !ParamUtils.isEmptyValue(gaid)) {
                        ParamUtils.safeValue(gaid)
                    } else {
                        ParamUtils.safeValue(params.get("androidid"))
                    }
                }

                hub.collectedParams.putAll(params)
                // Set after the collector values, so any collected isdefaultevent is overwritten
                // with "0".
                hub.collectedParams.put("isdefaultevent", "0")

                // For a repeated key, associate keeps the last provider. A whitelisted provider
                // contributes a value only when its key is allowed, and an empty string otherwise.
                // Other providers contribute their raw value, or "" for null.
                val extraParams = hub.providers.associate { provider ->
                    provider.getKey() to if (provider.isWhiteListEnable()) {
                        if (hub.isParamEnabled(config, provider.getKey())) {
                            ParamUtils.safeValue(provider.getValue())
                        } else ""
                    } else {
                        provider.getValue() ?: ""
                    }
                }
                hub.collectedParams.putAll(extraParams)
                // Runs on the executor thread, and only if every step above succeeded, because an
                // exception is logged and skips it.
                callback.invoke()

            } catch (e: Exception) {
                LogUtil.e("Exception when collecting data")
                e.printStackTrace()
            }
        }
    }

    fun isParamEnabled(config: ReportConfig, paramKey: String): Boolean {
        // With isAllAllowed false and an empty allowedFields, every key is disabled.
        return config.isAllAllowed || config.allowedFields.contains(paramKey)
    }

    private fun isInvalidDeviceId(deviceId: String?): Boolean {
        // The literal "Unknown" is treated the same as null or empty.
        return deviceId == null || deviceId.isEmpty() || "Unknown" == deviceId
    }

    fun putParam(key: String, value: String) {
        // A later collection that yields the same key overwrites this value.
        collectedParams[key] = value
    }
}
