/*
 * Adapts two Kotlin lambdas to the ResultCallback interface, so a request's outcome goes to the
 * matching lambda; each override passes its arguments through unchanged.
 */
package com.landaren.astrolabe.core.event

import app.network.request.ResultCallback
import logging.Logger

class BaseCallback(
    val successCallback: (String) -> Unit,
    val failCallback: (String, Exception?) -> Unit
) : ResultCallback {

    override fun onSuccess(message: String) {
        successCallback(message)
    }

    override fun onFail(message: String, e: Exception?) {
        failCallback(message, e)
    }

    companion object {
        /**
         * A getter rather than a stored value: every access builds a new callback that only logs
         * the success or the failure.
         */
        val easyLogCallback: BaseCallback
            get() = BaseCallback(
                successCallback = {
                    Logger.getInstance().i("easyLogCallback", "request success")
                },
                failCallback = { meseage: String, exception: Exception? ->
                    Logger.getInstance().e(
                        "easyLogCallback",
                        "request failed: meseage: $meseage, exception: $exception"
                    )
                }
            )
    }
}
