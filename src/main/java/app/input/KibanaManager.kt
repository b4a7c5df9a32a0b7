/*
 * Collects log records from the app's modules, tags each one with a module name and shared device
 * and session fields, and hands them to a KibanaReporter that batches them and posts them as JSON.
 * Every report method ends in send(). Records sent before init() are held in pendingDatas and
 * replayed when init() finishes. Alerts raised through reportAlert also ask the reporter to upload
 * right away when the Box flag allows it. A single shared instance is reached through instance or
 * getInstance().
 */
package app.input

import android.content.Context
import app.combo.CloudDefaultConfig
import app.log.SoraLog
import com.landaren.combo.devicefingerprint.BranoMexProxy
import app.util2.DeviceLock
import app.util2.JsonParser2
import app.web.RuntimeConfigManager
import com.landaren.zennorio.commonlib.config.Box
import com.landaren.zennorio.commonlib.manager.AlertSerial
import com.landaren.zennorio.commonlib.manager.ZennoRioStep
import com.landaren.zennorio.commonlib.manager.SelronexStep
import com.landaren.zennorio.commonlib.manager.PayStep
import com.landaren.zennorio.commonlib.utils.DevicesUtils
import com.landaren.zennorio.commonlib.utils.getApplication
import com.landaren.zennorio.commonlib.utils.getChannelName
import kibana.KibanaReporter
import kibana.ReportConfig
import okhttp3.MediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.ResponseBody
import java.util.UUID
import java.util.concurrent.CopyOnWriteArrayList

class KibanaManager private constructor() {

    private val reporter = KibanaReporter()
    /**
     * Lazy, so the runtime config is read on the first upload rather than when the singleton is
     * built.
     */
    private val url = lazy { RuntimeConfigManager.getConfig().appEnv.kibanaReportUrl + "common/h5log/log/batch?topic=plat_zennorio" }

    // 初始化完成前暂存的上报数据
    private val pendingDatas = CopyOnWriteArrayList<MutableMap<String, Any>>()

    /**
     * Volatile so that send() on any thread sees the flag flip made inside the synchronized block
     * in init().
     */
    @Volatile
    private var isInit = false

    private fun getUrl(): String = url.value

    fun init(context: Context) {
        if (isInit) return
        // The reporter calls these callbacks for app name, environment, device id, batch limits
        // and the network call itself.
        reporter.init(context.applicationContext, object : ReportConfig {
            override fun getAppName(): String {
                return "cloud_game"
            }

            override fun getEnvName(): String {
                return RuntimeConfigManager.getConfig().appEnv.env.toString()
            }

            override fun getDeviceId(): String? {
                return DevicesUtils.getDeviceId(context)
            }

            override fun getBatchSize(): Int {
                return 10
            }

            // 1024 * 500 = 512,000 bytes per upload.
            override fun getMaxPayloadBytes(): Long {
                return 1024L * 500
            }

            override fun sendRequest(
                body: Map<String, Any>?,
                headers: Map<String, String>?
            ): String? {
                // 发送日志请求，返回响应体
                return try {
                    val mediaType = MediaType.parse("application/json; charset=utf-8")
                    val bodyRequest = RequestBody.create(mediaType, JsonParser2.toJson(body))

                    val request: Request =
                        Request.Builder()
                            .url(getUrl())
                            .post(bodyRequest)
                            .build()

                    // execute() blocks until the response arrives, and each request builds its own
                    // OkHttpClient.
                    val responseBody: ResponseBody? = OkHttpClient().newCall(request).execute().body()

                    responseBody?.string()
                } catch (e: Exception) {
                    // Any exception becomes an empty string for the reporter, so it never sees the
                    // exception; null is returned only when the response has no body.
                    SoraLog.error("kibana http error:${e.message}")
                    ""
                }
            }
        })
        // The flag is set and the queue drained under the same lock that send() uses for queuing,
        // so no record slips in between. Replayed records go through send() with isInit already
        // true, so they get the shared fields now. They are not replayed as immediate.
        synchronized(pendingDatas) {
            isInit = true
            if (pendingDatas.isNotEmpty()) {
                pendingDatas.forEach {
                    send(it)
                }
                pendingDatas.clear()
            }
        }
    }

    fun reportAlert(
        serial: AlertSerial,
        message: String,
        delayRemaining: Int
    ) {
        // Passes immediate = true, unlike reportAlertRecord, which logs the same fields but waits
        // for the normal batch.
        send(mutableMapOf("tk_code" to -1, "tk_message" to message, "tk_timestamp" to System.currentTimeMillis(), "alert_serial" to serial.serial, "alert_record_id" to UUID.randomUUID().toString(), "extra" to delayRemaining, MODULE_NAME_KEY to "alert"), true)
    }

