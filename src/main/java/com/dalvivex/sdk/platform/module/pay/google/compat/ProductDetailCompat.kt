/*
 * Wraps a Google Play ProductDetails as a plain set of display and pricing fields. The abstract
 * base holds those fields and declares the price check and the purchase-flow setup. ProductWrapper
 * fills every field once in its init block from the one-time purchase offer. It keeps the
 * ProductDetails for the flow builder and for toString. Each accessor and method first checks
 * m__m; when m__m redirects that index, the call goes to invocationDispatch instead of the backing
 * field or body.
 */
package com.dalvivex.sdk.platform.module.pay.google.compat


import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.ProductDetails
import com.landaren.hotfix.runtime.patch.RuntimeDirector
import Shared.EmptyArgs

/**
 * @Description:  谷歌商品详情
 */
abstract class ProductDetailCompat {
    /**
     * Base field accessors consult ProductDetailCompat.m__m with paired indices, even for getters
     * and odd for setters, running from 0 to 13 in declaration order.
     */
    var productId: String = ""
        get() {
            val director = m__m
            if (director != null && director.isRedirect(0)) {
                return director.invocationDispatch(0, this, EmptyArgs.EMPTY) as String
            }
            return field
        }
        set(value) {
            val director = m__m
            if (director != null && director.isRedirect(1)) {
                director.invocationDispatch(1, this, arrayOf<Any?>(value))
                return
            }
            field = value
        }
    var price: String = ""
        get() {
            val director = m__m
            if (director != null && director.isRedirect(2)) {
                return director.invocationDispatch(2, this, EmptyArgs.EMPTY) as String
            }
            return field
        }
        set(value) {
            val director = m__m
            if (director != null && director.isRedirect(3)) {
                director.invocationDispatch(3, this, arrayOf<Any?>(value))
                return
            }
            field = value
        }
    var title: String = ""
        get() {
            val director = m__m
            if (director != null && director.isRedirect(4)) {
                return director.invocationDispatch(4, this, EmptyArgs.EMPTY) as String
            }
            return field
        }
        set(value) {
            val director = m__m
            if (director != null && director.isRedirect(5)) {
                director.invocationDispatch(5, this, arrayOf<Any?>(value))
                return
            }
            field = value
        }
    var description: String = ""
        get() {
            val director = m__m
            if (director != null && director.isRedirect(6)) {
                return director.invocationDispatch(6, this, EmptyArgs.EMPTY) as String
            }
            return field
        }
        set(value) {
            val director = m__m
            if (director != null && director.isRedirect(7)) {
                director.invocationDispatch(7, this, arrayOf<Any?>(value))
                return
            }
            field = value
        }
    var priceCurrencyCode: String = ""
        get() {
            val director = m__m
            if (director != null && director.isRedirect(8)) {
                return director.invocationDispatch(8, this, EmptyArgs.EMPTY) as String
            }
            return field
        }
        set(value) {
            val director = m__m
            if (director != null && director.isRedirect(9)) {
                director.invocationDispatch(9, this, arrayOf<Any?>(value))
                return
            }
            field = value
        }

    /**
     * 商品价格，为 priceAmountMicros / 10000
     */
    var realAmount: Long = 100L
        get() {
            val director = m__m
            if (director != null && director.isRedirect(10)) {
                return director.invocationDispatch(10, this, EmptyArgs.EMPTY) as Long
            }
            return field
        }
        set(value) {
            val director = m__m
            if (director != null && director.isRedirect(11)) {
                director.invocationDispatch(11, this, arrayOf<Any?>(value))
                return
            }
            field = value
        }

    /**
     * 从格式化价格中取出的货币符号
     */
    var currencySymbol: String = ""
        get() {
            val director = m__m
            if (director != null && director.isRedirect(12)) {
                return director.invocationDispatch(12, this, EmptyArgs.EMPTY) as String
            }
            return field
        }
        set(value) {
            val director = m__m
            if (director != null && director.isRedirect(13)) {
                director.invocationDispatch(13, this, arrayOf<Any?>(value))
                return
            }
            field = value
        }

    abstract fun setupFlowParamsBuilder(): BillingFlowParams.Builder

    abstract fun isValidPrice(): Boolean

    class ProductWrapper(private val productDetails: ProductDetails) : ProductDetailCompat() {
        /**
         * Assignments here go through the base setters, so they are governed by
         * ProductDetailCompat.m__m, not ProductWrapper.m__m.
         */
        init {
            productId = productDetails.productId
            // oneTimePurchaseOfferDetails is null for products without a one-time offer, such as
            // subscriptions; price and currency then fall back to empty strings.
            price = productDetails.oneTimePurchaseOfferDetails?.formattedPrice ?: ""
            title = productDetails.title
            description = productDetails.description
            priceCurrencyCode = productDetails.oneTimePurchaseOfferDetails?.priceCurrencyCode ?: ""
            // Integer division truncates: 1990000 micros (1.99) gives 199, and 1995000 also gives
            // 199; the value 100 is used when there is no one-time offer.
            realAmount = productDetails.oneTimePurchaseOfferDetails?.priceAmountMicros?.div(10000) ?: 100L
            // Strips digits, word characters, commas and dots from the formatted price to leave
            // the symbol. For "$1,234.56", removing digits leaves "$,." and removing commas and
            // dots leaves "$". Letters such as the "US" in "US$1.99" are also dropped.
            currencySymbol = productDetails.oneTimePurchaseOfferDetails?.formattedPrice?.replace("\\d".toRegex(), "")?.replace("\\w".toRegex(), "")?.replace(",", "")?.replace(".", "") ?: ""
        }

        override fun isValidPrice(): Boolean {
            // The wrapper's own methods consult its own m__m, with index 0 for
            // setupFlowParamsBuilder, 1 for this check and 2 for toString.
            val director = ProductWrapper.m__m
            if (director != null && director.isRedirect(1)) {
                return director.invocationDispatch(1, this, EmptyArgs.EMPTY) as Boolean
            }
            // priceAmountMicros is a primitive long in the library, so this null check holds
            // exactly when one-time offer details exist; an empty formatted price or currency code
            // still fails the check.
            return price.isNotEmpty() && priceCurrencyCode.isNotEmpty() && productDetails.oneTimePurchaseOfferDetails?.priceAmountMicros != null
        }

        override fun setupFlowParamsBuilder(): BillingFlowParams.Builder {
            val director = ProductWrapper.m__m
            if (director != null && director.isRedirect(0)) {
                return director.invocationDispatch(0, this, EmptyArgs.EMPTY) as BillingFlowParams.Builder
            }
            // A single ProductDetailsParams is listed, with no offer token set.
            val productDetailsParamsList = listOf(
                BillingFlowParams.ProductDetailsParams.newBuilder()
                    .setProductDetails(productDetails)
                    .build()
            )
            // The builder is returned unbuilt, so the caller can add further flow parameters
            // before calling build().
            return BillingFlowParams.newBuilder().setProductDetailsParamsList(productDetailsParamsList)
        }

        override fun toString(): String {
            val director = ProductWrapper.m__m
            if (director != null && director.isRedirect(2)) {
                return director.invocationDispatch(2, this, EmptyArgs.EMPTY) as String
            }
            return productDetails.toString()
        }

        companion object {

            // 热修复的方法重定向入口
            @JvmField
            var m__m: RuntimeDirector? = null
        }
    }

    companion object {

        // 热修复的方法重定向入口
        @JvmField
        var m__m: RuntimeDirector? = null
    }
}
