/*
 * Gates a BillingClient on its connection state. A CONNECTED client is emitted once to the
 * subscriber and the stream completes, while every other state is turned into an error.
 */
package com.dalvivex.sdk.platform.module.pay.google

import com.android.billingclient.api.BillingClient
import com.landaren.hotfix.runtime.patch.RuntimeDirector
import com.dalvivex.sdk.platform.module.pay.google.core.BillingProgramException
import rx.Subscriber

import kotlin.jvm.internal.Lambda

/**
 * 检查连接状态并将 client 传递给 subscriber。
 */
class EnsureConnectedAction(
    private val subscriber: Subscriber<in BillingClient>
) : Lambda<Unit>(1), Function1<BillingClient, Unit> {
    override fun invoke(client: BillingClient) {
        val m__m = EnsureConnectedAction.m__m
        if (m__m != null && m__m.isRedirect(0)) {
            m__m.invocationDispatch(0, this, arrayOf(client))
            return
        }
        // Returning here means an unsubscribed subscriber receives neither the client nor an
        // error.
        if (subscriber.isUnsubscribed()) return
        if (client.connectionState == BillingClient.ConnectionState.CONNECTED) {
            subscriber.onNext(client)
            subscriber.onCompleted()
        } else {
            // The message shows the raw connection state value so the failing state can be read
            // from logs. -1 is passed as the exception's code argument.
            subscriber.onError(
                BillingProgramException(
                    "BillingClient not connected (state=${client.connectionState})",
                    -1
                )
            )
        }
    }

    companion object {
        @JvmField
        var m__m: RuntimeDirector? = null
    }
}
