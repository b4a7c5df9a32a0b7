/*
 * Reacts to the outcome of a verification web page load during pay-result processing. Every
 * handled branch ends the pay attempt by calling payClient.onCancel(msg). On success or load
 * failure it also finishes the activity, and a failure first shows a toast. An invalid token
 * defers to TokenInvalidAction, with ProcessPayResultAPI1_1 as the follow-up. Any other
 * LoadWebAction subtype is ignored.
 */
package com.dalvivex.sdk.platform.module.pay.google.core

import android.app.Activity
import com.torvinor.module.platform.TokenInvalidAction
import com.torvinor.module.platform.utils.PlatformTools
import com.landaren.combo.plugin.ui.ReplaceableUIManager
import com.landaren.hotfix.runtime.patch.RuntimeDirector
import com.dalvivex.sdk.platform.common.utils.OSTools
import com.dalvivex.sdk.platform.module.other.passport.VerifyWebManager
import kotlin.jvm.internal.Lambda

class ProcessPayResultAPI1 constructor(
   val activity: Activity,
   val payClient: GooglePayClient,
   val msg: String
) : Lambda<Unit>(1), Function1<VerifyWebManager.LoadWebAction, Unit> {
   override fun invoke(action: VerifyWebManager.LoadWebAction) {
      val director: RuntimeDirector? = m__m;
      if (director != null && director.isRedirect(0)) {
         director.invocationDispatch(0, this, arrayOf<Any?>(action));
      } else {
         if (action is VerifyWebManager.LoadWebAction.LoadSuccess) {
            activity.finish();
            payClient.onCancel(msg);
         } else if (action is VerifyWebManager.LoadWebAction.LoadFailed) {
            ReplaceableUIManager.showToast(PlatformTools.getString("list_token_request_fail"));
            activity.finish();
            payClient.onCancel(msg);
         } else if (action is VerifyWebManager.LoadWebAction.TokenInvalid) {
            // The token-invalid prompt needs a live activity. If the activity is finishing or
            // destroyed, the prompt is skipped and the payment is cancelled at once, without
            // finishing the activity again.
            if (!activity.isFinishing() && !activity.isDestroyed()) {
               TokenInvalidAction.invoke(activity, OSTools.getString("token_invalid"), ProcessPayResultAPI1_1(activity, payClient, msg));
            } else {
               payClient.onCancel(msg);
            }
         }

      }
   }

   companion object {
      // Hot-fix hook: when set, calls are redirected to a patch.
      @JvmField
      var m__m: RuntimeDirector? = null
   }
}
