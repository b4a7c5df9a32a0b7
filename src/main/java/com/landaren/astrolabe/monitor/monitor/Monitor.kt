/*
 * Collects log events as JSON, stores them in local tables through DBHelper, and posts them in
 * batches to a remote endpoint chosen by area. Callers use the shared instance, and init must run
 * first because it creates the tables and the background HandlerThread; until then handler is null
 * and monitor calls are dropped. Each monitor call posts a save message to that thread, while a
 * report message repeats every ten seconds. Each report reads up to ten events per table, encrypts
 * the batch, and deletes those events only when the response retcode is 0.
 */
package com.landaren.astrolabe.monitor.monitor


import com.landaren.astrolabe.upload.base.network.BaseResult
import com.landaren.astrolabe.upload.base.network.HttpResponse
import com.landaren.astrolabe.upload.base.network.RequestBuilder
import com.landaren.astrolabe.upload.base.network.RequestExecutor
import com.landaren.astrolabe.upload.base.network.ResponseParser


import app.activity.DeviceInfo2

import android.annotation.SuppressLint
import android.content.Context
import android.os.Handler
import android.os.HandlerThread
import android.os.Message
import android.util.Log

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.landaren.astrolabe.crypto.CryptoUtils
import com.landaren.astrolabe.monitor.DBEvent
import com.landaren.astrolabe.monitor.DBHelper
import com.landaren.astrolabe.monitor.Priority
import com.landaren.astrolabe.upload.base.network.BaseRequest
import com.landaren.astrolabe.upload.base.network.HttpMethod

import java.net.URI

import org.json.JSONArray
import org.json.JSONObject

/**
 * 日志监控上报接口
 */
@SuppressLint("StaticFieldLeak")
class Monitor {
    /**
     * Set by init and used by reportReal to execute requests; while it is null, no request is
     * sent.
     */
    private var mContext: Context? = null
    /**
     * When true, events go to per-area tables and each report cycle sends both tables, each to its
     * own endpoint.
     */
    private var areaSensitive = false
    /**
     * Keys are TABLE_NAME plus "cn" or "os" in area-sensitive mode, otherwise TABLE_NAME alone;
     * the save and report paths look tables up by these same keys.
     */
    private val monitorDbHelperMap = HashMap<String, DBHelper>() //db
    /**
     * Read on the looper thread when a message is handled, not when monitor is called, so setArea
     * also affects save messages already queued.
     */
    private var area = "cn"

    /**
     * Each frame's toString is followed by a newline; the throwable's message is not included here
     * and is stored separately by monitor.
     */
    private fun getStackTrace(throwable: Throwable): String {
        val stringBuilder = StringBuilder()
        val stackTrace = throwable.stackTrace
        for (i in stackTrace) {
            stringBuilder.append(i.toString()).append("\n")
        }
        return stringBuilder.toString()
    }

    object MonitorHolder {
        val holder = Monitor()
    }

    companion object {
        private const val FAILED_CODE = -1
        private const val SUCCESS_CODE = 0
        private const val TAG = "Monitor"
        private const val KIBANA_CN = "https://h5log-cn.example/"
        private const val KIBANA_OS = "https://h5log-os.example/"
        private const val PATH =  "common/h5log/log/batch?topic=plat_apm_sdk"

        private const val THREAD_NAME = "Monitor-Looper"   //线程名称

        /**
         * Kept in the companion; init checks it to ignore repeated calls while the thread is
         * alive.
         */
        private var handlerThread: HandlerThread? = null

        private const val monitorTimeInterval = 10 * 1000L//日志轮询时间

        private const val TABLE_NAME = "shenhe_local_monitor"

        private const val WHAT_MONITOR_SAVE = 1

        private const val WHAT_MONITOR_REPORT = 2

        /**
         * Maximum events read per table in one report cycle; for example, 25 stored rows need
         * three successful cycles to clear.
         */
        private const val queryCount = 10

        val instance: Monitor = MonitorHolder.holder
    }

    /**
     * Created by init on handlerThread's looper; every save and report message goes through it.
     */
    private var handler: Handler? = null

