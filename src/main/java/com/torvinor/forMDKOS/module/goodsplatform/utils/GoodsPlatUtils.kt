/*
 * Requests a goods list from the server for the query in GoodsPlatProductParam and reports the
 * result through a GetGoodsListCallback. fetchGoodsListFromServer checks the auth key, builds
 * repeated query pairs and headers, and runs the call on the io scheduler. The result is delivered
 * on the Android main thread. A response carrying "goods_list" is parsed into entities and passed
 * to onSuccess. Every failure goes through onListGoodsError, except network errors when CDN is
 * enabled, which go to GoodsPlatCDNUtils instead. When runtimeDirector is set and reports a
 * redirect, each method hands its arguments to invocationDispatch and returns without running its
 * own body.
 */
package com.torvinor.forMDKOS.module.goodsplatform.utils


import com.torvinor.framework.utils.ComboLog
import com.torvinor.module.platform.data.SDKData
import com.torvinor.support.constants.KibanaAlarmCode
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.google.gson.reflect.TypeToken
import com.landaren.combo.common.BaseResponse
import com.landaren.combo.common.ComboNetClient
import com.landaren.combo.config.ConfigCenter
import com.landaren.combo.info.SDKInfo
import com.landaren.combo.net.rxadapter.HttpException
import com.landaren.combo.net.rxadapter.RxJavaObservableAdapter
import com.landaren.combo.trace.H5LogProxy
import com.landaren.hotfix.runtime.patch.RuntimeDirector
import com.dalvivex.sdk.platform.callback.GetGoodsListCallback
import com.dalvivex.sdk.platform.common.utils.KibanaDataReportUtils
import com.dalvivex.sdk.platform.config.SdkConfig
import com.dalvivex.sdk.platform.entity.GoodsPlatProductEntity
import com.dalvivex.sdk.platform.entity.GoodsPlatProductParam
import com.dalvivex.sdk.platform.trace.MDKOSTracker

import rx.Subscriber

import rx.android.schedulers.AndroidSchedulers

import rx.schedulers.Schedulers

import java.util.concurrent.TimeUnit
import Shared.EmptyArgs

class GoodsPlatUtils {

