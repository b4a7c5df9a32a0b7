/*
 * Accepts the usual collector arguments but keeps only collectionEnabled, as a public mutable
 * property; the context and retention period are dropped, and recordThrowable does nothing.
 */
package app.chucker

import android.content.Context
import com.chuckerteam.chucker.api.RetentionManager
import kotlin.DeprecationLevel
import kotlin.ReplaceWith

@Suppress("unused", "UNUSED_PARAMETER", "UNUSED_VALUE")
public class ChuckerCollector @JvmOverloads constructor(
    context: Context,
    public var collectionEnabled: Boolean = true,
    retentionPeriod: RetentionManager.Period = RetentionManager.Period.ONE_WEEK
) {

    @Deprecated(
        message = "This fun will be removed in 4.x release as part of Throwable functionality removal.",
        level = DeprecationLevel.WARNING,
        replaceWith = ReplaceWith("")
    )
    public fun recordThrowable(tag: Any?, throwable: Any?) {
    }
}
