/*
 * Stores events for one business in a DBHelper table, paired with two in-memory LimitQueues: one
 * for high-priority events and one for normal ones. On construction it opens the table, purges
 * expired rows if the strategy asks for it, reads the row count and preloads up to memoryCacheSize
 * events of each priority. saveData writes each accepted event to a queue and to the table,
 * queryData serves batches from memory, delData removes them from both, and fillFromStorage tops
 * the queues back up from the table. The synchronized methods share the queues and dbCurCount
 * under the instance lock.
 */
package app.config

import android.content.Context
import app.activity.DeviceInfo2
import app.activity.LimitQueue
import com.landaren.astrolabe.monitor.DBEvent
import com.landaren.astrolabe.monitor.DBHelper
import com.landaren.astrolabe.monitor.IStorage
import com.landaren.astrolabe.monitor.Priority
import com.landaren.astrolabe.shenhe.ExpiredStrategy
import logging.Logger

class ShenheStorage(
    context: Context,
    businessID: String,
    private val config: ShenheConfig
) : IStorage {
    companion object {
        const val TAG = "ShenheStorage"
    }

    private val highPriorityQueue = LimitQueue<DBEvent>(config.memoryCacheSize)
    private val normalPriorityQueue = LimitQueue<DBEvent>(config.memoryCacheSize)
    private val maxCount = config.dbMaxCount
    private var dbHelper: DBHelper
    /**
     * Set on the first refused save, so the db_count_limit monitor event goes out at most once per
     * instance.
     */
    private var hasReportedLimit = false

    /**
     * Running count of stored rows: it is seeded from the table in init, raised by saveData,
     * lowered by delData by the batch size, and compared against maxCount to refuse saves.
     */
    @Volatile
    private var dbCurCount: Int = 0

    init {
        dbHelper = DBHelper(
            context,
            "acme-shenhe",
            "shenhe_${businessID}",
            null,
            1
        )
        dbHelper.init()
        // 处理过期数据
        config.expiredStrategy.takeIf { it == ExpiredStrategy.EXPIRED }?.let {
            // The purge runs before getCount, so with the EXPIRED strategy dbCurCount counts only
            // rows that survive it.
            dbHelper.expiredData(config.expiredTime)
        }

        dbCurCount = dbHelper.getCount()

        Logger.getInstance().i(TAG, "dbCurCount: $dbCurCount")

        // 启动时从持久化中恢复数据
        loadFromDb()
    }

    /**
     * The high queue is refilled only when it is completely empty, and the normal queue whenever
     * it holds fewer than reportSize events; each asks for memoryCacheSize minus its current size.
     * For example, with memoryCacheSize 100, reportSize 20 and 15 normal events in memory, it asks
     * the table for 85 normal events.
     */
    @Synchronized
    fun fillFromStorage() {
        // 高优队列为空时，直接从数据库尝试获取数据
        highPriorityQueue.takeIf { it.size() == 0 }?.let { highQueue ->
            val needGetFromDB = config.memoryCacheSize - highQueue.size()
            if (needGetFromDB > 0) {
                val dbEvents: List<DBEvent>? =
                    dbHelper.queryData(needGetFromDB, Priority.HIGH)
                dbEvents?.let {
                    Logger.getInstance().i(
                        TAG,
                        "【fillWithStorage】: highPriorityQueue currentSize: ${highQueue.size()}: needGetFromDB: $needGetFromDB, realGetFromDB: ${it.size}"
                    )
                    highQueue.addAll(it.toMutableList())
                }
            }
        }

        // normal队列数量过少，也从数据库中拉取一些进入内存
        normalPriorityQueue.takeIf { it.size() < config.reportSize }?.let { normalQueue ->
            Logger.getInstance().i(TAG, "【fillWithStorage】:normalPriorityQueue current size is ${normalQueue.size()}, less then reportSize: ${config.reportSize}, try to get from db")
            val needGetFromDB = config.memoryCacheSize - normalQueue.size()
            if (needGetFromDB > 0) {
                val dbEvents: List<DBEvent>? =
                    dbHelper.queryData(needGetFromDB, Priority.NORMAL)
                dbEvents?.let {
                    Logger.getInstance().i(
                        TAG,
                        "【fillWithStorage】: normalPriorityQueue currentSize: ${normalQueue.size()}: needGetFromDB: $needGetFromDB, realGetFromDB: ${it.size}"
                    )
                    normalQueue.addAll(it.toMutableList())
                }
            }
        }
    }

    /**
     * Preloads up to memoryCacheSize events of each priority; it is not synchronized and is called
     * from init.
     */
    fun loadFromDb() {
        dbHelper.queryData(config.memoryCacheSize, Priority.HIGH)?.let { highQueueData ->
            highPriorityQueue.addAll(highQueueData.toMutableList())
        }

        dbHelper.queryData(config.memoryCacheSize, Priority.NORMAL)?.let { normalQueueData ->
            normalPriorityQueue.addAll(normalQueueData.toMutableList())
        }
    }

    /**
     * The count drops by the list size, and matching events leave both queues and the table.
     */
    @Synchronized
    override fun delData(datas: List<DBEvent>) {
        dbCurCount -= datas.size
        Logger.getInstance().i(TAG, "delData success, dbCurCount: $dbCurCount")
        highPriorityQueue.removeAll(datas)
        normalPriorityQueue.removeAll(datas)
        dbHelper.delData(datas)
    }

    /**
     * High priority is served first. With no high events, it returns count normal events only if
     * at least count are queued, and otherwise null. With enough high events, it returns count of
     * them. Otherwise it takes what high gives and asks normal for the rest; for example, count 10
     * with 4 high events yielded asks normal for 6.
     */
    @Synchronized
    override fun queryData(count: Int, priority: Priority): List<DBEvent>? {
        if (highPriorityQueue.size() <= 0) {
            if (normalPriorityQueue.size() >= count) {
                Logger.getInstance().i(TAG, "【queryData】fill normal event : queryCount: $count, highPriorityQueue size ${highPriorityQueue.size()}, normalPriorityQueue size: ${normalPriorityQueue.size()}")
                return normalPriorityQueue.takeLatest(count)
            } else {
                Logger.getInstance().i(TAG, "【queryData】skip : queryCount: $count, highPriorityQueue size ${highPriorityQueue.size()}, normalPriorityQueue size: ${normalPriorityQueue.size()}")
                return null
            }
        } else {
            if (highPriorityQueue.size() >= count) {
                Logger.getInstance().i(TAG, "【queryData】fill high event : queryCount: $count, highPriorityQueue size ${highPriorityQueue.size()}, normalPriorityQueue size: ${normalPriorityQueue.size()}")
                return highPriorityQueue.takeLatest(count)
            } else {
                Logger.getInstance().i(TAG, "【queryData】fill mix event : queryCount: $count, highPriorityQueue size ${highPriorityQueue.size()}, normalPriorityQueue size: ${normalPriorityQueue.size()}")
                val highQueueTake = highPriorityQueue.takeLatest(count)
                val normalQueueTake =
                    normalPriorityQueue.takeLatest(count - highQueueTake.size)
                return highQueueTake + normalQueueTake
            }
        }
    }

    /**
     * Refused saves are only logged and reported; nothing reaches memory or the table.
     */
    @Synchronized
    override fun saveData(event: DBEvent) {
        // Saves stop once dbCurCount reaches maxCount, so at most maxCount events are stored.
        if (dbCurCount >= maxCount) {
            // 数据库满了，无法储存新数据，只进行监控上报
            Logger.getInstance().w(TAG, "saveData failed, db count over limit, dbCurCount: $dbCurCount, dbMaxCount: $maxCount，skip: $event")
            if (!hasReportedLimit) {
                hasReportedLimit = true
                val map = mapOf(
                    "report_tag" to "db_count_limit",
                    "device_id" to DeviceInfo2.deviceId,
                )
                com.landaren.astrolabe.monitor.monitor.Monitor.instance.monitor(map)
                Logger.getInstance().w(TAG, "monitor db count over limit")
            }
            return
        }

        dbCurCount ++
        Logger.getInstance().i(TAG, "saveData success, dbCurCount: $dbCurCount")
        if (event.isHighPriority()) {
            highPriorityQueue.offer(event)
        } else {
            normalPriorityQueue.offer(event)
        }
        dbHelper.saveData(event)
    }
}
