/*
 * Turns the two-argument ICallback methods into simpler onResponse(data) and onFailure(t) hooks
 * that subclasses implement. A failure is wrapped in a new Throwable whose message comes from
 * ErrorTranslator.getErrorMsg and whose cause is the original. A response is reduced to its body,
 * and each entry point can be taken over through m__m.
 */
package com.landaren.combo.net

import com.landaren.hotfix.runtime.patch.RuntimeDirector

abstract class CommonCallback<T>: ICallback<T> {

    override fun onFailure(call: ICall<T>, t: Throwable) {
        m__m?.let { manager ->
            if (manager.isRedirect(1)) {
                manager.invocationDispatch(1, this, arrayOf(call, t))
                return
            }
        }
        onFailure(Throwable(ErrorTranslator.getErrorMsg(t), t))
    }

    override fun onResponse(call: ICall<T>, response: Response<T>) {
        m__m?.let { manager ->
            if (manager.isRedirect(0)) {
                manager.invocationDispatch(0, this, arrayOf(call, response))
                return
            }
        }
        // Data is null whenever the Response came from Response.error or from success with a null
        // body.
        onResponse(response.body)
    }

    abstract fun onFailure(t: Throwable)

    abstract fun onResponse(data: T?)

    companion object {
        @JvmField
        var m__m: RuntimeDirector? = null

        // Callback that ignores every result.
        val EMPTY: CommonCallback<Any?> = object : CommonCallback<Any?>() {
            override fun onResponse(data: Any?) {
            }

            override fun onFailure(t: Throwable) {
            }
        }

    }
}
