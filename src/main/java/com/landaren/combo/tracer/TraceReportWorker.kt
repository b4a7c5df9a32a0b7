/*
 * Uploads trace events in batches on a dedicated report thread, driven by delayed REPORT messages.
 * start queues the first message, and each handled message takes the oversea or domestic path from
 * ConfigCenter. That path builds JSON objects, decrypting stored rows, then signs and posts them,
 * and calls scheduleNext to queue the following run. The fields requestTimes, reportInterval,
 * requestEnable and batchFromDb carry state from reportInternal to reportSucceed and scheduleNext.
 * The delay doubles after each request and scheduling stops after four requests without a success.
 * A response whose code is 0 resets that state and, for batches read from storage, deletes the
 * uploaded count of oldest rows.
 */
package com.landaren.combo.tracer

import android.annotation.SuppressLint
import android.os.Handler
import android.os.HandlerThread
import android.os.Message
import android.text.TextUtils
import com.torvinor.support.base.utils.AESUtils
import com.landaRen.support.utils.MD5Utils
import com.landaren.combo.config.ConfigCenter
import com.landaren.combo.info.SDKInfo
import com.landaren.combo.log.ILogger
import com.landaren.combo.log.LoggerFactory
import com.landaren.combo.net.NetClient
import com.landaren.combo.tracer.db.TraceEventDao
import com.landaren.platform.utilities.LogRetentionHelper
import com.landaren.platform.utilities.URLUtils
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

@SuppressLint("StaticFieldLeak")
object TraceReportWorker {
    const val SECRET_KEY = "YOUR_SECRET_KEY"
    private val logger: ILogger = LoggerFactory.default()
    const val TIME_INTERVAL = 10 * 1000L

    const val REPORT = 1
    private val sHandler: Handler = object : Handler(HandlerThread("report-thread").let {
        it.start()
        it.looper
    }) {
        override fun handleMessage(msg: Message) {
            when (msg.what) {
                REPORT -> {
                    // check url
                    if (ConfigCenter.currentConfig().isOversea) {
                        osReport()
                    } else {
                        cnReport()
                    }
                }
                else -> {
                    // do nothing
                }
            }
        }
    }

    /**
     * cn上报
     */
    private fun cnReport() {
        val jobs = TraceEventDao.queryCountEvents(30)
        // Returning here skips scheduleNext, so the loop stops when storage is empty until start
        // is called again.
        if (jobs.isEmpty()) {
            return
        }
        try {
            // tracer内部对数据进行加密保存,上传时需要解密
            val jsonObjs = convert2JSONObj(jobs, true)
            // This marks the batch as stored rows, so a successful upload deletes them in
            // reportSucceed.
            batchFromDb = true
            if (jsonObjs.isEmpty()) {
                // If every row failed to decrypt or parse, the fetched count of oldest rows is
                // removed so the same rows are not fetched again.
                TraceEventDao.deleteOldestEvents(jobs.size)
            } else {
                reportInternal(JSONArray(jsonObjs))
            }
            scheduleNext()
        } catch (e: Exception) {
            e.printStackTrace()
            // The next run is still queued after an exception, which keeps the polling loop alive.
            scheduleNext()
        }

    }

    /**
     * os上报
     */
    private fun osReport() {
        try {
            var isAgeGate = false
            // Memory events take priority: stored rows are read only when the in-memory queue is
            // empty.
            val jsonObjs = TracePersistenceWorker.memCacheForUpload.snapshot().takeIf { it.isNotEmpty() }?.let {
                //access to events recorded under minor policy
                isAgeGate = true
                // The queue is cleared before conversion and upload, so these events are not kept
                // in memory if the request fails.
                TracePersistenceWorker.memCacheForUpload.clear()
                convert2JSONObj(it, false)
            } ?: let {
                // As in cnReport, an empty storage batch returns without scheduling, which ends
                // the loop.
                val jobs = TraceEventDao.queryCountEvents(30).takeIf { it.isNotEmpty() } ?: return
                /* Convert2JSONObject from encrypted events */
                convert2JSONObj(jobs, true).ifEmpty {
                    // Unreadable stored rows are dropped so they cannot block every later batch.
                    TraceEventDao.deleteOldestEvents(jobs.size)
                    scheduleNext()
                    return
                }
            }
            // Memory batches have no stored rows, so a success must not delete anything from
            // storage.
            batchFromDb = !isAgeGate
            reportInternal(
                JSONArray(jsonObjs),
                URLUtils.appendQueryParameter(
                    ConfigCenter.currentConfig().url("sdkTrackingUrl"),
                    "lrsag", LogRetentionHelper.Lrsag.MINOR.code.toString()
                ) {
                    // isAgeGate is passed as the condition for adding the lrsag parameter, so only
                    // memory batches use that parameter.
                    isAgeGate
                }
            )
            scheduleNext()
        } catch (e: Exception) {
            e.printStackTrace()
            scheduleNext()
        }
    }


