/*
 * Takes trace events and routes each one either to an in-memory upload queue or, encrypted with
 * AESUtils, to a background handler thread that stores it through TraceEventDao.
 * LogRetentionHelper.isMinor() chooses the branch for each event, and TraceReportWorker later
 * drains the queue. Storage writes run one at a time on the persistence thread, where the row
 * count is checked and the oldest rows are pruned before each insert.
 */
package com.landaren.combo.tracer

import android.annotation.SuppressLint
import android.os.Handler
import android.os.HandlerThread
import android.os.Message
import app.device2.BoundedQueue
import com.torvinor.support.base.utils.AESUtils
import com.landaren.combo.framework.ComboInternal
import com.landaren.combo.tracer.db.TraceEventDao
import com.landaren.platform.utilities.LogRetentionHelper

@SuppressLint("StaticFieldLeak")
object TracePersistenceWorker {
    const val CACHE_CAP = 100
    const val PUBLIC_KEY =
        "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQDDvekdPMHN3AYhm/vktJT+YJr7cI5DcsNKqdsx5DZX0gDuWFuIjzdwButrIYPNmRJ1G8ybDIF7oDW2eEpm5sMbL9zs\n9ExXCdvqrn51qELbqj0XxtMTIpaCHFSI50PfPpTFV9Xt/hmyVwokoOXFlAEgCn+Q\nCgGs52bFoYMtyi+xEQIDAQAB\n"
    /**
     * 持久化的时候
     * 数据超过500条，删除旧数据
     * */
    var persistenceLimitation = 500

    /**
     * 达到数量限制，删除数据库中旧数据的百分比
     */
    var deprecatedPercentage = 10

    const val PERSISTENCE = 1

    /**
     * TraceReportWorker.osReport reads and clears this queue, and it uploads the queue ahead of
     * any stored rows.
     */
    val memCacheForUpload = BoundedQueue<String>(CACHE_CAP)

    /**
     * Only initReportThread sets this, so init must run before recordEvent reaches the storage
     * branch, or the lateinit access throws.
     */
    private lateinit var sHandler: Handler

    @Suppress("SpellCheckingInspection")
    private fun initReportThread() {
        val handlerThread =
                HandlerThread("persistence-thread").also { it.start() }
        sHandler = object : Handler(handlerThread.looper) {
            override fun handleMessage(msg: Message) {
                // The cast holds because recordEvent is the only sender, and it always wraps the
                // payload in MsgObject.
                val msgObject = msg.obj as MsgObject
                when (msg.what) {
                    PERSISTENCE -> {
                        persistenceRecord(msgObject.detail)
                    }
                }
            }
        }
    }

    private fun obtainMessage(what: Int, obj: Any?): Message {
        var msg = Message.obtain()
        msg?.what = what
        msg?.obj = obj
        return msg
    }

    class MsgObject(var detail: String)


    internal fun persistenceRecord(detail: String?) {
        val count = TraceEventDao.count()
        //数量达到限制
        if (count > persistenceLimitation) {
            // With a count of 501 and 10 percent, 501 * 10 / 100 = 50 oldest rows are removed; the
            // integer division rounds down, and a count of exactly 500 prunes nothing because the
            // check is strictly greater.
            TraceEventDao.deleteOldestEvents(count * deprecatedPercentage / 100)
        }
        //插入新数据
        TraceEventDao.insert(detail)
    }

    fun init() {
        initReportThread()
    }

    fun recordEvent(event: String) {
        // Events are dropped entirely while global auto test mode is on.
        if (ComboInternal.launchInternal()?.isGlobalAutoTest() == true) {
            return
        }
        //记录事件注入策略分流
        if (LogRetentionHelper.isMinor()) {
            //记录至内存缓存集合 用于上传
            memCacheForUpload.add(event)
        } else {
            /* 内部已经对数据进行加密保存,上传时需要解密*/
            val en = AESUtils.encrypt(event)
            val msg = obtainMessage(PERSISTENCE, MsgObject(en))
            sHandler.sendMessage(msg)

        }
    }


}
