package com.landaren.combo.base

/**
 * Reports the outcome of the call named by invokeName() as a return code, message and optional
 * data.
 */
interface IInvokeCallback {

    /**
     * 结果回调
     *
     * @param returnCode 执行结果
     * @param returnMessage 返回描述
     * @param data 返回数据
     */
    fun callback(returnCode: Int, returnMessage: String, data: Any? = null)

    /**
     * 结果回调，返回数据以键值对传入
     *
     * @param returnCode 执行结果
     * @param returnMessage 返回描述
     * @param data 返回数据
     */
    fun callback(returnCode: Int, returnMessage: String, vararg data: Pair<String, Any?>)

    fun callback(returnCode: Int, returnMessage: String, data: String)

    fun callbackSuccess(returnMessage: String, data: Any? = null)

    fun callbackSuccess(returnMessage: String, vararg data: Pair<String, Any?>)

    fun callbackErrMsg(returnCode: Int, returnMessage: String, message: String, vararg data: Pair<String, Any?>)


    /**
     * 非 json 格式的结果回调
     *
     * @param data 非 json 的字符串回传
     */
    fun callbackPlainText(data: String?)

    /**
     * 调用的方法名称
     *
     * @return 方法名称
     */
    fun invokeName(): String

    companion object {
        /**
         * Zero means success; negative codes mark dispatch failures, -10 when no method matches
         * and -11 otherwise.
         */
        const val INVOKE_SUCCESS = 0
        const val INVOKE_NO_SUCH_METHOD = -10
        const val INVOKE_ERROR_UNKNOWN = -11
    }

}
