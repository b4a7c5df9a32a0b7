package app.account

/**
 * Tells that a risk verification (captcha) was closed, failed or could not start.
 */
class RiskVerifyException(
    code: Int,
    debugMsg: String
) : ResultException(code = code, debugMsg = debugMsg, detail = "", cause = null)
