/*
 * Builds JSON telemetry messages and hands each one as a string to ComboTraceProxy. The public log
 * methods merge an event's stage and type with the caller's fields. They then wrap the result in
 * an envelope holding the event time, an application id, a unique msgId and user info.
 * uploadContent adds the action log, a common body, device data and version data. Device data has
 * two sources: changeableDeviceParams, read again for every message, and unchangedDeviceParams,
 * computed once on first use and cached. init must run before the first message, because the
 * cached values are read through contextRef and would otherwise stay zero or empty for the rest of
 * the process.
 */
package com.landaren.combo.tracer

import android.content.Context
import com.torvinor.support.base.utils.DeviceUtils
import com.landaren.combo.devicefingerprint.BranoMexProxy
import com.landaren.combo.framework.LaunchTrace
import com.landaren.combo.info.SDKInfo
import java.lang.ref.WeakReference
import java.util.UUID
import org.json.JSONObject

object ComboTracker {

    /**
     * Keys of the deviceInfo map; the changeable and unchanged builders use different keys, so
     * merging them never overwrites a value.
     */
    const val KEY_DEVICE_NAME = "deviceName"
    const val KEY_DEVICE_ID = "deviceId"
    const val KEY_PLATFORM = "platform"
    const val KEY_ISP = "isp" // operatorType
    const val KEY_RAM_REMAIN =  "ramRemain"
    const val KEY_RAM_CAPACITY = "ramCapacity"
    const val KEY_CPU_CORE = "processorCount"
    const val KEY_CPU_NAME = "processorType"
    const val KEY_NETWORK_TYPE = "networkType"
    const val KEY_APPLICATION_ID = "bundleId"
    const val KEY_PACKAGE_NAME = "packageName"
    const val KEY_IP = "ip"
    const val KEY_WMAC = "wmac"
    const val KEY_RESOLUTION_X = "deviceSciX"
    const val KEY_RESOLUTION_Y = "deviceSciY"
    const val KEY_DEVICE_MODEL = "deviceModel"
    const val KEY_SYSTEM = "systemInfo"
    const val KEY_REGISTER_CPS = "registerCPS"
    const val KEY_CPS = "cps"
    const val KEY_DEVICE_FP = "branoMex"

    /**
     * Held weakly so the tracker does not keep the Context alive; when it is null or cleared, the
     * device readers fall back to 0, empty or "unkown" values.
     */
    @JvmField
    var contextRef: WeakReference<Context>? = null

    /**
     * Returns a fresh map on each call; logCommonPerformanceEvent builds its own map instead, with
     * logVersion "1.1.0".
     */
    private fun versionInfo() : HashMap<String, Any>{
        return hashMapOf(
                "clientVersion" to "2.57.0",
                "logVersion" to "1.0.0")
    }

    /**
     * Shared path for channelLog and log: user info and envelope fields wrap the content from
     * uploadContent, then the string goes to recordEvent.
     */
    private fun reportEvent(actionId: Int, userId: String, accountType: String, openId: String, map: HashMap<String, Any>) {
        val json = JSONObject()
        val userInfoJson = JSONObject()
        userInfoJson.put("userId", userId)
        userInfoJson.put("accountType", accountType)
        userInfoJson.put("accountId", openId)
        // The first read of unchangedDeviceParams here triggers its one-time computation;
        // channelId carries the same registerCps string as "cps".
        userInfoJson.put("channelId", unchangedDeviceParams[KEY_CPS])
        // Seconds, stored as a string; uploadContent reads the clock again, so its logTime can be
        // one second later at a second boundary.
        json.put("eventTime", "${System.currentTimeMillis() / 1000}")
        json.put("applicationId", 900001)
        json.put("applicationName", "mihoyosdk")
        // The random UUID keeps msgId unique even for two messages from one device in the same
        // millisecond.
        json.put("msgId", "${SDKInfo.deviceId()}_${UUID.randomUUID()}")
        val contentJson = uploadContent(actionId, map)
        contentJson.put("userInfo", userInfoJson)
        contentJson.put("launchTraceId", LaunchTrace.launchTraceId)
        json.put("uploadContent", contentJson)
        ComboTraceProxy.recordEvent(json.toString())

    }

