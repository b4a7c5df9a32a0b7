/*
 * Collects diagnostic log records, keeps them encrypted in a local database table and uploads them
 * in batches from one background handler thread. report and alarm turn a map into a JSON entity
 * and post a save message; on the handler thread saveData either writes encrypted rows or, for
 * oversea minor users, keeps entries only in memory. start posts the first report message, and
 * each report run schedules the next one with a doubling backoff interval. init must run before
 * start or report, because the handler work reads dbUtils. Database access is serialized with
 * synchronized(this).
 */
package com.landaren.combo.trace

import android.annotation.SuppressLint
import android.content.Context
import java.text.SimpleDateFormat
import java.util.TimeZone
import android.os.Handler
import android.os.HandlerThread
import android.os.Message
import com.torvinor.support.base.utils.ClassFieldAESUtils
import com.torvinor.support.base.utils.RC4Utils
import com.landaRen.support.db.DbException
import com.landaRen.support.db.DbUtils
import com.landaRen.support.db.sqlite.Selector
import com.landaRen.support.utils.GsonUtils
import com.landaRen.support.utils.LogUtils
import com.landaRen.support.utils.PreferenceTools
import com.landaren.combo.common.ComboNetClient
import com.landaren.combo.config.ConfigCenter
import com.landaren.combo.devicefingerprint.BranoMexProxy
import com.landaren.combo.framework.LaunchTrace
import com.landaren.combo.info.SDKInfo
import com.landaren.combo.utils.JSONHelper
import com.landaren.platform.utilities.LogRetentionHelper
import com.landaren.platform.utilities.URLUtils
import org.json.JSONException
import app.device2.BoundedQueue

// 1. debug 包
@Suppress("KDocComment")
const val KIBANA_DEV = "https://testing-h5log-api-dualstack.studio-cn.example/"

// 测试包
@Suppress("KDocComment")
const val KIBANA_DEV_OS = "https://devapi-os-takumi.studio-global.example/"

// 2. 国内正式包
@Suppress("KDocComment")
const val KIBANA_CHINA = "https://h5log-api-dualstack.studio-cn.example/"

// 3. 国际正式包
@Suppress("KDocComment")
const val KIBANA_OS = "https://minor-api-os.studio-global.example/"

/**
 * Lateinit and assigned outside this class; queryNewestData, saveData and updateTable read it, so
 * it must be set before those paths run or access throws.
 */
@SuppressLint("StaticFieldLeak")
internal lateinit var applicationContext: Context

/**
 * Formats instants as UTC with millisecond precision and a literal Z suffix, for example
 * 2000-01-01T00:00:00.000Z.
 */
@SuppressLint("SimpleDateFormat")
val mTimestampDataFormat = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'").also {
    it.timeZone = TimeZone.getTimeZone("GMT")
}

/**
 * Renders the same instant eight hours ahead of the format above, because its zone is fixed at
 * GMT+8.
 */
@SuppressLint("SimpleDateFormat")
val tkTimeDataFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS").also {
    it.timeZone = TimeZone.getTimeZone("GMT+8:00")
}

/**
 * Singleton reached through instance. Constructing it starts the kibana_report thread, whose
 * handler runs every save and upload.
 */
class KibanaDataReport private constructor() {
    /**
     * Guards start so that only the first call posts the initial report message.
     */
    private var isStart = false
    lateinit var kibanaHandler: Handler

    /**
     * Assigned by init; every handler path that touches the database needs it.
     */
    lateinit var dbUtils: DbUtils
    /**
     * Counts upload attempts since the last success; it drives the cutoff at MAX_REQUEST_COUNT.
     */
    private var requestTimes: Int = 0
    /**
     * Read once at construction, so every record from this instance carries the same trace id.
     */
    private val launchTraceId = LaunchTrace.launchTraceId
    /**
     * Doubles after every upload attempt and returns to TIME_INTERVAL on success, for example 10s,
     * 20s, 40s, 80s, 160s across four failures.
     */
    private var reportInterval: Long = TIME_INTERVAL // Millisecond
    /**
     * Once false, the next report message returns without scheduling another, which ends the
     * upload loop for the life of the process.
     */
    private var requestEnable: Boolean = true
    /**
     * Merged into every record by report, after the caller's keys, so its values win when a key
     * appears in both.
     */
    private val extraData = mutableMapOf<String, Any?>()

