/*
 * Maps a string to a PayFlowOutcome.GooglePlayBillingFinished outcome that carries it. If a patch
 * hook in the companion claims the call, the patch's result is cast and returned instead.
 */
package com.dalvivex.sdk.platform.module.pay.google.core

import com.landaren.hotfix.runtime.patch.RuntimeDirector
import com.dalvivex.sdk.platform.module.pay.google.core.util.PayFlowOutcome
import kotlin.jvm.internal.Lambda

class HandleExternalPaymentError5 : Lambda<PayFlowOutcome>(1), Function1<String, PayFlowOutcome> {
   override fun invoke(it: String): PayFlowOutcome {
      val director: RuntimeDirector? = m__m;
      return if (director != null && director.isRedirect(0))
         director.invocationDispatch(0, this, arrayOf<Any?>(it)) as PayFlowOutcome
      else
         PayFlowOutcome.GooglePlayBillingFinished(it);
   }

   companion object {
      // Hot-fix hook: when set, calls are redirected to a patch.
      @JvmField
      var m__m: RuntimeDirector? = null

      /**
       * Shared singleton. The lambda has no fields, so one instance can serve every caller.
       */
      @JvmField
      val INSTANCE = HandleExternalPaymentError5()
   }
}