    /**
     * Passes bodyParams through untouched, with no stage or type added.
     */
    fun channelLog(actionId: Int, userId: String, accountType: String, openId: String, bodyParams: HashMap<String, Any>) {
        reportEvent(actionId, userId, accountType, openId, bodyParams)
    }

    /**
     * Builds the same envelope as reportEvent but adds only stage, never type, and sends through
     * recordWidgetEvent instead of recordEvent.
     */
    fun widgetLog(event: ComboTraceEvent, userId: String, accountType: String, openId: String, map: HashMap<String, Any>? = HashMap()) {
        val newMap = HashMap<String, Any>()
        newMap["stage"] = event.stage
        // Caller entries are copied after stage, so a "stage" key in map replaces event.stage; a
        // null or empty map leaves only stage.
        if (map?.isNotEmpty() == true) {
            newMap.putAll(map)
        }
        val json = JSONObject()
        val userInfoJson = JSONObject()
        userInfoJson.put("userId", userId)
        userInfoJson.put("accountType", accountType)
        userInfoJson.put("accountId", openId)
        userInfoJson.put("channelId", unchangedDeviceParams[KEY_CPS])
        json.put("eventTime", ("${System.currentTimeMillis() / 1000}"))
        json.put("applicationId", 900001)
        json.put("applicationName", "mihoyosdk")
        json.put("msgId", "${SDKInfo.deviceId()}_${UUID.randomUUID()}")
        val contentJson = uploadContent(event.actionId, newMap)
        contentJson.put("userInfo", userInfoJson)
        contentJson.put("launchTraceId", LaunchTrace.launchTraceId)
        json.put("uploadContent", contentJson)
        ComboTraceProxy.recordWidgetEvent(json.toString())
    }

    /**
     * type and stage are written before the caller map, so the map wins: with event.type 2 and map
     * {type=5}, type 5 is sent.
     */
    fun log(event: ComboTraceEvent, userId: String, accountType:  String, openId: String, map:  HashMap<String, Any>? = HashMap()) {
        val newMap = HashMap<String, Any>()
        if (event.type != -1) { // 若为缺省值, 造成是无type字段的
            newMap["type"] = event.type
        }
        newMap["stage"] = event.stage
        if (map?.isNotEmpty() == true) {
            newMap.putAll(map)
        }
        reportEvent(event.actionId, userId, accountType, openId, newMap)
    }

    /**
     * Same body as log, but the envelope also carries eventId 900001 and eventName "UserBehavior".
     */
    fun logUserBehavior(event: ComboTraceEvent, userId: String, accountType: String, openId: String, map: HashMap<String, Any>? = HashMap()) {
        val newMap = HashMap<String, Any>()
        if (event.type != -1) { // 若为缺省值, 造成是无type字段的
            newMap["type"] = event.type
        }
        newMap["stage"] = event.stage
        if (map?.isNotEmpty() == true) {
            newMap.putAll(map)
        }
        val json = JSONObject()
        val userInfoJson = JSONObject()
        userInfoJson.put("userId", userId)
        userInfoJson.put("accountType", accountType)
        userInfoJson.put("accountId", openId)
        userInfoJson.put("channelId", unchangedDeviceParams[KEY_CPS])
        json.put("eventTime", ("${System.currentTimeMillis() / 1000}"))
        json.put("applicationId", 900001)
        json.put("applicationName", "mihoyosdk")
        json.put("eventId", 900001)
        json.put("eventName", "UserBehavior")
        json.put("msgId", "${SDKInfo.deviceId()}_${UUID.randomUUID()}")
        val contentJson = uploadContent(event.actionId, newMap)
        contentJson.put("userInfo", userInfoJson)
        contentJson.put("launchTraceId", LaunchTrace.launchTraceId)
        json.put("uploadContent", contentJson)
        ComboTraceProxy.recordEvent(json.toString())
    }