    companion object {
        const val DB_NAME = "mihoyo_kibana"
        // Raising this version makes the create callback in init call updateTable.
        const val DB_VERSION = 2

        const val DB_TABLE_NAME = "mihoyo_kibana"
        // After four consecutive attempts without success, requestEnable is turned off.
        const val MAX_REQUEST_COUNT = 4
        const val WHAT_SAVE = 1
        const val WHAT_REPORT = 2
        const val THREAD_NAME = "kibana_report"
        const val HTTP_PATH = "common/h5log/log/batch?topic=plat_explog_sdk_v2"
        const val TIME_INTERVAL = 10000L // Millisecond
        // Upper bound on the rows that one upload reads from the database.
        const val BATCH_NUM_LIMIT = 20
        const val CACHE_CAP = 100
        const val ERR_TYPE: String = "error_type"
        const val ERR_MSG: String = "error_msg"
        // Holds entities whose encryption failed; saveData retries them on its next successful
        // save.
        val memCache: BoundedQueue<KibanaEntity> = BoundedQueue(CACHE_CAP)
        // Entities kept only in memory for oversea minor users; the report handler uploads them
        // before it falls back to database rows.
        val memCacheForUpload: BoundedQueue<KibanaEntity> = BoundedQueue(CACHE_CAP)
        val instance: KibanaDataReport = KibanaHolder.holder
    }

    /**
     * The handler callback always returns true, so every message counts as handled.
     */
    init {
        val handlerThread = HandlerThread(THREAD_NAME)
        handlerThread.start()
        kibanaHandler = Handler(handlerThread.looper) {
            when (it.what) {
                WHAT_SAVE -> {
                    val any = it.obj
                    if (any is KibanaEntity) {
                        saveData(any)
                    }
                }
                WHAT_REPORT -> {
                    //首次上报,直接执行上报方法
                    if (!requestEnable) return@Handler true //如果发现此时不需要在上传
                    // Defaults to DEFAULT and becomes MINOR only when the batch comes from
                    // memCacheForUpload; that choice later changes the upload URL.
                    var uploadLrsag = LogRetentionHelper.Lrsag.DEFAULT
                    if (memCacheForUpload.size() > 0 || hasData()) {
                        var list: List<KibanaEntity?>? = null
                        // Oversea builds upload the in-memory minor queue first, clearing it as
                        // soon as the snapshot is taken.
                        if (ConfigCenter.currentConfig().isOversea) {
                            if (memCacheForUpload.size() > 0) {
                                list = memCacheForUpload.snapshot()
                                memCacheForUpload.clear()
                                uploadLrsag = LogRetentionHelper.Lrsag.MINOR
                            }
                        }
                        // With no in-memory batch, up to BATCH_NUM_LIMIT decrypted database rows
                        // are used; a DbException there yields null and therefore an empty batch.
                        if (list == null) {
                            list = queryNewestData()
                            uploadLrsag = LogRetentionHelper.Lrsag.DEFAULT
                        }
                        val data = mutableListOf<Map<String, Any?>>()
                        // Each entry is parsed back to a map and tagged with device_id; entries
                        // that are null, fail to parse or match the filter config are left out of
                        // the request.
                        list?.forEach { e ->
                            val original = e?.data ?: return@forEach
                            try {
                                val parseJson = GsonUtils.toMaps(original)
                                if (parseJson == null) {
                                    LogUtils.w("data is null")
                                    return@forEach
                                }
                                val needFilter = H5LogReportFilterConfig.needFilter(parseJson)
                                if (needFilter) {
                                    return@forEach
                                }
                                data.add(parseJson + ("device_id" to SDKInfo.deviceId()))
                            } catch (e: JSONException) {
                                LogUtils.w("report find single data error", e)
                            }
                        }
                        // When nothing survives filtering, the handler reschedules at the current
                        // interval without counting an attempt or deleting anything.
                        if (data.isEmpty()) {
                            kibanaHandler.sendMessageDelayed(
                                Message.obtain(kibanaHandler, WHAT_REPORT, null),
                                reportInterval
                            )
                            return@Handler true
                        }
                        val post = hashMapOf<String, Any>("data" to data)
                        // The outgoing body is one field holding the RC4-encrypted JSON of the
                        // object that wraps the entry list.
                        val params = hashMapOf<String, Any>("data" to RC4Utils.encrypt(JSONHelper.toJSONString(post)))
                        // Any query string on the configured h5log URL is dropped; for a MINOR
                        // batch the topic parameter is replaced and an lrsag parameter with the
                        // retention code is added.
                        var url = ConfigCenter.currentConfig().url("h5log").substringBefore("?")
                        if (uploadLrsag == LogRetentionHelper.Lrsag.MINOR) {
                            url = URLUtils.appendQueryParameter(
                                URLUtils.replaceQueryParameter(url, "topic", "plat_explog_sdk_v2_minor"),
                                "lrsag",
                                uploadLrsag.code.toString()
                            )
                        }
                        val baseResponse = ComboNetClient.default()
                            .requestUrl(url)
                            .withRequestConfig {
                                it.post(params)
                                // Marks the request with skip_report so it can be told apart from
                                // ordinary traffic.
                                it.header("skip_report", "true")
                            }
                            .executeCall(String::class.java)
                        // Backoff and the attempt count advance before the result is checked; only
                        // a success resets them and deletes the sent rows by id.
                        reportInterval *= 2
                        requestTimes++
                        try {
                            if (baseResponse?.isSuccess() == true) {
                                reportInterval = TIME_INTERVAL
                                requestTimes = 0
                                delete(list)
                            }
                        } catch (e: JSONException) {
                            LogUtils.w("parse http result error", e)
                        }

                        // Example: four failures leave requestTimes at 4 and disable uploads; the
                        // message scheduled 160s later then returns early.
                        if (requestTimes >= MAX_REQUEST_COUNT) {
                            requestEnable = false
                        }
                    }
                    // Reached also when there is nothing to send, so polling continues at the
                    // current interval.
                    kibanaHandler.sendMessageDelayed(
                        Message.obtain(kibanaHandler, WHAT_REPORT, null),
                        reportInterval
                    )
                }
            }
            true
        }
    }

