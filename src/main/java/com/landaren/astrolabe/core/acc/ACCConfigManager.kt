/*
 * Fetches a remote configuration for the crash and log plugins, caches it in SharedPreferences and
 * hands it to a caller's callback, all on a private HandlerThread. initAccWithAPM posts a single
 * init message. The handler first delivers any stored config, then races the network call against
 * a timeout thread so that onInvokeInitConfig fires at most once. It then saves the fetched config
 * and sends it to onInvokeRefreshConfig. Every handled message schedules a timer message that
 * repeats the fetch at the server-given interval, never more often than MIN_QUERY_TIME seconds.
 * getInstance must run first so the preferences and application are set; otherwise storage yields
 * nothing and the network call returns a default result.
 */
package com.landaren.astrolabe.core.acc

import android.app.Application
import android.content.Context
import android.content.SharedPreferences
import android.os.Handler
import android.os.HandlerThread
import android.os.Message
import android.text.TextUtils

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.landaren.astrolabe.core.Astrolabe
import com.landaren.astrolabe.core.callback.IACCConfigCallback
import com.landaren.astrolabe.core.common.Params
import com.landaren.astrolabe.core.event.AppInfo
import com.landaren.astrolabe.core.event.DeviceInfo
import com.landaren.astrolabe.core.info.ACCConfigData
import com.landaren.astrolabe.core.info.ACCConfigResult
import com.landaren.astrolabe.core.info.ACCConfigResultParser
import com.landaren.astrolabe.core.plugin.BasePlugin
import com.landaren.astrolabe.core.startup.CorrectSystemTime
import com.landaren.astrolabe.crypto.CryptoUtils
import com.landaren.astrolabe.monitor.APMRuntimeInfo
import com.landaren.astrolabe.upload.base.network.BaseRequest
import com.landaren.astrolabe.upload.base.network.HttpMethod

import app.activity.BaseUtils
import app.activity.DeviceInfo2
import com.landaren.astrolabe.upload.base.network.RequestBuilder
import com.landaren.astrolabe.upload.base.network.RequestExecutor

import java.net.URI
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicBoolean

import kotlin.jvm.JvmStatic

import org.json.JSONObject


/**
 * Singleton that implements Handler.Callback, so its own handleMessage processes every message
 * posted to the private handler thread.
 */
