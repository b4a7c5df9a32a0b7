/*
 * Builds, merges and checks GoogleOrder records for a Google Play purchase flow. input turns
 * either a CreateOrderEntity or a billing Purchase into a GoogleOrder, acquire merges a second
 * record into the first in place, and the isEnoughTo checks decide whether an order holds the
 * fields needed to acknowledge, verify or reissue it. Every method first consults m__m: when it is
 * set and isRedirect returns true for that method's own index (0 to 15), the arguments go to
 * invocationDispatch and its result replaces the body. The merge helpers mutate their first
 * argument and only read the second.
 */
package com.dalvivex.sdk.platform.common.utils

import android.text.TextUtils

import com.android.billingclient.api.Purchase
import com.landaRen.support.utils.StringUtils
import com.landaren.hotfix.runtime.patch.RuntimeDirector
import com.dalvivex.sdk.platform.config.SdkConfig
import com.dalvivex.sdk.platform.entity.CreateOrderEntity
import com.dalvivex.sdk.platform.entity.GoogleOrder
import com.dalvivex.sdk.platform.module.pay.zennorio.ZennoRioPayClient
import com.dalvivex.sdk.platform.module.pay.google.compat.ProductDetailCompat

class GoogleOrderUtils {
    companion object {
        /**
         * Shared by every method of the companion; while it is null, every body runs directly.
         */
        @JvmField
        var m__m: RuntimeDirector? = null

        fun input(orderEntity: CreateOrderEntity): GoogleOrder {
            m__m?.let { runtimeDirector ->
                if (runtimeDirector.isRedirect(0)) {
                    return runtimeDirector.invocationDispatch(
                        0,
                        this,
                        arrayOf<Any?>(orderEntity)
                    ) as GoogleOrder
                }
            }
            // Only the merchant order number, product type and product id are copied; Google-side
            // fields such as purchaseToken stay unset until a Purchase-based order is merged in.
            return GoogleOrder().also {
                it.orderNo = orderEntity.orderNo
                it.productType = orderEntity.productType
                it.productId = orderEntity.productId
            }
        }

        fun input(purchase: Purchase): GoogleOrder {
            m__m?.let { runtimeDirector ->
                if (runtimeDirector.isRedirect(1)) {
                    return runtimeDirector.invocationDispatch(
                        1,
                        this,
                        arrayOf<Any?>(purchase)
                    ) as GoogleOrder
                }
            }
            return GoogleOrder().apply {
                // Only the first product of the purchase is kept; with an empty list productId
                // keeps whatever default GoogleOrder gives it.
                if (purchase.products.isNotEmpty()) {
                    productId = purchase.products[0]
                }
                googleOrderNo = purchase.orderId
                purchaseToken = purchase.purchaseToken
                originJson = purchase.originalJson
                signature = purchase.signature
                // Product type is fixed to "1" for every Purchase, whatever was bought.
                productType = "1"
            }
        }

        fun equalGoogleOrder(orderA: GoogleOrder, orderB: GoogleOrder): Boolean {
            m__m?.let { runtimeDirector ->
                if (runtimeDirector.isRedirect(2)) {
                    return runtimeDirector.invocationDispatch(
                        2,
                        this,
                        arrayOf<Any?>(orderA, orderB)
                    ) as Boolean
                }
            }
            // A match on either the Google order id or the purchase token is enough;
            // TextUtils.equals also counts two nulls as equal.
            if (TextUtils.equals(orderA.googleOrderNo, orderB.googleOrderNo) ||
                TextUtils.equals(orderA.purchaseToken, orderB.purchaseToken)
            ) {
                return true
            }
            return false
        }

        fun acquireGoogleApart(
            order: GoogleOrder,
            acquiredOrder: GoogleOrder
        ) {
            m__m?.let { runtimeDirector ->
                if (runtimeDirector.isRedirect(3)) {
                    runtimeDirector.invocationDispatch(
                        3,
                        this,
                        arrayOf<Any?>(order, acquiredOrder)
                    )
                    return
                }
            }
            // Values already in order win when non-empty and acquiredOrder only fills gaps, e.g.
            // productId "" with acquired "p1" becomes "p1", while "p0" stays "p0"; productId is
            // only reassigned when checkValid returns non-null.
            checkValid(
                order.productId, acquiredOrder.productId
            )?.let {
                order.productId = it
            }
            // Unlike productId, this field and the ones below are assigned even when the result is
            // null.
            order.purchaseToken = checkValid(
                order.purchaseToken, acquiredOrder.purchaseToken
            )
            // Receipt JSON and signature are copied as a pair and here acquiredOrder overrides
            // order, so order never takes one of them from acquiredOrder without the other.
            if (!TextUtils.isEmpty(acquiredOrder.originJson) &&
                !TextUtils.isEmpty(acquiredOrder.signature)
            ) {
                order.originJson = acquiredOrder.originJson
                order.signature = acquiredOrder.signature
            }
            order.googleOrderNo = checkValid(
                order.googleOrderNo, acquiredOrder.googleOrderNo
            )
            order.orderNo = checkValid(
                order.orderNo, acquiredOrder.orderNo
            )
        }


        /**
         * Fills the merchant-side fields: orderNo comes from originGoogleOrder only when empty,
         * and productType follows the keep-if-non-empty rule of checkValid.
         */
        private fun acquireMDKApart(updateGoogleOrder: GoogleOrder, originGoogleOrder: GoogleOrder) {
            m__m?.let { runtimeDirector ->
                if (runtimeDirector.isRedirect(4)) {
                    runtimeDirector.invocationDispatch(
                        4,
                        this,
                        arrayOf<Any?>(updateGoogleOrder, originGoogleOrder)
                    )
                    return
                }
            }
            if (TextUtils.isEmpty(updateGoogleOrder.orderNo)) {
                updateGoogleOrder.orderNo = originGoogleOrder.orderNo
            }
            updateGoogleOrder.productType = checkValid(updateGoogleOrder.productType, originGoogleOrder.productType)
        }

        /**
         * Keeps new unless TextUtils.isEmpty reports it null or empty, and then returns origin
         * even if that is empty too: ("", "a") gives "a", ("b", "a") gives "b", (null, null) gives
         * null.
         */
        private fun checkValid(new: String?, origin: String?): String? {
            m__m?.let { runtimeDirector ->
                if (runtimeDirector.isRedirect(5)) {
                    return runtimeDirector.invocationDispatch(
                        5,
                        this,
                        arrayOf<Any?>(new, origin)
                    ) as String?
                }
            }
            return if (TextUtils.isEmpty(new)) origin else new
        }

        private fun acquireIdColumnValue(
            updateGoogleOrder: GoogleOrder,
            originGoogleOrder: GoogleOrder
        ) {
            m__m?.let { runtimeDirector ->
                if (runtimeDirector.isRedirect(6)) {
                    runtimeDirector.invocationDispatch(
                        6,
                        this,
                        arrayOf<Any?>(updateGoogleOrder, originGoogleOrder)
                    )
                    return
                }
            }
            // An id of 0 is treated as unset, so a zero id in originGoogleOrder leaves the id of
            // updateGoogleOrder as it was.
            if (originGoogleOrder.id != 0) {
                updateGoogleOrder.id = originGoogleOrder.id
            }
        }

        fun acquire(order: GoogleOrder, acquiredOrder: GoogleOrder) {
            m__m?.let { runtimeDirector ->
                if (runtimeDirector.isRedirect(7)) {
                    runtimeDirector.invocationDispatch(
                        7,
                        this,
                        arrayOf<Any?>(order, acquiredOrder)
                    )
                    return
                }
            }
            // Merges acquiredOrder into order in three passes, Google fields first, then merchant
            // fields, then the stored id; only order is changed.
            acquireGoogleApart(order, acquiredOrder)
            acquireMDKApart(order, acquiredOrder)
            acquireIdColumnValue(order, acquiredOrder)
        }

        fun isZennoRioOrder(order: GoogleOrder): Boolean {
            m__m?.let { runtimeDirector ->
                if (runtimeDirector.isRedirect(8)) {
                    return runtimeDirector.invocationDispatch(
                        8,
                        this,
                        arrayOf<Any?>(order)
                    ) as Boolean
                }
            }
            // Case-insensitive prefix test, so "CloudGames_x" matches; a null productId gives
            // false.
            return order.productId?.startsWith("cloudgames", true) == true
        }

        fun isEnoughToAck(order: GoogleOrder): Boolean {
            m__m?.let { runtimeDirector ->
                if (runtimeDirector.isRedirect(9)) {
                    return runtimeDirector.invocationDispatch(
                        9,
                        this,
                        arrayOf<Any?>(order)
                    ) as Boolean
                }
            }
            // True only when StringUtils.isEmpty reports false for the purchase token and product
            // type together.
            return !StringUtils.isEmpty(order.purchaseToken, order.productType)
        }

        fun isEnoughToVerify(order: GoogleOrder): Boolean {
            m__m?.let { runtimeDirector ->
                if (runtimeDirector.isRedirect(10)) {
                    return runtimeDirector.invocationDispatch(
                        10,
                        this,
                        arrayOf<Any?>(order)
                    ) as Boolean
                }
            }
            // Verification also needs a pay account; without one the result is false whatever the
            // order holds.
            val accountEntity = AccountUtils.getAccountInfo4Pay()
            if (accountEntity != null) {
                if (!StringUtils.isEmpty(
                        order.orderNo,
                        order.originJson,
                        order.signature,
                        order.googleOrderNo,
                        accountEntity.uid,
                        accountEntity.token
                    )
                ) {
                    return true
                }
            }
            return false
        }

        fun isEnoughToReissue(order: GoogleOrder): Boolean {
            m__m?.let { runtimeDirector ->
                if (runtimeDirector.isRedirect(11)) {
                    return runtimeDirector.invocationDispatch(
                        11,
                        this,
                        arrayOf<Any?>(order)
                    ) as Boolean
                }
            }
            val accountEntity = AccountUtils.getAccountInfo4Pay()
            val roleInfoEmpty = StringUtils.isEmpty(SdkConfig.getInstance().gameConfig.region, SdkConfig.getInstance().gameConfig.roleId)
            val hasPendingContext = ZennoRioPayClient.hasPendingContext()
            // Needs at least one of: a ZennoRio product, role info in the game config that
            // StringUtils.isEmpty does not report empty, or a pending ZennoRioPayClient context;
            // in addition, an account and the listed product and account fields are required.
            return (isZennoRioOrder(order) || !roleInfoEmpty || hasPendingContext) &&
                accountEntity != null &&
                !StringUtils.isEmpty(
                    order.productType,
                    order.productId,
                    accountEntity.uid,
                    accountEntity.token
                )
        }

        fun checkProductTypeValid(productId: String): Boolean {
            m__m?.let { runtimeDirector ->
                if (runtimeDirector.isRedirect(12)) {
                    return runtimeDirector.invocationDispatch(
                        12,
                        this,
                        arrayOf<Any?>(productId)
                    ) as Boolean
                }
            }
            // Accepts only the exact strings "0", "1" and "2"; anything else, such as "01" or "
            // 1", gives false.
            return productId in listOf("0", "1", "2")
        }

        fun generatePayload(order: GoogleOrder): String {
            m__m?.let {runtimeDirector ->
                if (runtimeDirector.isRedirect(13)) {
                    return runtimeDirector.invocationDispatch(
                        13,
                        this,
                        arrayOf<Any?>(order)
                    ) as String
                }
            }
            // Builds a one-field JSON object by string template, e.g. orderNo "A1" gives
            // {"order_no":"A1"}.
            return """{"order_no":"${order.orderNo}"}"""
        }

        /**
         * This and getCurrencySymbol return the ProductDetailCompat value directly; only the
         * redirect check adds behaviour.
         */
        fun getRealAmount(productDetailCompat: ProductDetailCompat): Long {
            m__m?.let { runtimeDirector ->
                if (runtimeDirector.isRedirect(14)) {
                    return runtimeDirector.invocationDispatch(
                        14,
                        this,
                        arrayOf<Any?>(productDetailCompat)) as Long
                }
            }
            return productDetailCompat.realAmount
        }

        fun getCurrencySymbol(productDetailCompat: ProductDetailCompat): String {
            m__m?.let { runtimeDirector ->
                if (runtimeDirector.isRedirect(15)) {
                    return runtimeDirector.invocationDispatch(
                        15,
                        this,
                        arrayOf<Any?>(productDetailCompat)) as String
                }
            }
            return productDetailCompat.currencySymbol
        }
    }
}
