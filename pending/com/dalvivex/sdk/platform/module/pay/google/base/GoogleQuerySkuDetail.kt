/*
 * Looks up Google Play Billing product details for one product id or a list of ids, and delivers
 * them as one map keyed by product id through an Rx PublishSubject. A caller uses one of the
 * secondary constructors, subscribes to skuWithSkuDetails, then calls querySkuDetails with a
 * billing client. The object passes itself as the response listener, so the answer arrives in
 * onProductDetailsResponse. Every path ends in either one onNext with the map or one onError
 * carrying an OSException.
 */
package com.dalvivex.sdk.platform.module.pay.google.base

import android.annotation.SuppressLint
import android.text.TextUtils
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.ProductDetails
import com.android.billingclient.api.ProductDetailsResponseListener
import com.android.billingclient.api.QueryProductDetailsParams
import com.landaRen.support.utils.LogUtils
import com.dalvivex.sdk.platform.common.OSException
import com.dalvivex.sdk.platform.common.utils.OSTools
import rx.subjects.PublishSubject

class GoogleQuerySkuDetail(private val productType: String?) :
    ProductDetailsResponseListener {
    /**
     * A PublishSubject replays nothing, so subscribers must attach before querySkuDetails runs. An
     * onError also terminates the subject, so this instance delivers nothing further after an
     * error.
     */
    val skuWithSkuDetails = PublishSubject.create<Map<String, ProductDetails>>()
    var productId: String? = null
    private var productList: List<String>? = null


    constructor(productId: String?, productType: String?) : this(productType) {
        this.productId = productId

    }

    constructor(productList: List<String>?, productType: String?) : this(productType) {
        this.productList = productList
    }

    override fun onProductDetailsResponse(
        billingResult: BillingResult,
        productDetailsList: MutableList<ProductDetails>,
    ) {

        val errInfo = OSTools.getString("cant_query_product_Info")
        OSException("Querying skuDetails failed | $errInfo")
        val responseCode = billingResult.responseCode
        val debugMessage = billingResult.debugMessage
        LogUtils.d("onSkuDetailsResponse type $productType sku$productId $productList : $responseCode $debugMessage")
        when (responseCode) {
            BillingClient.BillingResponseCode.OK -> {
                // A successful response with no products is still reported as an error, not as an
                // empty map.
                if (productDetailsList.isEmpty()) {
                    LogUtils.w("onSkuDetailsResponse type $productType sku$productId $productList : null SkuDetails list")
                    skuWithSkuDetails.onError(OSException("Querying skuDetails failed | empty SkuDetails list"))
                } else {
                    // This local map shadows the subject field, which is why the emit below goes
                    // through this. If a product id repeats, the last entry wins.
                    val skuWithSkuDetails = mutableMapOf<String, ProductDetails>()
                    for (productDetails in productDetailsList) {
                        val sku: String = productDetails.productId
                        skuWithSkuDetails[sku] = productDetails
                    }
                    this.skuWithSkuDetails.onNext(skuWithSkuDetails)
                }
            }
            else -> {
                skuWithSkuDetails.onError(OSException(responseCode, "Querying skuDetails failed | $debugMessage"))
            }
        }
    }

    /**
     * 谷歌查询商品数据信息
     */
    @SuppressLint("WrongConstant")
    fun querySkuDetails(billingClient: BillingClient) {
        LogUtils.d("querySkuDetails type $productType sku $productId skuList $productList")

        // "2" gives SUBS, and "0" or "1" gives INAPP. Any other value, null included, falls to the
        // else branch. For example, type "1" with a two-id list queries both ids as INAPP.
        val skuType: String = when {
            TextUtils.equals(productType, "2") -> {
                BillingClient.ProductType.SUBS
            }
            TextUtils.equals(productType, "0") || TextUtils.equals(productType, "1") -> {
                BillingClient.ProductType.INAPP
            }
            else -> {
                ""
            }
        }

        val products = ArrayList<QueryProductDetailsParams.Product>()
        // A non-empty list takes precedence. The single productId is queried only when the list is
        // null or empty.
        if (productList.isNullOrEmpty()) {
            val product =
                QueryProductDetailsParams.Product.newBuilder().setProductId(productId.toString())
                    .setProductType(skuType).build()
            products.add(product)
        } else {
            productList?.forEach {
                val product = QueryProductDetailsParams.Product.newBuilder().setProductId(it)
                    .setProductType(skuType).build()
                products.add(product)
            }
        }
        val queryProductDetailsParams = QueryProductDetailsParams.newBuilder()
            .setProductList(
                products
            )
            .build()

        // If the client is not ready, the error is emitted synchronously and no query is sent, so
        // a subscriber attached after this call misses it.
        if (!billingClient.isReady) {
            LogUtils.i("queryProductDetailsAsync type $productType sku$productId skuList $productList : billingClient is not ready")
            skuWithSkuDetails.onError(
                OSException(
                    "Querying skuDetails failed | ${OSTools.getString("google service unavailable")}"
                )
            )
            return
        }
        billingClient.queryProductDetailsAsync(queryProductDetailsParams, this)
    }

}
