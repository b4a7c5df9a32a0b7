/*
 * Holds the tracking module's thread pools and exposes each one through a getter. There is an
 * insert pool chosen lazily, plus single-thread pools for database queries, emitting and requests.
 * Both candidate insert pools are built when the object initialises. The choice between them is
 * made once, on the first getLazyExecutor call, from preferSecondary, so that flag must be set
 * before that call; later changes have no effect.
 */
package track.threads

import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import java.util.concurrent.LinkedBlockingDeque
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicInteger

/**
 * 管理埋点模块使用的线程池
 */
object TrackExecutors {
    private const val keepAliveSeconds = 10L

    var preferSecondary: Boolean = false

    private val cpuCount = Runtime.getRuntime().availableProcessors()

    /**
     * On a 4-core device this gives 5 core threads and a maximum of 9.
     */
    private val corePoolSize = cpuCount+1
    private val maxPoolSize = cpuCount*2+1

    private val dbInsertExecutor = ThreadPoolExecutor(
        corePoolSize,
        maxPoolSize,
        keepAliveSeconds,
        TimeUnit.SECONDS,
        LinkedBlockingDeque<Runnable>()
    ) {
        newDbInsertThread(it)
    }.also {
        // Core threads may time out after keepAliveSeconds of idleness, so an idle pool can shrink
        // to zero threads.
        it.allowCoreThreadTimeOut(true)
    }

    private val dbInsertExecutorSecondary = ThreadPoolExecutor(
        5,
        10,
        60L,
        TimeUnit.SECONDS,
        LinkedBlockingDeque<Runnable>()
    ) {
        // Threads are numbered from 1 by secondaryThreadCount, giving track_db_insert2#1,
        // track_db_insert2#2 and so on.
        newSecondaryDbInsertThread(it)
    }.also {
        it.allowCoreThreadTimeOut(true)
    }

    @get:JvmName("lazyExecutorInstance")
    private val lazyExecutor: ThreadPoolExecutor by lazy(DefaultExecutorProvider)
    /**
     * Each of these three pools has one thread, so tasks given to the same pool run one at a time,
     * in the order they were submitted.
     */
    private val dbQueryExecutor = Executors.newFixedThreadPool(1) {
        newDbQueryThread(it)
    }

    private val emitterExecutor = Executors.newFixedThreadPool(1) {
        newEmitterThread(it)
    }

    private val requestExecutor = Executors.newFixedThreadPool(1) {
        newRequestThread(it)
    }

    private fun newEmitterThread(runnable: Runnable): Thread {
        val name = "track_circle_emiter_thread"
        return Thread(runnable, name)
    }

    private fun newDbQueryThread(runnable: Runnable): Thread {
        val name = "track_db_query_thread"
        return Thread(runnable, name)
    }

    private fun newRequestThread(runnable: Runnable): Thread {
        val name = "track_request_thread"
        return Thread(runnable, name)
    }

    private fun newDbInsertThread(runnable: Runnable): Thread {
        // The name carries the creation time in milliseconds rather than a counter.
        val name = "track_db_insert_${System.currentTimeMillis()}"
        return Thread(runnable, name)
    }

    private val secondaryThreadCount = AtomicInteger(1)

    private fun newSecondaryDbInsertThread(runnable: Runnable): Thread {
        val name = "track_db_insert2#${secondaryThreadCount.getAndIncrement()}"
        return Thread(runnable, name)
    }

    fun getLazyExecutor(): ThreadPoolExecutor {
        return lazyExecutor
    }

    fun getDbQueryExecutor(): ExecutorService {
        return dbQueryExecutor
    }

    fun getEmitterExecutor(): ExecutorService {
        return emitterExecutor
    }

    fun getRequestExecutor(): ExecutorService {
        return requestExecutor
    }

    // 首次使用时根据 preferSecondary 选择插入线程池
    private object DefaultExecutorProvider : () -> ThreadPoolExecutor {
        /**
         * Runs only once, when lazyExecutor is first read. The pool it does not return gets no
         * tasks through this object.
         */
        override operator fun invoke(): ThreadPoolExecutor {
            if (preferSecondary) return dbInsertExecutorSecondary
            return dbInsertExecutor
        }
    }
}
