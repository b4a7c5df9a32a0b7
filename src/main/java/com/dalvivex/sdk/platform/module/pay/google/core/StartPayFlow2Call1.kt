/*
 * Callback for the branch that opened a top-up center. It cancels the current payment with a
 * pending-payment message and a false flag, then finishes the activity.
 */
package com.dalvivex.sdk.platform.module.pay.google.core

import android.app.Activity
import com.landaren.hotfix.runtime.patch.RuntimeDirector
import kotlin.jvm.internal.Lambda

class StartPayFlow2Call1 constructor(val payClient: GooglePayClient, val activity: Activity) :
    Lambda<Unit>(0), Function0<Unit> {
   override fun invoke() {
      val director: RuntimeDirector? = m__m;
      if (director != null && director.isRedirect(0)) {
         director.invocationDispatch(0, this, arrayOf<Any?>());
      } else {
         // Unlike the pay-result callbacks, cancellation here happens before the activity is
         // finished.
         payClient.onCancel("launched top-up center, pending payment", false);
         activity.finish();
      }
   }

   companion object {
      // Hot-fix hook: when set, calls are redirected to a patch.
      @JvmField
      var m__m: RuntimeDirector? = null
   }
}
