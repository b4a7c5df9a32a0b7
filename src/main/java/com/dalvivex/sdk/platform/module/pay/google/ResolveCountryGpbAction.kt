/*
 * Callback run with the BillingClient after a rebuild for the GPB program. It only records
 * diagnostics, logging the client's readiness together with the agent's targetProgram and
 * readyProgram to both LogUtils and h5Log.
 */
package com.dalvivex.sdk.platform.module.pay.google

import com.android.billingclient.api.BillingClient
import com.landaRen.support.utils.LogUtils
import com.landaren.hotfix.runtime.patch.RuntimeDirector
import kotlin.jvm.internal.Lambda

/**
 * GPB 程序的 BillingClient 重建回调。
 */
class ResolveCountryGpbAction(
    private val agent: GoogleIABAgent
) : Lambda<Unit>(1), Function1<BillingClient, Unit> {
    override fun invoke(client: BillingClient) {
        val m__m = ResolveCountryGpbAction.m__m
        if (m__m != null && m__m.isRedirect(0)) {
            m__m.invocationDispatch(0, this, arrayOf(client))
            return
        }
        // No state changes here, so even a client whose isReady is false is not retried or used
        // further.
        LogUtils.d("GoogleIABAgent: Proactive rebuild (GPB) callback isReady=${client.isReady}, targetProgram=${agent.targetProgram}, readyProgram=${agent.readyProgram}")
        agent.h5Log("Proactive BillingClient rebuild (GPB) callback isReady=${client.isReady}, targetProgram=${agent.targetProgram}, readyProgram=${agent.readyProgram}")
    }

    companion object {
        @JvmField
        var m__m: RuntimeDirector? = null
    }
}
