/*
 * Opens a dialog on the given activity when this page path is routed to, and keeps it in a field
 * so closePage can reach it. Every method first reads the companion's m__m. When m__m is set and
 * isRedirect answers true for that method's index, the call and its arguments go to
 * invocationDispatch and the local body is skipped. closePage only has something to act on after
 * openPage has run.
 */
package com.landaren.gamecloud.playcenter.provider.snapshot

import android.app.Activity
import android.content.Context
import android.view.View
import app.dialog2.PreventEpilepsyDialog
import com.alibaba.android.arouter.facade.annotation.Route
import com.landaren.zennorio.interfaces.arouter.IPageProvider
import com.landaren.hotfix.runtime.patch.RuntimeDirector
import Shared.EmptyArgs

@Route(path = "/epilepsyTips/epilepsyTips", name = "EpilepsyTipsPageProvider")
class EpilepsyTipsPageProvider : IPageProvider {

    @JvmField
    internal var dialog: PreventEpilepsyDialog? = null

    override fun openPage(activity: Activity, params: Map<String, Any?>) {
        val runtimeDirector = m__m
        if (runtimeDirector?.isRedirect("-69410aca", 0) == true) {
            runtimeDirector.invocationDispatch("-69410aca", 0, this, activity, params)
            return
        }
        // The dialog is shown before it is stored, so the field only ever holds a dialog on which
        // show() was called.
        PreventEpilepsyDialog(activity)
            .apply {
                show()
            }
            .also {
                dialog = it
            }
    }

    override fun buildParams(params: Map<String, String>): Map<String, Any?> {
        val runtimeDirector = m__m
        return if (runtimeDirector?.isRedirect("-69410aca", 3) == true) {
            runtimeDirector.invocationDispatch("-69410aca", 3, this, params) as Map<String, Any>
        } else {
            super.buildParams(params)
        }
    }

    override fun snapshotScanRoots(): List<View> {
        val runtimeDirector = m__m
        return if (runtimeDirector?.isRedirect("-69410aca", 5) == true) {
            runtimeDirector.invocationDispatch("-69410aca", 5, this, *EmptyArgs.EMPTY) as List<View>
        } else {
            super.snapshotScanRoots()
        }
    }

    override fun captureDelayMs(): Long {
        val runtimeDirector = m__m
        return if (runtimeDirector?.isRedirect("-69410aca", 1) == true) {
            runtimeDirector.invocationDispatch("-69410aca", 1, this, *EmptyArgs.EMPTY) as Long
        } else {
            // A fixed 1500 ms here, where most other methods fall back to the interface default.
            1500L
        }
    }

    override fun closePage() {
        val runtimeDirector = m__m
        if (runtimeDirector?.isRedirect("-69410aca", 2) == true) {
            runtimeDirector.invocationDispatch("-69410aca", 2, this, *EmptyArgs.EMPTY)
            return
        }
        dialog?.onShow()
        // Dropping the reference makes a repeated closePage a no-op.
        dialog = null
    }

    override fun init(context: Context?) {
        val runtimeDirector = m__m
        if (runtimeDirector?.isRedirect("-69410aca", 4) == true) {
            runtimeDirector.invocationDispatch("-69410aca", 4, this, context)
            return
        }
        super.init(context)
    }

    companion object {
        @JvmField
        var m__m: RuntimeDirector? = null
    }
}
