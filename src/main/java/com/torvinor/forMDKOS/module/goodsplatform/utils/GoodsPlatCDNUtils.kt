/*
 * Fetches a goods list from a CDN JSON file, filters and annotates it, and reports the outcome
 * through GetGoodsListCallback. fetchGoodsListFromCDN builds the URL with assembleUrl and sends a
 * GET request with routing headers. The request runs on an IO thread and delivers on the main
 * thread. On a usable response, localFilterJsonArray first removes unwanted entries,
 * levelFilterJsonArray then marks items above the role level, and Gson maps the array to entities.
 * Every failure path goes through onListGoodsCDNError, which tracks and alarms with the raw code
 * before mapping it for the callback.
 */
package com.torvinor.forMDKOS.module.goodsplatform.utils

import rx.Subscriber
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

import com.torvinor.forMDKOS.module.goodsplatform.ListGoodsApi
import com.torvinor.framework.toIntSafely
import com.torvinor.framework.utils.ComboLog
import com.torvinor.module.platform.data.SDKData
import com.torvinor.support.constants.KibanaAlarmCode
import com.google.gson.Gson
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.google.gson.reflect.TypeToken
import com.landaren.combo.common.BaseResponse
import com.landaren.combo.common.ComboNetClient
import com.landaren.combo.config.ConfigCenter
import com.landaren.combo.info.SDKInfo
import com.landaren.combo.net.rxadapter.HttpException
import com.landaren.combo.net.rxadapter.RxJavaObservableAdapter
import com.landaren.combo.trace.H5LogProxy
import com.dalvivex.sdk.platform.callback.GetGoodsListCallback
import com.dalvivex.sdk.platform.config.SdkConfig
import com.dalvivex.sdk.platform.entity.GoodsPlatProductEntity
import com.dalvivex.sdk.platform.entity.GoodsPlatProductParam
import com.dalvivex.sdk.platform.trace.MDKOSTracker

import java.util.concurrent.TimeUnit

