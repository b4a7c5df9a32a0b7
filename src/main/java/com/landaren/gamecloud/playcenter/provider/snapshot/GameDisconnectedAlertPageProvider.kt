/*
 * Shows an error-code dialog for the disconnect page route, taking the code from the route params,
 * and dismisses it on close. The dialog is built by DialogFactory; when that returns null, nothing
 * is shown or stored. Each method, and the nested AlwaysTrueFilter, first offers the call to its
 * own m__m RuntimeDirector and skips the local body when that redirect is taken.
 */
package com.landaren.gamecloud.playcenter.provider.snapshot

import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import app.dialog2.BackDismissDialog
import app.playcenter.DialogFactory
import com.alibaba.android.arouter.facade.annotation.Route
import com.landaren.zennorio.interfaces.arouter.IPageProvider
import com.landaren.hotfix.runtime.patch.RuntimeDirector
import Shared.EmptyArgs

@Route(path = "/gameDisconnectedAlert/gameDisconnectedAlert", name = "GameDisconnectedAlertPageProvider")
class GameDisconnectedAlertPageProvider : IPageProvider {

    @JvmField
    var dialog: DialogInterface? = null

    override fun openPage(activity: Activity, params: Map<String, Any?>) {
        val runtimeDirector = m__m
        if (runtimeDirector?.isRedirect("-16a9b590", 0) == true) {
            runtimeDirector.invocationDispatch("-16a9b590", 0, this, activity, params)
            return
        }
        // Only an AppCompatActivity is passed on to DialogFactory; any other activity ends the
        // call with nothing shown. The new local name shadows the parameter.
        val activity = (activity as? AppCompatActivity) ?: return
        val l10nKey = params["l10nKey"] as? String ?: ""

        // Example: an l10nKey of "retry_connect" gives -1020 whatever errorCode holds. Otherwise
        // an errorCode of 7 (Int or Long) gives 7, while a missing key or the String "7" fails the
        // Number cast and gives 0.
        val errorCode =
            if (l10nKey == "retry_connect") -1020 else (params["errorCode"] as? Number)?.toInt() ?: 0
        val dialog = DialogFactory.createErrorCodeDialog(activity, errorCode, backPressed = AlwaysTrueFilter)
        if (dialog == null) return
        // The qualifier is needed because the local dialog shadows the field. It is stored before
        // show() so that closePage can dismiss it.
        this@GameDisconnectedAlertPageProvider.dialog = dialog
        dialog.show()
    }

    override fun buildParams(params: Map<String, String>): Map<String, Any?> {
        val runtimeDirector = m__m
        return if (runtimeDirector?.isRedirect("-16a9b590", 2) == true) {
            runtimeDirector.invocationDispatch("-16a9b590", 2, this, params) as Map<String, Any>
        } else {
            super.buildParams(params)
        }
    }

    override fun snapshotScanRoots(): List<View> {
        val runtimeDirector = m__m
        return if (runtimeDirector?.isRedirect("-16a9b590", 5) == true) {
            runtimeDirector.invocationDispatch("-16a9b590", 5, this, *EmptyArgs.EMPTY) as List<View>
        } else {
            super.snapshotScanRoots()
        }
    }

    override fun captureDelayMs(): Long {
        val runtimeDirector = m__m
        return if (runtimeDirector?.isRedirect("-16a9b590", 3) == true) {
            runtimeDirector.invocationDispatch("-16a9b590", 3, this, *EmptyArgs.EMPTY) as Long
        } else {
            super.captureDelayMs()
        }
    }

    override fun closePage() {
        val runtimeDirector = m__m
        if (runtimeDirector?.isRedirect("-16a9b590", 1) == true) {
            runtimeDirector.invocationDispatch("-16a9b590", 1, this, *EmptyArgs.EMPTY)
            return
        }
        dialog?.dismiss()
        // Cleared so that a repeated closePage does not call dismiss on the same dialog again.
        dialog = null
    }

    override fun init(context: Context?) {
        val runtimeDirector = m__m
        if (runtimeDirector?.isRedirect("-16a9b590", 4) == true) {
            runtimeDirector.invocationDispatch("-16a9b590", 4, this, context)
            return
        }
        super.init(context)
    }

    companion object {
        @JvmField
        var m__m: RuntimeDirector? = null
    }
    /**
     * Passed to the factory as backPressed. It answers true for every dialog unless its own m__m
     * redirects the call.
     */
    private object AlwaysTrueFilter : Function1<BackDismissDialog, Boolean> {
        override fun invoke(dialog: BackDismissDialog): Boolean {
            val runtimeDirector = m__m
            return if (runtimeDirector?.isRedirect("-4e63ed86", 0) == true) {
                runtimeDirector.invocationDispatch("-4e63ed86", 0, this, dialog) as Boolean
            } else {
                true
            }
        }

        /**
         * Separate from the outer class's m__m, so the filter can be redirected independently of
         * the provider's methods.
         */
        @JvmField
        var m__m: RuntimeDirector? = null
    }
}
