/*
 * Adds Observable helpers for RxJava: one subscribes on the io scheduler and observes on the
 * Android main thread. The other subscribes with lambdas whose defaults log errors and ignore
 * completion.
 */
package rx.util

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import com.landaren.platform.account.oversea.sdk.internal.shared.logging.LogUtils

/**
 * Prints the stack trace, then logs the message, which may be null.
 */
private val defaultOnError: (Throwable) -> Unit = { it.printStackTrace()
    LogUtils.logError(it.message) }

private val defaultOnComplete: () -> Unit = {}

/**
 * 切换到默认调度器
 */
fun <T>Observable<T>.dispatchDefault(): Observable<T> =
    subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())

fun <T>Observable<T>.subscribeBy(
    onNext: (T) -> Unit,
    onError: (Throwable) -> Unit = defaultOnError,
    onComplete: () -> Unit = defaultOnComplete
): Disposable? = subscribe({
    onNext.invoke(it)
},{
    onError.invoke(it)
},{
    onComplete.invoke()
})