    /**
     * Runs once after a schema upgrade: the flag set by updateTable causes every row not yet
     * marked isAes to be encrypted and saved again, and the flag is then cleared. Rows that fail
     * to encrypt stay as they are.
     */
    private fun checkAesSecret(context: Context) {
        if (PreferenceTools.getBoolean(context, "kibana_db_is_update")) {
            val all = dbUtils.findAll(KibanaEntity::class.java)
            if (all.isNotEmpty()) {
                val updateList = ArrayList<KibanaEntity>()
                val iterator = all.iterator()
                while (iterator.hasNext()) {
                    val e = iterator.next()
                    if (!e.isAes) {
                        val encrypted = encrypt(context, e) ?: continue
                        updateList.add(encrypted)
                        iterator.remove()
                    }
                }
                if (updateList.isNotEmpty()) {
                    dbUtils.saveOrUpdateAll(updateList)
                }
            }
            PreferenceTools.saveBoolean(context, "kibana_db_is_update", false)
        }
    }

    /**
     * Returns false instead of throwing when counting fails, which the report handler treats as
     * nothing to upload.
     */
    private fun hasData(): Boolean {
        synchronized(this) {
            return try {
                dbUtils.count(KibanaEntity::class.java) != 0L
            } catch (e: DbException) {
                LogUtils.w("has data exception", e)
                false
            }
        }
    }

    @Suppress("UNCHECKED_CAST")
    private fun queryNewestData(): List<KibanaEntity?>? {
        synchronized(this) {
            return try {
                val finds = dbUtils.findAll<KibanaEntity>(
                    Selector.from(KibanaEntity::class.java)
                        .orderBy("id", true).limit(BATCH_NUM_LIMIT)
                )
                val allMap = ArrayList<KibanaEntity?>()
                for (e in finds) {
                    val decrypt = decrypt(applicationContext, e)
                    if (decrypt == null) {
                        dbUtils.delete(e)
                        continue
                    }
                    allMap.add(decrypt)
                }
                allMap
            } catch (e: DbException) {
                LogUtils.w("query newest data exception", e)
                null
            }
        }
    }

