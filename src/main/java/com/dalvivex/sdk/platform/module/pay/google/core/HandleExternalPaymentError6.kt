/*
 * Turns a stored Throwable into an Observable that fails with it, whatever BillingClient is passed
 * in. The client argument is only handed on when a patch hook redirects the call.
 */
package com.dalvivex.sdk.platform.module.pay.google.core

import com.android.billingclient.api.BillingClient
import com.landaren.hotfix.runtime.patch.RuntimeDirector
import com.dalvivex.sdk.platform.module.pay.google.core.util.PayFlowOutcome
import kotlin.jvm.internal.Lambda
import rx.Observable

class HandleExternalPaymentError6 constructor(val t: Throwable) :
    Lambda<Observable<out PayFlowOutcome>>(1), Function1<BillingClient?, Observable<out PayFlowOutcome>> {
   /**
    * A null client is accepted. On the normal path the client is never read, so the stored error t
    * is emitted regardless of the client's connection state.
    */
   override fun invoke(client: BillingClient?): Observable<out PayFlowOutcome> {
      val director: RuntimeDirector? = m__m;
      if (director != null && director.isRedirect(0)) {
         return director.invocationDispatch(0, this, arrayOf<Any?>(client)) as Observable<out PayFlowOutcome>;
      }
      // Emits the original error downstream
      return Observable.error(t);
   }

   companion object {
      // Hot-fix hook: when set, calls are redirected to a patch.
      @JvmField
      var m__m: RuntimeDirector? = null
   }
}
