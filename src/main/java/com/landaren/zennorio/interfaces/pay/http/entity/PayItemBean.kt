/*
 * Holds the price, display and purchase-limit data of one payable item, each value kept in a
 * backing field behind accessors that first consult the shared RuntimeDirector in the companion.
 * When that director is set and isRedirect returns true for the class key and the accessor's
 * index, the call goes to invocationDispatch and its result is cast back; otherwise the field is
 * read or written directly. goodsItemRemain reads purchaseRemainingSec through the same path and
 * turns it into a localized remaining-time string.
 */
package com.landaren.zennorio.interfaces.pay.http.entity

import app.language2.LanguageManager
import com.landaren.hotfix.runtime.patch.RuntimeDirector
import java.util.concurrent.TimeUnit
import Shared.EmptyArgs

/**
 * 用于支付的商品信息
 */
class PayItemBean {
    /**
     * One director shared by every instance; while it is null, all accessors and goodsItemRemain
     * behave as plain field access.
     */
    companion object {
        /**
         * Exposed as a plain static field, so Java code can assign the director without a
         * companion getter.
         */
        @JvmField
        var m__m: RuntimeDirector? = null
    }

    /**
     * Each property owns a pair of dispatch indices, the getter even and the setter the next odd
     * one (here 0 and 1); indices 0 to 29 belong to properties and 30 to goodsItemRemain, so every
     * index must stay unique.
     */
    var unit: Long = 2000L
        get() {
            // Copied into a local because the static is a mutable var, and only a local can be
            // smart-cast to non-null for the calls that follow.
            val m__m = m__m
            return if (m__m != null && m__m.isRedirect("1c7488db", 0)) {
                // Getters pass no real arguments; if the dispatcher returns something other than a
                // Long, this cast throws ClassCastException.
                m__m.invocationDispatch("1c7488db", 0, this, *EmptyArgs.EMPTY) as Long
            } else field
        }
        set(value) {
            val m__m = m__m
            if (m__m != null && m__m.isRedirect("1c7488db", 1)) {
                // When redirected, the backing field is left unchanged and only the dispatcher
                // receives this instance and the new value.
                m__m.invocationDispatch("1c7488db", 1, this, value)
            } else field = value
        }

    var exchange: Int = 10
        get() {
            val m__m = m__m
            return if (m__m != null && m__m.isRedirect("1c7488db", 2)) {
                m__m.invocationDispatch("1c7488db", 2, this, *EmptyArgs.EMPTY) as Int
            } else field
        }
        set(value) {
            val m__m = m__m
            if (m__m != null && m__m.isRedirect("1c7488db", 3)) {
                m__m.invocationDispatch("1c7488db", 3, this, value)
            } else field = value
        }

    /** 实际支付金额 */
    var payPrice: Float = 0.00f
        get() {
            val m__m = m__m
            // Until a setter runs, the unredirected getter returns the initializer value, here
            // 0.00f.
            return if (m__m != null && m__m.isRedirect("1c7488db", 4)) {
                m__m.invocationDispatch("1c7488db", 4, this, *EmptyArgs.EMPTY) as Float
            } else field
        }
        set(value) {
            val m__m = m__m
            if (m__m != null && m__m.isRedirect("1c7488db", 5)) {
                m__m.invocationDispatch("1c7488db", 5, this, value)
            } else field = value
        }

    /** 底部公告信息 */
    var bottomNotice: String = ""
        get() {
            val m__m = m__m
            return if (m__m != null && m__m.isRedirect("1c7488db", 6)) {
                m__m.invocationDispatch("1c7488db", 6, this, *EmptyArgs.EMPTY) as String
            } else field
        }
        set(value) {
            val m__m = m__m
            if (m__m != null && m__m.isRedirect("1c7488db", 7)) {
                m__m.invocationDispatch("1c7488db", 7, this, value)
            } else field = value
        }

    /** 赠送的 Mybi 数量 */
    var sendMybCount: Int = 0
        get() {
            val m__m = m__m
            return if (m__m != null && m__m.isRedirect("1c7488db", 8)) {
                m__m.invocationDispatch("1c7488db", 8, this, *EmptyArgs.EMPTY) as Int
            } else field
        }
        set(value) {
            val m__m = m__m
            if (m__m != null && m__m.isRedirect("1c7488db", 9)) {
                m__m.invocationDispatch("1c7488db", 9, this, value)
            } else field = value
        }

