/*
 * Checks a Result<BaseResponse<T>> on an OverSeaProgressSubscriber the same way as the other
 * age-gate subscribers, but also runs the callback lambda after each failure toast. The callback
 * does not run when call0 is reached. It defaults to an empty lambda, and @JvmOverloads gives Java
 * callers a no-argument constructor.
 */
package com.dalvivex.sdk.platform.common.http

import com.landaren.combo.common.BaseResponse
import com.landaren.combo.language.MultiLangManager
import com.landaren.combo.net.rxadapter.Result
import com.landaren.combo.support.ToastUtils
import com.landaren.hotfix.runtime.patch.RuntimeDirector
import okhttp3.Headers

abstract class AgeGatePaymentProgressSubscribe<T> @JvmOverloads constructor(
    callback: () -> Unit = {},
) : OverSeaProgressSubscriber<Result<BaseResponse<T>>>() {

    // Every failure path reads the callback through this getter, so an active redirect on slot 0
    // swaps in the lambda returned by invocationDispatch instead of the constructor argument.
    val callback: () -> Unit = callback
        get() {
            return if (m__m?.isRedirect(0) == true) {
                m__m?.invocationDispatch(0, this, arrayOf()) as () -> Unit
            } else {
                field
            }
        }

    override fun call(result: Result<BaseResponse<T>>?) {
        m__m?.let {
            if (it.isRedirect(1)) {
                it.invocationDispatch(1, this, arrayOf(result))
                return
            }
        }

        if (result?.response() == null) {
            ToastUtils.show(MultiLangManager.getString("http_unknow_host"))
            callback()
            return
        }

        val baseModel: BaseResponse<T>? = try {
            result.response().body as BaseResponse<T>
        } catch (e: Throwable) {
            null
        }

        if (baseModel == null) {
            ToastUtils.show(MultiLangManager.getString("http_unknow_host"))
            callback()
            return
        }

        if (baseModel.data == null && baseModel.isSuccess()) {
            ToastUtils.show(MultiLangManager.getString("http_unknow_host"))
            callback()
            return
        }

        val headers = result.response().headers()

        call0(baseModel, headers)
    }

    abstract fun call0(baseModel: BaseResponse<T>, headers: Headers)

    companion object {
        @JvmField
        var m__m: RuntimeDirector? = null
    }
}
