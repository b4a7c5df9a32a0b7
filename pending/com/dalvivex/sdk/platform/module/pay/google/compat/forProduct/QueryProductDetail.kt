/*
 * Looks up Play product details for one product id or a list of ids and publishes them, keyed by
 * product id, on a subject the caller supplies. queryProductDetails maps the numeric productType
 * string to a billing product type and builds one query entry per id. If the BillingClient is
 * ready, it starts the async query with this object as the listener. onProductDetailsResponse then
 * turns the reply into a map of ProductDetailCompat.ProductWrapper values, or an OSException, on
 * that same subject. Both methods defer to the static hotfix dispatcher when it redirects their
 * index.
 */
package com.dalvivex.sdk.platform.module.pay.google.compat.forProduct

import android.annotation.SuppressLint
import android.text.TextUtils
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.ProductDetails
import com.android.billingclient.api.ProductDetailsResponseListener
import com.android.billingclient.api.QueryProductDetailsParams
import com.landaRen.support.utils.LogUtils
import com.landaren.hotfix.runtime.patch.RuntimeDirector
import com.dalvivex.sdk.platform.common.OSException
import com.dalvivex.sdk.platform.common.utils.OSTools
import com.dalvivex.sdk.platform.module.pay.google.compat.ProductDetailCompat
import rx.subjects.PublishSubject

/**
 * The subject belongs to the caller and receives both the not-ready error and the callback result,
 * so the caller must subscribe before calling queryProductDetails.
 */
class QueryProductDetail(
    private val productType: String?,
    private val productId: String?,
    private val productList: List<String>?,
    private val skuWithSkuDetails: PublishSubject<Map<String, ProductDetailCompat>>
):ProductDetailsResponseListener{

    companion object {
        // Hotfix dispatcher; when set, redirected methods are forwarded to it.
        @JvmField
        var m__m: RuntimeDirector? = null
    }

    override fun onProductDetailsResponse(
        billingResult: BillingResult,
        skuDetailsList: MutableList<ProductDetails>
    ) {
        // Index 1 is this callback; queryProductDetails uses index 0.
        m__m?.let { m->
            if (m.isRedirect(1)){
                m.invocationDispatch(1,this, arrayOf(billingResult, skuDetailsList))
                return
            }
        }
        OSException(
            "Querying skuDetails failed | " + OSTools.getString("cant_query_product_Info")
        )
        val responseCode = billingResult.responseCode
        val debugMessage: String = billingResult.debugMessage
        LogUtils.d("onSkuDetailsResponse type $productType sku$productId $productList : $responseCode $debugMessage")
        when (responseCode) {
            // With code 0 (OK), an empty list still becomes an error, so onNext never carries an
            // empty map.
            0 -> if (skuDetailsList.isEmpty()) {
                LogUtils.w("onSkuDetailsResponse type $productType sku$productId $productList : null SkuDetails list"
                )
                skuWithSkuDetails.onError(
                    OSException(
                        "Querying skuDetails failed | empty SkuDetails list"
                    )
                )
            } else {
                // This local map shadows the constructor subject of the same name, which is why
                // the emit below must go through this.
                var skuWithSkuDetails: MutableMap<String, ProductDetailCompat> = mutableMapOf<String, ProductDetailCompat>()
                for (skuDetails in skuDetailsList) {
                    val sku: String = skuDetails.productId
                    // Entries are keyed by productId, so when two details share an id, only the
                    // later one is kept.
                    skuWithSkuDetails.put(sku, ProductDetailCompat.ProductWrapper(skuDetails))
                }
                this.skuWithSkuDetails.onNext(skuWithSkuDetails)
            }
            else -> skuWithSkuDetails.onError(
                OSException(
                    responseCode, "Querying skuDetails failed | $debugMessage"
                )
            )
        }
    }

    @SuppressLint("WrongConstant")
    fun queryProductDetails(billingClient: BillingClient) {
        m__m?.let { m->
            if (m.isRedirect(0)){
                m.invocationDispatch(0,this, arrayOf(billingClient))
                return
            }
        }
        LogUtils.d("querySkuDetails type " + productType + " sku " + productId + " skuList " + productList)
        var type = ""
        // Example: productType "2" gives "subs", and "0" or "1" gives "inapp". TextUtils.equals
        // treats null as unequal to each, so a null or any other code leaves type at its initial
        // value.
        if (TextUtils.equals(productType, "2")) {
            type = "subs"
        } else if (TextUtils.equals(productType, "0") || TextUtils.equals(productType, "1")) {
            type = "inapp"
        }
        // This local list shadows the productList property, which from here on is reached only
        // through this.
        val productList: MutableList<QueryProductDetailsParams.Product> = ArrayList()
        // A null or empty id list falls back to the single productId. For example, ids ["a","b"]
        // yield two entries, while null yields one entry built from productId.
        if (this.productList.isNullOrEmpty()){
            val product: QueryProductDetailsParams.Product = QueryProductDetailsParams.Product.newBuilder().setProductId("" + productId).setProductType(type).build()
            productList.add(product)
        }else{
            this.productList.forEach{ p_id->
                val product: QueryProductDetailsParams.Product = QueryProductDetailsParams.Product.newBuilder().setProductId(p_id).setProductType(type).build()
                productList.add(product)
            }
        }

        // The same product type goes on every entry, so one query covers only one type.
        val params = QueryProductDetailsParams.newBuilder().setProductList(productList).build()
        // Params are built before this check but sent only when the client is ready; otherwise the
        // error goes to the subject at once.
        if (!billingClient.isReady) {
            LogUtils.i("querySkuDetailsAsync type $productType sku$productId skuList ${this.productList} : billingClient is not ready"
            )
            skuWithSkuDetails.onError(
                OSException(
                    "Querying skuDetails failed | " + OSTools.getString("google service unavailable")
                )
            )
            return
        }
        // The reply arrives through onProductDetailsResponse on this instance.
        billingClient.queryProductDetailsAsync(params, this)
    }
}
