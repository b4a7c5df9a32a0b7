/*
 * Unwraps BaseResponse, sending a successful body's data to onSuccess and every other outcome to
 * onFailure with a code, and posts each callback to the main looper so subclasses run on the UI
 * thread.
 */
package com.landaren.combo.common

import android.os.Handler
import android.os.Looper
import com.landaren.combo.net.CommonCallback

/**
 * TLDR: Combo 通用的网络请求回调基类
 *
 */
abstract class ComboResponseCallback<T> : CommonCallback<BaseResponse<T>>() {

    private val handler = Handler(Looper.getMainLooper())

    /**
     * Request or processing errors are reported with REQUEST_PROCESS_ERROR, -2.
     */
    override fun onFailure(t: Throwable) {
        handler.post {
            onFailure(REQUEST_PROCESS_ERROR, t)
        }
    }

    abstract fun onFailure(code: Int, t: Throwable)

    abstract fun onSuccess(data: T?)

    override fun onResponse(response: BaseResponse<T>?) {
        // A null body maps to RESPONSE_NULL, -1; a non-success response passes its own retCode and
        // message through.
        if (response == null) {
            handler.post {
                onFailure(RESPONSE_NULL, RuntimeException("request response is null"))
            }
            return
        } else {
            if (response.isSuccess()) {
                handler.post {
                    // data may still be null here, and subclasses decide how to handle that.
                    onSuccess(response.data)
                }
            } else {
                handler.post {
                    onFailure(response.retCode, RuntimeException(response.message()))
                }
            }
        }
    }

    companion object {
        const val REQUEST_PROCESS_ERROR = -2
        const val RESPONSE_NULL = -1
    }
}
