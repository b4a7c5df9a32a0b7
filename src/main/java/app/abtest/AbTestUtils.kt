/*
 * Registers the experiments listed in the runtime config with AbTestManager, then caches and
 * reports the group assignments the SDK returns. initAbTest must run first: it builds the
 * registration list and hands resultCallback to the SDK. Each time the callback fires, it stores
 * the list in lastResultExpList, sends a summary of all results to Kibana, and calls
 * reportLastAllResultExp. That method keeps only configured experiments this device is in,
 * rebuilds WalletDataCenter.historyRecords and sends a tracking event. findAbTestBean reads the
 * same cache, so it returns null until the callback has run.
 */
package app.abtest

import abtest.AbTestManager
import android.app.Application
import app.input.KibanaManager
import app.input.WalletDataCenter
import app.log.SoraLog
import app.track.sendLog
import app.util2.DeviceLock
import app.web.RuntimeConfigManager
import com.landaren.zennorio.commonlib.utils.DevicesUtils
import com.landaren.zennorio.track.ActionType
import com.landaren.zennorio.track.TrackPlayerGameSetting
import com.landaren.sora.sdk.abtest.bean.AbTestApi
import com.landaren.sora.sdk.abtest.bean.AbTestBean
import com.landaren.sora.sdk.abtest.bean.RegisterExpBean
import http.interceptor.LrsagInterceptor
import okhttp3.OkHttpClient

object AbTestUtils {
    /**
     * Maps the name to its configured id, then finds the cached result whose expId equals that id;
     * returns null if the name is not configured, no results have arrived yet, or no result
     * matches.
     */
    fun findAbTestBean(expName: String): AbTestBean? {
        val abTestData =
            RuntimeConfigManager.getConfig().abtest.experiments.find { it.name == expName }
        return if (abTestData != null) {
            return lastResultExpList?.find { it?.expId == abTestData.id }
        } else {
            null
        }
    }

    /**
     * Null until the first SDK callback, and only that callback writes it; entries themselves may
     * be null.
     */
    var lastResultExpList: List<AbTestBean?>? = null
        private set

    const val rtcConfigName = "Android_rtc_configs"
    const val logbackConfigName = "LogbackConfigs"

    /**
     * Each entry is flattened to strings, and Kotlin's nullable toString turns missing fields into
     * "null" (a null entry gives "null" for every key); any exception is caught and logged so
     * nothing is thrown back into the SDK.
     */
    val resultCallback: (List<AbTestBean?>) -> Unit = { resultExpList ->
        try {
            lastResultExpList = resultExpList
            val param = resultExpList.map {
                mapOf(
                    "code" to it?.code?.value.toString(),
                    "isInExperiment" to (it?.code?.isInExperiment).toString(),
                    "config_id" to (it?.expId).toString(),
                    "period_id" to it?.periodId.toString(),
                    "version" to it?.version.toString(),
                    "configMap" to it?.configMap.toString()
                )
            }
            SoraLog.debug("reportResultExpList = $param")
            KibanaManager.instance.send(
                mapOf(
                    "module_name" to "AbTest",
                    "action" to "lastAllResult",
                    "resultExpList" to param
                )
            )
            // Runs after the assignment above, so the report reads the list just received.
            reportLastAllResultExp()
        } catch (e: Exception) {
            e.printStackTrace()
            SoraLog.debug("reportResultExpList error, e = $e")
        }
    }

    fun initAbTest(application: Application) {
        val map = ArrayList<RegisterExpBean>()
        RuntimeConfigManager.getConfig().abtest.experiments.forEach {
            // The experiment id is converted to Int and passed as both the second and third
            // argument.
            map.add(RegisterExpBean(it.name, it.id.toInt(), it.id.toInt()))
        }
        AbTestManager.init(
            application = application,
            deviceId = DevicesUtils.getDeviceId(application),
            apiHost = AbTestApi(
                RuntimeConfigManager.getConfig().abtest.host,
                RuntimeConfigManager.getConfig().enableDebugPanel,
            ),
            expList = map,
            params = hashMapOf(
                "device_name" to DeviceLock.getDeviceName(application),
                "client_type" to "2"
            ),
            builder = OkHttpClient.Builder().addInterceptor(LrsagInterceptor()),
            retryCount = 3,
            appId = RuntimeConfigManager.getConfig().abtest.appId,
            appToken = RuntimeConfigManager.getConfig().abtest.appKey,
            callback = resultCallback
        )
    }

    public fun reportLastAllResultExp() {
        try {
            // Keep only configured experiments that this device takes part in
            var resultExpList =
                lastResultExpList?.filter {
                    // An entry survives only if its expId matches a configured experiment and
                    // isInExperiment is exactly true; null entries drop out here.
                    RuntimeConfigManager.getConfig().abtest.experiments.find { exp ->
                        exp.id == it?.expId
                    } != null && it?.code?.isInExperiment == true
                }
            if (resultExpList != null) {
                val param = ArrayList<Map<String, Any>>()
                // Cleared before refilling so the history mirrors only the latest filtered list;
                // it is left untouched when no results have arrived.
                WalletDataCenter.historyRecords.clear()
                resultExpList?.map {
                    // A missing expId becomes 0, but a null periodId or version is stored as the
                    // string "null" here, while the event map below uses "".
                    WalletDataCenter.historyRecords.add(mapOf("config_id" to (it?.expId?.toInt() ?: 0), "period_id" to it?.periodId.toString(), "version" to it?.version.toString()))
                    param.add(
                        mapOf(
                            "code" to (it?.code?.value ?: 0),
                            "config_id" to (it?.expId?.toInt() ?: 0),
                            "configs" to (it?.configMap ?: HashMap<String,String>()),
                            "period_id" to (it?.periodId ?: ""),
                            "version" to (it?.version ?: ""),
                        )
                    )
                }
                // Sent even when the filter leaves an empty list, so the event can carry zero
                // experiments.
                ActionType.PLAYER_ABTEST_INFO.sendLog(TrackPlayerGameSetting(param))
            }
        } catch (e: Exception) {
            e.printStackTrace()
            SoraLog.debug("reportLastAllResultExp error, e = $e")
        }
    }
}
