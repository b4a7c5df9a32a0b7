/*
 * Builds a Google Play product-details query for a single product id or a list of ids, sends it
 * through the supplied BillingClient and reports the outcome on the PublishSubject. Success emits
 * one map keyed by product id, and every failure ends the subject with an OSException.
 * queryProductDetails must run first because it stores the client and the built params that the
 * callback reuses. Unavailable-service and network errors re-send the same params while retries
 * remain, counted in instance state that is never reset.
 */
package com.dalvivex.sdk.platform.module.pay.google.compat

import android.annotation.SuppressLint
import android.text.TextUtils
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClient.BillingResponseCode
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.ProductDetailsResponseListener
import com.android.billingclient.api.QueryProductDetailsParams
import com.android.billingclient.api.QueryProductDetailsResult
import com.landaRen.support.utils.LogUtils
import com.landaren.combo.config.ConfigCenter
import com.dalvivex.sdk.platform.common.OSException
import com.dalvivex.sdk.platform.common.utils.OSTools
import rx.subjects.PublishSubject

/**
 * 查询商品详情（ProductDetails API）
 */
internal class QueryProductDetail(
    private val productType: String?,
    private val productId: String?,
    private val productList: List<String>?,
    private val skuWithSkuDetails: PublishSubject<Map<String, ProductDetailCompat>>
) : ProductDetailsResponseListener {
    /**
     * Counts re-sends already made for this instance and is compared against maxRetries in the
     * callback.
     */
    private var retryCount = 0
    /**
     * Defaults to three re-sends and may be replaced by the config value read in
     * queryProductDetails.
     */
    private var maxRetries = 3
    /**
     * Assigned before the async query is started, so the callback can read it when it retries.
     */
    private lateinit var billingClient: BillingClient
    private lateinit var queryParams:QueryProductDetailsParams

    @SuppressLint("WrongConstant")
    fun queryProductDetails(billing: BillingClient) {
        billingClient = billing
        // an unparsable config value keeps the current limit
        ConfigCenter.prodConfig().config["google_product_info_retry_count"]?.let {
            try {
                maxRetries = it.toString().toInt()
            } catch (_: NumberFormatException) {
            }
        }

        LogUtils.d("queryProductDetails type " + productType + " sku " + productId + " skuList " + productList)

        // "2" maps to SUBS and "0" or "1" map to INAPP; any other value, including null, sends an
        // empty product type.
        val skuType = if (TextUtils.equals(productType, "2"))BillingClient.ProductType.SUBS
        else if (TextUtils.equals(productType, "0") || TextUtils.equals(productType, "1"))BillingClient.ProductType.INAPP
        else ""

        // This local list shadows the constructor property, which is why the property is reached
        // through this.productList.
        val productList = mutableListOf<QueryProductDetailsParams.Product>()
        // With no list given, the query holds only productId; otherwise it holds one entry per
        // listed sku, all with the same type.
        if (this.productList.isNullOrEmpty()){
            productList.add( QueryProductDetailsParams.Product.newBuilder()
                .setProductId(productId.toString())
                .setProductType(skuType)
                .build())
        }else{
            for (sku in this.productList){
                productList.add( QueryProductDetailsParams.Product.newBuilder()
                    .setProductId(sku)
                    .setProductType(skuType)
                    .build())
            }
        }

        // Kept in a field so that retries re-send exactly the same query.
        queryParams = QueryProductDetailsParams.newBuilder()
            .setProductList(productList)
            .build()

        // Readiness is checked only after the params are built, so a client that is not ready
        // fails at once without any async call.
        if (!billing.isReady) {
            LogUtils.i("queryProductDetailsAsync type $productType sku${productId} skuList ${this.productList} : billingClient is not ready")
            skuWithSkuDetails.onError(OSException("Querying productDetails failed | ${OSTools.getString("google service unavailable")}"))
            return
        }

        billing.queryProductDetailsAsync(queryParams, this)
    }

    override fun onProductDetailsResponse(
        billingResult: BillingResult,
        queryProductDetailsResult: QueryProductDetailsResult
    ) {
        val responseCode = billingResult.responseCode
        val debugMessage = billingResult.debugMessage
        val productDetailsList = queryProductDetailsResult.productDetailsList

        when (responseCode) {
            BillingResponseCode.OK -> {
                // An OK response that carries no details is still reported as an error.
                if (productDetailsList.isEmpty()) {
                    LogUtils.w("onProductDetailsResponse type: $productType skus: $productId $productList : empty productDetails list")
                    skuWithSkuDetails.onError(OSException("Querying productDetails failed | empty productDetails list"))
                } else {
                    val productDetailMap = mutableMapOf<String, ProductDetailCompat>()
                    for (detail in productDetailsList) {
                        // If the same product id appears twice, the later entry replaces the
                        // earlier one.
                        productDetailMap[detail.productId] = ProductDetailCompat.ProductWrapper(detail)
                    }
                    // Only onNext is called here, so subscribers receive a single map and no
                    // completion signal.
                    skuWithSkuDetails.onNext(productDetailMap)
                }
            }
            // A disconnected service is not retried here.
            BillingResponseCode.SERVICE_DISCONNECTED -> {
                val message = "Querying productDetails failed | service disconnected | $debugMessage"
                skuWithSkuDetails.onError(OSException(responseCode, message))
            }
            BillingResponseCode.SERVICE_UNAVAILABLE,
            BillingResponseCode.NETWORK_ERROR -> {
                // With maxRetries 3, the original call plus three re-sends can fail; at the fourth
                // failure retryCount is 3, so the error is emitted.
                val canRetry = retryCount < maxRetries && billingClient.isReady

                if (canRetry) {
                    retryCount++
                    LogUtils.w("onProductDetailsResponse type: $productType skus: $productId $productList retryable error (code=$responseCode), retry $retryCount/$maxRetries")
                    billingClient.queryProductDetailsAsync(queryParams, this)
                } else {
                    // When both limits apply, the message reports exhausted retries.
                    val reason = when {
                        retryCount >= maxRetries -> "retries exhausted ($retryCount/$maxRetries)"
                        else -> "client not ready"
                    }
                    LogUtils.w("onProductDetailsResponse type: $productType skus: $productId $productList retryable error (code=$responseCode), $reason")
                    val message = "Querying productDetails failed after $retryCount retries | $debugMessage"
                    skuWithSkuDetails.onError(OSException(responseCode, message))
                }
            }
            else -> {
                val message = "Querying productDetails failed | $debugMessage"
                skuWithSkuDetails.onError(OSException(responseCode, message))
            }
        }
    }
}
