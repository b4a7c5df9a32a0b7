/*
 * Supplies the Google payment pieces that AbstractPayModule asks for: a pay client built from
 * PayData, product-info and product-list strategies, a cached product-price lookup, and the in-app
 * promotional message. Every override first reads the shared companion runtimeDirector. When it is
 * set and isRedirect answers true for that method's own index (0 to 4), the arguments go to
 * invocationDispatch and the local code is skipped. Otherwise getProductListInner answers from
 * ChannelProductCacheManager when it can. It still runs the base fetch, which either refreshes
 * that cache or, on a miss, answers the caller and fills the cache.
 */
package com.torvinor.forMDKOS.module.implementation

import android.app.Activity
import com.torvinor.forMDKOS.data.PayData
import com.torvinor.framework.drm.DrmManager
import com.torvinor.framework.utils.ComboLog
import com.torvinor.openapi.ComboApplication
import com.torvinor.support.constants.KibanaAlarmCode
import com.landaren.combo.trace.H5LogProxy
import com.landaren.hotfix.runtime.patch.RuntimeDirector
import com.dalvivex.sdk.platform.callback.GetProductInfosCallback
import com.dalvivex.sdk.platform.callback.PayCallback
import com.dalvivex.sdk.platform.callback.ProductPriceCallback
import com.dalvivex.sdk.platform.callback.PromotionalMessageCallback
import com.dalvivex.sdk.platform.common.http.NoContextSubscriber
import com.dalvivex.sdk.platform.common.utils.KibanaDataReportUtils
import com.dalvivex.sdk.platform.entity.ProductPriceEntity
import com.dalvivex.sdk.platform.module.goodsplat.cache.ChannelProductCacheManager
import com.dalvivex.sdk.platform.module.pay.action.AbstractPayClient
import com.dalvivex.sdk.platform.module.pay.action.IGetProductInfoStrategy
import com.dalvivex.sdk.platform.module.pay.action.IGetProductListStrategy
import com.dalvivex.sdk.platform.module.pay.google.GoogleIABAgent
import com.dalvivex.sdk.platform.module.pay.google.base.GoogleShowInAppMessage
import com.dalvivex.sdk.platform.module.pay.google.core.GooglePayClient
import com.dalvivex.sdk.platform.module.pay.google.core.product.GetGoogleProductInfoStrategy
import com.dalvivex.sdk.platform.module.pay.google.core.product.GetGoogleProductListStrategy
import com.dalvivex.sdk.platform.module.pay.googleV2.AbstractExtendPayClient

class GooglePayModule : AbstractPayModule() {

    override fun getPayClient(data: PayData, callback: PayCallback): AbstractPayClient {
        // Copied to a local val because a mutable companion var can't be smart-cast after the null
        // check, so the check and the dispatch also work on one reference.
        val runtimeDirector = runtimeDirector
        if (runtimeDirector != null && runtimeDirector.isRedirect(0)) {
            // The dispatcher's result is cast with as, so a result that is not an
            // AbstractPayClient throws ClassCastException here.
            return runtimeDirector.invocationDispatch(0, this, arrayOf(data, callback)) as AbstractPayClient
        } else if (DrmManager.isGray("isGooglePayV2")) {
            val builder = AbstractExtendPayClient.getBuilder("defaultGame")

            val client = builder?.build(data, callback)

            // If no builder is registered or build returns null, the !! throws
            // NullPointerException rather than returning a null client.
            return client!!
        } else {
            return GooglePayClient().apply {
                amount = data.amount
                productName = data.productName
                productId = data.gameProductId
                currency = data.currency
                productDesc = data.productDesc
                orderId = data.orderId
                // Names differ between the two types: notifyUrl is filled from encodeOrder, expend
                // from expand and productId from gameProductId.
                notifyUrl = data.encodeOrder
                goodsPlat = data.goodsPlat
                bizMeta = data.bizMeta
                expend = data.expand
                priceTier = data.priceTier
                this.callback = callback
            }
        }
    }

    override fun getProductInfoStrategy(
        productList: List<String>,
        callback: GetProductInfosCallback
    ): IGetProductInfoStrategy {
        val runtimeDirector = runtimeDirector
        return if (runtimeDirector != null && runtimeDirector.isRedirect(1)) {
            runtimeDirector.invocationDispatch(1, this, arrayOf(productList, callback)) as IGetProductInfoStrategy
        } else {
            GetGoogleProductInfoStrategy(productList, callback)
        }
    }

