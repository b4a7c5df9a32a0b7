/*
 * Gates the opening of an inner web page by available memory. doRequest fetches a per-activity
 * list of memory requirements and returns it as a JSON string, or null on failure. access reads
 * the stored copy through getConfigFromLocal and picks the entry whose id equals the activity id.
 * It then compares that entry's minimums with the free Java heap and the free system memory.
 * Unlike the blacklist check, this one fails closed: missing data or an exception denies access.
 */
package com.landaRen.sdk.inner.impl

import com.torvinor.framework.utils.ComboLog
import com.torvinor.support.basewebview.h5log.WebviewH5Log
import com.torvinor.support.basewebview.h5log.WebviewType
import com.landaRen.sdk.inner.WebViewActivityTracker
import com.landaRen.sdk.inner.api.AccessInfo
import com.landaRen.sdk.inner.api.IConfigInnerInterface
import com.landaRen.sdk.inner.entry.DeviceConfigEntry
import com.landaRen.sdk.inner.impl.abtract.AbstractInnerLinkOpenConfig
import com.landaRen.sdk.inner.utils.MemTools
import com.landaren.combo.common.ComboNetClient
import com.landaren.combo.common.ComboResponseCallback
import com.landaren.combo.info.SDKInfo
import app.device2.JsonUtils
import java.util.HashMap
import java.util.concurrent.TimeUnit

/**
 * LINK中的内存控制需求
 */
class LinkInnerOpenMemoryConfig(
    configName: String,
    configApi: IConfigInnerInterface
) : AbstractInnerLinkOpenConfig(configName, configApi) {

    /**
     * Same flow as the blacklist request, except that only game_biz is sent as a query; the
     * remapped client type is sent in the header alone.
     */
    override fun doRequest(result: (String?) -> Unit) {
        try {
            SDKInfo.run {
                // 客户端类型为 28 或 27 时按 2 请求
                val clientType = if (clientType == 28 || clientType == 27) {
                    2
                } else {
                    clientType
                }
                ComboNetClient.default()
                    .requestWithUrlId("h5InnerOpenMemConfig")
                    .withClientConfig {
                        it.connectTimeout(10, TimeUnit.SECONDS)
                        it.callTimeout(30, TimeUnit.SECONDS)
                    }.withRequestConfig {
                        it.queries(
                            "game_biz" to SDKInfo.gameBiz()
                        )
                        it.header(
                            "x-rpc-client_type",
                            clientType.toString()
                        )
                    }
                    .enqueue(object : ComboResponseCallback<DeviceConfigEntry?>() {
                        override fun onSuccess(data: DeviceConfigEntry?) {
                            ComboLog.d("InnerOpen onSuccess $data")
                            // A null body yields null, just like a failed request.
                            data?.let {
                                result.invoke(JsonUtils.toJson(data))
                            } ?: result.invoke(null)
                        }

                        override fun onFailure(statusCode: Int, t: Throwable) {
                            result.invoke(null)
                        }
                    })
            }
        } catch (e: Exception) {
            result.invoke(null)
        }
    }

    /**
     * Each missing level (the whole config, the device list, the entry for this activity) is
     * reported through alarmActivityConfigEmpty with its own reason before access is denied.
     */
    override fun access(accessInfo: AccessInfo): Boolean {
        return try {
            val config = getConfigFromLocal()
            ComboLog.v("InnerOpen LinkInnerOpenMemoryConfig access config=$config")
            if (config.isEmpty()) {
                WebViewActivityTracker.alarmActivityConfigEmpty(
                    accessInfo.activityId,
                    "all configs does not exist"
                )
                return false
            }
            val configList = JsonUtils.fromJson(config, DeviceConfigEntry::class.java)?.deviceConfigList
            if (configList.isNullOrEmpty()) {
                WebViewActivityTracker.alarmActivityConfigEmpty(
                    accessInfo.activityId,
                    "device configs does not exist"
                )
                return false
            }
            val tartgetConfig = configList?.find { it.id == accessInfo.activityId }
            if (tartgetConfig == null) {
                WebViewActivityTracker.alarmActivityConfigEmpty(
                    accessInfo.activityId,
                    "activity config does not exist"
                )
                return false
            }
            // Both minimums at 0 means no requirement, so access is granted without measuring
            // memory. A -1 on either one denies outright, because the first test needs both values
            // to be 0.
            if (tartgetConfig.minRequireSysMem == 0 && tartgetConfig.minRequireJavaHeapMem == 0) {
                return true
            }
            if (tartgetConfig.minRequireSysMem == -1 || tartgetConfig.minRequireJavaHeapMem == -1) {
                return false
            }
            // maxMemory is in bytes, so dividing by 1024 twice gives megabytes; for example,
            // 536870912 bytes becomes 512.
            val maxJavaHeapMemory = Runtime.getRuntime().maxMemory() / 1024 / 1024
            val appMemInfo = MemTools.getAppMemInfo()
            // A javaHeap of -1 from MemTools denies access, since no headroom can be computed from
            // it.
            if (appMemInfo.javaHeap == -1) {
                return false
            }
            val sysMemInfo = MemTools.getSysMemInfo()
            // Java headroom is the heap ceiling minus the heap reported in use. For example, 512
            // minus 200 gives 312.
            val javaCanUseMem = maxJavaHeapMemory - appMemInfo.javaHeap
            // System headroom is available memory minus lowMemRuntimeMemLimit, so it can be
            // negative. A negative value fails any non-negative minimum.
            val systemCanUseMem = sysMemInfo.sysAvailMem - sysMemInfo.lowMemRuntimeMemLimit
            ComboLog.v("InnerOpen access javaCanUseMem=$javaCanUseMem systemCanUseMem=$systemCanUseMem")
            // The report records the full raw config together with both headroom values for this
            // activity, whatever the final decision turns out to be.
            val params = HashMap<String, String>()
            params["activityId"] = accessInfo.activityId
            params["config"] = config
            params["javaCanUseMem"] = javaCanUseMem.toString()
            params["systemCanUseMem"] = systemCanUseMem.toString()
            WebviewH5Log.h5Report(
                "webview_invoke_access_for_memory",
                "",
                params,
                WebviewType.WEBVIEW_TYPE_ACTIVITY
            )
            // Both comparisons are strict. With 312 of Java headroom, a minRequireJavaHeapMem of
            // 311 passes and 312 denies. javaCanUseMem is a Long narrowed with toInt() before the
            // comparison.
            return tartgetConfig.minRequireJavaHeapMem < javaCanUseMem.toInt() && tartgetConfig.minRequireSysMem < systemCanUseMem
        } catch (e: Exception) {
            // Any exception during parsing or memory reading is logged and turned into a denial.
            ComboLog.e("InnerOpen access exception: ${e.message}")
            false
        }
    }
}
