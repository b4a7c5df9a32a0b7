/*
 * Result error holding only code and message; empty detail.
 */
package app.account

class MessageException(
    code: Int,
    debugMsg: String
) : ResultException(code = code, debugMsg = debugMsg, detail = "", cause = null)
