/*
 * Builds a two-field text input dialog that prompts for height and then width, and hands the
 * entered strings to SizeInputCallback. Before showing the dialog, it gives its window an overlay
 * window type that depends on the API level.
 */
package com.landaren.zennorio.debug

import android.os.Build
import android.view.WindowManager
import app.util2.createTextInputDialog
import com.landaren.hotfix.runtime.patch.RuntimeDirector
import tracker.ActivityTracker

internal object ShowSizeInputDialog : Function0<Unit> {
    // Set by the hotfix runtime to redirect calls to a patch
    @JvmField
    var m__m: RuntimeDirector? = null

    override fun invoke() {
        show()
    }

    fun show() {
        val m__m = ShowSizeInputDialog.m__m
        if (m__m != null && m__m.isRedirect("-533e85b", 0)) {
            m__m.invocationDispatch("-533e85b", 0, this, *arrayOfNulls<Any>(0));
            return
        }

        val context = ActivityTracker.currentActivity()!!
        val builder = context.createTextInputDialog(
            arrayOf("请输入height", "请输入width"),
            SizeInputCallback
        )
        // If createTextInputDialog returns null, nothing is shown. If the dialog has no window,
        // the type is skipped but show still runs.
        val dialog = builder?.create()
        dialog?.window?.let {
            // TYPE_APPLICATION_OVERLAY exists only from API 26 (O), so older releases use
            // TYPE_SYSTEM_ALERT. Both types require the draw-over-other-apps permission.
            it.setType(
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) WindowManager.LayoutParams.TYPE_SYSTEM_ALERT
                else WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
            )
        }
        dialog?.show()

    }
}
