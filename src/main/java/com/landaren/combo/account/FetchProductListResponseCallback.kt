/*
 * Turns the price tier list response into product maps for IFetchProductListCallback. Each
 * requested item in paramData is matched by its price_tier against the server tiers. The first
 * tier whose id matches and whose first price entry has a non-empty price yields one map with ids,
 * price, display price, country and currency. realCurrency is shared with the caller and updated
 * whenever a matched entry names a currency. An API failure, a null model or no matches reports
 * PAY_GET_PRODUCT_LIST_FAILED and traces a failed fetch; otherwise success is traced.
 */
package com.landaren.combo.account

import android.text.TextUtils
import com.torvinor.module.platform.PlatformApiServer
import com.torvinor.module.platform.trace.MDKTracker
import com.landaRen.support.utils.StringUtils
import com.landaren.combo.common.ComboResponseCallback
import com.landaren.combo.interf.IAccountModule
import kotlin.jvm.internal.Ref
import org.json.JSONArray

internal class FetchProductListResponseCallback(
    private val callback: ComboLoginManager.IFetchProductListCallback,
    private val paramData: JSONArray,
    private val realCurrency: Ref.ObjectRef<String?>
) : ComboResponseCallback<PlatformApiServer.PriceTierListEntity>() {
    override fun onFailure(code: Int, t: Throwable) {
        callback.onFailed(
            IAccountModule.PAY_GET_PRODUCT_LIST_FAILED,
            RuntimeException("getProductList failed: api error")
        )
        MDKTracker.tracePay(MDKTracker.PayEvent.TYPE_NONE, MDKTracker.PayEvent.STAGE_FETCH_PRICE_FAILED)
    }

    override fun onSuccess(model: PlatformApiServer.PriceTierListEntity?) {
        if (model == null) {
            callback.onFailed(
                IAccountModule.PAY_GET_PRODUCT_LIST_FAILED,
                RuntimeException("getProductList failed: api error")
            )
            MDKTracker.tracePay(MDKTracker.PayEvent.TYPE_NONE, MDKTracker.PayEvent.STAGE_FETCH_PRICE_FAILED)
            return
        }
        val dataList = ArrayList<HashMap<String?, Any?>>()
        // Match each requested product's price tier against the tiers returned by the server
        for (i in 0 until paramData.length()) {
            val paramItem = paramData.optJSONObject(i)
            val productId = paramItem?.optString("product_id")
            val priceTier = paramItem?.optString("price_tier") ?: ""
            // Items without a product_id or price_tier are skipped and add no entry.
            if (TextUtils.isEmpty(productId) || TextUtils.isEmpty(priceTier)) {
                continue
            }
            for (j in model.tiers.indices) {
                // Tier entries that are not PriceTierTEntity are skipped.
                val priceTierTEntity =
                    model.tiers[j] as? PlatformApiServer.PriceTierTEntity ?: continue
                val priceTierId = priceTierTEntity.tierId
                val priceTList = priceTierTEntity.gettPrice()
                if (TextUtils.isEmpty(priceTierId) || priceTList.isNullOrEmpty()) {
                    continue
                }
                // Only the first price entry of each tier is read.
                val priceTierEntity = priceTList[0]
                if (priceTierEntity != null) {
                    val price = priceTierEntity.price
                    val currencySymbol = priceTierEntity.symbol
                    var showPrice = priceTierEntity.amountDisplay
                    // A tier matches only when its id equals the requested price_tier and its
                    // price is non-empty; otherwise the inner loop moves to the next tier.
                    if (!TextUtils.isEmpty(price) && TextUtils.equals(priceTierId, priceTier)) {
                        val product: HashMap<String?, Any?> = HashMap()
                        product["priceTier"] = priceTier
                        product["productIdentifier"] = productId
                        product["price"] = price
                        product["currencySymbol"] = currencySymbol
                        if (showPrice.isNullOrEmpty()) {
                            // This fallback treats price as minor units: price "699" with symbol
                            // "¥" gives "¥6.99".
                            showPrice =
                                currencySymbol + StringUtils.safeFormat("%.2f", price.toDouble() / 100.0)
                        }
                        product["showPrice"] = showPrice
                        product["countryCode"] = priceTierEntity.country
                        val currency = priceTierEntity.currency
                        if (!TextUtils.isEmpty(currency)) {
                            realCurrency.element = currency
                        }
                        product["currencyCode"] = realCurrency.element
                        dataList.add(product)
                        // The break stops at the first matching tier, so each requested product
                        // adds at most one map.
                        break
                    }
                }
            }
        }

        // A response that matched nothing is still reported as a failure, even though the request
        // itself succeeded.
        if (dataList.isEmpty()) {
            callback.onFailed(
                IAccountModule.PAY_GET_PRODUCT_LIST_FAILED, RuntimeException(
                    "getProductList failed: not find available price_tier"
                )
            )
            MDKTracker.tracePay(MDKTracker.PayEvent.TYPE_NONE, MDKTracker.PayEvent.STAGE_FETCH_PRICE_FAILED)
        } else {
            callback.onSuccess(dataList)
            MDKTracker.tracePay(MDKTracker.PayEvent.TYPE_NONE, MDKTracker.PayEvent.STAGE_FETCH_PRICE_SUCCESS)
        }
    }
}