class GoodsPlatCDNUtils {
    companion object {
        //从CDN拉取商品列表
        fun fetchGoodsListFromCDN(
            params: GoodsPlatProductParam,
            kibanaData: MutableMap<String, Any>,
            callback: GetGoodsListCallback?
        ) {
            // The work mode is read once, before the request, so the same value gates both
            // tracking event 1 here and event 2 on success.
            val listGoodsWorkMode = ListGoodsApi.workMode
            if (listGoodsWorkMode == 2) {
                MDKOSTracker.trackGoodsPlat(1)
            }
            // After the initial attempt, retry(3L) resubscribes up to three more times before
            // onError fires. Because of observeOn, every callback method below runs on the Android
            // main thread.
            RxJavaObservableAdapter.adaptWithBaseResponse(
                ComboNetClient.default()
                    .requestUrl(assembleUrl((params.currency ?: "")))
                    .withClientConfig {
                        // Each attempt is capped at 5 seconds, and the client does no
                        // connection-level retry of its own; retries come only from retry(3L).
                        it.callTimeout(5L, TimeUnit.SECONDS).retryOnConnectionFailure(false)
                    }
                    .withRequestConfig {
                        // A missing user gives an empty routing account rather than failing, and
                        // get() makes the request a GET.
                        it.headers(
                            "x-rpc-package_name" to SdkConfig.getInstance().packageName,
                            "X-RPC-Sub_Channel_ID" to SDKInfo.subChannelId().toString(),
                            "X-RPC-Routing-Account" to (SDKData.instance.userData?.openId ?: ""),
                            "X-RPC-Routing-Biz" to ConfigCenter.currentConfig().gameBiz
                        ).get()
                    }
                    .newCall(JsonObject::class.java)
            )
                .retry(3L)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .unsubscribeOn(Schedulers.io()).subscribe(object :
                    Subscriber<BaseResponse<JsonObject>>() {
                    // Only logs; results reach the callback solely through onNext or onError.
                    override fun onCompleted() {
                        ComboLog.d("getListgoods onCompleted")
                    }

                    // For an HttpException, the HTTP status and message are used; any other
                    // throwable, including null, yields code -1.
                    override fun onError(e: Throwable?) {
                        val code: Int
                        val msg: String
                        when (e) {
                            is HttpException -> {
                                code = e.code()
                                msg = e.message()
                            }
                            else -> {
                                code = -1
                                msg = e?.message ?: "request network error"
                            }
                        }
                        // CDN 请求网络错误
                        onListGoodsCDNError(
                            code,
                            msg,
                            kibanaData,
                            callback
                        )
                    }

                    override fun onNext(response: BaseResponse<JsonObject>?) {
                        val data = response?.data
                        // Success needs a non-null response that reports isSuccess, with data that
                        // holds a goods_list key; anything else takes the error branch.
                        if (response != null && response.isSuccess() && data != null && data.has(
                                "goods_list"
                            )
                        ) {
                            ComboLog.d("getListgoods request success $response")
                            if (listGoodsWorkMode == 2) {
                                MDKOSTracker.trackGoodsPlat(2)
                            }
                            val goodsListArray: JsonArray = data.getAsJsonArray("goods_list")
                            // Both filters mutate this array in place, and getAsJsonArray hands
                            // back the array held inside data. The entities and the raw data
                            // passed to onSuccess therefore both reflect removals and eligibility
                            // flags. Filtering first means that level flags are added only to kept
                            // items.
                            localFilterJsonArray(params, goodsListArray)
                            levelFilterJsonArray(goodsListArray)
                            val goodsListTokenType = object : TypeToken<List<GoodsPlatProductEntity>>() {}.type
                            val goodsList: List<GoodsPlatProductEntity> = Gson().fromJson(goodsListArray, goodsListTokenType)
                            callback?.onSuccess(GetGoodsListCallback.SUCCESS_CDN, goodsList, data)
                        } else {
                            onListGoodsCDNError(
                                if (response?.isSuccess() == true) {
                                    -1
                                } else {
                                    // If isSuccess is true but goods_list is missing, the code is
                                    // -1. Otherwise the server retCode is used, or -1 when the
                                    // response is null.
                                    response?.retCode ?: -1
                                },
                                response?.message() ?: "request server null",
                                kibanaData,
                                callback
                            )
                        }
                    }
                })
        }

        private fun onListGoodsCDNError(
            code: Int,
            message: String,
            kibanaData: MutableMap<String, Any>,
            callback: GetGoodsListCallback?,
        ) {
            // Tracking and the alarm both receive the unmapped code; only the callback sees the
            // mapped value.
            MDKOSTracker.trackGoodsPlat(3, hashMapOf("error_code" to code))
            H5LogProxy.alarm(KibanaAlarmCode.CODE_GOODS_PLAT_REQUEST_FAILED.code, "getListgoods request CDN data from server failed. code: $code, msg: $message", kibanaData)
            // 4000~4999 的错误码统一映射为 103 后回调给上游
            val callbackCode = when (code) {
                in 4000..4999 -> {
                    // For example, HTTP 404 or retCode 4001 becomes 103, while 503 or -1 passes
                    // through unchanged.
                    103
                }
                else -> {
                    code
                }
            }
            callback?.onFailed(callbackCode, message)
            ComboLog.d("getListgoods failed! code: $code msg: $message")
        }

        // 根据等级对商品列表标识是否可购买
        private fun levelFilterJsonArray(goodsListArray: JsonArray) {
            // toIntSafely is given 1 as its fallback when the game's role level is absent or not
            // numeric.
            val roleLevel = SDKData.instance.gameData?.roleLevel.toIntSafely(1)
            val size = goodsListArray.size()
            for (index in 0 until size) {
                val goodsJson: JsonObject = goodsListArray[index].asJsonObject
                // An item with no level_min counts as 0 and is never marked. With roleLevel 10, an
                // item with level_min 20 gets purchase_eligible false and ineligible code 1. An
                // item with level_min 10 is left without any purchase_eligible field.
                val limitLevel = if (goodsJson.has("level_min")) goodsJson["level_min"].asInt else 0
                if (roleLevel < limitLevel) {
                    goodsJson.addProperty("purchase_eligible", false)
                    goodsJson.addProperty("purchase_ineligible_code", 1)
                }
            }
        }

        /**
         * 按请求参数中的商品ID列表和商品类型列表，删掉不需要的商品
         */
        private fun localFilterJsonArray(productParam: GoodsPlatProductParam, jsonArray: JsonArray) {
            // Removal goes through the iterator so that entries can be dropped during traversal. A
            // null or empty list disables filtering on that field. For example, with ids [a, b]
            // and types [x], item a of type y is removed by the type check.
            val iterator = jsonArray.iterator()
            while (iterator.hasNext()) {
                val goodsJson: JsonObject = iterator.next().asJsonObject
                // A missing goods_id or goods_type becomes null, which matches only a null entry
                // in the parameter lists.
                val goodsId: String? = goodsJson.get("goods_id")?.asString
                val goodsType: String? = goodsJson.get("goods_type")?.asString
                if ((!productParam.goodsIdList.isNullOrEmpty()) && !(productParam.goodsIdList as List<String?>).contains(goodsId)) {
                    iterator.remove()
                } else if ((!productParam.goodsTypeList.isNullOrEmpty()) && !(productParam.goodsTypeList as List<String?>).contains(goodsType)) {
                    iterator.remove()
                }
            }
        }

        /**
         * Builds base/biz_region_googleplay_currency_lang.json after stripping a trailing "?" from
         * the configured base URL. A null currency leaves an empty segment, giving for example
         * biz_region_googleplay__lang.json.
         */
        private fun assembleUrl(currency: String): String {
            return String.format(
                "%s/%s_%s_%s_%s_%s.json",
                ConfigCenter.currentConfig().url("listGoodsCDN").removeSuffix("?"),
                ConfigCenter.currentConfig().gameBiz,
                SdkConfig.getInstance().gameConfig.region,
                "googleplay",
                currency,
                SdkConfig.getInstance().gameConfig.lang
            )
        }
    }
}
