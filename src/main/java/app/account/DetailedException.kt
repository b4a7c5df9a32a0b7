/*
 * Result error carrying a caller-supplied detail string, never a cause.
 */
package app.account

class DetailedException(
    code: Int,
    debugMsg: String,
    detail: String?
) : ResultException(code = code, debugMsg = debugMsg, detail = detail, cause = null)
