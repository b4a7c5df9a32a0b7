/*
 * Collects log records as JSON, stores them in a local SQLite table and uploads them periodically
 * in encrypted batches. init sets up a Handler on a HandlerThread, a LogDatabase and the config,
 * then posts the first report message; after that, every MSG_REPORT schedules the next one 10
 * seconds later. log builds a record with RecordBuilder, which merges device and app fields with
 * the caller's map, and posts it as MSG_INSERT, so all database writes and uploads run one at a
 * time on the handler thread. init must run before log or requestReport; until then handler is
 * null and their messages are dropped.
 */
package kibana

import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import android.os.Handler
import android.os.HandlerThread
import android.os.Message
import android.provider.Settings
import android.text.TextUtils
import app.codec.CodecDelegate
import org.json.JSONException
import org.json.JSONObject
import java.util.Date

class KibanaReporter {

    companion object {
        /**
         * Interval between report cycles; each MSG_REPORT schedules the next one this far ahead.
         */
        const val REPORT_DELAY_MS = 10 * 1000L
        /**
         * Minimum spacing, in milliseconds, that requestReport keeps between manual report
         * requests.
         */
        const val MIN_REPORT_GAP_MS = 3 * 1000
        const val MSG_INSERT = 1
        const val MSG_REPORT = 2
        const val MSG_UNUSED = 1
        /**
         * These prefixes are joined with the config's app name to form dbName and tableName.
         */
        const val DB_NAME_PREFIX = "kibana_db_"
        const val TABLE_NAME_PREFIX = "kibana_table_"
        const val SIGNING_KEY = "YOUR_SIGNING_KEY"

        /**
         * Set in init; the version providers use it with !!, so a RecordBuilder whose toJson runs
         * before init takes the exception path and yields an empty JSON object.
         */
        var appContext: Context? = null
        private var threadName = "kibana_thread_0"

        // rebuilds the thread name from the numeric suffix after "kibana_thread_"
        fun nextThreadName(): String {
            // Example: "kibana_thread_0" has a 14-character prefix, so substring(14) is "0" and
            // the next name is "kibana_thread_1"; each call advances the shared counter.
            val index = threadName.substring(14).toInt()
            threadName = "kibana_thread_${index + 1}"
            return threadName
        }

        fun onThreadNameChanged(threadName: String) {
        }
    }

    class Entry {
        /**
         * Assigned by SQLite; it stays 0 for new entries because insertEntry writes only data, and
         * it is filled in by loadEntries so that deleteEntries can target the row.
         */
        var id: Int = 0
        var data: String? = ""
    }

    /**
     * All three stay null until init; callers use ?. so calls made earlier are skipped without
     * error.
     */
    var handler: Handler? = null
    var config: ReportConfig? = null
    var database: LogDatabase? = null

    /**
     * Lazy, so config is read on first access; init assigns config before LogDatabase reads these
     * names. A null app name produces the literal suffix "null".
     */
    val dbName by lazy {
        "$DB_NAME_PREFIX${config?.getAppName()}"
    }
    val tableName by lazy {
        "$TABLE_NAME_PREFIX${config?.getAppName()}"
    }

    fun init(context: Context, config: ReportConfig) {
        CodecDelegate.getEntry()

        this.config = config
        // Must be set before any RecordBuilder resolves its lazy fields, since the providers read
        // it.
        appContext = context.applicationContext ?: context

        // A configured thread name wins; an empty or null one falls back to an auto-numbered name.
        val thread = HandlerThread(if (TextUtils.isEmpty(config.getThreadName())) nextThreadName() else config.getThreadName()).apply {
            start()
        }

        // The looper belongs to the new thread, so handlerCallback, and with it every database and
        // network call, runs there one message at a time.
        handler = Handler(thread.looper, handlerCallback)
        database = LogDatabase(context, dbName, tableName, null, 1, config.getBatchSize()).apply {
            open()
        }
        // Starts the first report cycle right away; the callback keeps it going by rescheduling
        // itself.
        handler?.sendMessage(Message.obtain(handler, MSG_REPORT, null))
    }

