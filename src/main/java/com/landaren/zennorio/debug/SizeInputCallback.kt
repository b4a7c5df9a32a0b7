/*
 * Receives the strings entered in the size input dialog, parses the first two as integers and
 * passes them to dispatchLayoutChange. This happens only when the activity on screen is
 * MiHoYoCloudMainActivity.
 */
package com.landaren.zennorio.debug

import com.landaren.zennorio.main.MiHoYoCloudMainActivity
import com.landaren.hotfix.runtime.patch.RuntimeDirector
import tracker.ActivityTracker
import app.shell.ToastHelper

object SizeInputCallback : (List<String>) -> Unit {
    // Set by the hotfix runtime to redirect calls to a patch
    @JvmField
    var m__m: RuntimeDirector? = null

    override fun invoke(data: List<String>) {
        val m__m = SizeInputCallback.m__m
        if (m__m != null && m__m.isRedirect("42e31df4", 0)) {
            m__m.invocationDispatch("42e31df4", 0, this, data);
            return
        }

        try {
            // Entries are read by position: ["720", "1280"] gives dispatchLayoutChange(720, 1280).
            // A non-numeric entry or a list with fewer than two items throws inside the try. Any
            // other current activity makes the call a no-op.
            if (ActivityTracker.currentActivity() is MiHoYoCloudMainActivity) {
                (ActivityTracker.currentActivity() as MiHoYoCloudMainActivity).dispatchLayoutChange(
                    data[0].toInt(),
                    data[1].toInt()
                )
            }
        } catch (e: Exception) {
            // On any exception, a toast asks the user to check the input, and then the no-argument
            // dispatchLayoutChange is called.
            ToastHelper.show(ActivityTracker.currentActivity(), "请检查输入是否合法")
            (ActivityTracker.currentActivity() as MiHoYoCloudMainActivity).dispatchLayoutChange()
        }
    }
}
