/*
 * Decides, for each failure of a chain that uses it in retryWhen, whether to resubscribe at once,
 * resubscribe after a random delay, or give up by passing the error on. Emitting any item
 * resubscribes the source, while Observable.error ends the chain with that error. A single counter
 * tracks every failure this instance sees, whatever its kind.
 */
package com.landaren.combo.net.rxadapter

import rx.functions.Func1
import kotlin.random.Random
import rx.Observable
import java.util.concurrent.TimeUnit

/**
 *
 * 重试触发条件
 */
class RetryWithDelay : Func1<Observable<out Throwable?>, Observable<*>> {
    /**
     * Grows on every failure except a 429, so mixed failures share one budget: a timeout (count 1)
     * followed by a 503 (count 2) gives up instead of retrying the 503.
     */
    @JvmField
    var retryCount = 0
    override fun call(attempts: Observable<out Throwable?>): Observable<*> {
        return attempts.flatMap { e: Throwable? ->
            // 非 HttpException 或其他状态码：立即重试，最多 3 次
            // 429：不重试
            // 4xx / 5xx：随机延迟 1~2000 毫秒后重试，最多 1 次
            val httpException = if (e is HttpException) e else null
            if (null == httpException) {
                retryCount++
                // 重试逻辑 三次重试机会,若 3 次不得则放弃
                if (retryCount <= 3) {
                    // The emitted string is never read; only the emission matters, because it is
                    // what triggers the resubscribe.
                    return@flatMap Observable
                            .just("retry normal")
                } else {
                    return@flatMap Observable.error(e)
                }
            } else {
                when (val code = httpException.code()) {
                    429 -> {
                        return@flatMap Observable.error(e)
                    }
                    in 400..499 -> {
                        retryCount++
                        return@flatMap if (retryCount <= 1)
                            // The delay is drawn from 1 to 2000 milliseconds inclusive, and the
                            // timer's single emission then triggers the resubscribe.
                            Observable.timer(
                                    (1..2000).random(Random).toLong(),
                                    TimeUnit.MILLISECONDS
                            )
                        else {
                            Observable.error(e)
                        }
                    }
                    in 500..599 -> {
                        retryCount++
                        return@flatMap if (retryCount <= 1)
                            Observable.timer(
                                    (1..2000).random(Random).toLong(),
                                    TimeUnit.MILLISECONDS
                            )
                        else {
                            Observable.error(e)
                        }
                    }
                    else -> {
                        retryCount++
                        // 重试逻辑 三次重试机会,若 3 次不得则放弃
                        if (retryCount <= 3) {
                            return@flatMap Observable
                                    .just("retry normal http exception")
                        } else {
                            return@flatMap Observable.error(e)
                        }
                    }
                }
            }
        }
    }
}
