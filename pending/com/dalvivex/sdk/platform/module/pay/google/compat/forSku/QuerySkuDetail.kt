/*
 * Performs the same kind of detail lookup through the older SkuDetails API and emits a map from
 * sku to ProductDetailCompat.SkuWrapper on the caller's subject. querySkuDetails maps productType
 * to a billing type and builds SkuDetailsParams. When the client is ready, it starts
 * querySkuDetailsAsync with this object as the listener. onSkuDetailsResponse then converts the
 * reply into onNext or onError on the subject. Both methods first yield to the static hotfix
 * dispatcher if it redirects their index.
 */
package com.dalvivex.sdk.platform.module.pay.google.compat.forSku

import android.annotation.SuppressLint
import android.text.TextUtils
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.SkuDetails
import com.android.billingclient.api.SkuDetailsParams
import com.android.billingclient.api.SkuDetailsResponseListener
import com.landaRen.support.utils.LogUtils
import com.landaren.hotfix.runtime.patch.RuntimeDirector
import com.dalvivex.sdk.platform.common.OSException
import com.dalvivex.sdk.platform.common.utils.OSTools
import com.dalvivex.sdk.platform.module.pay.google.compat.ProductDetailCompat
import rx.subjects.PublishSubject

/**
 * productType, productId and productList only shape the query and the log lines; results leave
 * only through skuWithSkuDetails, which the caller must subscribe to before querying.
 */
class QuerySkuDetail(
    private val productType: String?,
    private val productId: String?,
    private val productList: List<String>?,
    private val skuWithSkuDetails: PublishSubject<Map<String, ProductDetailCompat>>
):SkuDetailsResponseListener{

    companion object {
        // Hotfix dispatcher; when set, redirected methods are forwarded to it.
        @JvmField
        var m__m: RuntimeDirector? = null
    }

    override fun onSkuDetailsResponse(
        billingResult: BillingResult,
        skuDetailsList: MutableList<SkuDetails>?,
    ) {
        // Index 1 is this callback; querySkuDetails uses index 0.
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
            // isNullOrEmpty smart-casts the nullable list, so the loop below iterates a non-null
            // list. A null or empty list with code 0 (OK) is reported as an error, not as an empty
            // map.
            0 -> if (skuDetailsList.isNullOrEmpty()) {
                LogUtils.w("onSkuDetailsResponse type $productType sku$productId $productList : null SkuDetails list"
                )
                skuWithSkuDetails.onError(OSException("Querying skuDetails failed | empty SkuDetails list"))
            } else {
                // This local map shadows the subject property, which is why the emit below uses
                // this.
                var skuWithSkuDetails:MutableMap<String, ProductDetailCompat> = mutableMapOf<String, ProductDetailCompat>()
                for (skuDetails in skuDetailsList) {
                    // Keys come from sku, so a duplicate sku overwrites the earlier wrapper.
                    val sku: String = skuDetails.sku
                    skuWithSkuDetails.put(sku, ProductDetailCompat.SkuWrapper(skuDetails))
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
    fun querySkuDetails(billingClient: BillingClient) {
        m__m?.let { m->
            if (m.isRedirect(0)){
                m.invocationDispatch(0,this, arrayOf(billingClient))
                return
            }
        }
        LogUtils.d("querySkuDetails type " + productType + " sku " + productId + " skuList " + productList)
        var type = ""
        // Example: "2" maps to "subs", and "0" or "1" maps to "inapp". A null or other productType
        // keeps type at its initial value.
        if (TextUtils.equals(productType, "2")) {
            type = "subs"
        } else if (TextUtils.equals(productType, "0") || TextUtils.equals(productType, "1")) {
            type = "inapp"
        }
        // Only a null productList falls back to listOf(productId); an empty list is sent as it is.
        val params = SkuDetailsParams.newBuilder().setType(type)
            .setSkusList(productList?: listOf(productId))
            .build()
        // When the client is not ready, the error goes out immediately and no async query is made.
        if (!billingClient.isReady) {
            LogUtils.i("queryProductDetailsAsync type $productType sku$productId skuList $productList : billingClient is not ready")
            skuWithSkuDetails.onError(
                OSException(
                    "Querying skuDetails failed | " + OSTools.getString("google service unavailable")
                )
            )
            return
        }
        // The reply comes back through onSkuDetailsResponse on this instance.
        billingClient.querySkuDetailsAsync(params, this)
    }
}
