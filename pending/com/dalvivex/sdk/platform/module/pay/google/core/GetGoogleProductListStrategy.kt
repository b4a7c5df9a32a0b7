/*
 * Fetches store product details for a list of product IDs and turns them into ProductPriceEntity
 * items for a ProductPriceCallback. invoke checks the inputs and opens a report map.
 * getProductList reads the retry limit, then each attempt queries GoogleIABAgent and subscribes to
 * the result. Empty results and errors go through checkIfFailure, which either starts the next
 * numbered attempt or ends in onFailed. A non-empty result ends in onSuccess. One report map is
 * shared by all attempts of a single invoke.
 */
package com.dalvivex.sdk.platform.module.pay.google.core

import com.landaren.combo.config.ConfigCenter
import com.dalvivex.sdk.platform.callback.ProductPriceCallback
import com.dalvivex.sdk.platform.common.http.NoContextSubscriber
import com.dalvivex.sdk.platform.common.utils.CountryUtils
import com.dalvivex.sdk.platform.common.utils.GoogleOrderUtils
import com.dalvivex.sdk.platform.common.utils.KibanaDataReportUtils
import com.dalvivex.sdk.platform.common.utils.OSTools
import com.dalvivex.sdk.platform.entity.ProductPriceEntity
import com.dalvivex.sdk.platform.module.pay.action.IGetProductListStrategy
import com.dalvivex.sdk.platform.module.pay.google.GoogleIABAgent
import com.dalvivex.sdk.platform.module.pay.google.base.GoogleQueryProductDetail
import com.dalvivex.sdk.platform.module.pay.google.compat.ProductDetailCompat
import com.dalvivex.sdk.platform.trace.MDKOSTracker

internal class GetGoogleProductListStrategy(productList: MutableList<String>, callback: ProductPriceCallback) : IGetProductListStrategy {

    private val productList: List<String>
    val callback: ProductPriceCallback
    /**
     * Mutable and read on every attempt as well as by paramsCheck, so it must be set before
     * invoke.
     */
    var productType: String = "1"

    init {
        this.productList = productList
        this.callback = callback
    }

    private fun onSuccess(
        result: ArrayList<ProductPriceEntity?>,
        dataMap: MutableMap<String, Any?>,
        message: String,
    ) {
        // Records the pay event and the success message, then passes the list to the callback with
        // false as its second argument.
        MDKOSTracker.trackPay(2, 2)
        KibanaDataReportUtils.handleMessage(dataMap, message)
        callback.onSuccess(result, false)
    }

    private fun onFailure(dataMap: MutableMap<String, Any?>, message: String) {
        MDKOSTracker.trackPay(2, 3)
        // Used both for invalid parameters and for the last failed attempt. Only the logged text
        // carries the prefix.
        KibanaDataReportUtils.handleMessage(dataMap, "Getting product list failed | $message")
        callback.onFailed(message)
    }

    private fun checkIfFailure(
        index: Int,
        retryCount: Int,
        dataMap: MutableMap<String, Any?>,
        message: String,
    ) {
        // With zero-based attempts and retryCount 3, indexes 0 and 1 retry and index 2 calls
        // onFailure. A retryCount of 1 or less gives a single attempt with no retry.
        if (index >= retryCount - 1) {
            onFailure(dataMap, message)
        } else {
            KibanaDataReportUtils.handleMessage(
                dataMap,
                "Getting product info failed(retry $index) | $message"
            )
            // The next attempt keeps the same report map and limit and raises only the index.
            getProductListWithIndex(dataMap, retryCount, index + 1)
        }
    }

    private fun getProductList(dataMap: MutableMap<String, Any?>) {
        // Falls back to 3 when the config value is absent or not a valid integer.
        val retryCount =
            ConfigCenter.prodConfig().config["google_product_info_retry_count"]?.let {
                try {
                    Integer.parseInt(it.toString())
                } catch (exception: NumberFormatException) {
                    3
                }
            } ?: 3
        getProductListWithIndex(dataMap, retryCount)
    }

    /**
     * Queries the product details; index is the zero-based attempt number.
     */
    private fun getProductListWithIndex(
        dataMap: MutableMap<String, Any?>,
        retryCount: Int,
        index: Int = 0,
    ) {
        GoogleIABAgent.INSTANCE.queryProductDetails(
            GoogleQueryProductDetail(
                productList = productList,
                productType = productType
            ).apply {
                // Subscribing happens inside apply, before the query object reaches
                // queryProductDetails.
                getSkuWithSkuDetails().subscribe(getGetProductListSubscriber(index, retryCount, dataMap))
            })
    }

    private fun getGetProductListSubscriber(
        index: Int,
        retryCount: Int,
        dataMap: MutableMap<String, Any?>,
    ) = object : NoContextSubscriber<Map<String, ProductDetailCompat>>() {
        override fun call(skuDetailsMap: Map<String, ProductDetailCompat>) {
            val result = ArrayList<ProductPriceEntity?>()
            // Order follows the requested IDs. Missing IDs are skipped and duplicates are added
            // again.
            productList.forEach { productId ->
                if (skuDetailsMap.containsKey(productId)) {
                    val skuDe = skuDetailsMap[productId]
                    // The entity is built before isValidPrice is checked, so an invalid entry is
                    // created and then dropped.
                    val price = productPriceEntity(skuDe)
                    skuDe?.apply { if (isValidPrice()) result.add(price) }
                }
            }
            // A list with no valid entries is treated like a query error and goes through the
            // retry path.
            if (result.isEmpty()) {
                checkIfFailure(index, retryCount, dataMap, "empty product list")
            } else {
                onSuccess(result, dataMap, "Getting product list succeed(retry $index)")
            }
        }

        override fun handleOnError(throwable: Throwable) {
            KibanaDataReportUtils.handleThrowable(
                dataMap,
                throwable,
                "Getting product list failed(retry $index) | "
            )
            // A localized fallback replaces a null error message.
            val msg = throwable.message ?: OSTools.getString("cant_query_product_Info")
            checkIfFailure(index, retryCount, dataMap, msg)
        }
    }

    private fun paramsCheck(): Boolean {
        // An empty list or a rejected product type stops the request before any query is made.
        return productList?.isNotEmpty() == true
                && GoogleOrderUtils.checkProductTypeValid(productType)
    }

    private fun productPriceEntity(skuDe: ProductDetailCompat?): ProductPriceEntity {
        return ProductPriceEntity().apply {
            // The non-null assertion holds because the caller reads skuDe from a map it has just
            // checked with containsKey. The price is stored as the string form of the amount from
            // getRealAmount.
            this.price = GoogleOrderUtils.getRealAmount(skuDe!!).toString()
            this.productId = skuDe.productId
            this.rawPrice = skuDe.price
            this.currencyCode = skuDe.priceCurrencyCode
            // "CHN" is used when CountryUtils returns null.
            this.countryCode = CountryUtils.getCountry() ?: "CHN"
            this.localizedDescription = skuDe.description
            this.localizedTitle = skuDe.title
        }
    }

    override fun invoke() {
        MDKOSTracker.trackPay(2, 1)
        // The report map created here collects every log entry for this request, across all
        // attempts.
        val dataMap = KibanaDataReportUtils.create()
        KibanaDataReportUtils.addData(
            dataMap,
            "productId" to productList,
            "productType" to productType
        )
        if (paramsCheck()) {
            getProductList(dataMap)
        } else {
            onFailure(dataMap, OSTools.getString("invalid_product_parmas"))
        }
    }
}
