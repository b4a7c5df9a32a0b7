/*
 * Holds the values that a payment flow passes between its steps: the observable for the product
 * details query, the resolved product details, the Google order, the payment platform list reply
 * and the store country. Each property reads and writes a private backing field. Every getter and
 * setter first asks the shared companion m__m whether its own index is redirected, and if so it
 * returns or forwards through invocationDispatch without touching the field. Only
 * skuDetailsObservable must be assigned before it is read, because the others start as null or as
 * a fresh order.
 */
package com.dalvivex.sdk.platform.module.pay.google.core.util

import com.landaren.hotfix.runtime.patch.RuntimeDirector
import com.dalvivex.sdk.platform.entity.GoogleOrder
import com.dalvivex.sdk.platform.entity.ListAppPayPlatReply
import com.dalvivex.sdk.platform.module.pay.google.compat.ProductDetailCompat
import rx.Observable

/**
 * 支付流程状态管理器
 * 保存支付流程中共享的状态，如 skuDetailsObservable、skuDetails、googleOrder
 */
class PayFlowState {

    /**
     * SKU 查询的异步可观察对象
     */
    private lateinit var _skuDetailsObservable: Observable<ProductDetailCompat>

    /**
     * SKU 查询的异步可观察对象
     * 未设置前读取会抛出 UninitializedPropertyAccessException
     */
    var skuDetailsObservable: Observable<ProductDetailCompat>
        get() {
            // Getters use an even index and setters the next odd one, but the numbering does not
            // follow declaration order: skuDetailsObservable 0/1, googleOrder 2/3, skuDetails 4/5,
            // storeCountry 6/7 and listAppPayPlatReply 8/9, so a new property needs its own unused
            // pair.
            if (m__m != null && m__m?.isRedirect(0) == true) {
                return m__m?.invocationDispatch(0, this, emptyArray<Any?>()) as Observable<ProductDetailCompat>
            }

            // The backing field is private, so this check throws with the public property name
            // instead of letting the lateinit read fail with the name _skuDetailsObservable.
            if (!::_skuDetailsObservable.isInitialized) {
                throw UninitializedPropertyAccessException("lateinit property skuDetailsObservable has not been initialized")
            }
            return _skuDetailsObservable
        }
        set(value) {
            // A redirected setter returns right after dispatch, so the backing field keeps its old
            // value and later unredirected reads will not see the new one.
            if (m__m != null && m__m?.isRedirect(1) == true) {
                m__m?.invocationDispatch(1, this, arrayOf(value))
                return
            }

            _skuDetailsObservable = value
        }

    /**
     * 支付产品的 SKU 详细信息
     */
    private var _skuDetails: ProductDetailCompat? = null

    /**
     * 支付产品的 SKU 详细信息
     */
    var skuDetails: ProductDetailCompat?
        get() {
            if (m__m != null && m__m?.isRedirect(4) == true) {
                return m__m?.invocationDispatch(4, this, emptyArray<Any?>()) as ProductDetailCompat?
            }

            return _skuDetails
        }
        set(value) {
            if (m__m != null && m__m?.isRedirect(5) == true) {
                m__m?.invocationDispatch(5, this, arrayOf(value))
                return
            }

            _skuDetails = value
        }

    /**
     * Google Play 的谷歌订单信息
     */
    private var _googleOrder: GoogleOrder = GoogleOrder()

    /**
     * Unlike the other nullable state, the order starts as a fresh GoogleOrder, so unredirected
     * reads never return null even before any assignment.
     */
    var googleOrder: GoogleOrder
        get() {
            if (m__m != null && m__m?.isRedirect(2) == true) {
                return m__m?.invocationDispatch(2, this, emptyArray<Any?>()) as GoogleOrder
            }

            return _googleOrder
        }
        set(value) {
            if (m__m != null && m__m?.isRedirect(3) == true) {
                m__m?.invocationDispatch(3, this, arrayOf(value))
                return
            }

            _googleOrder = value
        }

    /**
     * 支付平台列表回复
     */
    private var _listAppPayPlatReply: ListAppPayPlatReply? = null

    /**
     * 支付平台列表回复
     */
    var listAppPayPlatReply: ListAppPayPlatReply?
        get() {
            if (m__m != null && m__m?.isRedirect(8) == true) {
                return m__m?.invocationDispatch(8, this, emptyArray<Any?>()) as ListAppPayPlatReply?
            }

            return _listAppPayPlatReply
        }
        set(value) {
            if (m__m != null && m__m?.isRedirect(9) == true) {
                m__m?.invocationDispatch(9, this, arrayOf(value))
                return
            }

            _listAppPayPlatReply = value
        }

    /**
     * 商店国家代码
     */
    private var _storeCountry: String? = null

    /**
     * 商店国家代码
     */
    var storeCountry: String?
        get() {
            if (m__m != null && m__m?.isRedirect(6) == true) {
                return m__m?.invocationDispatch(6, this, emptyArray<Any?>()) as String?
            }

            return _storeCountry
        }
        set(value) {
            if (m__m != null && m__m?.isRedirect(7) == true) {
                m__m?.invocationDispatch(7, this, arrayOf(value))
                return
            }

            _storeCountry = value
        }

    companion object {
        /**
         * One director is shared by every instance through the companion; while it is null, every
         * accessor goes straight to its backing field.
         */
        @JvmField
        var m__m: RuntimeDirector? = null
    }
}
