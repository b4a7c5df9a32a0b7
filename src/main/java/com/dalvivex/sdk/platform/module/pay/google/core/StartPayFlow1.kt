/*
 * Stores the looked-up product details, which may be null, into the shared PayFlowState, so later
 * pay-flow steps read them from state.skuDetails. A set patch hook replaces the assignment.
 */
package com.dalvivex.sdk.platform.module.pay.google.core

import com.landaren.hotfix.runtime.patch.RuntimeDirector
import com.dalvivex.sdk.platform.module.pay.google.compat.ProductDetailCompat
import com.dalvivex.sdk.platform.module.pay.google.core.util.PayFlowState
import kotlin.jvm.internal.Lambda

class StartPayFlow1 constructor(val state: PayFlowState) : Lambda<Unit>(1), Function1<ProductDetailCompat?, Unit> {
   override fun invoke(compat: ProductDetailCompat?) {
      val director: RuntimeDirector? = m__m;
      if (director != null && director.isRedirect(0)) {
         director.invocationDispatch(0, this, arrayOf<Any?>(compat));
      } else {
         // A null result overwrites any earlier value and leaves skuDetails empty.
         state.skuDetails = compat;
      }
   }

   companion object {
      // Hot-fix hook: when set, calls are redirected to a patch.
      @JvmField
      var m__m: RuntimeDirector? = null
   }
}
