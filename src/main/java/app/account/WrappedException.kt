package app.account

/** 使用错误码包装其他异常 */
class WrappedException(
    code: Int,
    debugMsg: String,
    cause: Throwable?
) : SdkException(code = code, debugMsg = debugMsg, detail = "", cause = cause)
