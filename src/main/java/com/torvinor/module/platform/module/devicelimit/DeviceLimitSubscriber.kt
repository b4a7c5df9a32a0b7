/*
 * Unwraps a network Result into its BaseResponse body and headers for subclasses, which implement
 * call0. A null result, a null response, or a body that can't be cast shows the localized
 * "http_unknow_host" toast, and call0 is not reached.
 */
package com.torvinor.module.platform.module.devicelimit

import com.torvinor.module.platform.http.ProgressSubscriber
import com.landaren.combo.common.BaseResponse
import com.landaren.combo.language.MultiLangManager
import com.landaren.combo.net.rxadapter.Result

import okhttp3.Headers

/**
 * 基础的网络请求回调
 */

abstract class DeviceLimitSubscriber<T> : ProgressSubscriber<Result<BaseResponse<T>>>() {
    override fun call(result: Result<BaseResponse<T>>?) {
        val baseResponse: BaseResponse<T>? =
            if (result == null || result.response() == null) {
                showToast(MultiLangManager.getString("http_unknow_host"))
                return
            } else
                try {
                    // The cast checks only the BaseResponse type, not T, because generic arguments
                    // are erased.
                    result.response().body as BaseResponse<T>
                } catch (e: Throwable) {
                    null
                }

        baseResponse ?: kotlin.run {
            showToast(MultiLangManager.getString("http_unknow_host"))
            return
        }

        call0(baseResponse, result.response().headers())
    }

    abstract fun call0(
        response: BaseResponse<T>,
        headers: Headers
    )
}
