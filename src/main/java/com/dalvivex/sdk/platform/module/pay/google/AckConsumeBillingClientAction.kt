/*
 * Adapts a GoogleAcknowledge into a one-argument function over BillingClient, so a ready client
 * can be handed straight to ackConsume. A static RuntimeDirector, when set, can take the call over
 * first.
 */
package com.dalvivex.sdk.platform.module.pay.google

import com.android.billingclient.api.BillingClient
import com.landaren.hotfix.runtime.patch.RuntimeDirector
import com.dalvivex.sdk.platform.module.pay.google.base.GoogleAcknowledge
import kotlin.jvm.internal.Lambda

/**
 * 将 client 传递给 ackConsume 进行实际确认与消耗。
 */
class AckConsumeBillingClientAction(
    private val googleAcknowledge: GoogleAcknowledge
) : Lambda<Unit>(1), Function1<BillingClient, Unit> {
    override fun invoke(client: BillingClient) {
        val m__m = AckConsumeBillingClientAction.m__m
        // Index 0 stands for invoke; when it redirects, ackConsume is never called here.
        if (m__m != null && m__m.isRedirect(0)) {
            m__m.invocationDispatch(0, this, arrayOf(client))
            return
        }
        googleAcknowledge.ackConsume(client)
    }

    companion object {
        @JvmField
        var m__m: RuntimeDirector? = null
    }
}
