/*
 * Debug command that passes the first argument to debugGameData when the SDK service is a
 * BaseSdkHolder, unless a runtime director redirects the call first.
 */
package com.landaren.zennorio.debug

import app.playcenter.SdkHolder
import app.shell.ToastHelper
import com.landaren.gamecloud.playcenter.third.BaseSdkHolder
import com.landaren.hotfix.runtime.patch.RuntimeDirector
import tracker.ActivityTracker

object DebugGameDataAction : (List<String>) -> Unit {
    @JvmField
    var runtimeDirector: RuntimeDirector? = null

    override fun invoke(args: List<String>) {
        val runtimeDirector = DebugGameDataAction.runtimeDirector
        if (runtimeDirector != null && runtimeDirector.isRedirect("-94e320a", 0)) {
            runtimeDirector.invocationDispatch("-94e320a", 0, this, args)
            return
        }
        // An empty list makes args[0] throw. That error and any error from debugGameData end in a
        // toast asking the user to check the input.
        try {
            (SdkHolder.getService() as? BaseSdkHolder)?.debugGameData(args[0])
        } catch (e: Exception) {
            ToastHelper.show(ActivityTracker.currentActivity(), "请检查输入是否合法")
        }
    }
}
