/*
 * Shows the disconnect alert dialog as a routed page that a router opens and closes by path.
 * openPage turns the errorCode argument into an int, builds the dialog through DialogFactory and
 * keeps it in the dialog field. closePage dismisses that dialog and clears the field. Each
 * override first checks the companion RuntimeDirector for a redirect at its own index and, when
 * one is active, returns the dispatched result rather than running its body.
 */
package com.landaren.gamecloud.playcenter.provider.snapshot

import app.playcenter.DialogFactory
import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import com.alibaba.android.arouter.facade.annotation.Route
import com.landaren.zennorio.interfaces.arouter.IPageProvider
import com.landaren.hotfix.runtime.patch.RuntimeDirector

@Route(
    name = "ReconnectionTimeoutAlertPageProvider",
    path = "/reconnectionTimeoutAlert/reconnectionTimeoutAlert"
)
class ReconnectionTimeoutAlertPageProvider : IPageProvider {

    companion object {
        // Hotfix hook; when set, calls may be redirected to a patch.
        @JvmField
        var m__m: RuntimeDirector? = null
    }

    /**
     * Typed as DialogInterface; this class only calls dismiss on it, set by openPage and cleared
     * by closePage.
     */
    @JvmField
    var dialog: DialogInterface? = null

    override fun buildParams(params: Map<String, String>): Map<String, Any?> {
        val runtimeDirector = m__m
        if (runtimeDirector != null && runtimeDirector.isRedirect("-1442cc95", 2)) {
            @Suppress("UNCHECKED_CAST")
            return runtimeDirector.invocationDispatch("-1442cc95", 2, this, params) as Map<String, Any>
        }
        return super.buildParams(params)
    }

    override fun captureDelayMs(): Long {
        val runtimeDirector = m__m
        if (runtimeDirector != null && runtimeDirector.isRedirect("-1442cc95", 3)) {
            // A redirected call must return a Long here, or the cast fails at runtime.
            return runtimeDirector.invocationDispatch("-1442cc95", 3, this, *emptyArray<Any>()) as Long
        }
        return super.captureDelayMs()
    }

    override fun init(context: Context?) {
        val runtimeDirector = m__m
        if (runtimeDirector != null && runtimeDirector.isRedirect("-1442cc95", 4)) {
            runtimeDirector.invocationDispatch("-1442cc95", 4, this, context)
            return
        }
        super.init(context)
    }

    override fun openPage(activity: Activity, params: Map<String, Any?>) {
        val runtimeDirector = m__m
        if (runtimeDirector != null && runtimeDirector.isRedirect("-1442cc95", 0)) {
            runtimeDirector.invocationDispatch(
                "-1442cc95", 0,
                this,
                activity,
                params
            )
            return
        }
        val act = activity as? AppCompatActivity ?: return
        // Any Number is narrowed to Int, and a missing, non-numeric or zero value becomes -1020.
        // For example 5L gives 5, 0 gives -1020, and the string "5" also gives -1020 since it is
        // not a Number.
        val errorCode = (params["errorCode"] as? Number)?.toInt()?.takeIf {
            it != 0
        } ?: -1020
        val d = DialogFactory.createDisconnectDialog(
            act,
            errorCode,
            { true }
        )
        // Stored before show so closePage can reach the dialog while it is visible.
        dialog = d
        d.show()
    }

    override fun closePage() {
        val runtimeDirector = m__m
        if (runtimeDirector != null && runtimeDirector.isRedirect("-1442cc95", 1)) {
            runtimeDirector.invocationDispatch(
                "-1442cc95", 1,
                this,
                *emptyArray<Any>()
            )
            return
        }
        // Does nothing when no dialog was opened or it was already closed.
        dialog?.dismiss()
        dialog = null
    }

    override fun snapshotScanRoots(): List<View> {
        val runtimeDirector = m__m
        if (runtimeDirector != null && runtimeDirector.isRedirect("-1442cc95", 5)) {
            @Suppress("UNCHECKED_CAST")
            return runtimeDirector.invocationDispatch("-1442cc95", 5, this, *emptyArray<Any>()) as List<View>
        }
        return super.snapshotScanRoots()
    }
}