    fun log(data: Map<String, Any?>) {
        val entry = Entry().apply {
            this.data = RecordBuilder().toJson(data)
        }

        // With no config or no limit value this is -1, which turns off the size check below.
        val limit = config?.getMaxPayloadBytes() ?: -1L

        // oversized records are replaced by a short summary with a sample of the data
        if (limit > 0 && (entry.data?.length
                        ?: 0) > limit) {
            // Example: with limit 1000, a 5000-character record becomes one holding limit 1000,
            // length 5000 and its first 64 characters; the check counts string characters, and the
            // summary also goes through toJson, so it carries the usual device fields.
            entry.data = RecordBuilder().toJson(
                    mapOf(
                            "module" to "kibanaLogTooLong",
                            "limit" to limit,
                            "length" to (entry.data?.length
                                    ?: 0),
                            "sample" to (entry.data?.truncate(64)
                                    ?: "")
                    )
            )
        }

        // Insertion happens later on the handler thread, not on the caller's thread.
        handler?.sendMessage(Message.obtain(handler, MSG_INSERT, entry))
    }

    /**
     * Stored in whole seconds since the epoch, while the check converts it to milliseconds.
     */
    var lastReportTime = 0

    /**
     * 请求上报
     */
    fun requestReport() {
        // if the current time minus lastReportTime less than 3 seconds, do not report
        if (System.currentTimeMillis() - lastReportTime * 1000L < MIN_REPORT_GAP_MS) {
            return
        }
        // Truncated to seconds: a request at 100,900 ms stores 100, so a later one at 103,000 ms
        // sees a 3,000 ms gap and passes, although only 2,100 ms have passed; the initial 0 lets
        // the first request through.
        lastReportTime = (System.currentTimeMillis() / 1000).toInt()
        // Sends MSG_REPORT at once; handling it also cancels the pending 10-second cycle and
        // starts a new one.
        handler?.sendMessage(Message.obtain(handler, MSG_REPORT, null))
    }

    fun String.truncate(maxLength: Int): String {
        // A negative maxLength leaves the string unchanged; otherwise at most maxLength leading
        // characters are kept, so a 200-character string with 64 yields its first 64.
        return when {
            maxLength < 0 -> this
            this.length < maxLength -> this
            else -> this.substring(0, maxLength)
        }
    }

    /**
     * Runs on the handler thread; every branch returns true, which marks the message as consumed
     * so Handler.handleMessage is not called.
     */
    @Suppress("UNCHECKED_CAST")
    private val handlerCallback = Handler.Callback { msg ->
        return@Callback when (msg.what) {
            MSG_REPORT -> {
                // Report flow: read one batch, turn each stored JSON string into a map, wrap the
                // maps as {"data": [...]}, encrypt, send through config, and delete the batch only
                // when retcode is zero.
                if (database?.hasEntries() == true) {
                    val postInfoList = ArrayList<Map<String, Any?>>()
                    val kibanaEntities = database?.loadEntries()
                    if (kibanaEntities != null) {
                        // Rows whose JSON fails to parse or is empty are left out of the upload
                        // but remain in kibanaEntities, so they are deleted along with the batch
                        // on success.
                        kibanaEntities.forEach { entity ->
                            entity.data?.let {
                                try {
                                    //parse json to map
                                    val jsonObject = JSONObject(it)
                                    val postInfo: Map<String, Any?>? = JsonUtils.toMap(jsonObject)
                                    if (postInfo?.isNotEmpty() == true) {
                                        postInfoList.add(postInfo)
                                    } else {
                                        KibanaLog.warn("data is null")
                                    }
                                } catch (e: JSONException) {
                                    KibanaLog.error("report find single data error", e)
                                }
                            }
                        }
                        try {
                            val data = hashMapOf("data" to postInfoList)
                            val dataJson = JSONObject(data).toString()
                            // The whole batch is encrypted as one string and sent as the single
                            // data parameter.
                            val encrypt = CodecDelegate.aesEncrypt(dataJson)
                            val params = hashMapOf("data" to encrypt)
                            val postSync = config?.sendRequest(params, null)
                            KibanaLog.info("postSync: result = $postSync, params = $params")
                            val jsonIn = JSONObject(postSync)
                            // Any other retcode, or a response that fails JSON parsing, keeps the
                            // rows for the next cycle.
                            if (jsonIn.optInt("retcode") == 0) {
                                database?.deleteEntries(kibanaEntities)
                            }
                        } catch (e: JSONException) {
                            KibanaLog.error("parse http result error", e)
                        } catch (e: OutOfMemoryError) {
                            // Running out of memory while building or sending drops the batch, so
                            // the same batch is not tried again.
                            KibanaLog.warn("Too many log to report.")
                            database?.deleteEntries(kibanaEntities)
                        }
                    }
                }
                // Any pending MSG_REPORT is replaced, so only one delayed follow-up stays
                // scheduled.
                handler?.removeMessages(MSG_REPORT)
                handler?.sendMessageDelayed(Message.obtain(handler, MSG_REPORT, null), REPORT_DELAY_MS)
                true
            }
            MSG_INSERT -> {
                val entry = msg.obj
                // Only Entry payloads are stored; any other obj is ignored, but the message still
                // counts as handled.
                if (entry is Entry) {
                    database?.insertEntry(entry)
                }
                true
            }
            else -> true
        }
    }

