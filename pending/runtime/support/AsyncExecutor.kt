package runtime.support

import R8.B_2
import R8.z_2

import U8.a_2

import W8.c_2

import app.wolf.WolfLog

import com.landaren.hotfix.runtime.patch.RuntimeDirector

import java.util.concurrent.Executor

import v9.b_2

class AsyncExecutor {

    fun runAsync(
        runnable: () -> Unit,
        executor: Executor,
        finishCallback: () -> Unit = {}
    ): c_2 {
        // When m__m redirects index 0, its dispatch result replaces the whole method. That result
        // must be a c_2, or the cast throws.
        m__m?.let { m ->
            if (m.isRedirect("106259b0", 0)) {
                return m.invocationDispatch("106259b0", 0, this, runnable, executor, finishCallback) as c_2
            }
        }
        val activityTask = z_2.q1 { emitter: B_2<Unit> ->
            emitRunnable(runnable, emitter)
        }.I5(b_2.b(executor))
            .a4(a_2.c())
        // finishCallback runs on both success and failure, so it is the one place for cleanup.
        val handleComplete: (Unit) -> Unit = {
            finishCallback()
        }
        val handleError: (Throwable) -> Unit = { throwable ->
            finishCallback()
            WolfLog.logErrorTagged("wolf-log", "asyncRun error ${throwable.message}")
        }

        return activityTask.E5({ result -> forwardSuccess(handleComplete, result) }, { error -> forwardFailure(handleError, error) })
    }

    fun <T> runAsyncWithResult(
        runnable: () -> T,
        executor: Executor,
        completeCallBack: (T) -> Unit
    ): c_2 {
        m__m?.let { m ->
            if (m.isRedirect("106259b0", 2)) {
                return m.invocationDispatch("106259b0", 2, this, runnable, executor, completeCallBack) as c_2
            }
        }
        val activityTask = z_2.q1 { emitter: B_2<T> ->
            emitCallable(runnable, emitter)
        }.I5(b_2.b(executor))
            .a4(a_2.c())
        // runnable must not return null, because result!! throws before completeCallBack is
        // reached.
        val handleComplete: (T) -> Unit = { result ->
            completeCallBack(result!!)
        }
        // A failure is only logged. completeCallBack is never called for it.
        val handleError: (Throwable) -> Unit = { throwable ->
            WolfLog.logErrorTagged("wolf-log", "asyncRun error ${throwable.message}")
        }

        return activityTask.E5({ result -> forwardValue(handleComplete, result) }, { error -> forwardException(handleError, error) })
    }

    companion object {

        /**
         * A shared instance. AsyncExecutor has no per-instance state; m__m lives in the companion.
         */
        @JvmField
        val instance = AsyncExecutor()

        @JvmField
        var m__m: RuntimeDirector? = null

        private fun emitRunnable(runnable: () -> Unit, emitter: B_2<Unit>) {
            val m = m__m
            // isRedirect is null when m__m is unset, and that falls through to the direct path.
            val isRedirect = m?.isRedirect("106259b0", 3)
            if (isRedirect != null) {
                if (isRedirect) {
                    // Companion helpers have no receiver, so null is passed in its place.
                    m?.invocationDispatch("106259b0", 3, null, runnable, emitter)
                    return
                }
            }
            // Only Exception is caught. Any other Throwable from runnable leaves this helper
            // without onNext, onError or onComplete being called.
            try {
                runnable()
                emitter.onNext(Unit)
            } catch (e: Exception) {
                emitter.onError(e)
            }
            emitter.onComplete()
        }

        private fun <T> forwardSuccess(callback: (T) -> Unit, result: T) {
            val m = m__m
            val isRedirect = m?.isRedirect("106259b0", 4)
            if (isRedirect != null) {
                if (isRedirect) {
                    m?.invocationDispatch("106259b0", 4, null, callback, result)
                    return
                }
            }
            callback(result)
        }

        private fun <T> forwardFailure(callback: (T) -> Unit, throwable: T) {
            val m = m__m
            val isRedirect = m?.isRedirect("106259b0", 5)
            if (isRedirect != null) {
                if (isRedirect) {
                    m?.invocationDispatch("106259b0", 5, null, callback, throwable)
                    return
                }
            }
            callback(throwable)
        }

        private fun <T> emitCallable(runnable: () -> T, emitter: B_2<T>) {
            val m = m__m
            val isRedirect = m?.isRedirect("106259b0", 6)
            if (isRedirect != null) {
                if (isRedirect) {
                    m?.invocationDispatch("106259b0", 6, null, runnable, emitter)
                    return
                }
            }
            try {
                // The value is emitted as returned, including null.
                emitter.onNext(runnable())
            } catch (e: Exception) {
                emitter.onError(e)
            }
            emitter.onComplete()
        }

        private fun <T> forwardValue(callback: (T) -> Unit, result: T) {
            val m = m__m
            val isRedirect = m?.isRedirect("106259b0", 7)
            if (isRedirect != null) {
                if (isRedirect) {
                    m?.invocationDispatch("106259b0", 7, null, callback, result)
                    return
                }
            }
            callback(result)
        }

        private fun <T> forwardException(callback: (T) -> Unit, error: T) {
            val m = m__m
            val isRedirect = m?.isRedirect("106259b0", 8)
            if (isRedirect != null) {
                if (isRedirect) {
                    m?.invocationDispatch("106259b0", 8, null, callback, error)
                    return
                }
            }
            callback(error)
        }
    }
}
