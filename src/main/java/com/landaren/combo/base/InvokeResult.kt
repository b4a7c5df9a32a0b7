/*
 * Carries a call's outcome along an ordered list of ICallbackInterceptor, with index marking the
 * current one. process copies the new outcome into a fresh InvokeResult for the next interceptor,
 * keeping the same list and dispatchName, and stops once the list is exhausted.
 */
package com.landaren.combo.base

class InvokeResult(
    val invokeIndex: Int,
    val invokeName: String,
    val returnCode: Int,
    val returnMessage: String,
    val data: Any?,
    val errMsg: String,
    private val interceptors: List<ICallbackInterceptor>,
    private val index: Int,
    val dispatchName: String,
) {

    fun process(
        invokeIndex: Int,
        invokeName: String,
        returnCode: Int,
        returnMessage: String,
        data: Any?,
        errMsg: String
    ) {
        if (index + 1 < interceptors.size) {
            interceptors[index + 1].intercept(
                InvokeResult(
                    invokeIndex,
                    invokeName,
                    returnCode,
                    returnMessage,
                    data,
                    errMsg,
                    interceptors,
                    index + 1,
                    dispatchName
                )
            )
        }
    }

    companion object {
        /**
         * Int.MIN_VALUE lies far from the codes in IInvokeCallback (0, -10, -11), so it cannot be
         * mistaken for any of them.
         */
        const val PLAIN_TEXT_RESULT = Int.MIN_VALUE
    }
}
