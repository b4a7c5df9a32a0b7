/*
 * Wraps a GoogleQueryProductDetail as a function over BillingClient, so the client is passed to
 * queryProductDetails once it is available. A redirect through the static director at index 0
 * replaces that call.
 */
package com.dalvivex.sdk.platform.module.pay.google

import com.android.billingclient.api.BillingClient
import com.landaren.hotfix.runtime.patch.RuntimeDirector
import com.dalvivex.sdk.platform.module.pay.google.base.GoogleQueryProductDetail
import kotlin.jvm.internal.Lambda

/**
 * 委托给 [queryProductDetails] 执行商品详情查询。
 */
class QueryProductDetailsAction(
    private val queryProductDetails: GoogleQueryProductDetail
) : Lambda<Unit>(1), Function1<BillingClient, Unit> {
    override fun invoke(client: BillingClient) {
        val m__m = QueryProductDetailsAction.m__m
        // Only index 0 is used, because invoke is the single method routed through the director.
        if (m__m != null && m__m.isRedirect(0)) {
            m__m.invocationDispatch(0, this, arrayOf(client))
            return
        }
        queryProductDetails.queryProductDetails(client)
    }

    companion object {
        @JvmField
        var m__m: RuntimeDirector? = null
    }
}
