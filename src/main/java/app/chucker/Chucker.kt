/*
 * Offers a Chucker-style entry point in which every registration and collector method does
 * nothing, and both intent methods return a fresh, empty Intent. isEnabled reads a compile-time
 * false constant, so callers that check it always skip the inspector.
 */
package app.chucker

import android.content.Context
import android.content.Intent
import kotlin.DeprecationLevel
import kotlin.ReplaceWith

@Suppress("unused", "UNUSED_PARAMETER", "UNUSED_EXPRESSION")
public object Chucker {

    /**
     * Fixed at compile time; isEnabled has no other source.
     */
    private const val ENABLED = false

    @Deprecated(message = "This variable will be removed in 4.x release")
    public const val VALUE_ONE = 1
    @Deprecated(message = "This variable will be removed in 4.x release")
    public const val VALUE_TWO = 2

    public val isEnabled: Boolean
        get() = ENABLED

    @JvmStatic
    public fun registerReceiver(context: Context) {
    }

    @JvmStatic
    public fun unregisterReceiver(context: Context) {
    }

    @JvmStatic
    public fun getLaunchIntent(context: Context): Intent {
        // The Intent has no action or component set.
        return Intent()
    }

    @JvmStatic
    @Deprecated(
        message = "This fun will be removed in 4.x release",
        level = DeprecationLevel.WARNING,
        replaceWith = ReplaceWith("Chucker.getLaunchIntent(context)")
    )
    public fun getLaunchIntentById(context: Context, launcherId: Int): Intent {
        return Intent()
    }

    @JvmStatic
    public fun attachCollector(collector: ChuckerCollector) {
    }
}
