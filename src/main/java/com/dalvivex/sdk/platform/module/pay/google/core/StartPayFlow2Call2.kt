/*
 * Error callback that passes the throwable and the activity unchanged to
 * payClient.handlePayFlowError, where the failure is handled. A set m__m hook receives the
 * throwable instead.
 */
package com.dalvivex.sdk.platform.module.pay.google.core

import android.app.Activity
import com.landaren.hotfix.runtime.patch.RuntimeDirector
import kotlin.jvm.internal.Lambda

class StartPayFlow2Call2 constructor(val payClient: GooglePayClient, val activity: Activity) :
    Lambda<Unit>(1), Function1<Throwable, Unit> {
   override fun invoke(e: Throwable) {
      val director: RuntimeDirector? = m__m;
      if (director != null && director.isRedirect(0)) {
         director.invocationDispatch(0, this, arrayOf<Any?>(e));
      } else {
         payClient.handlePayFlowError(activity, e);
      }
   }

   companion object {
      // Hot-fix hook: when set, calls are redirected to a patch.
      @JvmField
      var m__m: RuntimeDirector? = null
   }
}
