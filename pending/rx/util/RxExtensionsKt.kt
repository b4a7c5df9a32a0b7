package rx.util

import R8.z_2
import U8.a_2
import W8.c_2
import com.landaren.platform.account.oversea.sdk.internal.shared.logging.LogUtils
import v9.b_2

/**
 * Prints and logs only. A null message is passed to logError as is.
 */
private val defaultOnError: (Throwable) -> Unit = { it.printStackTrace()
    LogUtils.logError(it.message) }

private val defaultOnComplete: () -> Unit = {}

/**
 * 切换到默认调度器
 */
fun <T>z_2<T>.dispatchDefault(): z_2<T> =
    I5(b_2.d())
        .a4(a_2.c())

/**
 * Callers that omit onError get errors logged rather than rethrown.
 */
fun <T>z_2<T>.subscribeBy(
    onNext: (T) -> Unit,
    onError: (Throwable) -> Unit = defaultOnError,
    onComplete: () -> Unit = defaultOnComplete
): c_2? = F5({
    onNext.invoke(it)
},{
    onError.invoke(it)
},{
    onComplete.invoke()
})
