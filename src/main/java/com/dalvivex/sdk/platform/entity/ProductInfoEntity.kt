/*
 * Holds one product's display data (title, description, numeric price, raw price text, currency
 * and region codes, currency symbol) and flattens it into a string-keyed map with toMap. Every
 * getter, every setter and toMap first checks the shared companion runtimeDirector. If it is set
 * and isRedirect reports true for that member's index, invocationDispatch does the work and the
 * backing field is not touched. Indices run in pairs from 0 to 15, an even one for each getter and
 * the next odd one for its setter, and toMap uses 16. With no director set, the class is a plain
 * mutable holder with the shown defaults.
 */
package com.dalvivex.sdk.platform.entity

import com.landaren.hotfix.runtime.patch.RuntimeDirector
import Shared.EmptyArgs

class ProductInfoEntity {

    companion object {
        @JvmField
        var runtimeDirector: RuntimeDirector? = null
    }

    /**
     * 多语言描述
     */
    var localizedDescription: String? = ""
        get() {
            // Copying the static field into a local lets Kotlin smart-cast it after the null-safe
            // isRedirect check. The dispatch below then uses the same object that was tested, even
            // if the static field is reassigned in between.
            var runtimeDirectorLocal: RuntimeDirector? = runtimeDirector
            return if ((runtimeDirectorLocal?.isRedirect(0) == true)) {
                // Index 0 is this getter. The result is cast to String?, so the dispatcher may
                // return null here.
                runtimeDirectorLocal.invocationDispatch(0, this, EmptyArgs.EMPTY) as String?
            } else {
                field
            }
        }
        set(value) {
            var runtimeDirectorLocal: RuntimeDirector? = runtimeDirector
            if ((runtimeDirectorLocal?.isRedirect(1) == true)) {
                // A redirected setter returns before the assignment. The backing field keeps its
                // old value, so a later non-redirected getter will not see this value.
                runtimeDirectorLocal.invocationDispatch(1, this, arrayOf(value))
                return
            }
            field = value
        }

    /**
     * 商品价格
     */
    var price: Long = 0
        get() {
            var runtimeDirectorLocal: RuntimeDirector? = runtimeDirector
            return if ((runtimeDirectorLocal?.isRedirect(2) == true)) {
                // The dispatched result must be a Long. A null or any other type makes this cast
                // throw; there is no fallback to the field.
                runtimeDirectorLocal.invocationDispatch(2, this, EmptyArgs.EMPTY) as Long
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
     * 商品Id
     */
    var productIdentifier: String = ""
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
     * 货币代码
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
     * 地区代码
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
     * 多语言标题
     */
    var localizedTitle: String? = ""
        get() {
            var runtimeDirectorLocal: RuntimeDirector? = runtimeDirector
            return if ((runtimeDirectorLocal?.isRedirect(10) == true)) {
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
     * 货币单位符号
     */
    var currencySymbol: String? = "¥"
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
     * rawPrice keeps the price as text, alongside the Long price above. It uses indices 14 and 15.
     */
    var rawPrice: String = ""
        get() {
            var runtimeDirectorLocal: RuntimeDirector? = runtimeDirector
            return if ((runtimeDirectorLocal?.isRedirect(14) == true)) {
                runtimeDirectorLocal.invocationDispatch(14, this, EmptyArgs.EMPTY) as String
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
     * Builds an eight-entry map keyed by the property names. Each value is read through its
     * getter, so a redirected getter decides that entry. On a fresh instance with no director,
     * price maps to 0L, currencyCode to "CNY", countryCode to "CHN" and currencySymbol to "¥".
     */
    fun toMap(): Map<String, Any?> {
        var runtimeDirectorLocal: RuntimeDirector? = runtimeDirector
        return if ((runtimeDirectorLocal?.isRedirect(16) == true)) {
            // Index 16 replaces the whole map. Because generic types are erased at run time, the
            // cast only checks that the result is a Map, not its key or value types.
            runtimeDirectorLocal.invocationDispatch(16, this, EmptyArgs.EMPTY) as Map<String, Any?>
        } else {
            // This nested return exits toMap directly. localizedDescription, localizedTitle and
            // currencySymbol are nullable, so they can put null values into the map.
            return mapOf(
                "localizedDescription" to localizedDescription,
                "price" to price,
                "productIdentifier" to productIdentifier,
                "currencyCode" to currencyCode,
                "countryCode" to countryCode,
                "localizedTitle" to localizedTitle,
                "currencySymbol" to currencySymbol,
                "rawPrice" to rawPrice,
            )
        }

    }


}
