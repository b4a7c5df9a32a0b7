package app.account

/**
 * Tells that a step of an account flow failed.
 */
class FlowException(
    code: Int,
    debugMsg: String
) : ResultException(code = code, debugMsg = debugMsg, detail = "", cause = null)
