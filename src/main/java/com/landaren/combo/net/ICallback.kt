package com.landaren.combo.net

/**
 * The outcome of an enqueued call.
 */
interface ICallback<T> {

    fun onResponse(call: ICall<T>, response: Response<T>)

    fun onFailure(call: ICall<T>, t: Throwable)
}
