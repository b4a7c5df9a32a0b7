package app.error2

import com.landaren.zennorio.commonlib.utils.showToast

/**
 * @Desc 处理 api 错误并进行展示，子类可重写进行扩展
 **/
/**
 * @param showApiErrorToast 是否展示 api 抛出的自定义异常
 * @param showBaseToast 是否展示内置错误提示（常见错误类型）
 * @param mBlock 错误回调处理
 */
open class ApiErrorHandler constructor(
    private val showApiErrorToast: Boolean = true,
    private val showBaseToast: Boolean = true,
    private val mBlock: ((code: Int, msg: String, throwable: Throwable) -> Unit) = DefaultErrorBlock
) : BaseErrorHandler(showBaseToast, mBlock) {

    // Default callback: does nothing
    object DefaultErrorBlock : (Int, String, Throwable) -> Unit {

        override fun invoke(code: Int, s: String, e: Throwable) {
        }
    }

    /**
     * The toast depends on showApiErrorToast, but mBlock always runs, so callers receive every API
     * error even when nothing is shown.
     */
    override fun onApiExceptionCall(apiException: ApiException2) {
        if (showApiErrorToast) {
            showToast(apiException.errorMessage)
        }
        mBlock.invoke(apiException.code, apiException.errorMessage, apiException)
    }

    /**
     * Empty override, so errors passed here are not logged.
     */
    override fun logError(e: Throwable) {
    }
}