    /** 创建订单的参数数据 */
    var productData: CreateOrderItemBean? = null
        get() {
            val m__m = m__m
            return if (m__m != null && m__m.isRedirect("1c7488db", 10)) {
                // Casting to the nullable type lets the dispatcher return null without failing.
                m__m.invocationDispatch("1c7488db", 10, this, *EmptyArgs.EMPTY) as CreateOrderItemBean?
            } else field
        }
        set(value) {
            val m__m = m__m
            if (m__m != null && m__m.isRedirect("1c7488db", 11)) {
                m__m.invocationDispatch("1c7488db", 11, this, value)
            } else field = value
        }

    /** 商品类型 */
    var goodType: String = "ITEM_TYPE_UNKNOWN"
        get() {
            val m__m = m__m
            // Without redirection and before any assignment this yields ITEM_TYPE_UNKNOWN.
            return if (m__m != null && m__m.isRedirect("1c7488db", 12)) {
                m__m.invocationDispatch("1c7488db", 12, this, *EmptyArgs.EMPTY) as String
            } else field
        }
        set(value) {
            val m__m = m__m
            if (m__m != null && m__m.isRedirect("1c7488db", 13)) {
                m__m.invocationDispatch("1c7488db", 13, this, value)
            } else field = value
        }

    /** 该商品的原始售价 */
    var originalPrice: Float = 0.00f
        get() {
            val m__m = m__m
            return if (m__m != null && m__m.isRedirect("1c7488db", 14)) {
                m__m.invocationDispatch("1c7488db", 14, this, *EmptyArgs.EMPTY) as Float
            } else field
        }
        set(value) {
            val m__m = m__m
            if (m__m != null && m__m.isRedirect("1c7488db", 15)) {
                m__m.invocationDispatch("1c7488db", 15, this, value)
            } else field = value
        }

    /** 商品购买限制数 */
    var purchaseLimitNum: Int = 0
        get() {
            val m__m = m__m
            return if (m__m != null && m__m.isRedirect("1c7488db", 16)) {
                m__m.invocationDispatch("1c7488db", 16, this, *EmptyArgs.EMPTY) as Int
            } else field
        }
        set(value) {
            val m__m = m__m
            if (m__m != null && m__m.isRedirect("1c7488db", 17)) {
                m__m.invocationDispatch("1c7488db", 17, this, value)
            } else field = value
        }

    /** 价格符号 */
    var priceSymbol: String = ""
        get() {
            val m__m = m__m
            return if (m__m != null && m__m.isRedirect("1c7488db", 18)) {
                m__m.invocationDispatch("1c7488db", 18, this, *EmptyArgs.EMPTY) as String
            } else field
        }
        set(value) {
            val m__m = m__m
            if (m__m != null && m__m.isRedirect("1c7488db", 19)) {
                m__m.invocationDispatch("1c7488db", 19, this, value)
            } else field = value
        }

    /** 货币类型 */
    var priceCurrency: String = ""
        get() {
            val m__m = m__m
            return if (m__m != null && m__m.isRedirect("1c7488db", 20)) {
                m__m.invocationDispatch("1c7488db", 20, this, *EmptyArgs.EMPTY) as String
            } else field
        }
        set(value) {
            val m__m = m__m
            if (m__m != null && m__m.isRedirect("1c7488db", 21)) {
                m__m.invocationDispatch("1c7488db", 21, this, value)
            } else field = value
        }

    /** 价格国家 */
    var priceCountry: String = ""
        get() {
            val m__m = m__m
            return if (m__m != null && m__m.isRedirect("1c7488db", 22)) {
                m__m.invocationDispatch("1c7488db", 22, this, *EmptyArgs.EMPTY) as String
            } else field
        }
        set(value) {
            val m__m = m__m
            if (m__m != null && m__m.isRedirect("1c7488db", 23)) {
                m__m.invocationDispatch("1c7488db", 23, this, value)
            } else field = value
        }

