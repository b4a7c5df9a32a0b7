/*
 * Bridges a BillingClient rebuild callback into an Rx subscriber. When the rebuilt client arrives,
 * it logs the client's state and reports success or failure to payClient's data reporter depending
 * on isReady. It then emits the client and completes. The client is emitted even when it is not
 * ready, so downstream code sees readiness only through the client itself.
 */
package com.dalvivex.sdk.platform.module.pay.google.core

import com.android.billingclient.api.BillingClient
import com.torvinor.framework.utils.ComboLog
import com.landaren.hotfix.runtime.patch.RuntimeDirector
import kotlin.jvm.internal.Lambda
import rx.Subscriber

class RebuildToStandardGpb1_1 constructor(val subscriber: Subscriber<in BillingClient>, val payClient: GooglePayClient) :
    Lambda<Unit>(1), Function1<BillingClient, Unit> {
   override fun invoke(rebuiltClient: BillingClient) {
      val director: RuntimeDirector? = m__m;
      if (director != null && director.isRedirect(0)) {
         director.invocationDispatch(0, this, arrayOf<Any?>(rebuiltClient));
      } else if (!subscriber.isUnsubscribed()) {
         ComboLog.d("[ExternalPayFlow] BillingClient REBUILD CALLBACK \u2192 STANDARD_GPB state=" + rebuiltClient.connectionState + ", isReady=" + rebuiltClient.isReady);
         if (rebuiltClient.isReady) {
            payClient.dataReportClient
               .reportSuccess("BillingClientRebuild", "BillingClient rebuilt to standard GPB");
         } else {
            payClient.dataReportClient.reportFailure(
               "BillingClientRebuild", BillingProgramException(
                  "BillingClient rebuild callback received non-ready client (state=" + rebuiltClient.connectionState + ")"
               ),
               "BillingClient rebuild to standard GPB did not reach ready state: "
            );
         }

         // onNext precedes onCompleted, so each callback delivers one item and then closes the
         // stream.
         subscriber.onNext(rebuiltClient);
         subscriber.onCompleted();
      }
   }

   companion object {
      // Hot-fix hook: when set, calls are redirected to a patch.
      @JvmField
      var m__m: RuntimeDirector? = null
   }
}