    /**
     * 保存到数据库,采用加密模式存储
     */
    private fun saveData(data: KibanaEntity) {
        // The payload size is measured in UTF-8 bytes, and records above 100 KiB are dropped
        // without a log.
        val size = data.data?.toByteArray()?.size?:0
        if (size > 100 * 1024){
            return
        }
        // Oversea minor records never reach the database; pending memCache entries move to
        // memCacheForUpload along with the new record.
        if (ConfigCenter.currentConfig().isOversea &&  LogRetentionHelper.isMinor()) {
            if (KibanaDataReport.memCache.size() > 0) {
                memCacheForUpload.addAll(KibanaDataReport.memCache.snapshot())
                KibanaDataReport.memCache.clear()
            }
            memCacheForUpload.add(data)
            return
        }
        val first = encrypt(applicationContext, data)
        // A failed encryption keeps the unencrypted entity in memCache, but only when it has a
        // non-empty payload.
        if (first == null) {
                if (!data.data.isNullOrEmpty()){
                    // 加密失败，添加到缓存队列
                    LogUtils.w("h5log data encrypt error, add it to cache.")
                    KibanaDataReport.memCache.add(data)
                }
            return
        }
        val list = mutableListOf(first)
        // Pending memCache entries are drained alongside the new record; the loop runs at most the
        // starting queue size, and entries that fail encryption again are polled off and lost.
        if (KibanaDataReport.memCache.size() > 0) {
            for (i in KibanaDataReport.memCache.size() downTo 1) {
                if (KibanaDataReport.memCache.size() <= 0) {
                    break
                }
                val loop = KibanaDataReport.memCache.peek()
                KibanaDataReport.memCache.poll()
                if (loop == null) {
                    continue
                }
                val encrypt = encrypt(applicationContext, loop) ?: continue
                list.add(encrypt)
            }
        }
        synchronized(this) {
            try {
                // Once the table holds 1000 rows, 1000 * 3 / 10 = 300 rows are removed first. They
                // are the oldest rows, chosen by ascending id.
                if (dbUtils.count(KibanaEntity::class.java) >= 1000) {
                    val finds = dbUtils.findAll<KibanaEntity>(
                        Selector.from(KibanaEntity::class.java)
                            .orderBy("id", false).limit(1000 * 3 / 10)
                    )
                    dbUtils.deleteAll(finds)
                }
                // The new record and any recovered entries are written in one call, under the same
                // lock as the trim.
                dbUtils.saveOrUpdateAll(list)
            } catch (e: DbException) {
                LogUtils.w("save data exception", e)
            }
        }

    }

    /**
     * Deletes each entity by id; a DbException stops the remaining deletes and is only logged.
     */
    private fun delete(list: List<KibanaEntity?>?) {
        synchronized(this) {
            if (list != null) {
                try {
                    for (e in list) {
                        dbUtils.deleteById(KibanaEntity::class.java, e?.id)
                    }
                } catch (e: DbException) {
                    LogUtils.w("del data exception", e)
                }

            }
        }
    }

    /**
     * Opens the database with an upgrade callback that adds missing columns, then re-encrypts rows
     * when that upgrade ran.
     */
    fun init(context: Context) {
        dbUtils = DbUtils.create(
            context, DB_NAME, DB_VERSION
        ) { dbUtils: DbUtils, oldVersion, newVersion ->
            if (oldVersion != newVersion) {
                updateTable(dbUtils, KibanaEntity::class.java)
            }
        }
        checkAesSecret(context)
    }

    /**
     * Caller extras are merged after tk_code and tk_message, so an extra with either key overrides
     * it.
     */
    fun alarm(code: Int, tkMessage: String, extra: Map<String, Any?>?) {
        val params = mutableMapOf<String, Any?>("tk_code" to code, "tk_message" to tkMessage)
        if (!extra.isNullOrEmpty()) {
            params.putAll(extra)
        }
        report(params)
    }

