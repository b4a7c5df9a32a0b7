/*
 * Wraps a call's outcome as an optional raw OkHttp response, a parsed body and an optional
 * throwable. Instances come only from success, which demands a successful raw response, or from
 * error, where body is always null. The accessors read the raw response and fall back to defaults
 * when it is absent. Each accessor can instead be answered by m__m.invocationDispatch under its
 * own index.
 */
package com.landaren.combo.net

import com.landaren.hotfix.runtime.patch.RuntimeDirector
import okhttp3.Headers
import Shared.EmptyArgs

class Response<T> private constructor(
    val rawResponse: okhttp3.Response?,
    val body: T?,
    val throwable: Throwable?
) {
    companion object {
        @JvmField
        var m__m: RuntimeDirector? = null

        fun <T> success(t: T?, rawResponse: okhttp3.Response): Response<T> {
            // require throws IllegalArgumentException with this message when the raw response is
            // not successful.
            require(
                rawResponse.isSuccessful
            ) { "rawResponse must be successful response" }
            return Response(rawResponse, t, null)
        }

        /**
         * With both defaults used, the result holds nothing, so code() gives -1 and message()
         * gives an empty string.
         */
        fun <T> error(rawResponse: okhttp3.Response? = null, throwable: Throwable? = null): Response<T> {
            return Response(rawResponse, null, throwable)
        }
    }

    fun code(): Int {
        m__m?.let { manager ->
            if (manager.isRedirect(3)) {
                return manager.invocationDispatch(
                    3,
                    this,
                    EmptyArgs.EMPTY
                ) as Int
            }
        }
        // -1 marks a missing raw response, such as an error built from a throwable alone.
        return rawResponse?.code()?: -1
    }

    fun headers(): Headers {
        m__m?.let { manager ->
            if (manager.isRedirect(5)) {
                return manager.invocationDispatch(
                    5,
                    this,
                    EmptyArgs.EMPTY
                ) as Headers
            }
        }
        rawResponse?.headers()?.let { return it }
        // An empty Headers is returned instead of null, so callers never need a null check.
        return Headers.of()
    }

    fun isSuccessful(): Boolean {
        m__m?.let { manager ->
            if (manager.isRedirect(6)) {
                return manager.invocationDispatch(
                    6,
                    this,
                    EmptyArgs.EMPTY
                ) as Boolean
            }
        }
        // Follows the raw response's own status, so an error built around a successful raw
        // response still reports true.
        return rawResponse?.isSuccessful?: false
    }

    fun message(): String {
        m__m?.let { manager ->
            if (manager.isRedirect(4)) {
                return manager.invocationDispatch(
                    4,
                    this,
                    EmptyArgs.EMPTY
                ) as String
            }
        }
        rawResponse?.message()?.let { return it }
        // An empty string when there is no raw response.
        return ""
    }

    override fun toString(): String {
        m__m?.let { manager ->
            if (manager.isRedirect(7)) {
                return manager.invocationDispatch(
                    7,
                    this,
                    EmptyArgs.EMPTY
                ) as String
            }
        }
        // With no raw response this yields the text "null", because Kotlin's toString on a null
        // receiver returns "null".
        return rawResponse.toString()
    }

}
