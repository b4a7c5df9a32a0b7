package com.landaren.combo.base

/**
 * One link of the callback chain; it hands the result on through InvokeResult.process or ends it.
 */
interface ICallbackInterceptor {

    fun intercept(result: InvokeResult)
}
