/*
 * Fetches store product details for a list of product IDs and turns them into ProductInfoEntity
 * items for a GetProductInfosCallback. invoke checks the inputs, creates a report map and starts
 * attempt 0. Each attempt hands a GoogleQueryProductDetail to GoogleIABAgent and subscribes to its
 * results. The subscriber either maps the returned details and reports success, or sends empty
 * results and errors through checkIfFailure, which starts the next attempt until the configured
 * count is used up. The same report map travels through every attempt, so all retry messages land
 * in one record.
 */
package com.dalvivex.sdk.platform.module.pay.google.core

import com.landaren.combo.config.ConfigCenter
import com.dalvivex.sdk.platform.callback.GetProductInfosCallback
import com.dalvivex.sdk.platform.common.http.NoContextSubscriber
import com.dalvivex.sdk.platform.common.utils.CountryUtils
import com.dalvivex.sdk.platform.common.utils.GoogleOrderUtils
import com.dalvivex.sdk.platform.common.utils.KibanaDataReportUtils
import com.dalvivex.sdk.platform.common.utils.OSTools
import com.dalvivex.sdk.platform.entity.ProductInfoEntity
import com.dalvivex.sdk.platform.module.pay.action.IGetProductInfoStrategy
import com.dalvivex.sdk.platform.module.pay.google.GoogleIABAgent
import com.dalvivex.sdk.platform.module.pay.google.base.GoogleQueryProductDetail
import com.dalvivex.sdk.platform.module.pay.google.compat.ProductDetailCompat
import com.dalvivex.sdk.platform.trace.MDKOSTracker

internal class GetGoogleProductInfoStrategy(productList: MutableList<String>, callback: GetProductInfosCallback) : IGetProductInfoStrategy {

    private val productList: List<String>
    val callback: GetProductInfosCallback
    /**
     * Public and mutable. paramsCheck checks it, and each attempt reads it again when it builds
     * its query, so set it before invoke.
     */
    var productType: String = "1"

    init {
        this.productList = productList
        this.callback = callback
    }

    /**
     * Final success path: it tracks the pay event, logs the message into the shared report map,
     * then hands the filtered list to the caller.
     */
    private fun onSuccess(
        result: ArrayList<ProductInfoEntity?>,
        dataMap: MutableMap<String, Any?>,
        message: String,
    ) {
        MDKOSTracker.trackPay(2, 2)
        KibanaDataReportUtils.handleMessage(dataMap, message)
        callback.onSuccess(result)
    }

    /**
     * Final failure path, reached either from failed parameter checks or once retries run out. The
     * prefix is added only to the logged text; the callback gets the bare message.
     */
    private fun onFailure(dataMap: MutableMap<String, Any?>, message: String) {
        MDKOSTracker.trackPay(2, 3)
        KibanaDataReportUtils.handleMessage(dataMap, "Getting product info failed | $message")
        callback.onFailed(message)
    }

    private fun checkIfFailure(
        index: Int,
        retryCount: Int,
        dataMap: MutableMap<String, Any?>,
        message: String,
    ) {
        // Attempts are numbered from 0. With retryCount 3, attempts 0 and 1 retry and attempt 2
        // fails for good (2 >= 2). A retryCount of 0 or less still allows one attempt, because 0
        // >= -1 is already true.
        if (index >= retryCount - 1) {
            onFailure(dataMap, message)
        } else {
            KibanaDataReportUtils.handleMessage(
                dataMap,
                "Getting product info failed(retry $index) | $message"
            )
            // Each retry reuses the same report map and retry count; only the index grows.
            getProductInfoWithIndex(dataMap, retryCount, index + 1)
        }
    }

    private fun getProductInfo(dataMap: MutableMap<String, Any?>) {
        // Both a missing config key and a value that does not parse as an integer fall back to 3
        // attempts.
        val retryCount =
            ConfigCenter.prodConfig().config["google_product_info_retry_count"]?.let {
                try {
                    Integer.parseInt(it.toString())
                } catch (exception: NumberFormatException) {
                    3
                }
            } ?: 3
        getProductInfoWithIndex(dataMap, retryCount)
    }

