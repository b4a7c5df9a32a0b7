/*
 * Turns any Throwable into a WrappedException with a code chosen by its type, and keeps the
 * original as the cause.
 */
package app.account

import retrofit2.HttpException
import java.io.IOException
import java.net.SocketTimeoutException

/**
 * SocketTimeoutException is an IOException, so its branch must come first; the fallback message
 * shows the receiver's own cause, which may be null.
 */
internal fun Throwable.toSdkException(): WrappedException = when (this) {
    is HttpException -> WrappedException(
        code = -20005,
        debugMsg = "HttpException",
        this
    )

    is SocketTimeoutException -> WrappedException(
        code = -20004,
        debugMsg = "SocketTimeoutException",
        this
    )

    is IOException -> WrappedException(
        code = -20006,
        debugMsg = "IOException",
        this
    )

    else -> WrappedException(
        code = -20007,
        debugMsg = "unknownException, cause: $cause",
        this
    )
}
