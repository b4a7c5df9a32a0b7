/*
 * Loads the full goods id list from a CDN JSON file and reports it through InitAllGoodsCallback.
 * initGoodsListFromCDN builds a GET request to the address from assembleUrl, adding routing
 * headers. It runs the request on the IO scheduler, retries on error, and delivers results on the
 * Android main thread. A successful response with a non-null goods list goes to onSuccess. HTTP
 * errors, other exceptions, unsuccessful responses and null bodies all end in onListGoodsCDNError,
 * which calls onFailed and logs. Each method lets m__m take over at its own index first.
 */
package com.torvinor.forMDKOS.module.goodsplatform.initialize

import com.torvinor.framework.utils.ComboLog
import com.landaren.combo.common.BaseResponse
import com.landaren.combo.common.ComboNetClient
import com.landaren.combo.config.ConfigCenter
import com.landaren.combo.info.SDKInfo
import com.landaren.combo.net.rxadapter.HttpException
import com.landaren.combo.net.rxadapter.RxJavaObservableAdapter
import com.landaren.hotfix.runtime.patch.RuntimeDirector
import com.dalvivex.sdk.platform.callback.InitAllGoodsCallback
import com.dalvivex.sdk.platform.config.SdkConfig
import com.dalvivex.sdk.platform.entity.InitAllGoodsEntity
import com.dalvivex.sdk.platform.entity.InitAllGoodsEntityResponse
import com.torvinor.module.platform.data.SDKData
import rx.Subscriber
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers
import java.util.concurrent.TimeUnit
import okhttp3.OkHttpClient

class GoodsPlatInit {
    companion object {
        /**
         * @description: 获取listgoods全量商品id
         */
        fun initGoodsListFromCDN(callback: InitAllGoodsCallback?) {
            val runtimeDirector = m__m
            if (runtimeDirector != null && runtimeDirector!!.isRedirect(0)) {
                runtimeDirector.invocationDispatch(0, this, arrayOf(callback))
            } else {
                // build http request
                val request =
                    ComboNetClient.default()
                        .requestUrl(::assembleUrl.invoke())
                        .withClientConfig { builder: OkHttpClient.Builder ->
                            builder.callTimeout(5, TimeUnit.SECONDS)
                                .retryOnConnectionFailure(false)
                        }
                        .withRequestConfig { builder ->
                            builder
                                .headers(
                                    "x-rpc-package_name" to SdkConfig.getInstance().packageName,
                                    "X-RPC-Sub_Channel_ID" to SDKInfo.subChannelId().toString(),
                                    "X-RPC-Routing-Account" to (SDKData.instance.userData?.openId ?: ""),
                                    "X-RPC-Routing-Biz" to ConfigCenter.currentConfig().gameBiz)
                                .get()
                        }.newCall(InitAllGoodsEntityResponse::class.java)
                RxJavaObservableAdapter.adaptWithBaseResponse(request)
                    .retry(3)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .unsubscribeOn(Schedulers.io())
                    .subscribe(object : Subscriber<BaseResponse<InitAllGoodsEntityResponse>>() {
                        override fun onCompleted() { //完成商品列表数据的拉取
                            ComboLog.d("getListgoods onCompleted")
                        }

                        override fun onError(e: Throwable?) { //商品列表数据拉取失败...
                            val code: Int
                            val msg: String
                            // HttpException supplies the HTTP status and message; any other error,
                            // such as a call timeout, is reported with code -1.
                            if (e is HttpException) {
                                code = e.code()
                                msg = e.message()
                            } else {
                                code = -1
                                msg = e?.message ?: "request network error"
                            }
                            onListGoodsCDNError(code, msg, callback)
                        }

                        override fun onNext(baseResponse: BaseResponse<InitAllGoodsEntityResponse>?) { //收到商品列表响应...
                            val goodsList: List<InitAllGoodsEntity>? = baseResponse?.data?.goodsList
                            // A success flag alone is not enough: a response whose data or
                            // goodsList is null counts as a failure with the server's retCode. A
                            // null response counts as a failure with -1 and "request server null".
                            if (baseResponse != null && baseResponse.isSuccess() && goodsList != null) {
                                ComboLog.d("getListgoods request success $baseResponse")
                                callback?.onSuccess(goodsList)
                            } else {
                                val code = baseResponse?.retCode ?: -1
                                val msg = baseResponse?.message() ?: "request server null"
                                onListGoodsCDNError(code, msg, callback)
                            }
                        }
                    })
            }
        }

        /**
         * 商品列表拉取失败处理
         */
        private fun onListGoodsCDNError(code: Int, msg: String?, callback: InitAllGoodsCallback?) {
            val runtimeDirector = m__m
            if (runtimeDirector != null && runtimeDirector!!.isRedirect(1)) {
                runtimeDirector.invocationDispatch(1, this, arrayOf(code, msg, callback))
            } else {
                // A null message reaches onFailed as an empty string, while the log still prints
                // null.
                callback?.onFailed(code, msg ?: "")
                ComboLog.d("getListgoods failed! code: $code msg: $msg")
            }
        }

        /**
         * 组装请求地址
         */
        private fun assembleUrl(): String {
            val runtimeDirector = m__m
            return if (runtimeDirector != null && runtimeDirector!!.isRedirect(2)) {
                runtimeDirector.invocationDispatch(2, this, arrayOf<Any?>()) as String
            } else {
                // Drops the query string from the loadAllGoodsCDN URL and appends gameBiz plus a
                // fixed suffix. For example, base/x?v=1 with gameBiz g gives
                // base/x/g_googleplay.json. A URL without "?" is used whole.
                String.format("%s/%s_%s.json", ConfigCenter.currentConfig().url("loadAllGoodsCDN").substringBefore("?"),
                    ConfigCenter.currentConfig().gameBiz,
                    "googleplay")
            }
        }

        //热修复重定向入口
        @JvmField
        var m__m: RuntimeDirector? = null
    }
}
