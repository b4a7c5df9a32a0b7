package com.landaren.combo.net.rxadapter

import com.landaren.combo.net.Response

/**
 * A call's response, or the error that stopped it, handed on as a value instead of an error.
 */
class Result<T> private constructor(private val response: Response<T>, private val error: Throwable?) {

    fun response(): Response<T> = response

    fun error(): Throwable? = error

    fun isError(): Boolean = error != null

    companion object {
        fun <T> response(response: Response<T>): Result<T> = Result(response, response.throwable)

        fun <T> error(error: Throwable): Result<T> = Result(Response.error(throwable = error), error)
    }
}
