/*
 * Error callback that records a request-failed stage for the Google Pay list-platform tracking
 * event, passing along the trackExt map it was built with.
 */
package com.dalvivex.sdk.platform.module.pay.google.core

import com.landaren.hotfix.runtime.patch.RuntimeDirector
import com.dalvivex.sdk.platform.trace.MDKOSTracker
import com.dalvivex.sdk.platform.trace.MDKOSTracker.ListAppPayPlatEvent
import kotlin.jvm.internal.Lambda

class ListAppPayPlat4 constructor(val trackExt: HashMap<String, Any>) :
    Lambda<Unit>(1), Function1<Throwable?, Unit> {
   /**
    * e may be null. On the normal path it is not reported at all and is only forwarded to a
    * redirecting patch.
    */
   override fun invoke(e: Throwable?) {
      val director: RuntimeDirector? = m__m;
      if (director != null && director.isRedirect(0)) {
         director.invocationDispatch(0, this, arrayOf<Any?>(e));
      } else {
         MDKOSTracker.trackListAppPayPlat(ListAppPayPlatEvent.TYPE_GOOGLE_PAY, ListAppPayPlatEvent.STAGE_REQUEST_FAILED, trackExt);
      }
   }

   companion object {
      // Hot-fix hook: when set, calls are redirected to a patch.
      @JvmField
      var m__m: RuntimeDirector? = null
   }
}
