package com.landaren.combo.base

/**
 * One link of the invoke chain; it hands the call on through Invocation.process or ends it.
 */
interface IInvokeInterceptor {

    fun intercept(invocation: Invocation)
}
