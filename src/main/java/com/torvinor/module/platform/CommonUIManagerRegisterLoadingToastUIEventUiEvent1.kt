/*
 * Shows and hides a ProgressDialog for the "Common.LoadingToast" event and keeps the live dialog
 * in dismissDialog so close can find it. show replaces any earlier dialog with one bound to the
 * current activity and labelled from the notice element, and close dismisses it and clears the
 * field. Each accessor and method defers to the shared m__m director when its index is redirected.
 */
package com.torvinor.module.platform

import android.app.Activity
import android.app.Dialog
import android.text.TextUtils
import com.torvinor.openapi.ComboApplication
import com.landaRen.support.utils.LogUtils
import com.landaren.combo.dialog.ProgressDialog
import com.landaren.combo.language.MultiLangManager
import com.landaren.combo.plugin.ui.AbstractComboUIEvent
import com.landaren.combo.plugin.ui.DefaultElementsManager
import com.landaren.combo.plugin.ui.IUILifecycle
import com.landaren.hotfix.runtime.patch.RuntimeDirector
import Shared.EmptyArgs

class CommonUIManagerRegisterLoadingToastUIEventUiEvent1(manager: DefaultElementsManager) :
    AbstractComboUIEvent<IUILifecycle>("Common.LoadingToast", manager) {

    companion object {
        @JvmField
        var m__m: RuntimeDirector? = null
    }

    /**
     * Both accessors go through the director too, so reads and writes inside show and close can be
     * redirected separately from the methods themselves.
     */
    var dismissDialog: ProgressDialog? = null
        get() {
            val runtimeDirectorx = m__m
            if (runtimeDirectorx != null && runtimeDirectorx.isRedirect(0)) {
                return runtimeDirectorx.invocationDispatch(0, this, EmptyArgs.EMPTY as Array<Any?>) as ProgressDialog?
            }
            return field
        }
        set(value) {
            val runtimeDirectorx = m__m
            if (runtimeDirectorx != null && runtimeDirectorx.isRedirect(1)) {
                runtimeDirectorx.invocationDispatch(1, this, arrayOf<Any?>(value))
                return
            }
            field = value
        }

    override fun close() {
        var runtimeDirectorx = m__m
        if (runtimeDirectorx != null && runtimeDirectorx.isRedirect(4)) {
            runtimeDirectorx.invocationDispatch(4, this, arrayOf<Any>())
            return
        }
        try {
            // Dismissal is tried only for a dialog that is still showing, and exceptions here are
            // logged, not rethrown.
            dismissDialog?.let {
                if (dismissDialog?.isShowing == true) {
                    dismissDialog?.dismiss()
                }
            }
        } catch (e: Exception) {
            LogUtils.e(e.stackTraceToString())
        }
        // The field is cleared even after a failed dismiss, so the next show starts without a
        // stale reference.
        dismissDialog = null
    }

    override val lifecyclePresenter: IUILifecycle get() {
        var runtimeDirectorx = m__m
        return if (runtimeDirectorx != null && runtimeDirectorx.isRedirect(2)) {
            runtimeDirectorx.invocationDispatch(2, this, arrayOf<Any>()) as IUILifecycle
        } else {
            // No lifecycle callbacks are attached to this event.
            IUILifecycle.NONE.INSTANCE
        }
    }

    override fun show() {
        var runtimeDirectorx = m__m
        if (runtimeDirectorx != null && runtimeDirectorx.isRedirect(3)) {
            runtimeDirectorx.invocationDispatch(3, this, arrayOf<Any>())
            return
        }
        try {
            // Any earlier dialog is dismissed first, so repeated show calls do not leave several
            // dialogs open.
            dismissDialog?.dismiss()
        } catch (e: Exception) {
            LogUtils.e(e.stackTraceToString())
        }
        val currentActivity = ComboApplication.getCurrentActivity() ?: return
        dismissDialog = ProgressDialog(currentActivity)
        val notice = findElementById("Common.LoadingToast.Notice").text
        dismissDialog?.setLoadingText(
            if (TextUtils.isEmpty(notice)) MultiLangManager.getString("phone_message_request") else notice
        )
        dismissDialog?.show()
    }
}
