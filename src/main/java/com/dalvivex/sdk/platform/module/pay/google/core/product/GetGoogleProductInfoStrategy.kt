/*
 * Fetches store product details for productList and hands the ones with a valid price to callback,
 * retrying the whole query on failure. invoke tracks the start and builds a report map with
 * productId and productType. It then either fails at once through onFailure when paramsCheck
 * rejects the input, or calls getProductInfo, which reads the retry count from config. Each
 * attempt goes through getProductInfoWithIndex and a subscriber from getSkuDetailsSubscriber. An
 * empty valid list or an error routes to checkIfFailure, which starts the next attempt with index
 * + 1 or ends in onFailure. The same report map travels through every attempt, so messages from
 * each retry collect in it.
 */
package com.dalvivex.sdk.platform.module.pay.google.core.product

import com.landaren.combo.config.ConfigCenter
import com.landaren.hotfix.runtime.patch.RuntimeDirector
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
import com.dalvivex.sdk.platform.trace.MDKOSTracker.PayEvent

class GetGoogleProductInfoStrategy(
    private val productList: List<String>,
    private val callback: GetProductInfosCallback
) : IGetProductInfoStrategy {

    /**
     * Default product type; setProductType can change it before invoke, and paramsCheck rejects
     * any value that GoogleOrderUtils.checkProductTypeValid refuses.
     */
    private var productType: String = "1"

    private fun checkIfFailure(index: Int, retryCount: Int, dataMap: MutableMap<String, Any>, failureReason: String) {
        val runtimeDirector = m__m
        if (runtimeDirector != null && runtimeDirector.isRedirect(10)) {
            runtimeDirector.invocationDispatch(10, this, arrayOf(index, retryCount, dataMap, failureReason))
        } else {
            // index counts from 0, so this check allows retryCount attempts in all: with 3,
            // failures at index 0 and 1 retry and the one at index 2 ends in onFailure, while a
            // retryCount of 1 or less fails on the first failure.
            if (index >= retryCount - 1) {
                this.onFailure(dataMap, failureReason)
            } else {
                // Each intermediate failure is logged into dataMap before the retry, so the final
                // report lists every failed attempt.
                KibanaDataReportUtils.handleMessage(dataMap, "Getting product info failed(retry $index) | $failureReason")
                this.getProductInfoWithIndex(dataMap, retryCount, index + 1)
            }
        }
    }

    private fun getProductInfo(dataMap: MutableMap<String, Any>) {
        val runtimeDirector = m__m
        if (runtimeDirector != null && runtimeDirector.isRedirect(5)) {
            runtimeDirector.invocationDispatch(5, this, arrayOf(dataMap))
        } else {
            // The config value is read as text; a missing key or a value that is not an integer
            // keeps the default of 3, while "5" gives five attempts.
            val it: Any? = ConfigCenter.prodConfig().config.get("google_product_info_retry_count")
            var retryCount = 3
            if (it != null) {
                try {
                    retryCount = Integer.parseInt(it.toString())
                } catch (nfe: NumberFormatException) {
                    // keep the default retry count
                }
            }
            this.getProductInfoWithIndex(dataMap, retryCount)
        }
    }

    /**
     * index defaults to 0 for the first attempt, and retries pass it explicitly.
     */
    private fun getProductInfoWithIndex(dataMap: MutableMap<String, Any>, retryCount: Int, index: Int = 0) {
        val runtimeDirector = m__m
        if (runtimeDirector != null && runtimeDirector.isRedirect(6)) {
            runtimeDirector.invocationDispatch(6, this, arrayOf(dataMap, retryCount, index))
        } else {
            // apply runs before queryProductDetails receives the object, so the subscriber is
            // attached to getSkuWithSkuDetails before the query is handed to GoogleIABAgent.
            GoogleIABAgent.INSTANCE.queryProductDetails(
                GoogleQueryProductDetail(this.productList, this.productType).apply {
                    this.getSkuWithSkuDetails().subscribe(this@GetGoogleProductInfoStrategy.getSkuDetailsSubscriber(index, retryCount, dataMap))
                }
            )
        }
    }

    /**
     * A fresh subscriber is built for each attempt and captures index, retryCount and dataMap, so
     * its outcome routes back to the matching retry step.
     */
    private fun getSkuDetailsSubscriber(index: Int, retryCount: Int, dataMap: MutableMap<String, Any>): NoContextSubscriber<Map<String, ProductDetailCompat>> {
        val runtimeDirector = m__m
        return if (runtimeDirector != null && runtimeDirector.isRedirect(7)) {
            runtimeDirector.invocationDispatch(7, this, arrayOf(index, retryCount, dataMap)) as NoContextSubscriber<Map<String, ProductDetailCompat>>
        } else {
            object : NoContextSubscriber<Map<String, ProductDetailCompat>>() {
                override fun call(map: Map<String, ProductDetailCompat>) {
                    val validSkuDetailsList = ArrayList<ProductInfoEntity>()
                    // Walking productList rather than the map keeps results in the requested
                    // order, skips products missing from the map, and adds a product listed twice
                    // two times.
                    this@GetGoogleProductInfoStrategy.productList.forEach {
                        if (map.containsKey(it)) {
                            val skuDetails = map[it]
                            val productInfoEntity = this@GetGoogleProductInfoStrategy.parseSkuDetails(skuDetails)
                            // Only details that are non-null and pass isValidPrice are kept; the
                            // rest are dropped without failing the attempt.
                            if ((skuDetails != null) && skuDetails.isValidPrice()) {
                                validSkuDetailsList.add(productInfoEntity)
                            }
                        }
                    }
                    // A partial result counts as success, and only an empty list leads to a retry
                    // or a failure.
                    if (validSkuDetailsList.isEmpty()) {
                        this@GetGoogleProductInfoStrategy.checkIfFailure(
                            index,
                            retryCount,
                            dataMap,
                            "empty product info"
                        )
                    } else {
                        this@GetGoogleProductInfoStrategy.onSuccess(validSkuDetailsList, dataMap, "Getting product info succeed(retry $index)")
                    }
                }

                override fun handleOnError(throwable: Throwable) {
                    // The throwable is logged into dataMap, and its message becomes the failure
                    // reason, or a localized string when the message is null.
                    KibanaDataReportUtils.handleThrowable(dataMap, throwable, "Getting product list failed(retry $index) | ")
                    this@GetGoogleProductInfoStrategy.checkIfFailure(
                        index,
                        retryCount,
                        dataMap,
                        throwable.message ?: OSTools.getString("cant_query_product_Info")
                    )
                }
            }
        }
    }

    /**
     * Ends the flow: it tracks the failure stage, records the reason in dataMap and passes the
     * same text to callback.onFailed.
     */
    private fun onFailure(dataMap: MutableMap<String, Any>, errorMsg: String) {
        val runtimeDirector = m__m
        if (runtimeDirector != null && runtimeDirector.isRedirect(11)) {
            runtimeDirector.invocationDispatch(11, this, arrayOf(dataMap, errorMsg))
        } else {
            MDKOSTracker.trackPay(PayEvent.TYPE_GOOGLE, PayEvent.STAGE_GET_PRODUCT_DETAIL_FAILURE)
            KibanaDataReportUtils.handleMessage(dataMap, "Getting product info failed | $errorMsg")
            this.callback.onFailed(errorMsg)
        }
    }

    /**
     * The third argument is written to dataMap as the outcome message, and then callback receives
     * the valid list.
     */
    private fun onSuccess(validSkuDetailsList: ArrayList<ProductInfoEntity>, dataMap: MutableMap<String, Any>, errorMsg: String) {
        val runtimeDirector = m__m
        if (runtimeDirector != null && runtimeDirector.isRedirect(9)) {
            runtimeDirector.invocationDispatch(9, this, arrayOf(validSkuDetailsList, dataMap, errorMsg))
        } else {
            MDKOSTracker.trackPay(PayEvent.TYPE_GOOGLE, PayEvent.STAGE_GET_PRODUCT_DETAIL_SUCCESS)
            KibanaDataReportUtils.handleMessage(dataMap, errorMsg)
            this.callback.onSuccess(validSkuDetailsList)
        }
    }

    /**
     * Called by invoke before any query; a false result ends the flow at once in onFailure, with
     * no retries.
     */
    private fun paramsCheck(): Boolean {
        val runtimeDirector = m__m
        return if (runtimeDirector != null && runtimeDirector.isRedirect(4)) {
            runtimeDirector.invocationDispatch(4, this, emptyArray<Any>()) as Boolean
        } else {
            val products = this.productList
            (products != null) && products.isNotEmpty() && GoogleOrderUtils.checkProductTypeValid(this.productType)
        }
    }

    /**
     * skuDetails!! throws when null is passed; price goes through getRealAmount, while rawPrice
     * keeps the store's price text.
     */
    private fun parseSkuDetails(skuDetails: ProductDetailCompat?): ProductInfoEntity {
        val runtimeDirector = m__m
        return if (runtimeDirector != null && runtimeDirector.isRedirect(8)) {
            runtimeDirector.invocationDispatch(8, this, arrayOf(skuDetails)) as ProductInfoEntity
        } else {
            ProductInfoEntity().apply {
                this.price = GoogleOrderUtils.getRealAmount(skuDetails!!)
                this.currencyCode = skuDetails.priceCurrencyCode
                // The country falls back to the literal "CHN" when CountryUtils.getCountry returns
                // null.
                this.countryCode = CountryUtils.getCountry() ?: "CHN"
                this.localizedDescription = skuDetails.description
                this.localizedTitle = skuDetails.title
                this.productIdentifier = skuDetails.productId
                this.currencySymbol = GoogleOrderUtils.getCurrencySymbol(skuDetails)
                this.rawPrice = skuDetails.price
            }
        }
    }

    fun getProductType(): String {
        val runtimeDirector = m__m
        return if (runtimeDirector != null && runtimeDirector.isRedirect(1)) {
            runtimeDirector.invocationDispatch(1, this, emptyArray<Any>()) as String
        } else {
            this.productType
        }
    }

    fun setProductType(value: String) {
        val runtimeDirector = m__m
        if (runtimeDirector != null && runtimeDirector.isRedirect(2)) {
            runtimeDirector.invocationDispatch(2, this, arrayOf(value))
        } else {
            this.productType = value
        }
    }

    fun getCallback(): GetProductInfosCallback {
        val runtimeDirector = m__m
        return if (runtimeDirector != null && runtimeDirector.isRedirect(0)) {
            runtimeDirector.invocationDispatch(0, this, emptyArray<Any>()) as GetProductInfosCallback
        } else {
            this.callback
        }
    }

    /**
     * Each call creates a new report map, so separate invocations do not share logged messages.
     */
    override fun invoke() {
        val runtimeDirector = m__m
        if (runtimeDirector != null && runtimeDirector.isRedirect(3)) {
            runtimeDirector.invocationDispatch(3, this, emptyArray<Any>())
        } else {
            MDKOSTracker.trackPay(PayEvent.TYPE_GOOGLE, PayEvent.STAGE_GET_PRODUCT_DETAIL)
            val dialogData = KibanaDataReportUtils.create()
            KibanaDataReportUtils.addData(
                dialogData,
                "productId" to this.productList,
                "productType" to this.productType
            )

            if (this.paramsCheck()) {
                this.getProductInfo(dialogData)
            } else {
                // Invalid input fails without ever calling GoogleIABAgent.
                val errorMsg = OSTools.getString("invalid_product_parmas")
                this.onFailure(dialogData, errorMsg)
            }
        }
    }

    /**
     * While m__m is null, every method runs its own body; the methods each check a distinct index
     * from 0 to 11.
     */
    companion object {
        @JvmField
        var m__m: RuntimeDirector? = null
    }
}
