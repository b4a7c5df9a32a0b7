/*
 * Looks up Google product details for a fixed list of product ids and reports the ones with a
 * valid price to a ProductPriceCallback. invoke records the request in a report map, checks the
 * parameters, and then getProductList reads the retry count and starts the first attempt. Each
 * attempt builds a new query and subscriber, and the subscriber sends both empty results and
 * errors to checkIfFailure. checkIfFailure either starts the next attempt or ends with onFailure.
 * The same report map gathers messages across every attempt until onSuccess or onFailure calls the
 * callback.
 */
package com.dalvivex.sdk.platform.module.pay.google.core.product

import com.landaren.combo.config.ConfigCenter
import com.dalvivex.sdk.platform.callback.ProductPriceCallback
import com.dalvivex.sdk.platform.common.http.NoContextSubscriber
import com.dalvivex.sdk.platform.common.utils.CountryUtils
import com.dalvivex.sdk.platform.common.utils.GoogleOrderUtils
import com.dalvivex.sdk.platform.common.utils.GoogleOrderUtils.Companion.checkProductTypeValid
import com.dalvivex.sdk.platform.common.utils.KibanaDataReportUtils.Companion.addData
import com.dalvivex.sdk.platform.common.utils.KibanaDataReportUtils.Companion.create
import com.dalvivex.sdk.platform.common.utils.KibanaDataReportUtils.Companion.handleMessage
import com.dalvivex.sdk.platform.common.utils.KibanaDataReportUtils.Companion.handleThrowable
import com.dalvivex.sdk.platform.common.utils.OSTools.getString
import com.dalvivex.sdk.platform.entity.ProductPriceEntity
import com.dalvivex.sdk.platform.module.pay.action.IGetProductListStrategy
import com.dalvivex.sdk.platform.module.pay.google.GoogleIABAgent
import com.dalvivex.sdk.platform.module.pay.google.base.GoogleQueryProductDetail
import com.dalvivex.sdk.platform.module.pay.google.compat.ProductDetailCompat
import com.dalvivex.sdk.platform.trace.MDKOSTracker
import com.dalvivex.sdk.platform.trace.MDKOSTracker.PayEvent

