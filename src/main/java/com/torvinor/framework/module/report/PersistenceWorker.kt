/*
 * Stores report events. When not in minor mode, events are AES-encrypted and posted to a
 * background HandlerThread, which writes them through ReportEventDao and trims the oldest rows
 * once the count passes a limit. In minor mode, events go only to a bounded in-memory queue that
 * callers can snapshot or clear. init must run before recordEvent takes the persisting path,
 * because it creates the thread and assigns the lateinit handler. Every member first checks the
 * static m__m director; if that reports a redirect for the member's own index, the call and its
 * arguments go to invocationDispatch instead of the body.
 */
package com.torvinor.framework.module.report

import android.annotation.SuppressLint
import android.os.Handler
import android.os.HandlerThread
import android.os.Message
import com.torvinor.framework.module.report.db.ReportEventDao
import com.torvinor.support.base.utils.AESUtils
import com.landaren.combo.config.ComboProdConfig
import com.landaren.combo.config.ConfigCenter
import com.landaren.hotfix.runtime.patch.RuntimeDirector
import com.landaren.platform.utilities.LogRetentionHelper
import app.device2.BoundedQueue
import Shared.EmptyArgs

/**
 * 负责落地持久化上报事件的工作类；
 */
@SuppressLint("StaticFieldLeak")
object PersistenceWorker {

    // 热修复运行时设置后，方法调用转交给它处理
    @JvmField
    var m__m: RuntimeDirector? = null

    /**
     * Capacity given to the in-memory queue below.
     */
    const val CACHE_CAP = 100

    /**
     * Row count above which persistenceRecord trims before inserting.
     */
    private var persistenceLimitation = 500

    /**
     * Percentage of the current row count that is deleted when trimming.
     */
    private var deprecatedPercentage = 10

    /**
     * Written by recordEventInMemoryCache, read by getEventInMemoryCache and emptied by
     * clearEventMemoryCache; redirecting the getter under index 0 makes all three work on whatever
     * queue the director returns.
     */
    val memCacheForUpload = BoundedQueue<String>(CACHE_CAP)
        get() {
            val director = m__m
            return if (director != null && director.isRedirect(0)) {
                director.invocationDispatch(0, this, EmptyArgs.EMPTY) as BoundedQueue<String>
            } else {
                field
            }
        }

    /**
     * Assigned only in initReportThread; reading it before init has run throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var sHandler: Handler

    /**
     * Message what code; handleMessage calls persistenceRecord only for messages carrying it.
     */
    const val PERSISTENCE: Int = 1

    const val PUBLIC_KEY =
        "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQDDvekdPMHN3AYhm/vktJT+YJr7cI5DcsNKqdsx5DZX0gDuWFuIjzdwButrIYPNmRJ1G8ybDIF7oDW2eEpm5sMbL9zs\n" +
        "9ExXCdvqrn51qELbqj0XxtMTIpaCHFSI50PfPpTFV9Xt/hmyVwokoOXFlAEgCn+Q\n" +
        "CgGs52bFoYMtyi+xEQIDAQAB\n"

    private fun initReportThread() {
        val director = m__m
        if (director != null && director.isRedirect(2)) {
            director.invocationDispatch(2, this, EmptyArgs.EMPTY)
            return
        }
        // A single looper thread handles messages in order, so database writes run one at a time
        // and off the caller's thread.
        val thread = HandlerThread("persistence-thread")
        thread.start()
        sHandler = object : Handler(thread.looper) {
            // Director for this handler alone, separate from the object's m__m; its index 0 covers
            // handleMessage.
            var m__m: RuntimeDirector? = null

            @Suppress("FunctionName", "LocalVariableName")
            override fun handleMessage(msg: Message) {
                val handlerDirector = this.m__m
                if (handlerDirector != null && handlerDirector.isRedirect(0)) {
                    handlerDirector.invocationDispatch(0, this, arrayOf<Any?>(msg))
                } else {
                    // obj is expected to be the MsgObject built in recordEvent, carrying the
                    // encrypted text.
                    val msgObject = msg.obj as MsgObject
                    if (msg.what == PERSISTENCE) {
                        persistenceRecord(msgObject.detail)
                    }
                }
            }
        }
    }

    private fun obtainMessage(what: Int, obj: Any?): Message {
        val director = m__m
        if (director != null && director.isRedirect(8)) {
            return director.invocationDispatch(8, this, arrayOf<Any?>(what, obj)) as Message
        }
        // Takes a Message from the Android message pool instead of allocating a new one.
        val message = Message.obtain()
        message.what = what
        message.obj = obj
        return message
    }