    private fun convert2JSONObj(events: List<String>, decrypt : Boolean) : List<JSONObject>{
        // Events that fail to decrypt or parse are omitted, so the result can be shorter than the
        // input.
        return events.mapNotNull { str ->
            try {
                if (decrypt) {
                    AESUtils.decrypt(str)
                } else {
                    str
                }.let {
                    JSONObject(it).apply {
                        // The current device id replaces the stored one. A missing uploadContent
                        // throws, which skips that event.
                        getJSONObject("uploadContent").optJSONObject("deviceInfo")?.run {
                            put("deviceId", SDKInfo.deviceId())
                        }
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
                null
            }
        }
    }

    /**
     * 签名加密并进行上报
     * @param from 需要上传的数据列表
     * @param url 为了区分 不同渠道的服务
     * */
    private fun reportInternal(from: JSONArray, url: String? = null) {
        // The count is taken before sending, so reportSucceed deletes exactly as many rows as were
        // in the batch.
        val length = from.length()
        var paylaodStr = from.toString()
        val headers = mutableMapOf(
            "cms-signature" to "hmac-sha1",
            "CONTENT-TYPE" to "application/json; charset=utf-8",
            "CONTENT-MD5" to MD5Utils.toMD5(paylaodStr),
            "DATE" to "${System.currentTimeMillis() / 1000}"
        )
        // The signed text joins the method and the header values with newlines, for example
        // "POST", the MD5, "application/json; charset=utf-8", the seconds value and "hmac-sha1".
        val signatureSource = arrayOf(
            "POST",
            headers["CONTENT-MD5"],
            headers["CONTENT-TYPE"],
            headers["DATE"],
            headers["cms-signature"]
        ).joinToString("\n")

        headers["Authorization"] = TraceShaUtils.sha1(signatureSource, SECRET_KEY)
        val tempUrl = url ?: ConfigCenter.currentConfig().url("sdkTrackingUrl")
        val response = NetClient.Builder()
            .build(false)
            .url(tempUrl)
            .withRequestConfig {
                headers.forEach { h ->
                    it.addHeader(h.key, h.value)
                }
                it.post(paylaodStr)
            }.execute(String::class.java)
        logger.d("tracer report http result:${response.body}")

        // Each request doubles the delay: 10 s, 20 s, 40 s, 80 s. When the counter reaches 4,
        // scheduling stops. reportSucceed resets the counter, the delay and requestEnable.
        requestTimes++
        reportInterval *= 2

        if (requestTimes >= 4) {
            requestEnable = false
        }
        val body = response.body ?: ""
        // An empty body counts as no success, and the counters were already advanced above.
        if (TextUtils.isEmpty(body)) {
            return
        }
        try {
            val obj = JSONObject(body)
            //code为0则认定为上报成功
            if (obj.getInt("code") == 0) {
                reportSucceed(length)
            }
        } catch (e: JSONException) {
            //ignore
        }
    }

    private var requestTimes = 0
    private var reportInterval = TIME_INTERVAL
    private var requestEnable = true
    private var batchFromDb = true

    private fun reportSucceed(count: Int) {
        requestTimes = 0
        reportInterval = TIME_INTERVAL
        requestEnable = true
        // When the batch came from storage, this removes as many oldest stored rows as there
        // were events in the uploaded batch.
        if (batchFromDb) {
            // Only the count is used here, so the deleted rows are the oldest stored ones.
            TraceEventDao.deleteOldestEvents(count)
        }
    }

    private fun scheduleNext() {
        if (!requestEnable) {
            return
        }
        val msg = Message.obtain()
        msg.what = REPORT
        sHandler.sendMessageDelayed(msg, reportInterval)
    }

    fun start() {
        // The hasMessages check prevents a second loop while a run is already queued. Only
        // requestEnable is reset, so after four failures the next delay stays at 160 s. Because
        // requestTimes is then already 4, one more failed request disables scheduling again.
        if (!sHandler.hasMessages(REPORT)) {
            requestEnable = true
            scheduleNext()
        }
    }
}
