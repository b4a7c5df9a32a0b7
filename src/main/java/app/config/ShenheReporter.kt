/*
 * Queues string events into ShenheStorage and uploads them in periodic batches, running all
 * storage work on the looper of a supplied HandlerThread. The constructor posts MSG_INIT, which
 * creates the storage on that thread, then schedules the first MSG_REPORT after
 * config.timeInterval. enqueue posts MSG_SAVE messages that store events. Each MSG_REPORT pass
 * reads a batch sized by config.reportSize, builds a JSON array, sends it to config.reportUrl
 * through RequestManager and deletes the batch on success. It schedules the next pass after
 * timeInterval when it finds no data, has no network, the send fails or the send succeeds.
 */
package app.config

import logging.Logger
import android.content.Context
import android.os.Handler
import android.os.HandlerThread
import android.os.Message
import app.activity.DeviceInfo2
import app.network.request.RequestManager
import app.network.request.ResultCallback
import com.landaren.astrolabe.monitor.DBEvent
import com.landaren.astrolabe.monitor.Priority
import com.landaren.astrolabe.monitor.monitor.Monitor
import org.json.JSONArray
import org.json.JSONObject

/**
 * Private so that instances come only from create, which rejects an empty reportUrl.
 */
class ShenheReporter private constructor(
    private val context: Context,
    private val thread: HandlerThread?,
    private val businessId: String,
    private val config: ShenheConfig
) {

    /**
     * Null until MSG_INIT has run on the handler thread. Every use goes through ?., so a save
     * before then is dropped and a report pass before then just reschedules.
     */
    private var storage: ShenheStorage? = null

    private var handler: Handler? = null

    /**
     * Declared before init so it is already assigned when init hands it to Handler, since Kotlin
     * runs property initialisers and init blocks in source order.
     */
    private val callback: Handler.Callback = Handler.Callback { msg ->
        when (msg.what) {
            MSG_INIT -> {
                // Created here rather than in the constructor so that storage is built on the
                // handler thread. Messages on one looper run in send order, so it exists before
                // any MSG_SAVE that enqueue posts after construction.
                storage = ShenheStorage(context, businessId, config)
            }
            MSG_SAVE -> {
                // Objects other than DBEvent are ignored.
                when (val obj = msg.obj) {
                    is DBEvent -> {
                        storage?.saveData(obj)
                    }
                }
            }
            MSG_REPORT -> {
                // 当前仓库载荷下，最多读相应的条数，以减少IO&大量环境申请
                try {
                    val readyDatas = storage?.queryData(config.reportSize)
                    Logger.getInstance().i(TAG, "readyDatas size: ${readyDatas?.size}")

                    // With no data or no network, nothing is sent and nothing is deleted; the pass
                    // is simply retried after timeInterval.
                    if (readyDatas.isNullOrEmpty() || !DeviceInfo2.isNetworkAvailable()) {
                        handler?.sendMessageDelayed(
                            Message.obtain(handler, MSG_REPORT, null), config.timeInterval
                        )
                        return@Callback true
                    }

                    val jsonArray = JSONArray()
                    for (item in readyDatas) {
                        try {
                            // Empty contents are left out of the array. Each item is parsed on its
                            // own, so a malformed one is logged and skipped without losing the
                            // rest.
                            if (item.content.isNotEmpty()) {
                                // When config.enabled is false, every item is included. When it is
                                // true, items of 1,048,576 characters or more are reported to
                                // Monitor and left out.
                                if (!config.enabled || item.content.length < 1024 * 1024) {
                                    jsonArray.put(JSONObject(item.content))
                                } else {
                                    Monitor.instance.monitor(
                                        "shenhe_report_size_oversize", null,
                                        "shenhe item content oversize:${item.content.length}"
                                    )
                                }
                            }
                        } catch (e: Throwable) {
                            Logger.getInstance().w(TAG, "shenhe jsonobject error: $e")
                        }
                    }
                    val requestManager = RequestManager.instance
                    // Each outcome of the send queues the next pass from inside the callback, so
                    // no new pass is scheduled until the send finishes.
                    requestManager.sendAsync(config.reportUrl, jsonArray, object : ResultCallback {
                        override fun onFail(msg: String, e: java.lang.Exception?) {
                            Logger.getInstance().e(TAG, "shenhe report fail: $msg, $e")
                            // 下个循环再读数据
                            handler?.sendMessageDelayed(
                                Message.obtain(handler, MSG_REPORT, null), config.timeInterval
                            )
                        }

                        override fun onSuccess(msg: String) {
                            Logger.getInstance().i(TAG, "shenhe report businessId:$businessId success: $msg")

                            // readyDatas still includes items skipped above for size or parse
                            // errors, so those are deleted along with the sent ones. A delete
                            // failure is reported to Monitor and the loop continues.
                            try {
                                // 删除上报的数据
                                storage?.delData(readyDatas)
                                storage?.fillFromStorage()
                            } catch (t: Throwable) {
                                Monitor.instance.monitor("delete_event_from_db_fail", t)
                            }

                            // 下个循环再读数据
                            handler?.sendMessageDelayed(
                                Message.obtain(handler, MSG_REPORT, null), config.timeInterval
                            )
                        }
                    })
                } catch (t: Throwable) {
                    Logger.getInstance().e(TAG, "handlerCallback WHAT_REPORT failed", t)

                    Monitor.instance.monitor("shenhe_looper_exception", t)
                }
            }
        }
        true
    }

    init {
        // With a null thread no handler is created, so enqueue does nothing and no reporting
        // starts.
        if (thread != null) {
            handler = Handler(thread.looper, callback)
            handler?.sendEmptyMessage(MSG_INIT)

            handler?.sendMessageDelayed(
                Message.obtain(handler, MSG_REPORT, null), config.timeInterval
            )
        }
    }

    /**
     * The event is handed to the handler thread, with HIGH priority when high is true and NORMAL
     * otherwise, and is saved there.
     */
    fun enqueue(content: String, high: Boolean) {
        val event = DBEvent(content, if (high) Priority.HIGH else Priority.NORMAL)
        handler?.sendMessage(Message.obtain(handler, MSG_SAVE, event))
    }

    companion object Factory {
        private const val TAG = "Shenhe"
        private const val MSG_INIT = 0
        private const val MSG_SAVE = 1
        private const val MSG_REPORT = 2

        fun create(
            context: Context, thread: HandlerThread?, businessID: String, config: ShenheConfig
        ): ShenheReporter? {
            // Builder's default reportUrl is empty, so a config built without setting it yields
            // null here.
            if (config.reportUrl.isEmpty()) {
                Logger.getInstance().e(TAG, "reportUrl not config, init failed")
                return null
            }
            return ShenheReporter(context, thread, businessID, config)
        }
    }
}
