/*
 * Sealed root error; debugMsg also serves as the Exception message.
 */
package app.account

sealed class SdkException(
    val code: Int,
    val debugMsg: String,
    val detail: String?,
    cause: Throwable?,
) : Exception(debugMsg, cause)