    /**
     * Has no user info and no actionId; bodyParams is nested as a JSON object, and one clock
     * reading feeds both eventTimeMs and eventTime, so they agree.
     */
    fun logPerformanceEvent(bodyParams: JSONObject) {
        val json = JSONObject()
        val currentTime = System.currentTimeMillis()
        val contentJson = JSONObject()
        contentJson.put("logInfo", bodyParams)
        contentJson.put("eventTimeMs", "${currentTime}")

        val deviceInfo = changeableDeviceParams()
        deviceInfo.putAll(unchangedDeviceParams)
        contentJson.put("deviceInfo", JSONObject(deviceInfo))

        val versionInfo = versionInfo()
        contentJson.put("versionInfo", JSONObject(versionInfo))
        contentJson.put("launchTraceId", LaunchTrace.launchTraceId)

        json.put("uploadContent", contentJson)
        json.put("applicationId", 900001)
        json.put("applicationName", "mihoyosdk")
        json.put("msgId", "${SDKInfo.deviceId()}_${UUID.randomUUID()}")
        json.put("eventTime", ("${currentTime / 1000}"))
        json.put("eventId", 100014)
        json.put("eventName", "PerformanceReport")
        ComboTraceProxy.recordEvent(json.toString())
    }

    /**
     * Same as logPerformanceEvent except that versionInfo has logVersion "1.1.0".
     */
    fun logCommonPerformanceEvent(bodyParams: JSONObject) {
        val json = JSONObject()
        val currentTime = System.currentTimeMillis()
        val contentJson = JSONObject()
        contentJson.put("logInfo", bodyParams)
        contentJson.put("eventTimeMs", "${currentTime}")

        val deviceInfo = changeableDeviceParams()
        deviceInfo.putAll(unchangedDeviceParams)
        contentJson.put("deviceInfo", JSONObject(deviceInfo))

        val versionInfo = hashMapOf(
            "clientVersion" to "2.57.0",
            "logVersion" to "1.1.0")
        contentJson.put("versionInfo", JSONObject(versionInfo))
        contentJson.put("launchTraceId", LaunchTrace.launchTraceId)

        json.put("uploadContent", contentJson)
        json.put("applicationId", 900001)
        json.put("applicationName", "mihoyosdk")
        json.put("msgId", "${SDKInfo.deviceId()}_${UUID.randomUUID()}")
        json.put("eventTime", ("${currentTime / 1000}"))
        json.put("eventId", 100014)
        json.put("eventName", "PerformanceReport")
        ComboTraceProxy.recordEvent(json.toString())
    }

    /**
     * Builds the uploadContent object: logInfo with actionId, logTime in seconds and cBody, plus
     * merged deviceInfo, versionInfo and eventTimeMs in milliseconds.
     */
    private fun uploadContent(actionId: Int, map: HashMap<String, Any>): JSONObject {
        val json = JSONObject()
        val currentTime = System.currentTimeMillis()
        val logInfo = JSONObject()
        logInfo.put("actionId", actionId)
        logInfo.put("logTime", currentTime / 1000)

        val cbody = cBodyContent()
        // The order sets precedence because later puts overwrite earlier ones: caller map over
        // common params over the gamebiz, env and channel base.
        putAllMap(cbody , CommonParamsProvider.INSTANCE.getTrackCommonParams())
        putAllMap(cbody, map)

        // cBody is stored as a serialized string, so receivers get JSON inside a string, unlike
        // the deviceInfo object.
        logInfo.put("cBody", cbody.toString())

        val deviceInfo = changeableDeviceParams()
        deviceInfo.putAll(unchangedDeviceParams)
        json.put("logInfo", logInfo)
        json.put("deviceInfo", JSONObject(deviceInfo))
        val versionInfo = versionInfo()
        json.put("versionInfo", JSONObject(versionInfo))
        json.put("eventTimeMs", "${currentTime}")
        return json
    }

