/*
 * Holds the inputs for a product details query: a product type plus either one productId or a
 * productList. When queryProductDetails is called, it hands these together with its PublishSubject
 * to QueryProductDetail. Results reach subscribers of getSkuWithSkuDetails, so they should
 * subscribe before querying. Each accessor and method first lets m__m take the call when it
 * reports a redirect for its index.
 */
package com.dalvivex.sdk.platform.module.pay.google.base

import com.android.billingclient.api.BillingClient
import com.landaren.hotfix.runtime.patch.RuntimeDirector
import com.dalvivex.sdk.platform.module.pay.google.compat.ProductDetailCompat
import com.dalvivex.sdk.platform.module.pay.google.compat.QueryProductDetail

import rx.subjects.PublishSubject

class GoogleQueryProductDetail(private val productType: String?) {
    // skuId, skuDetail
    private val skuWithSkuDetails: PublishSubject<Map<String, ProductDetailCompat>> =
        PublishSubject.create()

    var productId: String? = null
        get() {
            val director = m__m
            if (director != null && director.isRedirect(1)) {
                return director.invocationDispatch(1, this, arrayOf<Any?>()) as String?
            }
            return field
        }
        set(productId) {
            val director = m__m
            if (director != null && director.isRedirect(2)) {
                director.invocationDispatch(2, this, arrayOf<Any?>(productId))
                return
            }
            field = productId
        }
    private var productList: List<String>? = null

    /**
     * This constructor is for a batch query; productId stays null.
     */
    constructor(productList: List<String>?, type: String?) : this(type) {
        this.productList = productList
    }

    constructor(productId: String?, type: String?) : this(type) {
        // The assignment goes through the custom setter, so a redirect on index 2 applies even
        // during construction.
        this.productId = productId
    }

    @Suppress("UNCHECKED_CAST")
    fun getSkuWithSkuDetails(): PublishSubject<Map<String, ProductDetailCompat>> {
        val director = m__m
        if (director != null && director.isRedirect(0)) {
            return director.invocationDispatch(0, this, arrayOf<Any?>()) as PublishSubject<Map<String, ProductDetailCompat>>
        }
        return skuWithSkuDetails
    }

    fun queryProductDetails(billingClient: BillingClient) {
        val director = m__m
        if (director != null && director.isRedirect(3)) {
            director.invocationDispatch(3, this, arrayOf<Any?>(billingClient))
            return
        }
        // A new QueryProductDetail is made on each call and reads productId and productList at
        // that moment, so a productId changed after construction is the one queried.
        QueryProductDetail(productType, productId, productList, skuWithSkuDetails).queryProductDetails(billingClient)
    }

    companion object {
        @JvmField
        var m__m: RuntimeDirector? = null
    }
}
