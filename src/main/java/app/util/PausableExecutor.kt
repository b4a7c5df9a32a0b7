/*
 * Runs Runnables and background tasks on one shared thread pool whose waiting tasks are ordered by
 * priority, and lets callers pause and resume the start of tasks. Every submission is wrapped in
 * PrioritizedRunnable so the priority queue can compare entries. Pausing only sets a flag under
 * the shared lock; each worker checks it in beforeExecute and waits on pauseCondition until resume
 * clears the flag and signals. BackgroundTask splits work into a main-thread start, a pool-thread
 * body and a main-thread result.
 */
package app.util

import android.os.Handler
import android.os.Looper
import androidx.annotation.IntRange
import java.util.concurrent.BlockingQueue
import java.util.concurrent.PriorityBlockingQueue
import java.util.concurrent.ThreadFactory
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicLong
import java.util.concurrent.locks.Condition
import java.util.concurrent.locks.ReentrantLock
import kotlin.concurrent.withLock
import hotfix.HotfixMethod

object PausableExecutor {
    private var paused = false

    private val lock = ReentrantLock()

    private val pauseCondition: Condition = lock.newCondition()
    private val executor: ThreadPoolExecutor

    init {
        // With 8 processors this gives 9 core threads and a maximum of 17, and idle threads above
        // the core count end after 30 seconds.
        val cupCount = Runtime.getRuntime().availableProcessors()
        val corePoolSize = cupCount + 1
        val maximumPoolSize = cupCount * 2 + 1
        val keepAliveTime = 30L
        val unit = TimeUnit.SECONDS
        //创建一个优先级阻塞队列
        val workQueue = PriorityBlockingQueue<Runnable>()
        val sNum = AtomicLong()
        val threadFactory = ThreadFactory { runnable -> newThread(sNum, runnable) }
        executor = PausableThreadPoolExecutor(
                corePoolSize,
                maximumPoolSize,
                keepAliveTime,
                unit,
                workQueue,
                threadFactory
        )
    }

    class PausableThreadPoolExecutor(
            corePoolSize: Int,
            maximumPoolSize: Int,
            keepAliveTime: Long,
            unit: TimeUnit,
            workQueue: PriorityBlockingQueue<out Runnable>,
            threadFactory: ThreadFactory
    )
        : ThreadPoolExecutor(corePoolSize, maximumPoolSize, keepAliveTime, unit,
            workQueue as BlockingQueue<Runnable>, threadFactory) {

        // Blocks the worker thread while the executor is paused
        public override fun beforeExecute(t: Thread?, r: Runnable?) {
            lock.withLock {
                // Loops because await can wake without a signal; a task already running is not
                // stopped, and only the next task a worker takes is held here.
                while (paused) {
                    pauseCondition.await()
                }
            }
        }

        public override fun afterExecute(r: Runnable?, t: Throwable?) {
        }
    }

    abstract class BackgroundTask<T> : Runnable {
        override fun run() {
            val task = this
            // Both posts return at once, so doInBackground can start before onPreExecute has run
            // on the main thread; onPostExecute receives the body's result after it finishes.
            mainHandler.post {
                task.onPreExecute()
            }
            val entities = this.doInBackground()
            mainHandler.post {
                task.onPostExecute(entities)
            }
        }

        open fun onPreExecute() {}

        abstract fun doInBackground(): T

        abstract fun onPostExecute(entities: T)
    }

    class PrioritizedRunnable(val priority: Int, private val runnable: Runnable) : Runnable, Comparable<PrioritizedRunnable> {

        // Higher priority sorts first in the queue
        override fun compareTo(other: PrioritizedRunnable): Int {
            // Reversed order: priority 10 against 0 gives -1, so 10 leaves the queue first. A task
            // handed straight to a newly started core thread skips the queue and its ordering.
            return if (priority < other.priority) 1 else if (priority > other.priority) -1 else 0
        }

        override fun run() {
            runnable.run()
        }
    }

    private val mainHandler = Handler(Looper.getMainLooper())

    private fun newThread(sNum: AtomicLong, runnable: Runnable): Thread {
        val t = Thread(runnable)
        // sNum belongs to this single factory, so threads are numbered 0, 1, 2 in creation order.
        t.name = "soda-executor-" + sNum.getAndIncrement()
        return t
    }

    @HotfixMethod
    fun postTask(runnable: BackgroundTask<*>) {
        return executeTask(runnable = runnable)
    }

    @HotfixMethod
    fun executeTask(@IntRange(from = 0L, to = 10L) prio: Int = 0, runnable: BackgroundTask<*>) {
        executor.execute(PrioritizedRunnable(prio, runnable))
    }

    @HotfixMethod
    fun postRunnable(runnable: Runnable) {
        return executeRunnable(runnable = runnable)
    }

    @HotfixMethod
    fun executeRunnable(@IntRange(from = 0L, to = 10L) prio: Int = 0, runnable: Runnable) {
        executor.execute(PrioritizedRunnable(prio, runnable))
    }

    fun pause() {
        lock.withLock {
            if (paused) return
            paused = true
        }
    }

    fun resume() {
        lock.withLock {
            if (paused.not()) return
            paused = false
            // Wakes every waiting worker rather than one, since all of them wait on the same
            // condition.
            pauseCondition.signalAll()
        }
    }
}
