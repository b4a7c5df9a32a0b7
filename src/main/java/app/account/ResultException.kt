/*
 * Sealed parent of the result errors, adding nothing beyond SdkException.
 */
package app.account

sealed class ResultException(
    code: Int,
    debugMsg: String,
    detail: String?,
    cause: Throwable?
) : SdkException(code, debugMsg, detail, cause)