    /**
     * Reads SDKInfo each time, so a changed env or channel shows up in the next message.
     */
    private fun cBodyContent(): JSONObject {
        val json = JSONObject()
        json.put("gamebiz", SDKInfo.gameBiz())
        json.put("env", SDKInfo.envInfo.env.toString())
        json.put("channel", SDKInfo.channelId.toString())
        json.put("subchannel", "${SDKInfo.subChannelId()}")
        return json
    }

    /**
     * Copies entries one by one because JSONObject has no bulk put for a map; existing keys are
     * replaced.
     */
    private fun putAllMap(json: JSONObject, map: HashMap<String, Any>) {
        for (m in map) {
            json.put(m.key, m.value)
        }
    }

    /**
     * Recomputed for every message because remaining RAM and network type change while the app
     * runs.
     */
    private fun changeableDeviceParams():HashMap<String, Any> {
        val params = hashMapOf<String, Any>()

        var ramRemain: Long = 0
        var networkType = "unkown"

        contextRef?.get()?.let {
            // Integer division truncates; for example, 3,670,016 becomes 3.
            ramRemain = DeviceUtils.getRamSpaceRemaining(it) / 1048576
            networkType = DeviceUtils.getNetworkType(it)
        }
        params[KEY_PLATFORM] = SDKInfo.clientType
        params[KEY_DEVICE_NAME] = DeviceParams.deviceName
        params[KEY_DEVICE_ID] = SDKInfo.deviceId()
        params[KEY_ISP] = DeviceParams.operatorType
        params[KEY_RAM_REMAIN] = ramRemain
        params[KEY_NETWORK_TYPE] = networkType

        return params
    }

    /**
     * Computed once on first access and never refreshed, so values read while contextRef was null
     * stay 0 or empty.
     */
    private val unchangedDeviceParams : HashMap<String, Any> by lazy {
        val params = hashMapOf<String, Any>()

        var registerCps = ""
        // With channelId 1 and subChannelId 3 this gives "1-3"; with channelId 2 it gives "2".
        if (SDKInfo.channelId == 1) {
            registerCps = "${SDKInfo.channelId}-${SDKInfo.subChannelId()}"
        } else {
            registerCps = "${SDKInfo.channelId}"
        }

        var ramCapacity: Long = 0
        var cpuCore: Int = 0
        var cpuName = ""
        contextRef?.get()?.let {
            ramCapacity = DeviceUtils.getTotalRamSpace(it) / 1048576
            cpuCore = DeviceUtils.getCpuCores()
            cpuName = DeviceUtils.getCpuModel() ?: ""
        }
        params[KEY_RESOLUTION_X] = DeviceParams.resolutionX
        params[KEY_RESOLUTION_Y] = DeviceParams.resolutionY
        params[KEY_SYSTEM] = DeviceParams.apiLevel
        params[KEY_DEVICE_MODEL] = DeviceParams.deviceProduct
        params[KEY_REGISTER_CPS] = registerCps
        params[KEY_CPS] = registerCps
        params[KEY_APPLICATION_ID] = DeviceParams.appName
        params[KEY_PACKAGE_NAME] = DeviceParams.appPkgName
        var branoMex = ""
        // If getInstance returns null or no fingerprint is available, an empty string is stored.
        BranoMexProxy.getInstance()?.let {
            branoMex = it.getDeviceFingerprint() ?: ""
        }
        params[KEY_DEVICE_FP] = branoMex
        params[KEY_RAM_CAPACITY] = ramCapacity
        params[KEY_CPU_CORE] = cpuCore
        params[KEY_CPU_NAME] = cpuName

        params

    }

    /**
     * DeviceParams is set up first, because the param builders read its fields.
     */
    fun init(context: Context) {
        DeviceParams.init(context)
        ComboTraceProxy.init(context)
        contextRef = WeakReference(context)
    }

}
