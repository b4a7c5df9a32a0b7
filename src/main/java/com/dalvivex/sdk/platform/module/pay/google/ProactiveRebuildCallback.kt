/*
 * Callback that only reports on a rebuilt BillingClient. On invoke it writes the client's
 * readiness and the agent's targetProgram and readyProgram to both LogUtils and the agent's h5Log,
 * and it changes no state.
 */
package com.dalvivex.sdk.platform.module.pay.google

import com.android.billingclient.api.BillingClient
import com.landaRen.support.utils.LogUtils
import com.landaren.hotfix.runtime.patch.RuntimeDirector

internal class ProactiveRebuildCallback(private val agent: GoogleIABAgent) : (BillingClient) -> Unit {

    override fun invoke(client: BillingClient) {
        val director = m__m
        if (director != null && director.isRedirect(0)) {
            director.invocationDispatch(0, this, arrayOf<Any?>(client))
            return
        }
        // Both logs read isReady at call time, so a client that is still connecting shows false
        // here.
        LogUtils.d("GoogleIABAgent: Proactive rebuild callback isReady=${client.isReady}, targetProgram=${agent.targetProgram}, readyProgram=${agent.readyProgram}")
        agent.h5Log("Proactive BillingClient rebuild callback isReady=${client.isReady}, targetProgram=${agent.targetProgram}, readyProgram=${agent.readyProgram}")
    }

    companion object {
        @JvmField
        var m__m: RuntimeDirector? = null
    }
}
