/*
 * Takes the store country resolved in step 1 and stores it on the shared PayFlowState. When the
 * country is non-empty, it logs and reports it. It returns the state's skuDetails stream with each
 * product detail paired with that country through StoreCountryPairMapper.
 */
package com.dalvivex.sdk.platform.module.pay.google.core

import com.torvinor.framework.utils.ComboLog
import com.dalvivex.sdk.platform.module.pay.google.compat.ProductDetailCompat
import com.dalvivex.sdk.platform.module.pay.google.core.util.PayFlowState
import rx.Observable

/**
 * Step 1 之后的 skuDetails 管线：把 storeCountry 注入到 [PayFlowState.storeCountry]，
 * 并在后续 [Observable] 中把它和 compat 一起包成 Pair 传递。
 */
internal class SkuDetailsFlowMapper(
    private val state: PayFlowState,
    private val client: GooglePayClient,
) : (String) -> Observable<out Pair<String, ProductDetailCompat>> {
    override fun invoke(country: String): Observable<out Pair<String, ProductDetailCompat>> {
        // Assigned before the emptiness check, so an empty country also overwrites the state.
        state.storeCountry = country
        if (country.isNotEmpty()) {
            ComboLog.d("[ExternalPayFlow] Step 1 OK: storeCountry=$country")
            client.dataReportClient.reportSuccess("GetBillingConfig", "Billing country resolved", "storeCountry=$country")
        } else {
            ComboLog.d("[ExternalPayFlow] Step 1: continuing with empty country (getBillingConfigAsync failed earlier)")
        }

        return state.skuDetailsObservable.map(StoreCountryPairMapper(country))
    }
}
