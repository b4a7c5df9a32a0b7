/*
 * When invoked, closes the activity and then cancels the payment through payClient.onCancel(msg).
 * Its companion has its own m__m hook, so patching this class leaves the identically behaving
 * ProcessPayResultAPI5 unaffected.
 */
package com.dalvivex.sdk.platform.module.pay.google.core

import android.app.Activity
import com.landaren.hotfix.runtime.patch.RuntimeDirector
import kotlin.jvm.internal.Lambda

class ProcessPayResultAPI6 constructor(val activity: Activity, val payClient: GooglePayClient, val msg: String) :
    Lambda<Unit>(0), Function0<Unit> {
   override fun invoke() {
      val director: RuntimeDirector? = m__m;
      if (director != null && director.isRedirect(0)) {
         director.invocationDispatch(0, this, arrayOf<Any?>());
      } else {
         activity.finish();
         payClient.onCancel(msg);
      }
   }

   companion object {
      // Hot-fix hook: when set, calls are redirected to a patch.
      @JvmField
      var m__m: RuntimeDirector? = null
   }
}