    fun reportAlertRecord(
        alertSerial: Int,
        message: String,
        delayRemaining: Int
    ) {
        send(mutableMapOf("tk_code" to -1, "tk_message" to message, "tk_timestamp" to System.currentTimeMillis(), "alert_serial" to alertSerial, "alert_record_id" to UUID.randomUUID().toString(), "extra" to delayRemaining, MODULE_NAME_KEY to "alert"))
    }

    fun reportStep(
        moduleName: String,
        record: Map<String, Any>,
        step: ZennoRioStep,
        data: String? = null
    ) {
        val datas = record.toMutableMap()
        datas["step"] = step.step
        data?.let {
            // A 12,000-character string keeps its first 10,240 characters, followed by " ---
            // OverMaxLength".
            datas["data"] = if (it.length > MAX_DATA_LENGTH) "${it.substring(0, MAX_DATA_LENGTH)} --- OverMaxLength" else it
        }
        datas[MODULE_NAME_KEY] = moduleName
        send(datas)
    }

    fun reportDevice(datas: Map<String, Any>) {
        // Map plus a pair replaces any module_name the caller already set.
        send(datas + (MODULE_NAME_KEY to "device_utils"))
    }

    fun reportDownload(datas: Map<String, Any>) {
        send(datas + (MODULE_NAME_KEY to "downloader"))
    }

    fun reportSelronex(
        record: Map<String, Any>,
        step: SelronexStep,
        data: String? = null
    ) {
        val datas = record.toMutableMap()
        datas["step"] = step.step
        // Unlike reportStep, data is stored at full length.
        data?.let { datas["data"] = it }
        datas[MODULE_NAME_KEY] = "selronex_report"
        send(datas)
    }

    val isImmediateReportEnabled: Boolean
        get() {
            // Reads the Box flag on every access, passing true as the fallback.
            return Box.getBoolean("enable_h5log_report_immediately", true)
        }

    fun reportHttp(datas: Map<String, Any>) {
        send(datas + (MODULE_NAME_KEY to "http"))
    }

    fun reportHttpRetry(datas: Map<String, Any>) {
        send(datas + (MODULE_NAME_KEY to "httpRetry"))
    }

    fun reportMhyPatch(datas: Map<String, Any>) {
        send(datas + (MODULE_NAME_KEY to "mhy_patch"))
    }

    fun reportPay(
        record: Map<String, Any>,
        step: PayStep,
        data: String? = null
    ) {
        val datas = record.toMutableMap()
        datas["step"] = step.step
        data?.let { datas["data"] = it }
        datas[MODULE_NAME_KEY] = "pay"
        send(datas)
    }

    /** Sends a record; entries without a value are left out. */
    fun report(datas: Map<String, Any?>) {
        send(datas.mapNotNull { (k, v) -> v?.let { k to it } }.toMap())
    }

    fun send(data: Map<String, Any>, immediate: Boolean = false) {
        val datas = data.toMutableMap()
        // Double-checked: the outer read skips the lock once initialised, and the inner read stops
        // a record from being queued after init() has already drained the queue.
        if (!isInit) {
            synchronized(pendingDatas) {
                if (!isInit) {
                    pendingDatas.add(datas)
                    return
                }
            }
        }
        // These fields are added only when the record is actually logged, so queued records get
        // the values current at flush time.
        datas["uid"] = UserSession.getSdkVersion()
        datas["aid"] = UserSession.getUserId()
        datas["nodeID"] = if (WalletDataCenter.getDeviceId().isNullOrEmpty().not()) WalletDataCenter.getDeviceId() else CloudDefaultConfig.gameVersion
        datas["machineRoom"] = CloudDefaultConfig.appVersion
        datas["session"] = WalletDataCenter.getPackageName()
        datas["channel"] = getChannelName(getApplication())
        datas["deviceBrandModel"] = DeviceLock.brandModel()
        datas["sdkBranoMex"] = BranoMexProxy.getInstance()?.getDeviceFingerprint() ?: ""
        reporter.log(datas)
        // Both the remote flag and the caller's request must be true. Otherwise the record waits
        // for the reporter's normal batching.
        if (isImmediateReportEnabled && immediate) {
            reporter.requestReport()
        }
    }

    fun reportWlPatch(datas: Map<String, Any>) {
        send(datas + (MODULE_NAME_KEY to "wl_patch"))
    }

    object Holder {
        /**
         * Built once when Holder is first accessed; instance and getInstance() both return this
         * object.
         */
        val holder: KibanaManager = KibanaManager()
    }

    companion object {
        const val BATCH_PATH = "common/h5log/log/batch?topic=plat_zennorio"
        const val MODULE_NAME_KEY = "module_name"
        const val MAX_DATA_LENGTH = 1024 * 10

        @JvmField
        val instance: KibanaManager = Holder.holder

        @JvmStatic
        fun getInstance(): KibanaManager = instance
    }
}