    override fun getProductListInner(productList: List<String>, callback: ProductPriceCallback) {
        val runtimeDirector = runtimeDirector

        // Index 3 belongs to this method; as it returns Unit, the dispatcher's result is dropped.
        if (runtimeDirector != null && runtimeDirector.isRedirect(3)) {
            runtimeDirector.invocationDispatch(3, this, arrayOf(productList, callback))
            return
        } else {
            // Only a null result counts as a miss; an empty list is treated as a cache hit and
            // sent to the caller as is.
            val cacheList = ChannelProductCacheManager.retrievalDataFromChannelCache(productList)

            ComboLog.i("getListgoods getProductListInner retrievalDataFromCache ${cacheList?.joinToString()}")

            // The wrapper, not the caller's callback, receives the fresh result, so the caching
            // policy is chosen here once per call.
            val channelProductCallback =
                if (cacheList == null) {
                    // 本次成功失败都拿最新的，成功要更新缓存！
                    object : ProductPriceCallback {
                        /**
                         * On a miss the caller has no data yet, so the failure is both raised as
                         * an alarm and passed on.
                         */
                        override fun onFailed(msg: String?) {
                            H5LogProxy.alarm(
                                KibanaAlarmCode.CODE_GET_CHANNEL_PRODUCT_FAILED.code,
                                "getListgoods Failed and cache missed. ${msg} ${productList.joinToString()}",
                                HashMap()
                            )

                            callback.onFailed(msg)
                        }

                        /**
                         * The caller is answered first, then the product IDs are reported, then
                         * the cache is refreshed with the same list.
                         */
                        override fun onSuccess(products: MutableList<ProductPriceEntity>, isV2: Boolean) {
                            callback.onSuccess(products, isV2)

                            // The IDs, which may be null, are collected only to build the report
                            // text.
                            val cacheList2 = mutableListOf<String?>()
                            products.forEach {
                                cacheList2.add(it.productId)
                            }

                            KibanaDataReportUtils.handleMessage(
                                KibanaDataReportUtils.create(),
                                "getListgoods getProductListInner update and cache missed. ${
                                    cacheList2?.joinToString()
                                }"
                            )

                            ChannelProductCacheManager.updateChannelCache(products)
                        }
                    }
                } else {
                    // 缓存命中：先用缓存数据通知上层，本次拿到的数据只用来更新缓存。失败只上报，不通知上层。
                    callback.onSuccess(cacheList, true)

                    // The caller was already answered above with the cached list, flagged isV2 =
                    // true, before the fetch starts. For example, with two cached entries the
                    // caller gets those two, and this wrapper never calls the caller again.
                    object : ProductPriceCallback {
                        override fun onFailed(msg: String?) {
                            H5LogProxy.alarm(
                                KibanaAlarmCode.CODE_GET_CHANNEL_PRODUCT_FAILED.code,
                                "getListgoods Failed but cache hit. ${msg} ${productList.joinToString()}",
                                HashMap()
                            )

                            // The failure stays out of the caller's path; it becomes an alarm plus
                            // a warning log.
                            ComboLog.w("getListgoods getProductListInner failed ${msg}")
                        }

                        override fun onSuccess(products: MutableList<ProductPriceEntity>, isV2: Boolean) {
                            val cacheList2 = mutableListOf<String?>()
                            products.forEach {
                                cacheList2.add(it.productId)
                            }

                            KibanaDataReportUtils.handleMessage(
                                KibanaDataReportUtils.create(),
                                "getListgoods getProductListInner update and cache hit. ${
                                    cacheList2?.joinToString()
                                }"
                            )

                            // The fresh products replace the cached entries for the next call,
                            // even though the caller never saw them.
                            ChannelProductCacheManager.updateChannelCache(products)
                        }
                    }
                }
            // The base implementation gets the wrapper in place of the caller's callback,
            // whichever branch was chosen.
            super.getProductListInner(productList, channelProductCallback)
        }
    }

    override fun getProductListStrategy(list: List<String>, callback: ProductPriceCallback): IGetProductListStrategy {
        val runtimeDirector = runtimeDirector
        // Index 2; the same redirect rule as the other overrides, with the result cast to
        // IGetProductListStrategy.
        return if (runtimeDirector != null && runtimeDirector.isRedirect(2)) {
            runtimeDirector.invocationDispatch(2, this, arrayOf(list, callback)) as IGetProductListStrategy
        } else {
            GetGoogleProductListStrategy(list, callback)
        }
    }

    override fun showPromotionalMessage(callback: PromotionalMessageCallback) {
        val runtimeDirector = runtimeDirector

        if (runtimeDirector != null && runtimeDirector.isRedirect(4)) {
            runtimeDirector.invocationDispatch(4, this, arrayOf(callback))
            return
        } else {
            // One report map is shared by the success and error handlers, so both write to the
            // same report.
            val map = KibanaDataReportUtils.create()
            val instance = GoogleIABAgent.INSTANCE
            val message = GoogleShowInAppMessage(3)
            // The handlers are attached before showInAppMessages is called, so they are in place
            // when the agent answers.
            message.messageResponse.subscribe(object :
                NoContextSubscriber<Int>() {
                override fun call(code: Int) {
                    KibanaDataReportUtils.handleMessage(
                        map,
                        "Showing promotional message succeed | code $code"
                    )

                    // Only response code 2 sends the caller to the store; every other code counts
                    // as no action needed.
                    if (code == 2) {
                        callback.navigateToStore()
                    } else {
                        callback.noActionNeeded()
                    }
                }

                override fun handleOnError(e: Throwable) {
                    KibanaDataReportUtils.handleThrowable(
                        map,
                        e,
                        "Showing promotional message failed | "
                    )

                    ComboLog.e("Showing promotional message failed", e)

                    // The caller gets a fixed message; the exception itself goes only to the
                    // report and the error log.
                    callback.onError("Showing promotional message failed | ${"An error occurred"}")
                }
            })
            // The message is shown on whichever activity ComboApplication reports as current at
            // this moment.
            val currentActivity: Activity = ComboApplication.getCurrentActivity()
            instance.showInAppMessages(currentActivity, message)
        }
    }

    companion object {
        /**
         * Exposed as a plain static field for Java callers; while it stays null, every override
         * runs its local code.
         */
        @JvmField
        var runtimeDirector: RuntimeDirector? = null
    }
}
