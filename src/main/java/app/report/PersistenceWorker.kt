/*
 * Persists report events off the caller's thread. recordEvent encrypts an event string and posts
 * it to a single handler thread, which trims the store if it is over its limit and then inserts
 * the row. requestDelete posts removal of the oldest rows to that same thread, so inserts and
 * deletes run one at a time in the order they were sent. start must run before either posting
 * method, because the handler is created there. A separate in-memory queue holds entities that
 * ReportWorker later drains.
 */
package app.report

import android.annotation.SuppressLint
import android.os.Handler
import android.os.HandlerThread
import android.os.Looper
import android.os.Message
import app.crypto.KeysetManager
import app.device2.BoundedQueue
import com.landaren.platform.account.oversea.sdk.internal.report.data.ReportEventStore
import com.landaren.platform.account.oversea.sdk.internal.report.data.entity.ReportRemoteEntity
import com.landaren.platform.account.oversea.sdk.internal.shared.logging.LogUtils

@SuppressLint("StaticFieldLeak")
internal object PersistenceWorker {

    private const val INSERT_MSG = 1
    private const val DELETE_MSG = 2
    private const val MAX_CACHE_SIZE = 100
    private var sizeLimit = 500
    private var sizePercent = 10

    class InsertMsgObject(val detail: String)
    class DeleteMsgObject(val count: Int)

    private lateinit var sHandler: Handler

    internal val cache = BoundedQueue<ReportRemoteEntity>(MAX_CACHE_SIZE)

    fun start() {
        startHandlerThread()
    }

    // Record the event onto the handler thread.
    fun recordEvent(event: String) {
        // Encryption runs on the caller's thread, and any failure here, including an uninitialized
        // handler, is logged and the event is dropped.
        try {
            val encrypted = KeysetManager.encrypt(event)
            val msg = buildMessage(INSERT_MSG, InsertMsgObject(encrypted))
            sHandler.sendMessage(msg)
        } catch (e: Exception) {
            LogUtils.logError("recordEvent err: $e")
            e.printStackTrace()
        }
    }

    fun cacheEntity(event: ReportRemoteEntity) {
        cache.add(event)
    }

    internal fun getCachedEntities() = cache.snapshot()

    fun flushCache() {
        cache.clear()
    }

    fun requestDelete(count: Int) {
        sHandler.sendMessage(buildMessage(DELETE_MSG, DeleteMsgObject(count)))
    }

    private fun startHandlerThread() {
        val thread = HandlerThread("persistence-thread")
        thread.start()
        sHandler = PersistenceHandler(thread.looper)
    }

    private class PersistenceHandler(looper: Looper) : Handler(looper) {
        override fun handleMessage(msg: Message) {
            // Messages with any other what value are ignored.
            when (msg.what) {
                INSERT_MSG -> PersistenceWorker.storeRecord((msg.obj as InsertMsgObject).detail)
                DELETE_MSG -> ReportEventStore.deleteOldestEvents((msg.obj as DeleteMsgObject).count)
            }
        }
    }

    private fun buildMessage(what: Int, obj: Any): Message {
        val msg = Message.obtain()
        msg.what = what
        msg.obj = obj
        return msg
    }

    // Trims a share of the oldest rows once the store grows past the limit, then inserts.
    private fun storeRecord(detail: String) {
        val db = ReportEventStore
        val total = db.count()
        // Example: 600 stored rows exceeds 500, so 600 * 10 / 100 = 60 oldest rows are deleted
        // before the insert; exactly 500 rows deletes nothing.
        if (total > sizeLimit) {
            val toDelete = total * sizePercent / 100
            db.deleteOldestEvents(toDelete)
        }
        db.insertEvent(detail)
    }
}