class ACCConfigManager
private constructor() : Handler.Callback {
    // The instance is built when this holder is first touched, which also starts the handler
    // thread.
    object ACCConfigManagerHolder {
        val holder = ACCConfigManager()
    }

    @Volatile
    private var isInited = false

    // The thread is started in init before the Handler is built, because its looper exists only
    // after start.
    private val accConfigHandlerThread = HandlerThread(TAG)
    private var accConfigHandler: Handler

    init {
        accConfigHandlerThread.start()
        accConfigHandler = Handler(accConfigHandlerThread.looper, this)
    }

    companion object {
        /**
         * Only a call made while sp is still null stores the application and opens the
         * preferences; later calls ignore their argument.
         */
        @JvmStatic
        fun getInstance(app: Application) = ACCConfigManagerHolder.holder.apply {
            if (sp == null) {
                ACCConfigManager.application = app
                sp = app.getSharedPreferences(SP_ACC_CONFIG_INFO, Context.MODE_PRIVATE)
            }
        }

        private const val TAG = "ACCConfigManager"

        /**
         * Seconds: 10 * 60 = 600 s, so polling never runs more often than every ten minutes.
         */
        const val MIN_QUERY_TIME = 10 * 60 //配置轮询时间小于该值时使用该值，防止请求次数过多

        private const val SP_ACC_CONFIG_INFO = "sp_acc_config_info"

        private const val SP_ACC_CONFIG_KEY = "sp_acc_config_key"

        private val DEV_ACC_CN_GET_CONFIG = URI.create("https://dev-cn-config.example/acc/apm/get")

        private val ACC_CN_GET_CONFIG = URI.create("https://cn-config.example/acc/apm/get")

        private val DEV_ACC_OS_GET_CONFIG = URI.create("https://dev-os-config.example/acc/apm/get")

        private val ACC_OS_GET_CONFIG = URI.create("https://os-config.example/acc/apm/get")

        private val configPlugins = arrayOf(
                "CrashPlugin",
                "LogPlugin"
        )

        /**
         * Written on the handler thread from each fetched config and read when the next timer is
         * scheduled.
         */
        @Volatile
        private var queryTime = MIN_QUERY_TIME //配置轮询时间

        private const val MSG_INIT = 1
        private const val MSG_TIMER = 2

        private var application: Application? = null
        private var sp: SharedPreferences? = null

        private const val DS = "DS"

        private const val APP_INFO = "app_info"
        private const val PLUGIN_LIST = "plugin_list"

        private const val DEFAULT_RPC_PROJECT = "apm"
        private const val X_RPC_CLIENT_TYPE = "x-rpc-client_type"
        private const val X_RPC_APP_VERSION = "x-rpc-app_version"
        private const val X_RPC_PROJECT = "x-rpc-project"

        /**
         * Milliseconds; this is both the default wait for an initial config and the upper bound
         * for a caller's timeout.
         */
        const val MAX_TIME_OUT = 5000
    }

    // Builds the app_info part of the request body: report id, local and corrected times, device
    // and app info, and SDK and plugin versions.
    private fun buildAccRequestParams(msgId: String): Map<String, Any> {
        return mapOf(
                "ReportId" to msgId,
                "LocalTimestamp" to BaseUtils.getFormattedTime(), //本机时间戳
                "OccurTimestamp" to CorrectSystemTime.getCorrectedSystemTime(), //报告的发生时间
                "DeviceInfo" to DeviceInfo().getDeviceInfo(false),
                "AppInfo" to AppInfo().getAppInfo(),
                "APMInfo" to run {
                    val pluginsInfo = LinkedHashMap<Any?, Any?>()
                    // Plugins are keyed by name, so two plugins with the same name leave only the
                    // last one; a non-BasePlugin throws a cast error, which the runCatching in
                    // getConfigFromNet catches.
                    Astrolabe.APM?.getAllPlugins()?.map { it as BasePlugin<*> }?.forEach {
                        pluginsInfo[it.getNAME()] = mapOf(
                                "PluginName" to it.getNAME(),
                                "PluginId" to it.getID().toString(),
                                "PluginVersion" to it.getVERSION()
                        )
                    }
                    val apmInfo = LinkedHashMap<String, Any?>()
                    apmInfo["SDKVersion"] = Astrolabe.sdkVersion
                    // 没有插件信息时不上报该字段
                    if (pluginsInfo.isNotEmpty()) {
                        apmInfo["PluginsInfo"] = pluginsInfo
                    }
                    apmInfo
                }
        )
    }

    // Any exception is reported and replaced by an empty ACCConfigResult, so callers only need to
    // check data for null.
    private fun getConfigFromNet(): ACCConfigResult {
        return kotlin.runCatching {
            application?.let { app ->
                val request = BaseRequest<RequestBuilder>()
                request.setData(
                        RequestBuilder().apply {
                            this.endpoint = getConfigFromNetUrl()
                            this.headers["Content-Type"] = "application/json"
                            this.headers[X_RPC_APP_VERSION] = "0.0.1"
                            this.headers[X_RPC_CLIENT_TYPE] = "2"
                            this.headers[X_RPC_PROJECT] = getRPCProject()
                            this.body = JSONObject(mapOf(
                                    APP_INFO to buildAccRequestParams(DeviceInfo2.AppInfo2.getUuidCompact()),
                                    PLUGIN_LIST to configPlugins
                            )).toString()
                            // The signature is computed from the body string assigned just above,
                            // so this line has to stay after the body assignment.
                            this.headers[DS] = CryptoUtils.SaltSignNative(this.body, "")
                            this.method = HttpMethod.POST
                        }
                )
                RequestExecutor.execute(
                        app,
                        request,
                        ACCConfigResultParser()
                ) as ACCConfigResult?
            }
        }.onFailure {
            AccTrackManager.report("get_config_from_net_error", it, null, null)
        }.getOrNull() ?: ACCConfigResult()
    }

    private fun getConfigFromNetUrl(): URI {
        // Chooses one of four endpoints: area "cn" versus any other area, and the debug service
        // environment versus the normal one.
        return if (Astrolabe.internalArea.value == "cn") {
            if (APMRuntimeInfo.INSTANCE.isServiceEnvDebug) DEV_ACC_CN_GET_CONFIG else ACC_CN_GET_CONFIG
        } else {
            if (APMRuntimeInfo.INSTANCE.isServiceEnvDebug) DEV_ACC_OS_GET_CONFIG else ACC_OS_GET_CONFIG
        }
    }

    // Returns the first stored String value that parses to a non-null config. Since saving uses a
    // single key, this is normally the last saved config. A parse exception ends the scan and
    // yields null.
    private fun getConfigFromStorage(): ACCConfigData? {
        kotlin.runCatching {
            sp?.all?.let { map ->
                val gson = Gson()
                for (value in map.values) {
                    if (value is String) {
                        val info = gson.fromJson<ACCConfigData>(value, object : TypeToken<ACCConfigData>() {}.type)
                        if (info != null) {
                            return info
                        }
                    }
                }
            }
        }.onFailure {
            AccTrackManager.report("get_config_from_storage_error", it, null, null)
        }
        return null
    }

    private fun getRPCProject(): String {
        kotlin.runCatching {
            // For example, an appId of "abc_android" gives "abc". split always returns at least
            // one element, so an appId with an empty first segment falls back to "apm".
            val elements = Params.App.appId.split("_")
            if (elements.isNotEmpty() && !TextUtils.isEmpty(elements[0])) {
                return elements[0]
            }
        }
        return DEFAULT_RPC_PROJECT
    }

    // Synchronized so that handler-thread saves do not interleave; apply() writes to disk
    // asynchronously.
    @Synchronized
    private fun saveConfigToStorage(data: ACCConfigData) {
        kotlin.runCatching {
            sp?.edit()?.putString(SP_ACC_CONFIG_KEY, Gson().toJson(data, object : TypeToken<ACCConfigData>() {}.type))?.apply()
        }.onFailure {
            AccTrackManager.report("save_config_to_storage_error", it, null, null)
        }
    }

    /**
     * 设置轮询，按配置下发的轮询时间定时刷新配置，轮询时间不低于MIN_QUERY_TIME
     */
    private fun setGetConfigTimer(callBack: IACCConfigCallback?) {
        val message = Message.obtain()
        message.what = MSG_TIMER
        message.obj = callBack
        // For example, a query_interval of 3600 s gives a 3,600,000 ms delay, while an interval of
        // 300 s is raised to 600 s, which is 600,000 ms.
        if (queryTime > MIN_QUERY_TIME) {
            accConfigHandler.sendMessageDelayed(message, TimeUnit.SECONDS.toMillis(queryTime.toLong()))
        } else {
            accConfigHandler.sendMessageDelayed(message, TimeUnit.SECONDS.toMillis(MIN_QUERY_TIME.toLong()))
        }
    }

    // Always reports the message as handled, even when an exception was caught and reported.
    override fun handleMessage(msg: Message) = kotlin.runCatching {
        when (msg.what) {
            //实际初始化是异步的
            MSG_INIT -> {
                val callBack = msg.obj as? IACCConfigCallback
                var timeOut = MAX_TIME_OUT
                // The caller's timeout is used only when it is between 1 and 4999 ms and a
                // callback exists. A value of 0 or 8000 falls back to 5000.
                if (callBack != null && msg.arg1 >= 1 && msg.arg1 < MAX_TIME_OUT) {
                    timeOut = msg.arg1
                }

                // Shared by the handler thread and the timer thread. The first setter wins, so
                // onInvokeInitConfig receives exactly one config.
                val hasInvokeInitedConfig = AtomicBoolean(false)
                getConfigFromStorage()?.let {
                    callBack?.onInvokeInitConfig(it)
                    hasInvokeInitedConfig.set(true)
                }

                // This runs on its own thread, so it fires after timeOut even while the network
                // call below is still pending; it supplies an empty default only if neither
                // storage nor the network gave a config in time.
                Thread {
                    kotlin.runCatching { Thread.sleep(timeOut.toLong()) }
                    if (hasInvokeInitedConfig.compareAndSet(false, true)) {
                        callBack?.onInvokeInitConfig(ACCConfigData())
                    }
                }.start()

                // The network result reaches onInvokeInitConfig only if neither storage nor the
                // timeout has already claimed the flag.
                getConfigFromNet().data?.let { accData ->
                    if (hasInvokeInitedConfig.compareAndSet(false, true)) {
                        callBack?.onInvokeInitConfig(accData)
                    }

                    // The server's interval replaces the polling period used by the timer
                    // scheduled below.
                    queryTime = accData.query_interval

                    saveConfigToStorage(accData)

                    // Refresh is called on every successful fetch, even when the same data was
                    // just passed to onInvokeInitConfig.
                    callBack?.onInvokeRefreshConfig(accData)
                }

                // Polling is rescheduled even when the fetch returned no data, so a failed request
                // is retried after the interval.
                setGetConfigTimer(callBack)
            }

            MSG_TIMER -> {
                // Timer path: the same fetch, save and refresh as at init, but without the init
                // callback. It reschedules itself to keep polling.
                val callBack = msg.obj as? IACCConfigCallback
                getConfigFromNet().data?.let { accData ->
                    queryTime = accData.query_interval

                    saveConfigToStorage(accData)

                    callBack?.onInvokeRefreshConfig(accData)
                }
                setGetConfigTimer(callBack)
            }
        }
    }.onFailure {
        AccTrackManager.report("init_acc_with_apm_error", it, null, null)
    }.run {
        true
    }

    // Synchronized together with isInited, so only the first call posts MSG_INIT; later calls and
    // their callbacks are ignored.
    @Synchronized
    fun initAccWithAPM(callback: IACCConfigCallback, timeout: Int) {
        if (isInited) {
            return
        }
        val message = Message.obtain()
        message.what = MSG_INIT
        message.obj = callback
        // arg1 carries the caller's timeout in milliseconds and is clamped in handleMessage.
        message.arg1 = timeout
        accConfigHandler.sendMessage(message)
        isInited = true
    }
}
