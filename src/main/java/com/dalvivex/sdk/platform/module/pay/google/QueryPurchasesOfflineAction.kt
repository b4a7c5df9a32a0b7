/*
 * Wraps a GoogleQueryPurchase as a function over BillingClient, so the client is passed to
 * queryPurchases once it is available. A redirect through the static director at index 0 replaces
 * that call.
 */
package com.dalvivex.sdk.platform.module.pay.google

import com.android.billingclient.api.BillingClient
import com.landaren.hotfix.runtime.patch.RuntimeDirector
import com.dalvivex.sdk.platform.module.pay.google.base.GoogleQueryPurchase
import kotlin.jvm.internal.Lambda

/**
 * 委托给 [googleQueryPurchase] 执行离线购买查询。
 */
class QueryPurchasesOfflineAction(
    private val googleQueryPurchase: GoogleQueryPurchase
) : Lambda<Unit>(1), Function1<BillingClient, Unit> {
    override fun invoke(client: BillingClient) {
        val m__m = QueryPurchasesOfflineAction.m__m
        // Only index 0 is used, because invoke is the single method routed through the director.
        if (m__m != null && m__m.isRedirect(0)) {
            m__m.invocationDispatch(0, this, arrayOf(client))
            return
        }
        googleQueryPurchase.queryPurchases(client)
    }

    companion object {
        @JvmField
        var m__m: RuntimeDirector? = null
    }
}
