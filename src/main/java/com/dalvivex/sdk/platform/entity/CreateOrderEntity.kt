/*
 * Carries an order-creation response: seven read-only values (cluster, order number, session
 * token, currency, amount, foreign serial, encoded order) plus a writable product id and product
 * type. Each accessor and toString first ask the static m__m director whether their index is
 * redirected and, if so, return or forward through invocationDispatch; otherwise they use the
 * backing field. The read-only values have no setter. Kotlin code therefore sees their
 * empty-string initializers unless Gson, which writes backing fields directly, fills them during
 * deserialization.
 */
package com.dalvivex.sdk.platform.entity

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.landaren.hotfix.runtime.patch.RuntimeDirector

class CreateOrderEntity {
    /**
     * With no SerializedName, Gson uses the field name cluster as the JSON key; currency and
     * amount below work the same way.
     */
    val cluster: String = ""
        get() {
            val m__m = CreateOrderEntity.m__m
            if (null != m__m && m__m.isRedirect(0)) {
                // The cast is to non-null String, so the director must return a String here; a
                // null reply makes the cast throw.
                return m__m.invocationDispatch(
                    0,
                    this as Any,
                    arrayOfNulls<Any>(0)
                ) as String
            } else {
                return field
            }
        }
    /**
     * Only orderNo, foreignSerial and encodeOrder carry Expose, so a Gson built with
     * excludeFieldsWithoutExposeAnnotation handles just those three fields of this class.
     */
    @Expose
    @SerializedName("order_no")
    val orderNo: String? = ""
        get() {
            val m__m = CreateOrderEntity.m__m
            if (null != m__m && m__m.isRedirect(1)) {
                return m__m.invocationDispatch(
                    1,
                    this as Any,
                    arrayOfNulls<Any>(0)
                ) as String?
            } else {
                return field
            }
        }
    /**
     * The Kotlin property is named jwt but the JSON key is session_token, and renaming the
     * property leaves the key unchanged.
     */
    @SerializedName("session_token")
    val jwt: String = ""
        get() {
            val m__m = CreateOrderEntity.m__m
            if (null != m__m && m__m.isRedirect(2)) {
                return m__m.invocationDispatch(
                    2,
                    this as Any,
                    arrayOfNulls<Any>(0)
                ) as String
            } else {
                return field
            }
        }
    val currency: String = ""
        get() {
            val m__m = CreateOrderEntity.m__m
            if (null != m__m && m__m.isRedirect(3)) {
                return m__m.invocationDispatch(
                    3,
                    this as Any,
                    arrayOfNulls<Any>(0)
                ) as String
            } else {
                return field
            }
        }
    /**
     * Amount is held as text; this class does no numeric parsing.
     */
    val amount: String = ""
        get() {
            val m__m = CreateOrderEntity.m__m
            if (null != m__m && m__m.isRedirect(4)) {
                return m__m.invocationDispatch(
                    4,
                    this as Any,
                    arrayOfNulls<Any>(0)
                ) as String
            } else {
                return field
            }
        }
    @Expose
    @SerializedName("foreign_serial")
    val foreignSerial: String = ""
        get() {
            val m__m = CreateOrderEntity.m__m
            if (null != m__m && m__m.isRedirect(5)) {
                return m__m.invocationDispatch(
                    5,
                    this as Any,
                    arrayOfNulls<Any>(0)
                ) as String
            } else {
                return field
            }
        }
    @Expose
    @SerializedName("encode_order")
    val encodeOrder: String = ""
        get() {
            val m__m = CreateOrderEntity.m__m
            if (null != m__m && m__m.isRedirect(6)) {
                return m__m.invocationDispatch(
                    6,
                    this as Any,
                    arrayOfNulls<Any>(0)
                ) as String
            } else {
                return field
            }
        }
    @SerializedName("product_id")
    var productId: String? = ""
        get() {
            val m__m = CreateOrderEntity.m__m
            if (null != m__m && m__m.isRedirect(7)) {
                return m__m.invocationDispatch(
                    7,
                    this as Any,
                    arrayOfNulls<Any>(0)
                ) as String?
            } else {
                return field
            }
        }
        set(value) {
            val m__m = CreateOrderEntity.m__m
            if (null != m__m && m__m.isRedirect(8)) {
                m__m.invocationDispatch(8, this as Any, arrayOf<Any?>(value) as Array<out Any?>)
            } else {
                field = value
            }
        }
    @SerializedName("product_type")
    var productType: String = ""
        get() {
            val m__m = CreateOrderEntity.m__m
            if (null != m__m && m__m.isRedirect(9)) {
                return m__m.invocationDispatch(
                    9,
                    this as Any,
                    arrayOfNulls<Any>(0)
                ) as String
            } else {
                return field
            }
        }
        set(value) {
            val m__m = CreateOrderEntity.m__m
            if (null != m__m && m__m.isRedirect(10)) {
                // productType is non-null, so its argument array is typed Array<Any>, unlike the
                // nullable setters that use Array<Any?>.
                m__m.invocationDispatch(10, this as Any, arrayOf<Any>(value) as Array<out Any?>)
            } else {
                field = value
            }
        }

    override fun toString(): String {
        val m__m = CreateOrderEntity.m__m
        if (null != m__m && m__m.isRedirect(11)) {
            return m__m.invocationDispatch(
                11,
                this as Any,
                arrayOfNulls<Any>(0)
            ) as String
        } else {
            // The local form leaves out cluster, jwt and amount. Every value except productId is
            // wrapped in single quotes: a null orderNo prints as orderNo='null', while a null
            // productId prints as productId=null.
            return "CreateOrderEntity(orderNo=\'" + orderNo + "\', currency=\'" + currency + "\', foreignSerial=\'" + foreignSerial + "\', encodeOrder=\'" + encodeOrder + "\', productId=" + productId + ", productType=\'" + productType + "\')"
        }
    }

    companion object {
        @JvmField
        var m__m: RuntimeDirector? = null
    }
}
