/*
 * Matches the requested products against the price tiers in the server reply and reports under
 * "login_get_product_list". Each product in paramData needs a non-empty product_id and price_tier.
 * The first tier with the same id and a usable first price entry yields one map of display data,
 * and products with no match are left out. A non-empty list reports code 0 and traces tracePay(0,
 * 2). A null entity, an empty list or a network failure reports -118 and traces (0, 3).
 * currencyRef is shared with the caller and carries the currency across products.
 */
package com.torvinor.module.platform

import android.text.TextUtils
import com.torvinor.module.platform.trace.MDKTracker
import com.landaRen.support.utils.StringUtils
import com.landaren.combo.common.ComboResponseCallback
import com.landaren.hotfix.runtime.patch.RuntimeDirector
import kotlin.jvm.internal.Ref
import org.json.JSONArray

internal class ProductListCallback(private val paramData: JSONArray, private val currencyRef: Ref.ObjectRef<String>) : ComboResponseCallback<PlatformApiServer.PriceTierListEntity?>() {

    companion object {
        @JvmField
        var m__m: RuntimeDirector? = null
    }

    override fun onSuccess(entity: PlatformApiServer.PriceTierListEntity?) {
        // When m__m is set and isRedirect(0) is true, the entity goes to invocationDispatch and no
        // result is reported here.
        m__m?.let { runtime ->
            if (runtime.isRedirect(0)) {
                runtime.invocationDispatch(0, this, arrayOf(entity))
                return
            }
        }

        when {
            entity == null -> {
                //call getProductList error news
                CallbackManager.instance.callOtherResult("login_get_product_list", -118, "getProductList failed | api error")
                MDKTracker.tracePay(0, 3)
            }
            else -> {
                val list = mutableListOf<HashMap<*, *>>()
                for (i in 0 until paramData.length()) {
                    // An element that is not a JSON object is skipped.
                    val obj = paramData.optJSONObject(i) ?: continue
                    val pid = obj.optString("product_id")
                    val priceTier = obj.optString("price_tier")
                    if (TextUtils.isEmpty(pid) || TextUtils.isEmpty(priceTier)) continue

                    // Tiers are scanned in order for each product, so the cost grows with products
                    // times tiers.
                    for (j in 0 until entity.tiers.size) {
                        val priceTEntity = entity.tiers[j]
                        priceTEntity ?: continue

                        val tierId = priceTEntity.tierId
                        val tPrice = priceTEntity.tPrice
                        if (TextUtils.isEmpty(tierId) || tPrice.isNullOrEmpty()) continue

                        // Only the first price entry of a tier is read; later entries are ignored.
                        val entry = tPrice[0] ?: continue
                        val price = entry.price
                        val symbol = entry.symbol
                        var amountDisplay = entry.amountDisplay
                        // A tier is used only if its first entry has a price and its id equals the
                        // product's price_tier.
                        if (TextUtils.isEmpty(price) || !TextUtils.equals(tierId, priceTier)) continue

                        val newMap = hashMapOf<String, Any?>(
                                "priceTier" to priceTier,
                                "productIdentifier" to pid,
                                "price" to price,
                                "showPrice" to (if (amountDisplay.isNullOrEmpty()) symbol + StringUtils.safeFormat("%.2f", price.toDouble() / 100) else amountDisplay),
                                "currencySymbol" to symbol,
                                "countryCode" to entry.country)

                        // Only a non-empty currency overwrites currencyRef, so the value persists
                        // into later products.
                        entry.currency?.takeIf { it.isNotEmpty() }?.run {
                            this.also { currencyRef.element = it }
                        }

                        // A product whose entry has no currency gets the last currency set, or the
                        // ref's starting value if none was set.
                        newMap["currencyCode"] = currencyRef.element

                        list += newMap
                        // The first matching tier wins, and later tiers with the same id are not
                        // checked.
                        break
                    }
                }

                when {
                    // Products were given or tiers returned, but none matched.
                    list.isEmpty() -> {
                        //call getProductList error news
                        CallbackManager.instance.callOtherResult("login_get_product_list", -118, "getProductList failed | not find available price_tier")
                        MDKTracker.tracePay(0, 3)
                    }
                    else -> {
                        //call getProductList success news
                        CallbackManager.instance.callOtherResult("login_get_product_list", 0, "getProductList succeed", list)
                        MDKTracker.tracePay(0, 2)
                    }
                }
            }
        }
    }

    /**
     * A network failure is reported and traced the same way as a null entity, unless index 1 is
     * redirected.
     */
    override fun onFailure(code: Int, t: Throwable) {
        m__m?.let { runtime ->
            if (runtime.isRedirect(1)) {
                runtime.invocationDispatch(1, this, arrayOf(code, t))
                return
            }
        }

        CallbackManager.instance.callOtherResult("login_get_product_list", -118, "getProductList failed | api error")
        MDKTracker.tracePay(0, 3)
    }
}