    companion object {

        /**
         * Null by default, so every method runs its own body. When set, each method asks
         * isRedirect with its own index (0, 1 or 2 here) before doing any work.
         */
        @JvmField
        var runtimeDirector: RuntimeDirector? = null

        /**
         * Stage 1 is tracked before validation. No request is sent when authKey is null or empty.
         * When enableCDN is true, a network error hands the same params, kibanaData and callback
         * to the CDN fetch instead of failing.
         */
        fun fetchGoodsListFromServer(
            params: GoodsPlatProductParam,
            kibanaData: MutableMap<String, Any>,
            callback: GetGoodsListCallback?,
            enableCDN: Boolean
        ) {
            runtimeDirector?.let { fixRunner ->
                if (fixRunner.isRedirect(0)) {
                    fixRunner.invocationDispatch(0, this, arrayOf(params, kibanaData, callback, enableCDN))
                    return@fetchGoodsListFromServer
                }
            }

            // Tracker stages in this class: 1 on entry, 2 on a parsed success, 3 on a reported
            // failure.
            MDKOSTracker.trackGoodsPlat(1)

            val paramsList = mutableListOf<Pair<String, String>>()
            // A missing auth key fails at once with code -1 and returns before any network work.
            if (params.authKey.isNullOrEmpty()) {
                onListGoodsError(-1, "missing params for $AUTH_KEY", kibanaData, callback)
                return
            }
            // The non-null assertion relies on the isNullOrEmpty check just above.
            paramsList.add(AUTH_KEY to params.authKey!!)
            // Auth version and currency are optional and are only sent when non-empty.
            if (params.authVersion.isNullOrEmpty().not()) {
                paramsList.add(AUTH_VERSION to params.authVersion!!)
            }
            if (params.currency.isNullOrEmpty().not()) {
                paramsList.add(CURRENCY to params.currency!!)
            }
            // Null ids are skipped, and each remaining id is added as its own pair under the same
            // key. For example, ids ["a", null, "b"] produce two goods_id_list[] queries.
            params.goodsIdList?.forEach {
                it?.let { goodsId ->
                    paramsList.add(GOODS_ID_LIST to goodsId)
                }
            }
            params.goodsTypeList?.forEach {
                it?.let { goodsType ->
                    paramsList.add(GOODS_TYPE_LIST to goodsType)
                }
            }

            // The call has a 5-second timeout for the whole call and no retry on connection
            // failure. The Rx retry below still adds one more attempt.
            val call = ComboNetClient.default()
                .requestWithUrlId("listGoods")
                .withClientConfig {
                    // 设置请求超时时间为5秒
                    it.callTimeout(5, TimeUnit.SECONDS)
                        // 连接失败时不重试
                        .retryOnConnectionFailure(false)
                }
                .withRequestConfig {
                    // The list is spread into the vararg queries call, so repeated keys keep their
                    // order.
                    it.queries(*paramsList.toTypedArray())
                        .headers(
                            "x-rpc-package_name" to SdkConfig.getInstance().packageName,
                            "X-RPC-Sub_Channel_ID" to SDKInfo.subChannelId().toString(),
                            "X-RPC-Routing-Account" to (SDKData.instance.userData?.openId ?: ""),
                            "X-RPC-Routing-Biz" to ConfigCenter.currentConfig().gameBiz
                        )
                        .get()
                }
                .newCall(JsonObject::class.java)
            // retry(1) resubscribes once after an error, so a request is tried at most twice
            // before onError runs.
            RxJavaObservableAdapter.adaptWithBaseResponse(call)
                // 设置请求重试次数为1次
                .retry(1)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .unsubscribeOn(Schedulers.io())
                .subscribe(object : Subscriber<BaseResponse<JsonObject>>() {

                    // Only logs here, because success and failure are both reported from onNext or
                    // onError.
                    override fun onCompleted() {
                        runtimeDirector?.let { fixRunner ->
                            if (fixRunner.isRedirect(0)) {
                                fixRunner.invocationDispatch(0, this, EmptyArgs.EMPTY)
                                return
                            }
                        }
                        ComboLog.d("$TAG onCompleted")
                    }

                    // The reported code and message come from the throwable. An HttpException
                    // gives its HTTP code and message. Any other throwable keeps -1 and replaces
                    // the default text only when it has a message. A null error keeps -1 and
                    // "request network error".
                    override fun onError(error: Throwable?) {
                        runtimeDirector?.let { fixRunner ->
                            if (fixRunner.isRedirect(1)) {
                                fixRunner.invocationDispatch(1, this, arrayOf(error))
                                return
                            }
                        }
                        var errCode = -1
                        var errMsg = "request network error"
                        error?.let {
                            if (it is HttpException) {
                                errCode = it.code()
                                errMsg = it.message()
                            } else {
                                it.message?.let { msg -> errMsg = msg }
                            }
                        }
                        // With CDN enabled, the error is not sent to onListGoodsError here, so the
                        // CDN fetch decides what the callback receives.
                        if (enableCDN) {
                            GoodsPlatCDNUtils.fetchGoodsListFromCDN(params, kibanaData, callback)
                        } else {
                            onListGoodsError(
                                code = errCode,
                                msg = errMsg,
                                kibanaTags = kibanaData,
                                callback = callback
                            )
                        }
                    }

                    // Runs on the main thread because of observeOn.
                    override fun onNext(result: BaseResponse<JsonObject>?) {
                        runtimeDirector?.let { fixRunner ->
                            if (fixRunner.isRedirect(2)) {
                                fixRunner.invocationDispatch(2, this, arrayOf(result))
                                return
                            }
                        }
                        val rawData = result?.data
                        // Success needs both a successful response and a "goods_list" member in
                        // data. A successful response without that member falls to the error
                        // branch.
                        if (result?.isSuccess() == true && rawData?.has("goods_list") == true) {
                            ComboLog.d("$TAG request success $result")
                            MDKOSTracker.trackGoodsPlat(2)
                            // The TypeToken keeps the generic element type, so Gson builds
                            // GoodsPlatProductEntity items rather than plain maps.
                            val goodsListType = object : TypeToken<List<GoodsPlatProductEntity>>() {}.type
                            val goodsList: List<GoodsPlatProductEntity> =
                                Gson().fromJson(rawData.getAsJsonArray("goods_list"), goodsListType)

                            // The whole parsed list is written into the Kibana message before the
                            // callback runs.
                            KibanaDataReportUtils.handleMessage(
                                kibanaData,
                                "$TAG request data from server success." +
                                        " start replace channel price data: ${goodsList.joinToString()}"
                            )

                            callback?.onSuccess(
                                GetGoodsListCallback.SUCCESS_NORMAL,
                                goodsList,
                                rawData
                            )
                        } else {
                            // A successful response that lacks goods_list reports -1. Otherwise
                            // the server retCode is used, or -1 when the result is null. For
                            // example, a failed response with retCode 4001 reaches
                            // onListGoodsError as 4001 and is then mapped to 103.
                            onListGoodsError(
                                code = if (result?.isSuccess() == true) -1 else result?.retCode ?: -1,
                                msg = result?.message() ?: "request server null",
                                kibanaTags = kibanaData,
                                callback = callback
                            )
                        }
                    }
                })
        }

        /**
         * Tracks stage 3 and raises an alarm with the original code, then passes a possibly
         * remapped code to the callback.
         */
        private fun onListGoodsError(
            code: Int,
            msg: String,
            kibanaTags: Map<String, Any?>,
            callback: GetGoodsListCallback?
        ) {
            runtimeDirector?.let { fixRunner ->
                if (fixRunner.isRedirect(1)) {
                    fixRunner.invocationDispatch(1, this, arrayOf(code, msg, kibanaTags, callback))
                    return@onListGoodsError
                }
            }

            MDKOSTracker.trackGoodsPlat(
                3,
                hashMapOf("error_code" to code)
            )

            H5LogProxy.alarm(
                KibanaAlarmCode.CODE_GOODS_PLAT_REQUEST_FAILED.code,
                "$TAG request data from server failed. code: $code, msg: $msg",
                kibanaTags
            )
            // 4xxx 错误码在这里重新赋值为 103
            val realErrorCode = if (code in 4000..4999) {
                // For example, 4003 becomes 103, while 3999 and 5000 pass through unchanged. The
                // log below still prints the original code.
                103
            } else code

            callback?.onFailed(realErrorCode, msg)
            ComboLog.d("$TAG failed! code: $code msg: $msg")
        }

        /**
         * Used as the prefix for every log line and Kibana message in this class.
         */
        const val TAG = "getListgoods"

        const val AUTH_KEY = "auth_key"
        const val AUTH_VERSION = "auth_version"
        const val CURRENCY = "currency"
        /**
         * The "[]" suffix marks a key that is sent once for each goods id.
         */
        const val GOODS_ID_LIST = "goods_id_list[]"
        const val GOODS_TYPE_LIST = "goods_type_list[]"
    }

}
