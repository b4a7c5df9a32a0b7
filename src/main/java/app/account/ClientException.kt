/*
 * Result error with code, message and optional cause; detail empty.
 */
package app.account

class ClientException(
    code: Int,
    debugMsg: String,
    cause: Throwable? = null
) : ResultException(code, debugMsg, detail = "", cause = cause)
