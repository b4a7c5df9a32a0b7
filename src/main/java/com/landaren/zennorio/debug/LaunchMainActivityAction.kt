/*
 * Debug command that has the current MainActivity show an error code built from four arguments,
 * and shows a toast when the input cannot be used.
 */
package com.landaren.zennorio.debug

import app.shell.ToastHelper
import com.landaren.gamecloud.playcenter.main.MainActivity
import com.landaren.hotfix.runtime.patch.RuntimeDirector
import tracker.ActivityTracker

object LaunchMainActivityAction : (List<String>) -> Unit {
    @JvmField
    var runtimeDirector: RuntimeDirector? = null

    override fun invoke(args: List<String>) {
        val runtimeDirector = LaunchMainActivityAction.runtimeDirector
        if (runtimeDirector != null && runtimeDirector.isRedirect("4ff68265", 0)) {
            runtimeDirector.invocationDispatch("4ff68265", 0, this, args)
            return
        }
        try {
            // Arguments 0 and 3 go through toInt(). For ["12","a","b","x"] the last parse throws,
            // and a list with fewer than four entries throws on indexing; both are caught below.
            // If the current activity is not a MainActivity, the call is skipped with no toast.
            if (ActivityTracker.currentActivity() is MainActivity) {
                (ActivityTracker.currentActivity() as MainActivity).showErrorCode(
                    args[0].toInt(),
                    args[1],
                    args[2],
                    args[3].toInt()
                )
            }
        } catch (e: Exception) {
            ToastHelper.show(ActivityTracker.currentActivity(), "请检查输入是否合法")
        }
    }
}