    /** 购买剩余时长，单位秒 */
    var purchaseRemainingSec: Long = 0
        get() {
            val m__m = m__m
            return if (m__m != null && m__m.isRedirect("1c7488db", 24)) {
                // goodsItemRemain reads this getter, so a redirect here also changes the text it
                // produces.
                m__m.invocationDispatch("1c7488db", 24, this, *EmptyArgs.EMPTY) as Long
            } else field
        }
        set(value) {
            val m__m = m__m
            if (m__m != null && m__m.isRedirect("1c7488db", 25)) {
                m__m.invocationDispatch("1c7488db", 25, this, value)
            } else field = value
        }

    /** 商品标签 */
    var itemTags: List<GoodItemTag>? = null
        get() {
            val m__m = m__m
            return if (m__m != null && m__m.isRedirect("1c7488db", 26)) {
                // Only the List type is checked at runtime; a list holding non-GoodItemTag
                // elements fails later, when an element is used.
                m__m.invocationDispatch("1c7488db", 26, this, *EmptyArgs.EMPTY) as List<GoodItemTag>?
            } else field
        }
        set(value) {
            val m__m = m__m
            if (m__m != null && m__m.isRedirect("1c7488db", 27)) {
                m__m.invocationDispatch("1c7488db", 27, this, value)
            } else field = value
        }

    /** 排队提醒 */
    var queueGuide: QueueGuide? = null
        get() {
            val m__m = m__m
            return if (m__m != null && m__m.isRedirect("1c7488db", 28)) {
                m__m.invocationDispatch("1c7488db", 28, this, *EmptyArgs.EMPTY) as QueueGuide?
            } else field
        }
        set(value) {
            val m__m = m__m
            if (m__m != null && m__m.isRedirect("1c7488db", 29)) {
                m__m.invocationDispatch("1c7488db", 29, this, value)
            } else field = value
        }

    /**
     * Chooses one of three string resources by how much purchase time remains and fills it with
     * truncated whole units; zero or negative time gives an empty string.
     */
    fun goodsItemRemain(): String {
        val m__m = m__m
        if (m__m != null && m__m.isRedirect("1c7488db", 30)) {
            return m__m.invocationDispatch("1c7488db", 30, this, *EmptyArgs.EMPTY) as String
        }
        // Seconds become milliseconds in Long arithmetic, so the thresholds below can be compared
        // using TimeUnit millisecond values.
        val purchaseRemainingMs = purchaseRemainingSec * 1000
        return when {
            // Covers both an unset value of 0 and a negative one.
            purchaseRemainingMs <= 0 -> ""
            // Example: 1500 s becomes 1,500,000 ms, which is below the 3,600,000 ms of one hour,
            // so this branch shows 25 minutes; 30 s is raised to 60,000 ms and shows 1 minute.
            purchaseRemainingMs < TimeUnit.HOURS.toMillis(1) -> {
                // Less than a minute left is still shown as one minute
                val purchaseRemainingMs = if (purchaseRemainingSec < 60) {
                    TimeUnit.MINUTES.toMillis(1)
                } else {
                    purchaseRemainingMs
                }
                // toMinutes truncates, so 119 s shows 1 minute rather than 2.
                LanguageManager.getString("goods_page_goods_item_remain_min",
                        TimeUnit.MILLISECONDS.toMinutes(purchaseRemainingMs))
            }
            // Example: 5400 s is 5,400,000 ms, at least one hour and below 86,400,000 ms, so
            // toHours gives 1 and the hour string shows 1.
            purchaseRemainingMs < TimeUnit.DAYS.toMillis(1) -> {
                LanguageManager.getString("goods_page_goods_item_remain_hour",
                        TimeUnit.MILLISECONDS.toHours(purchaseRemainingMs))
            }
            else -> {
                // Whole days plus the hours left in the last partial day; 86400000L is one day in
                // milliseconds. Example: 90000 s is 90,000,000 ms, giving 1 day, and the remainder
                // of 3,600,000 ms gives 1 hour.
                LanguageManager.getString("goods_page_goods_item_remain_day_hour",
                        TimeUnit.MILLISECONDS.toDays(purchaseRemainingMs),
                        TimeUnit.MILLISECONDS.toHours(purchaseRemainingMs % 86400000L))
            }
        }
    }
}