    /**
     * Queries the product details; index is the zero-based attempt number.
     */
    private fun getProductInfoWithIndex(
        dataMap: MutableMap<String, Any?>,
        retryCount: Int,
        index: Int = 0,
    ) {
        GoogleIABAgent.INSTANCE.queryProductDetails(
            GoogleQueryProductDetail(
                productList = productList,
                productType = productType
            ).apply {
                // The subscriber is attached inside apply, which runs before the query object is
                // passed to queryProductDetails.
                getSkuWithSkuDetails().subscribe(getSkuDetailsSubscriber(index, retryCount, dataMap))
            })
    }

    private fun getSkuDetailsSubscriber(
        index: Int,
        retryCount: Int,
        dataMap: MutableMap<String, Any?>,
    ) = object : NoContextSubscriber<Map<String, ProductDetailCompat>>() {
        override fun call(skuDetailsMap: Map<String, ProductDetailCompat>) {
            val result = arrayListOf<ProductInfoEntity?>()
            // This walks the requested IDs rather than the returned map. Results keep the request
            // order, IDs the store did not return are dropped, and a repeated ID gives repeated
            // entries.
            productList.forEach { productId ->
                if (skuDetailsMap.containsKey(productId)) {
                    val skuDe = skuDetailsMap[productId]
                    // The entity is built before the price check, so details with an invalid price
                    // are parsed and then thrown away.
                    val price = parseSkuDetails(skuDe)
                    skuDe?.apply { if (isValidPrice()) result.add(price) }
                }
            }
            // Getting no valid product at all counts as a failed attempt and is retried in the
            // same way as an error.
            if (result.isEmpty()) {
                checkIfFailure(index, retryCount, dataMap, "empty product info")
            } else {
                onSuccess(result, dataMap, "Getting product info succeed(retry $index)")
            }
        }

        override fun handleOnError(throwable: Throwable) {
            KibanaDataReportUtils.handleThrowable(
                dataMap,
                throwable,
                "Getting product list failed(retry $index) | "
            )
            // When the error carries no message, a localized string takes its place, so
            // checkIfFailure always gets some text.
            val msg = throwable.message ?: OSTools.getString("cant_query_product_Info")
            checkIfFailure(index, retryCount, dataMap, msg)
        }
    }

    private fun paramsCheck(): Boolean {
        // Fails for an empty list or for a product type that GoogleOrderUtils rejects; in that
        // case invoke makes no query.
        return productList?.isNotEmpty() == true
                && GoogleOrderUtils.checkProductTypeValid(productType)
    }

    private fun parseSkuDetails(skuDe: ProductDetailCompat?): ProductInfoEntity {
        return ProductInfoEntity().apply {
            // skuDe is non-null here only because the caller passes a value found through
            // containsKey in a map whose values are non-null.
            this.price = GoogleOrderUtils.getRealAmount(skuDe!!)
            this.currencyCode = skuDe.priceCurrencyCode
            // The literal "CHN" is used when CountryUtils returns null.
            this.countryCode = CountryUtils.getCountry() ?: "CHN"
            this.localizedDescription = skuDe.description
            this.localizedTitle = skuDe.title
            this.productIdentifier = skuDe.productId
            this.currencySymbol = GoogleOrderUtils.getCurrencySymbol(skuDe)
            this.rawPrice = skuDe.price
        }
    }

    override fun invoke() {
        MDKOSTracker.trackPay(2, 1)
        // Each invoke gets a fresh report map, seeded with the requested IDs and type, and every
        // later log call for this request writes to it.
        val dataMap = KibanaDataReportUtils.create()
        KibanaDataReportUtils.addData(
            dataMap,
            "productId" to productList,
            "productType" to productType
        )
        if (paramsCheck()) {
            getProductInfo(dataMap)
        } else {
            onFailure(dataMap, OSTools.getString("invalid_product_parmas"))
        }
    }
}
