package account

import app.account.ResultException
import app.account.SdkException

/**
 * The text shown to the player for a failed account request: the server's own message when the
 * failure came from the server, or null when it carries none (a network or client error), so the
 * caller decides what to show instead.
 */
object ErrorMessageMapper {

    @JvmStatic
    fun toMessage(exception: SdkException?): String? {
        val e = exception as? ResultException ?: return null
        return e.detail?.takeIf { it.isNotEmpty() } ?: e.debugMsg.takeIf { it.isNotEmpty() }
    }
}
