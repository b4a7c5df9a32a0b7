/*
 * SDK error whose code defaults to -20003; empty detail, no cause.
 */
package app.account

class DefaultCodeException(
    code: Int = -20003,
    debugMsg: String
) : SdkException(code = code, debugMsg = debugMsg, detail = "", cause = null)