internal class GetGoogleProductListStrategy(
    private val productList: List<String>,
    val callback: ProductPriceCallback
) : IGetProductListStrategy {
    /**
     * Sent as-is to GoogleQueryProductDetail and checked by checkProductTypeValid, so any change
     * must happen before invoke.
     */
    var productType: String = "1"

    /**
     * Expects a non-null detail, because the `!!` throws otherwise. price is computed by
     * GoogleOrderUtils.getRealAmount, while rawPrice keeps the detail's own price string. The
     * country falls back to "CHN" when CountryUtils gives null.
     */
    private fun productPriceEntity(productDetailCompat: ProductDetailCompat?): ProductPriceEntity {

        val getProductList = ProductPriceEntity().apply {
            price = "${GoogleOrderUtils.getRealAmount(productDetailCompat!!)}"
            productId = productDetailCompat.productId
            rawPrice = productDetailCompat.price
            currencyCode = productDetailCompat.priceCurrencyCode
            countryCode = CountryUtils.getCountry() ?: "CHN"
            localizedDescription = productDetailCompat.description
            localizedTitle = productDetailCompat.title
        }

        return getProductList
    }

    /**
     * index is captured so each attempt's subscriber reports and retries with its own attempt
     * number.
     */
    private fun getGetProductListSubscriber(
        index: Int,
        maxRetry: Int,
        data: MutableMap<String, Any>
    ) = object : NoContextSubscriber<Map<String, ProductDetailCompat>>() {
        override fun call(map: Map<String, ProductDetailCompat>) {

            val resultList = ArrayList<ProductPriceEntity>()
            // Walking productList rather than the map keeps the results in request order. Ids
            // missing from the map are skipped, and so are details that fail isValidPrice.
            productList.forEach { productId ->
                if (map.containsKey(productId)) {
                    val productDetail = map[productId]
                    val entity = productPriceEntity(productDetail)

                    if (productDetail != null && productDetail.isValidPrice()) {
                        resultList.add(entity)
                    }
                }

            }
            // An empty list counts as a failed attempt, so it can be retried just like an error.
            if (resultList.isEmpty()) {
                checkIfFailure(index, maxRetry, data, "empty product list")
            } else {
                onSuccess(resultList, data, "Getting product list succeed(retry $index)")
            }
        }

        override fun handleOnError(throwable: Throwable) {
            handleThrowable(
                data, throwable, "Getting product list failed(retry $index) | "
            )
            // Uses a localized message when the throwable carries none.
            val msg = throwable.message ?: getString("cant_query_product_Info")
            checkIfFailure(index, maxRetry, data, msg)
        }
    }

    private fun checkIfFailure(
        index: Int,
        maxRetry: Int,
        data: MutableMap<String, Any>,
        msg: String
    ) {
        // index is zero-based, so there are maxRetry attempts in total. With maxRetry 3, attempts
        // 0 and 1 retry, and at attempt 2 the check 2 >= 2 calls onFailure. A maxRetry of 1 or
        // less fails on the first attempt.
        if (index >= maxRetry - 1) {
            onFailure(data, msg)
        } else {
            handleMessage(data, "Getting product info failed(retry $index) | $msg")
            getProductListWithIndex(data, maxRetry, index + 1)
        }
    }

    private fun getProductList(data: MutableMap<String, Any>) {
        // Reads the config value through toString().toInt(). A missing key or a non-numeric value
        // both give 3 attempts.
        val maxRetry = ConfigCenter.prodConfig().config
            .get("google_product_info_retry_count")
            ?.let {
                try {
                    it.toString().toInt()
                } catch (e: NumberFormatException) {
                    3
                }
            } ?: 3

        getProductListWithIndex(data, maxRetry)
    }


    private fun getProductListWithIndex(
        data: MutableMap<String, Any>,
        maxRetry: Int,
        index: Int = 0,
    ) {
        val agent = GoogleIABAgent.INSTANCE
        val getReq = GoogleQueryProductDetail(productList, productType)

        // 查询商品信息
        getReq.getSkuWithSkuDetails().subscribe(getGetProductListSubscriber(index, maxRetry, data))
        // Called after subscribe, so the subscriber is already attached when the query's result is
        // produced.
        agent.queryProductDetails(getReq)

    }

    private fun onFailure(data: MutableMap<String, Any>, msg: String) {
        MDKOSTracker.trackPay(PayEvent.TYPE_GOOGLE, PayEvent.STAGE_GET_PRODUCT_DETAIL_FAILURE)
        handleMessage(data, "Getting product list failed | $msg")
        callback.onFailed(msg)
    }

    private fun onSuccess(
        resultList: ArrayList<ProductPriceEntity>,
        data: MutableMap<String, Any>,
        msg: String
    ) {
        MDKOSTracker.trackPay(PayEvent.TYPE_GOOGLE, PayEvent.STAGE_GET_PRODUCT_DETAIL_SUCCESS)

        handleMessage(data, msg)
        callback.onSuccess(resultList, false)


    }

    /*
     * 参数校验
     */
    private fun paramsCheck() = !productList.isNullOrEmpty() && checkProductTypeValid(productType)

    /**
     * Tracks the start and records productList and productType. If the list is empty or the type
     * is invalid, it fails at once without querying.
     */
    override operator fun invoke() {
        MDKOSTracker.trackPay(PayEvent.TYPE_GOOGLE, PayEvent.STAGE_GET_PRODUCT_DETAIL)
        val data = create()
        addData(
            data,
            "productId" to productList,
            "productType" to productType,
        )
        if (paramsCheck()) getProductList(data) else {
            val msg = getString("invalid_product_parmas")
            onFailure(data, msg)
        }
    }

}