    /**
     * The empty result returned for a null response keeps retcode -1, so its events are not
     * deleted.
     */
    class MihoyoMonitorResult : BaseResult() {
        var retcode = FAILED_CODE
        var message = ""
        var data: String? = null
    }

    class MihoyoMonitorResponseParser : ResponseParser<MihoyoMonitorResult> {
        override fun parse(response: HttpResponse?): MihoyoMonitorResult {
            val responseAsObject = MihoyoMonitorResult()
            if (response != null) {
                val result = response.rawResponse().body()?.string()
                val gsonBean = Gson().fromJson<MihoyoMonitorResult>(result,
                        object : TypeToken<MihoyoMonitorResult>() {}.type)
                return gsonBean
            }
            return responseAsObject
        }
    }

    fun setArea(area: String) {
        this.area = area
    }

    /**
     * A second call while the thread is alive changes nothing, so context, tables and mode stay as
     * first set; the first report runs ten seconds after start.
     */
    fun init(context: Context, area: String, areaSensitive: Boolean) {
        if (handlerThread != null && handlerThread!!.isAlive()) {
            return
        }
        mContext = context
        this.areaSensitive = areaSensitive
        // Both area tables are kept in the same database name, and each is initialised before use.
        if (areaSensitive) {
            monitorDbHelperMap["${TABLE_NAME}${"cn"}"] = DBHelper(context, "mihoyo-shenhe", "${TABLE_NAME}${"cn"}", null, 1).apply {
                init()
            }
            monitorDbHelperMap["${TABLE_NAME}${"os"}"] = DBHelper(context, "mihoyo-shenhe", "${TABLE_NAME}${"os"}", null, 1).apply {
                init()
            }
        } else {
            monitorDbHelperMap[TABLE_NAME] = DBHelper(context, "mihoyo-shenhe", "$TABLE_NAME", null, 1).apply {
                init()
            }
        }

        handlerThread = HandlerThread(THREAD_NAME).apply {
            start()
        }
        handler = Handler(handlerThread!!.looper, monitorHandler)
        handler!!.sendMessageDelayed(Message.obtain(handler, WHAT_MONITOR_REPORT, null), monitorTimeInterval)
    }


    /**
     * 日志采集
     */
    fun monitor(map: Map<String, Any?>) {
        // MonitorEntity adds device and app fields and returns an empty string on failure, which
        // reportReal later skips.
        val log = MonitorEntity().toJson(map) //传入的json
        handler?.let {
            // HIGH matches the priority that reportReal queries, so saved events are picked up for
            // upload.
            val msg = Message.obtain(it, WHAT_MONITOR_SAVE, DBEvent(log, Priority.HIGH))
            it.sendMessage(msg)
        }
    }

    /**
     * @param reportTAG  String type of log
     * @param throwable  Throwable type of log
     * @param extraErrorMessage String type of extraErrorMessage log
     * @param extra Map<String, String> type of custom log
     */
    fun monitor(reportTAG: String, throwable: Throwable? = null, extraErrorMessage: String? = null, extra: Map<String, String>? = null) {
        // Entries from extra are copied last, so an extra key such as "report_tag" replaces the
        // value set here.
        val eventMap: HashMap<String, Any?> = HashMap()
        eventMap["report_tag"] = reportTAG
        if (throwable != null) {
            eventMap["error_stack"] = getStackTrace(throwable)
            eventMap["error_stack_message"] = throwable.toString()
        }
        if (extraErrorMessage != null) {
            eventMap["extra_error_message"] = extraErrorMessage
        }

        if (extra != null) { //add extra info here
            extra.forEach {
                eventMap[it.key] = it.value
            }
        }
        monitor(eventMap)
    }

