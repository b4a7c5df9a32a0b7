/*
 * Carries a product's price data (id, price and raw price strings, currency and country codes,
 * title, description and currency symbol) and flattens it with toMap. Each accessor and toMap use
 * the same guard as ProductInfoEntity. When the companion runtimeDirector is set and isRedirect
 * returns true for the member's index, invocationDispatch supplies the value or absorbs the write.
 * Getters take even indices and setters the following odd ones, from 0 to 15, and toMap uses 16.
 * These numbers belong to this class alone, and its director is separate from ProductInfoEntity's.
 */
package com.dalvivex.sdk.platform.entity

import com.landaren.hotfix.runtime.patch.RuntimeDirector
import Shared.EmptyArgs

class ProductPriceEntity {

    companion object {
        /**
         * This static director is for this class only. Assigning it does not affect
         * ProductInfoEntity, which has its own companion field.
         */
        @JvmField
        var runtimeDirector: RuntimeDirector? = null
    }

    /**
     * 商品id
     */
    var productId: String = ""
        get() {
            // The local copy allows a smart cast after the null-safe check, and the same director
            // object is used for both the test and the dispatch.
            var runtimeDirectorLocal: RuntimeDirector? = runtimeDirector
            return if ((runtimeDirectorLocal?.isRedirect(0) == true)) {
                runtimeDirectorLocal.invocationDispatch(0, this, EmptyArgs.EMPTY) as String
            } else {
                field
            }
        }
        set(value) {
            var runtimeDirectorLocal: RuntimeDirector? = runtimeDirector
            if ((runtimeDirectorLocal?.isRedirect(1) == true)) {
                runtimeDirectorLocal.invocationDispatch(1, this, arrayOf(value))
                // A redirected write skips the backing field entirely. The stored productId stays
                // as it was.
                return
            }
            field = value
        }

    /**
     * 价格
     */
    var price: String = ""
        get() {
            // Here price is a String, not a Long as in ProductInfoEntity, so index 2 must dispatch
            // a String or the cast throws.
            var runtimeDirectorLocal: RuntimeDirector? = runtimeDirector
            return if ((runtimeDirectorLocal?.isRedirect(2) == true)) {
                runtimeDirectorLocal.invocationDispatch(2, this, EmptyArgs.EMPTY) as String
            } else {
                field
            }
        }
        set(value) {
            var runtimeDirectorLocal: RuntimeDirector? = runtimeDirector
            if ((runtimeDirectorLocal?.isRedirect(3) == true)) {
                runtimeDirectorLocal.invocationDispatch(3, this, arrayOf(value))
                return
            }
            field = value
        }

    /**
     * rawPrice has no doc comment of its own. toMap publishes it under the key showPrice, not
     * rawPrice.
     */
    var rawPrice: String = ""
        get() {
            var runtimeDirectorLocal: RuntimeDirector? = runtimeDirector
            return if ((runtimeDirectorLocal?.isRedirect(4) == true)) {
                runtimeDirectorLocal.invocationDispatch(4, this, EmptyArgs.EMPTY) as String
            } else {
                field
            }
        }
        set(value) {
            var runtimeDirectorLocal: RuntimeDirector? = runtimeDirector
            if ((runtimeDirectorLocal?.isRedirect(5) == true)) {
                runtimeDirectorLocal.invocationDispatch(5, this, arrayOf(value))
                return
            }
            field = value
        }

    /**
     * 币种，如：CNY、USD
     */
    var currencyCode: String = "CNY"
        get() {
            var runtimeDirectorLocal: RuntimeDirector? = runtimeDirector
            return if ((runtimeDirectorLocal?.isRedirect(6) == true)) {
                runtimeDirectorLocal.invocationDispatch(6, this, EmptyArgs.EMPTY) as String
            } else {
                field
            }
        }
        set(value) {
            var runtimeDirectorLocal: RuntimeDirector? = runtimeDirector
            if ((runtimeDirectorLocal?.isRedirect(7) == true)) {
                runtimeDirectorLocal.invocationDispatch(7, this, arrayOf(value))
                return
            }
            field = value
        }

