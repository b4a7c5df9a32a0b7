/*
 * Pairs an optional item id with an optional count, mapped to the JSON keys item_id and count.
 * Each accessor and toString first check the static m__m director for their own index, then
 * dispatch through it when redirected. The getter and setter pairs use 0 to 3 and toString uses 4.
 */
package com.dalvivex.sdk.platform.entity

import com.google.gson.annotations.SerializedName
import com.landaren.hotfix.runtime.patch.RuntimeDirector

class DeliveryFallback(itemId: String? = null,
                       count: Int? = null) {
    @SerializedName("item_id")
    var itemId: String? = itemId
        get() {
            val m__m = DeliveryFallback.m__m
            if (null != m__m && m__m.isRedirect(0)) {
                return m__m.invocationDispatch(
                    0,
                    this as Any,
                    arrayOfNulls<Any>(0)
                ) as String?
            } else {
                return field
            }
        }
        set(value) {
            val m__m = DeliveryFallback.m__m
            if (null != m__m && m__m.isRedirect(1)) {
                // When redirected, the assignment is only forwarded. A later getter call that is
                // not redirected still returns the old field value.
                m__m.invocationDispatch(1, this as Any, arrayOf<Any?>(value) as Array<out Any?>)
            } else {
                field = value
            }
        }
    @SerializedName("count")
    var count: Int? = count
        get() {
            val m__m = DeliveryFallback.m__m
            if (null != m__m && m__m.isRedirect(2)) {
                return m__m.invocationDispatch(
                    2,
                    this as Any,
                    arrayOfNulls<Any>(0)
                ) as Int?
            } else {
                return field
            }
        }
        set(value) {
            val m__m = DeliveryFallback.m__m
            if (null != m__m && m__m.isRedirect(3)) {
                m__m.invocationDispatch(3, this as Any, arrayOf<Any?>(value) as Array<out Any?>)
            } else {
                field = value
            }
        }

    override fun toString(): String {
        val m__m = DeliveryFallback.m__m
        if (null != m__m && m__m.isRedirect(4)) {
            return m__m.invocationDispatch(
                4,
                this as Any,
                arrayOfNulls<Any>(0)
            ) as String
        } else {
            // Both values come through the getters; with the default constructor this yields
            // DeliveryFallback(itemId=null, count=null).
            return "DeliveryFallback(itemId=" + itemId + ", count=" + count + ")"
        }
    }

    companion object {
        @JvmField
        var m__m: RuntimeDirector? = null
    }
}
