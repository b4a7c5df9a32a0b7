/*
 * Validates a Result<BaseResponse<T>> for a NoContextSubscriber and forwards the body and headers
 * to call0; failures are shown through the static ToastUtils.show with the localized
 * "http_unknow_host" text rather than through a subscriber-level toast.
 */
package com.dalvivex.sdk.platform.common.http

import com.landaren.combo.common.BaseResponse
import com.landaren.combo.language.MultiLangManager
import com.landaren.combo.net.rxadapter.Result
import com.landaren.combo.support.ToastUtils
import com.landaren.hotfix.runtime.patch.RuntimeDirector
import okhttp3.Headers

abstract class AgeGatePaymentNoContextSubscribe<T>: NoContextSubscriber<Result<BaseResponse<T>>>() {

    override fun call(result: Result<BaseResponse<T>>?) {
        m__m?.let {
            if (it.isRedirect(0)) {
                it.invocationDispatch(0, this, arrayOf(result))
                return
            }
        }

        if(result?.response() == null){
            ToastUtils.show(MultiLangManager.getString("http_unknow_host"))
            return
        }

        val baseModel:BaseResponse<T>? = try{
            result.response().body as BaseResponse<T>
        } catch (e:Throwable){
            null
        }

        if (baseModel == null){
            ToastUtils.show(MultiLangManager.getString("http_unknow_host"))
            return
        }

        // Only a success with null data is rejected; a failed response with null data still
        // reaches call0, which therefore must cope with a null data field.
        if (baseModel.data == null && baseModel.isSuccess()) {
            ToastUtils.show(MultiLangManager.getString("http_unknow_host"))
            return
        }

        val headers = result.response().headers()

        call0(baseModel,headers)
    }

    abstract fun call0(baseModel: BaseResponse<T>, headers: Headers)

    companion object {
        @JvmField
        var m__m: RuntimeDirector? = null
    }
}
