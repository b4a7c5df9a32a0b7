/*
 * Sets a whole-call timeout of timeoutSeconds seconds on an OkHttpClient.Builder and returns the
 * same builder, so it can sit in a chain of builder customisations. A set patch hook may take over
 * the call.
 */
package com.dalvivex.sdk.platform.module.pay.google.core

import com.landaren.hotfix.runtime.patch.RuntimeDirector
import kotlin.jvm.internal.Lambda
import okhttp3.OkHttpClient
import java.util.concurrent.TimeUnit

class ListAppPayPlat1 constructor(val timeoutSeconds: Long) :
    Lambda<OkHttpClient.Builder>(1), Function1<OkHttpClient.Builder, OkHttpClient.Builder> {
   override fun invoke(builder: OkHttpClient.Builder): OkHttpClient.Builder {
      val director: RuntimeDirector? = m__m;
      return if (director != null && director.isRedirect(0))
         director.invocationDispatch(0, this, arrayOf<Any?>(builder)) as OkHttpClient.Builder
      else
         builder.callTimeout(timeoutSeconds, TimeUnit.SECONDS);
   }

   companion object {
      // Hot-fix hook: when set, calls are redirected to a patch.
      @JvmField
      var m__m: RuntimeDirector? = null
   }
}
