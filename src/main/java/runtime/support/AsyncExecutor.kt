/*
 * Runs caller work on a given Executor through an RxJava Observable and delivers the outcome on
 * the Android main thread, returning the subscription's Disposable. Every method first asks the
 * shared m__m whether its own index under the id 106259b0 is redirected. If so, it hands its
 * arguments to invocationDispatch and skips its own body; when m__m is null, each body runs as
 * written. runAsync uses emitRunnable, forwardSuccess and forwardFailure, and runAsyncWithResult
 * uses emitCallable, forwardValue and forwardException.
 */
package runtime.support

import io.reactivex.Observable
import io.reactivex.ObservableEmitter

import io.reactivex.android.schedulers.AndroidSchedulers

import io.reactivex.disposables.Disposable

import app.wolf.WolfLog

import com.landaren.hotfix.runtime.patch.RuntimeDirector

import java.util.concurrent.Executor

import io.reactivex.schedulers.Schedulers

class AsyncExecutor {

    /**
     * finishCallback runs on the main thread after success and after failure alike, and failures
     * are also logged with their message.
     */
    fun runAsync(
        runnable: () -> Unit,
        executor: Executor,
        finishCallback: () -> Unit = {}
    ): Disposable {
        // When m__m redirects index 0, its dispatch result replaces the whole method. That result
        // must be a Disposable, or the cast throws.
        m__m?.let { m ->
            if (m.isRedirect("106259b0", 0)) {
                return m.invocationDispatch("106259b0", 0, this, runnable, executor, finishCallback) as Disposable
            }
        }
        // subscribeOn runs emitRunnable on the executor's threads, and observeOn moves onNext and
        // onError onto the main thread, where both handlers run.
        val activityTask = Observable.create { emitter: ObservableEmitter<Unit> ->
            emitRunnable(runnable, emitter)
        }.subscribeOn(Schedulers.from(executor))
            .observeOn(AndroidSchedulers.mainThread())
        val handleComplete: (Unit) -> Unit = {
            finishCallback()
        }
        val handleError: (Throwable) -> Unit = { throwable ->
            finishCallback()
            WolfLog.logErrorTagged("wolf-log", "asyncRun error ${throwable.message}")
        }

        // Disposing the returned Disposable before delivery stops both handlers, so finishCallback
        // is then not called.
        return activityTask.subscribe({ result -> forwardSuccess(handleComplete, result) }, { error -> forwardFailure(handleError, error) })
    }

    /**
     * Unlike runAsync, the caller hears only of success, because a failure reaches only the log.
     */
    fun <T> runAsyncWithResult(
        runnable: () -> T,
        executor: Executor,
        completeCallBack: (T) -> Unit
    ): Disposable {
        m__m?.let { m ->
            if (m.isRedirect("106259b0", 2)) {
                return m.invocationDispatch("106259b0", 2, this, runnable, executor, completeCallBack) as Disposable
            }
        }
        val activityTask = Observable.create { emitter: ObservableEmitter<T> ->
            emitCallable(runnable, emitter)
        }.subscribeOn(Schedulers.from(executor))
            .observeOn(AndroidSchedulers.mainThread())
        // emitCallable turns a null result into onError, so result is not null when this runs.
        val handleComplete: (T) -> Unit = { result ->
            completeCallBack(result!!)
        }
        val handleError: (Throwable) -> Unit = { throwable ->
            WolfLog.logErrorTagged("wolf-log", "asyncRun error ${throwable.message}")
        }

        return activityTask.subscribe({ result -> forwardValue(handleComplete, result) }, { error -> forwardException(handleError, error) })
    }

    companion object {

        @JvmField
        val instance = AsyncExecutor()

        /**
         * Read by every method of the class and its companion; null leaves all of them running
         * their own bodies.
         */
        @JvmField
        var m__m: RuntimeDirector? = null

        private fun emitRunnable(runnable: () -> Unit, emitter: ObservableEmitter<Unit>) {
            val m = m__m
            // isRedirect is null only when m__m is null, which falls through to the normal body.
            val isRedirect = m?.isRedirect("106259b0", 3)
            if (isRedirect != null) {
                if (isRedirect) {
                    m?.invocationDispatch("106259b0", 3, null, runnable, emitter)
                    return
                }
            }
            // Only Exception is caught. After onError the create emitter is disposed, so the
            // onComplete that follows is ignored.
            try {
                runnable()
                emitter.onNext(Unit)
            } catch (e: Exception) {
                emitter.onError(e)
            }
            emitter.onComplete()
        }

        /**
         * Calls the handler with result unchanged unless index 4 is redirected.
         */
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

        private fun <T> emitCallable(runnable: () -> T, emitter: ObservableEmitter<T>) {
            val m = m__m
            val isRedirect = m?.isRedirect("106259b0", 6)
            if (isRedirect != null) {
                if (isRedirect) {
                    m?.invocationDispatch("106259b0", 6, null, runnable, emitter)
                    return
                }
            }
            try {
                // A null value ends in onError, as RxJava takes no null.
                emitter.onNext(runnable()!!)
            } catch (e: Exception) {
                // An exception thrown by runnable, or by the null check above, lands here as an
                // error.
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
