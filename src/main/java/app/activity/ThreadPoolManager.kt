/*
 * Process-wide singleton keeping one ThreadPoolExecutor per tag, created on first use and reused
 * until shutdown removes it. Each pool has 2 core threads and a 64-slot queue, and its core
 * threads may also time out.
 */
package app.activity

import java.util.concurrent.ArrayBlockingQueue
import java.util.concurrent.Executors
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.TimeUnit

class ThreadPoolManager private constructor() {
    private val executorsByTag = HashMap<String, ThreadPoolExecutor>()

    companion object {
        private const val QUEUE_CAPACITY = 64
        private val CPU_COUNT = Runtime.getRuntime().availableProcessors()
        private const val CORE_POOL_SIZE = 2

        // For example, 4 CPUs give 9 threads. Threads beyond the core start only once the queue is
        // full, and past that the default policy throws RejectedExecutionException.
        private val MAX_POOL_SIZE = CPU_COUNT * 2 + 1
        private const val KEEP_ALIVE_SECONDS = 3L  // 3秒空闲即关

        fun getInstance() = InstanceHolder.instance
    }

    private object InstanceHolder {
        val instance = ThreadPoolManager()
    }

    fun execute(tag: String, runnable: Runnable) {
        val executor = getOrCreateExecutor(tag)
        executor.execute(runnable)
    }
    fun removeTask(tag: String, runnable: Runnable) {
        // Only tasks still waiting in the queue are affected; an unknown tag creates a new pool.
        getOrCreateExecutor(tag).queue?.remove(runnable)
    }
    fun clearQueue(tag: String) {
        getOrCreateExecutor(tag).queue?.clear()
    }


    @Synchronized
    fun shutdown(tag: String) {
        // shutdownNow interrupts running tasks and drops queued ones; the next use of the tag
        // builds a fresh pool.
        executorsByTag[tag]?.let {
            it.shutdownNow()
            executorsByTag.remove(tag)
        }
    }

    @Synchronized
    private fun getOrCreateExecutor(tag: String): ThreadPoolExecutor {
        return executorsByTag[tag] ?: ThreadPoolExecutor(
            CORE_POOL_SIZE,
            MAX_POOL_SIZE,
            KEEP_ALIVE_SECONDS,
            TimeUnit.SECONDS,
            ArrayBlockingQueue(QUEUE_CAPACITY),
            Executors.defaultThreadFactory()
        ).apply {
            allowCoreThreadTimeOut(true)
            executorsByTag[tag] = this
        }
    }
}
