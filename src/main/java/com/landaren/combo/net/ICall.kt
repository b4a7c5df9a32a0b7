package com.landaren.combo.net

import okhttp3.Request

/**
 * One request, sent once: asynchronously with enqueue or blocking with execute.
 */
interface ICall<T> {

    fun enqueue(callback: ICallback<T>)

    fun execute(): Response<T>

    fun cancel()

    fun isCanceled(): Boolean

    fun isExecuted(): Boolean

    fun request(): Request

    fun clone(): ICall<T>
}