    /**
     * Inner so it can read config; each instance stamps recordTime and timestamp when it is
     * created, while the lazy fields resolve during the first toJson call.
     */
    inner class RecordBuilder {
        var recordTime: String = DateFormats.recordLogTime().format(Date())

        var clientType = "android"

        var sysVersion = Build.VERSION.RELEASE

        val deviceId by lazy { config?.getDeviceId() }

        val deviceModel = Build.MODEL

        /**
         * lazy accepts the top-level provider lambdas directly as initializers.
         */
        val deviceName by lazy(BluetoothNameProvider)

        val bundleId by lazy(PackageNameProvider)

        val env by lazy { config?.getEnvName() }

        val appVersionCode by lazy(VersionCodeProvider)

        val appVersionName by lazy(VersionNameProvider)

        val timestamp = DateFormats.timestamp().format(Date())

        fun toJson(map: Map<String, Any?>?): String? {
            try {
                val json = JSONObject(
                        hashMapOf(
                                "record_log_time" to recordTime,
                                "clientType" to clientType,
                                "sys_version" to sysVersion,
                                "device_id" to deviceId,
                                "device_model" to deviceModel,
                                "device_name" to deviceName,
                                "bundle_id" to bundleId,
                                "env" to env,
                                "app_version_code" to appVersionCode,
                                "app_version_name" to appVersionName,
                                "@timestamp" to timestamp
                        )
                )
                // Caller fields are added after the common ones, so a caller key such as env
                // replaces the built-in value; putOpt skips null values, so a null leaves the
                // built-in value in place.
                map?.forEach { (s, any) ->
                    json.putOpt(s, any)
                }
                return json.toString()
            } catch (e: Exception) {
                KibanaLog.debug("to json error", e)
            }

            // Reached only after an exception, so callers get "{}" rather than null.
            return JSONObject().toString()
        }
    }
}

/**
 * Falls back to 0 when the package lookup fails; the !! throws if appContext is not set.
 */
private val VersionCodeProvider: () -> Int = {
    val packageManager: PackageManager = KibanaReporter.appContext!!.packageManager
    var versionCode = 0
    try {
        versionCode = packageManager.getPackageInfo(KibanaReporter.appContext!!.packageName, 0).versionCode
    } catch (e: PackageManager.NameNotFoundException) {
        e.printStackTrace()
    }
    versionCode
}

private val VersionNameProvider: () -> String = {
    val packageManager = KibanaReporter.appContext!!.packageManager
    var versionName = ""
    try {
        versionName = packageManager.getPackageInfo(KibanaReporter.appContext!!.packageName, 0).versionName
    } catch (e: PackageManager.NameNotFoundException) {
        e.printStackTrace()
        // A failed lookup gives "0.0.0" instead of an empty name.
        versionName = "0.0.0"
    }
    versionName
}

/**
 * Uses ?. throughout, so it returns null before init instead of throwing.
 */
private val PackageNameProvider: () -> String? = {
    KibanaReporter.appContext?.applicationInfo?.packageName
}

private val BluetoothNameProvider: () -> String = provider@{
    // Without a context the name is empty; with one, any failure or unsupported version gives
    // "unknown".
    val ctx = KibanaReporter.appContext ?: return@provider ""
    var name: String? = null
    try {
        // The secure bluetooth_name setting is read only up to API level S; newer versions skip it
        // and report "unknown".
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.S) {
            name = Settings.Secure.getString(ctx.contentResolver, "bluetooth_name")
            // An empty setting is treated the same as a missing one.
            if (name.isNullOrEmpty()) {
                name = null
            }
        }
    } catch (e: Exception) {
        e.printStackTrace()
    }

    name ?: "unknown"
}
