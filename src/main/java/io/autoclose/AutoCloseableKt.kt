/*
 * Runs a block on a resource and then closes it, whether the block returns or throws. use keeps
 * any exception the block throws so that closeFinally can attach a failure from close to it as
 * suppressed, rather than letting it replace the original.
 */
package io.autoclose

import kotlin.contracts.ExperimentalContracts
import kotlin.contracts.InvocationKind
import kotlin.contracts.contract

@SinceKotlin("1.2")
@OptIn(ExperimentalContracts::class)
public inline fun <T : AutoCloseable?, R> T.use(block: (T) -> R): R {
    contract {
        callsInPlace(block, InvocationKind.EXACTLY_ONCE)
    }

    // Stays null on a normal return, so a close failure then propagates on its own.
    var exception: Throwable? = null
    try {
        return block(this)
    } catch (e: Throwable) {
        exception = e
        throw e
    } finally {
        this.closeFinally(exception)
    }
}

// Closes this resource; a failure while closing is attached to [cause] as suppressed when there is one.
@SinceKotlin("1.2")
@PublishedApi
internal fun AutoCloseable?.closeFinally(cause: Throwable?) {
    if (this != null) {
        if (cause == null) {
            close()
        } else {
            try {
                close()
            } catch (closeException: Throwable) {
                cause.addSuppressed(closeException)
            }
        }
    }
}