    /**
     * 地区代码，如：CHN、USA
     */
    var countryCode: String = "CHN"
        get() {
            var runtimeDirectorLocal: RuntimeDirector? = runtimeDirector
            return if ((runtimeDirectorLocal?.isRedirect(8) == true)) {
                runtimeDirectorLocal.invocationDispatch(8, this, EmptyArgs.EMPTY) as String
            } else {
                field
            }
        }
        set(value) {
            var runtimeDirectorLocal: RuntimeDirector? = runtimeDirector
            if ((runtimeDirectorLocal?.isRedirect(9) == true)) {
                runtimeDirectorLocal.invocationDispatch(9, this, arrayOf(value))
                return
            }
            field = value
        }

    /**
     * 商品的本地化显示名称
     */
    var localizedTitle: String? = ""
        get() {
            var runtimeDirectorLocal: RuntimeDirector? = runtimeDirector
            return if ((runtimeDirectorLocal?.isRedirect(10) == true)) {
                // Index 10 may return null, which matches the nullable declared type.
                runtimeDirectorLocal.invocationDispatch(10, this, EmptyArgs.EMPTY) as String?
            } else {
                field
            }
        }
        set(value) {
            var runtimeDirectorLocal: RuntimeDirector? = runtimeDirector
            if ((runtimeDirectorLocal?.isRedirect(11) == true)) {
                runtimeDirectorLocal.invocationDispatch(11, this, arrayOf(value))
                return
            }
            field = value
        }

    /**
     * 商品在商店中的描述
     */
    var localizedDescription: String? = ""
        get() {
            var runtimeDirectorLocal: RuntimeDirector? = runtimeDirector
            return if ((runtimeDirectorLocal?.isRedirect(12) == true)) {
                runtimeDirectorLocal.invocationDispatch(12, this, EmptyArgs.EMPTY) as String?
            } else {
                field
            }
        }
        set(value) {
            var runtimeDirectorLocal: RuntimeDirector? = runtimeDirector
            if ((runtimeDirectorLocal?.isRedirect(13) == true)) {
                runtimeDirectorLocal.invocationDispatch(13, this, arrayOf(value))
                return
            }
            field = value
        }

    /**
     * 币种单位符号
     */
    var currencySymbol: String? = ""
        get() {
            var runtimeDirectorLocal: RuntimeDirector? = runtimeDirector
            return if ((runtimeDirectorLocal?.isRedirect(14) == true)) {
                // Index 14 may also return null. Its default differs from ProductInfoEntity's "¥".
                runtimeDirectorLocal.invocationDispatch(14, this, EmptyArgs.EMPTY) as String?
            } else {
                field
            }
        }
        set(value) {
            var runtimeDirectorLocal: RuntimeDirector? = runtimeDirector
            if ((runtimeDirectorLocal?.isRedirect(15) == true)) {
                runtimeDirectorLocal.invocationDispatch(15, this, arrayOf(value))
                return
            }
            field = value
        }

    /**
     * Returns seven entries. Two keys differ from the property names: productId is published as
     * productIdentifier, the same key ProductInfoEntity uses for its id, and rawPrice is published
     * as showPrice. currencySymbol has no key here, so callers get it only through its getter.
     */
    fun toMap(): Map<String, Any?> {
        var runtimeDirectorLocal: RuntimeDirector? = runtimeDirector
        return if ((runtimeDirectorLocal?.isRedirect(16) == true)) {
            // Index 16 replaces the whole map. The cast checks only that the result is a Map,
            // because the generic types are erased.
            runtimeDirectorLocal.invocationDispatch(16, this, EmptyArgs.EMPTY) as Map<String, Any?>
        } else {
            // Values come through the getters. For example, with rawPrice set to "6.00" and no
            // director, the map holds showPrice to "6.00" and has no rawPrice key.
            return mapOf(
                "productIdentifier" to productId,
                "price" to price,
                "showPrice" to rawPrice,
                "currencyCode" to currencyCode,
                "countryCode" to countryCode,
                "localizedTitle" to localizedTitle,
                "localizedDescription" to localizedDescription,
            )
        }
    }

}