    /**
     * 将缓存事件入库
     */
    @Suppress("FunctionName", "LocalVariableName")
    private fun persistenceRecord(detail: String) {
        val director = m__m
        if (director != null && director.isRedirect(7)) {
            director.invocationDispatch(7, this, arrayOf<Any?>(detail))
        } else {
            val count = ReportEventDao.count()
            // Integer arithmetic: with 501 rows, 501 * 10 / 100 = 50 oldest rows are removed
            // before the insert; at exactly 500 rows nothing is trimmed.
            if (count > persistenceLimitation) {
                ReportEventDao.deleteOldestEvents(count * deprecatedPercentage / 100)
            }
            // The insert comes after any trimming, so the new event is never among the deleted
            // rows.
            ReportEventDao.insert(detail)
        }
    }

    /**
     * 清空内存队列
     */
    @Suppress("FunctionName", "LocalVariableName")
    fun clearEventMemoryCache() {
        val director = m__m
        if (director != null && director.isRedirect(5)) {
            director.invocationDispatch(5, this, EmptyArgs.EMPTY)
        } else {
            memCacheForUpload.clear()
        }
    }

    /**
     * 获取内存缓存事件
     */
    @Suppress("FunctionName", "LocalVariableName")
    fun getEventInMemoryCache(): List<String> {
        val director = m__m
        return if (director != null && director.isRedirect(4)) {
            director.invocationDispatch(4, this, EmptyArgs.EMPTY) as List<String>
        } else {
            // Callers receive the result of the queue's snapshot(), not the queue itself.
            memCacheForUpload.snapshot()
        }
    }

    fun init() {
        val director = m__m
        if (director != null && director.isRedirect(1)) {
            director.invocationDispatch(1, this, EmptyArgs.EMPTY)
            return
        }
        // Registration does not wait. The callback unregisters itself once config is ready, and
        // does nothing on failure unless redirected, so initReportThread runs straight after.
        ConfigCenter.prodConfig()
            .registerConfigReadyCallback(object : ComboProdConfig.IConfigReadyCallback {
                var m__m: RuntimeDirector? = null

                @Suppress("FunctionName", "LocalVariableName")
                override fun whenReady(config: Map<String, Any>) {
                    val callbackDirector = this.m__m
                    if (callbackDirector != null && callbackDirector.isRedirect(0)) {
                        callbackDirector.invocationDispatch(0, this, arrayOf<Any?>(config))
                    } else {
                        ConfigCenter.prodConfig().unregisterConfigReadyCallback(this)
                    }
                }

                @Suppress("FunctionName", "LocalVariableName")
                override fun whenFail(config: Map<String, Any>) {
                    val callbackDirector = this.m__m
                    if (callbackDirector != null && callbackDirector.isRedirect(1)) {
                        callbackDirector.invocationDispatch(1, this, arrayOf<Any?>(config))
                    }
                }
            })
        // Calling init again starts another thread and replaces sHandler with a handler on the new
        // looper.
        initReportThread()
    }

    /**
     * 记录落地事件；
     *
     * 1. 如果处于未成年模式，不作入库操作，只放入内存缓存
     * 2. 否则加密后交给持久化线程入库
     */
    @Suppress("FunctionName", "LocalVariableName")
    fun recordEvent(event: String) {
        val director = m__m
        if (director != null && director.isRedirect(6)) {
            director.invocationDispatch(6, this, arrayOf<Any?>(event))
        } else {
            // In minor mode the plain text is kept in memory only, and nothing reaches the
            // database.
            if (LogRetentionHelper.isMinor()) {
                recordEventInMemoryCache(event)
            } else {
                // Encryption runs on the caller's thread; only the trim and insert move to the
                // persistence thread.
                val encrypt = AESUtils.encrypt(event)
                val message = obtainMessage(PERSISTENCE, MsgObject(encrypt))
                sHandler.sendMessage(message)
            }
        }
    }

    fun recordEventInMemoryCache(event: String) {
        val director = m__m
        if (director != null && director.isRedirect(3)) {
            director.invocationDispatch(3, this, arrayOf<Any?>(event))
        } else {
            memCacheForUpload.add(event)
        }
    }

    /**
     * Carries the encrypted text from recordEvent to handleMessage. Its accessors consult the
     * companion's own director, with index 0 for the getter and 1 for the setter.
     */
    class MsgObject(detail: String) {

        var detail: String = detail
            @Suppress("FunctionName", "LocalVariableName")
            get() {
                val director = MsgObject.m__m
                return if (director != null && director.isRedirect(0)) {
                    director.invocationDispatch(0, this, EmptyArgs.EMPTY) as String
                } else {
                    field
                }
            }

        @Suppress("FunctionName")
        set(value) {
            val director = MsgObject.m__m
            if (director != null && director.isRedirect(1)) {
                director.invocationDispatch(1, this, arrayOf<Any?>(value))
            } else {
                field = value
            }
        }

        companion object {
            @JvmField
            var m__m: RuntimeDirector? = null
        }
    }

}