    /**
     * 日志处理和缓存
     */
    private val monitorHandler = Handler.Callback { message ->
        when (message.what) {
            WHAT_MONITOR_SAVE -> { //1
                if(message.obj is DBEvent){
                    // If area is neither "cn" nor "os" in area-sensitive mode, no per-area key
                    // matches and TABLE_NAME exists only in plain mode, so the event is not saved.
                    if (areaSensitive && monitorDbHelperMap.containsKey("${TABLE_NAME}${area}")) {
                        monitorDbHelperMap["${TABLE_NAME}${area}"]?.saveData(message.obj as DBEvent)
                    } else if (monitorDbHelperMap.containsKey(TABLE_NAME)) {
                        monitorDbHelperMap[TABLE_NAME]?.saveData(message.obj as DBEvent)
                    }
                }
            }
            WHAT_MONITOR_REPORT -> { //2
                // The catch keeps the loop alive, because the next report is scheduled after every
                // run, including failed ones.
                try {
                    reportEvent()
                } catch (e: Exception) {
                    Log.e(TAG, "monitorHandler failed", e)
                }
                handler?.run {
                    sendMessageDelayed(Message.obtain(this, WHAT_MONITOR_REPORT, null), monitorTimeInterval)
                }
            }
            else -> {

            }
        }
        return@Callback true
    }

    /**
     * 批量后台上报日志
     */
    private fun reportEvent() {
        if (areaSensitive) {
            reportReal(monitorDbHelperMap["${TABLE_NAME}${"cn"}"], KIBANA_CN + PATH)
            reportReal(monitorDbHelperMap["${TABLE_NAME}${"os"}"], KIBANA_OS + PATH)
        } else {
            // In plain mode, an area of "os" uses the os endpoint and any other value uses cn.
            val url =
                if (area == "os") KIBANA_OS + PATH else KIBANA_CN + PATH
            reportReal(monitorDbHelperMap[TABLE_NAME], url)
        }
    }

    /**
     * Execute Log Report
     */
    private fun reportReal(dbHelper: DBHelper?, url: String) {
        // Reads up to queryCount HIGH-priority events only when the table reports data.
        if (dbHelper != null && dbHelper.hasData()) {
            val events = dbHelper.queryData(queryCount, Priority.HIGH)?.toMutableList()
            reportReal(dbHelper, url, events)
        }
    }

    /**
     * 日志最终上报，并在上报成功后删除对应缓存的日志
     */
    private fun reportReal(dbHelper: DBHelper?, url: String, events: MutableList<DBEvent>?) {
        // When offline, events stay in the table and are retried on the next cycle.
        if (!DeviceInfo2.isNetworkAvailable()) { // if network is unavailable
            return
        }
        if (dbHelper == null) {
            return
        }
        if (!events.isNullOrEmpty()) {
            val eventsArray = JSONArray()
            for (event in events) {
                try {
                    // Empty content is skipped and unparsable content is logged and skipped, yet
                    // the full events list, skipped ones included, is deleted on success.
                    if (event.content.isNotEmpty()) {
                        val jsonObject = JSONObject((event.content))
                        eventsArray.put(jsonObject)
                    }
                } catch (e: Exception) {
                    Log.w(TAG, "shenhe jsonobject error: $e")
                    continue
                }
            }
            // The body sent is {"data": encrypted text of {"data": [events]}}.
            val dataObject = JSONObject()
            dataObject.put("data", eventsArray)
            val paramObject = JSONObject()
            var sign = ""
            // If encryption throws, paramObject stays empty and the body sent is "{}".
            try {
                sign = CryptoUtils.encrypt(dataObject.toString()) //加密
                paramObject.put("data", sign)
            } catch (t: Throwable) {
                t.printStackTrace()
            }
            
            // runCatching swallows network and parse failures, which leaves the events stored for
            // the next cycle.
            runCatching {
                mContext?.let {
                    val request = RequestBuilder().apply {
                        setUri(URI.create(url))
                        headers["Content-Type"] = "application/json"
                        body = paramObject.toString()
                        method = HttpMethod.POST
                    }.run {
                        val monitorRequest = BaseRequest<RequestBuilder>().apply {
                            data = this@run
                        }
                        RequestExecutor.execute(it, monitorRequest, MihoyoMonitorResponseParser())
                    }
                    request?.apply {
                        // Deletes exactly the events read for this batch, so rows saved in the
                        // meantime remain.
                        if (retcode == SUCCESS_CODE) { //if the code is success, then delete log
                            dbHelper.delData(events)
                        }
                    }
                    // Gives the let block a Unit result.
                    Unit
                }
            }
        }
    }
}
