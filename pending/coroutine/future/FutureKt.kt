package coroutine.future

import Qb.CancellableContinuation
import Qb.CompletableDeferred
import Qb.CoroutineScope
import Qb.Deferred
import Qb.Job
import Qb.cancelFutureOnCompletion
import Qb.handleCoroutineException
import Qb.newCoroutineContext
import Qb.suspendCancellableCoroutine
import ba.EmptyCoroutineContext
import java.util.concurrent.CancellationException
import java.util.concurrent.CompletableFuture
import java.util.concurrent.CompletionException
import java.util.concurrent.CompletionStage
import java.util.concurrent.ExecutionException
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineStart

/**
 * Completes the future with Unit when the job completes normally, and exceptionally with the cause
 * otherwise. Completing or cancelling the future from outside cancels the job.
 */
fun Job.jobToFuture(): CompletableFuture<Unit> {
    val future = LoginManager2.newFuture<Unit>()
    future.linkJob(this)
    // 监听任务完成或取消 (本质也是一种完成)
    this.invokeOnCompletion {
        if (it == null) {
            // 任务正常执行完成
            future.complete(Unit)
        } else {
            // 任务被取消或抛出异常，以异常状态完成 Future
            future.completeExceptionally(it)
        }
    }
    return future
}

fun <T> Deferred<T>.asCompletableFuture(): CompletableFuture<T> {
    val future = LoginManager2.newFuture<T>()
    future.linkJob(this)
    // 监听任务完成或取消 (本质也是一种完成)
    this.invokeOnCompletion {
        try {
            // 任务正常执行完成
            val result = getCompleted()
            future.complete(result)
        } catch (e: Throwable) {
            // getCompleted() 抛出的异常（包括 CancellationException）以异常状态完成 Future
            future.completeExceptionally(e)
        }
    }
    return future
}

fun <T> CompletionStage<T>.asDeferred(): Deferred<T> {
    val future = toCompletableFuture()
    // fast path when CompletableFuture is already done
    if (future.isDone) {
        return try {
            CompletableDeferred<T>(future.get())
        } catch (e: Throwable) {
            // unwrap original cause from ExecutionException
            val original = (e as? ExecutionException)?.cause ?: e
            CompletableDeferred<T>().also { it.completeExceptionally(original) }
        }
    }
    val result = CompletableDeferred<T>()
    handle { value, exception ->
        try {
            if (exception == null) {
                result.complete(value)
            } else {
                // unwrap CompletionException to propagate only the original exception
                result.completeExceptionally((exception as? CompletionException)?.cause ?: exception)
            }
        } catch (e: Throwable) {
            // An error thrown while completing the deferred would otherwise only fail the unused
            // stage returned by handle.
            handleCoroutineException(EmptyCoroutineContext, e)
        }
    }
    // Cancelling the deferred cancels the source future.
    result.cancelFutureOnCompletion(future)
    return result
}

private fun CompletableFuture<*>.linkJob(job: Job) {
    this.handle { _, throwable ->
        val cancellationException = (throwable as? CancellationException) ?: throwable?.let {
            Qb.CancellationException(
                "CompletableFuture was completed exceptionally",
                it
            )
        }
        job.cancel(cancellationException)
    }
}

suspend fun <T> CompletionStage<T>.await(): T {
    val future: CompletableFuture<T> = toCompletableFuture()
    // fast path when CompletableFuture is already done (does not suspend)
    if (future.isDone) {
        try {
            // A cancelled future throws CancellationException here, which is not an
            // ExecutionException and passes through unwrapped.
            return future.get()
        } catch (e: ExecutionException) {
            throw e.cause ?: e // unwrap original cause from ExecutionException
        }
    }
    // slow path -- suspend
    return suspendCancellableCoroutine { cont: CancellableContinuation<T> ->
        val consumer = ContinuationHandler(cont)
        handle(consumer)
        cont.invokeOnCancellation {
            future.cancel(false)
            consumer.cont = null // shall clear reference to continuation
        }
    }
}

/**
 * Creates [CompletableFuture] that runs a given [block] coroutine and stores its result.
 *
 * @param context additional to [CoroutineScope.coroutineContext] context of the coroutine.
 * @param start coroutine start option. [CoroutineStart.LAZY] is not supported.
 */
public fun <T> CoroutineScope.future(
    context: CoroutineContext = EmptyCoroutineContext,
    start: CoroutineStart = CoroutineStart.DEFAULT,
    block: suspend CoroutineScope.() -> T
): CompletableFuture<T> {
    // A lazy coroutine would wait for a start that a caller holding only the returned future
    // cannot give.
    require(!start.isLazy) { "$start start is not supported" }
    val newContext = newCoroutineContext(context)
    val future = LoginManager2.newFuture<T>()
    val coroutine = FutureCoroutine<T>(newContext, future)
    future.handle(coroutine) // notify the coroutine when the future completes
    coroutine.start(start, coroutine, block) // use the specified start strategy
    return future
}