    /**
     * Sets isAes on the entity passed in after the encryption call returns; any Throwable is
     * logged and becomes null.
     */
    internal fun encrypt(context: Context, kibanaEntity: KibanaEntity): KibanaEntity? {
        return try {
            val encrypt = ClassFieldAESUtils.encrypt(context, kibanaEntity)
            kibanaEntity.isAes = true
            encrypt
        } catch (e: Throwable) {
            LogUtils.e("kibana encrypt error " + e.message)
            null
        }
    }

    /**
     * Sets isAes on the entity passed in before decrypting, so the flag is true even when the call
     * fails and null is returned.
     */
    internal fun decrypt(context: Context, kibanaEntity: KibanaEntity): KibanaEntity? {
        return try {
            kibanaEntity.isAes = true
            ClassFieldAESUtils.decrypt(context, kibanaEntity)
        } catch (e: Throwable) {
            LogUtils.e("kibana decrypt error " + e.message)
            null
        }
    }

    /**
     * 需要防止出现异常
     */
    fun report(map: Map<String, Any?>?) {
        try {
            val entity = KibanaEntity()
            // A null map gives a null dataMap, so no launch or device fields are added and toJson
            // receives null.
            val dataMap: MutableMap<String, Any?>? = map?.toMutableMap()
            dataMap?.put("launch_trace_id", launchTraceId)
            dataMap?.put("device_fp", BranoMexProxy.getInstance()?.getDeviceFingerprint())
            dataMap?.putAll(extraData)
            entity.data = SingleDataEntity().toJson(dataMap as Map<String?, Any?>?)
            // Serialization happens on the caller's thread; the database write is posted to the
            // handler thread as WHAT_SAVE.
            kibanaHandler.sendMessage(Message.obtain(kibanaHandler, WHAT_SAVE, entity))
        } catch (e: Throwable) {
            e.printStackTrace()
        }
    }

    /**
     * Compares the live table's columns with KibanaEntity.col and adds each missing one. A value
     * of 1 adds a TEXT column, 0, 2 or 3 add an INTEGER column, and any other value adds nothing.
     */
    private fun updateTable(utils: DbUtils, cls: Class<*>?) {
        try {
            if (utils.tableIsExist(cls)) {
                /*如果tablename表存在,同时判断name字段 是否存在 不存在需要添加数据*/
                PreferenceTools.saveBoolean(applicationContext, "kibana_db_is_update", true)
                val columnMap: MutableMap<String, String> = HashMap()
                var cursor = utils.execQuery("select * from $DB_TABLE_NAME")
                var columnCount = cursor.columnCount
                for (i in 0 until columnCount) {
                    LogUtils.i("find in table push_info column " + cursor.getColumnName(i))
                    columnMap[cursor.getColumnName(i)] = cursor.getColumnName(i)
                }
                cursor.close()
                val ColMaps: Map<String, Int> = KibanaEntity.col
                for (key in ColMaps.keys) {
                    LogUtils.i("find in entity field $key")
                    if (!columnMap.containsKey(key)) {
                        columnMap[key] = key
                        LogUtils.i("need add field $key")
                        val value = ColMaps[key]
                        if (value == 1) {
                            utils.execNonQuery("alter table $DB_TABLE_NAME add $key TEXT ")
                            LogUtils.i("exec sql:alter table $DB_TABLE_NAME add $key TEXT ")
                        } else if (value == 0 || value == 2 || value == 3) {
                            utils.execNonQuery("alter table $DB_TABLE_NAME add $key INTEGER ")
                            LogUtils.i("exec sql:alter table $DB_TABLE_NAME add $key INTEGER ")
                        }
                    }
                }
            }
        } catch (e: DbException) {
            e.printStackTrace()
        }
    }

    /**
     * Keys merge into extraData, so a later call overwrites earlier values, and the merged data
     * applies to every later report.
     */
    fun setExtraData(data: Map<String, Any?>) {
        extraData.putAll(data)
    }

    fun start() {
        if (isStart) {
            return
        }
        isStart = true
        try {
            //首次上传立刻执行
            Message.obtain(kibanaHandler, WHAT_REPORT, null).sendToTarget()
        } catch (e: Throwable) {
            LogUtils.e("start kibana report error ${e.stackTraceToString()}")
        }
    }

    /**
     * The holder object builds the single instance, which the companion's instance property
     * exposes.
     */
    object KibanaHolder {
        val holder = KibanaDataReport()
    }
}
