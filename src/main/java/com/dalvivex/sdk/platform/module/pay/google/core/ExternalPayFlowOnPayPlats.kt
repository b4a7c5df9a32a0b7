/*
 * Receives the SKU lookup result paired with the listAppPayPlat reply, records the reply on the
 * shared PayFlowState and hands off to GooglePayClient.dispatchOnPayPlats. The Observable that
 * dispatchOnPayPlats returns becomes this step's output.
 */
package com.dalvivex.sdk.platform.module.pay.google.core

import android.app.Activity
import com.dalvivex.sdk.platform.entity.ListAppPayPlatReply
import com.dalvivex.sdk.platform.module.pay.PayModel
import com.dalvivex.sdk.platform.module.pay.google.GoogleIABAgent
import com.dalvivex.sdk.platform.module.pay.google.compat.ProductDetailCompat
import com.dalvivex.sdk.platform.module.pay.google.core.util.PayFlowOutcome
import com.dalvivex.sdk.platform.module.pay.google.core.util.PayFlowState
import rx.Observable

// Stores the listAppPayPlat reply on the flow state and dispatches on its pay plats.
internal class ExternalPayFlowOnPayPlats(
        private val state: PayFlowState,
        private val client: GooglePayClient,
        private val activity: Activity,
        private val payModel: PayModel,
        private val payAgent: GoogleIABAgent,
        private val gpbFlow: GooglePlayBillingFlow
) : (Triple<
        String,
        ProductDetailCompat,
        ListAppPayPlatReply>) -> Observable<out PayFlowOutcome> {

    override fun invoke(
            result:
                    Triple<
                            String,
                            ProductDetailCompat,
                            ListAppPayPlatReply>
    ): Observable<out PayFlowOutcome> {
        // Only the reply is used here; the country and SKU detail in the first two slots of the
        // Triple are ignored.
        val reply = result.third
        // This is written before dispatching, so the state already holds the reply while
        // dispatchOnPayPlats and the flow it returns run.
        state.listAppPayPlatReply = reply
        return client.dispatchOnPayPlats(
                activity,
                payModel,
                payAgent,
                state,
                gpbFlow,
                reply
        )
    }
}
