/*
 * Shows one-button and two-button dialogs and tracks the current dialog of each kind in a static
 * field. Each show call dismisses a previous dialog of that kind if it is still showing on a live
 * activity, then builds and shows a new one. Button handlers dismiss the dialog, clear the field
 * and then run the caller's callback. A cancel runs only the cancel callback.
 */
package com.torvinor.framework.view

import android.annotation.SuppressLint
import android.app.Activity

object PermissionDialogUtils {

    /**
     * This field is static so that the next call can find and dismiss the dialog. It is set to
     * null when the confirm or close button is pressed.
     */
    @JvmField
    @SuppressLint("StaticFieldLeak")
    var oneButtonDialog: EnsureTipsDialog? = null

    @JvmField
    @SuppressLint("StaticFieldLeak")
    var twoButtonDialog: EnsureTwoBtnDialog? = null




    fun showOneButtonDialog(activity: Activity, notice:String ,confirmBtnText:String, sureCallback: (() -> Unit)?,
                            cancelCallback: (() -> Unit)?) {
        try {
            // Dismiss a previous dialog that is still showing on a live activity
            if (oneButtonDialog != null && oneButtonDialog?.isShowing == true && oneButtonDialog?.activity != null
                && oneButtonDialog?.activity?.isDestroyed == false
                && oneButtonDialog?.activity?.isFinishing == false) {
                oneButtonDialog?.dismiss()
                oneButtonDialog = null
            }
            oneButtonDialog = EnsureTipsDialog(activity,notice ,confirmBtnText)
            oneButtonDialog?.setCancelable(true)
            oneButtonDialog?.show()
            // The dialog is dismissed and the field cleared before sureCallback runs. The callback
            // therefore runs with no dialog tracked and can show another one.
            oneButtonDialog?.setEnsureListener {
                oneButtonDialog?.dismiss()
                oneButtonDialog = null
                sureCallback?.invoke()
            }
            oneButtonDialog?.setCloseable(true)
            oneButtonDialog?.setCloseListener {
                oneButtonDialog?.dismiss()
                oneButtonDialog = null
                cancelCallback?.invoke()
            }
            // A cancel, which setCancelable(true) allows, runs only cancelCallback and leaves the
            // field set. On the next call, isShowing is false, so the dismiss is skipped and the
            // field is overwritten.
            oneButtonDialog?.setOnCancelListener {
                cancelCallback?.invoke()
            }
        }catch (e: Exception){
            // A failure while building or showing the dialog is printed and swallowed, so the
            // caller gets no error.
            e.printStackTrace()
        }
    }


    fun showTwoButtonDialog(activity: Activity, notice:String, cancelButtonText:String,confirmBtnText:String,
                            confirmAction: (() -> Unit)?, cancelAction: (() -> Unit)?) {
        try {
            // Dismiss a previous dialog that is still showing on a live activity
            if (twoButtonDialog != null && twoButtonDialog?.isShowing == true && twoButtonDialog?.activity != null
                && twoButtonDialog?.activity?.isFinishing == false
                && twoButtonDialog?.activity?.isDestroyed == false) {
                twoButtonDialog?.dismiss()
                twoButtonDialog = null
            }
            twoButtonDialog = EnsureTwoBtnDialog(activity, notice, cancelButtonText,confirmBtnText,true).apply {
                leftCallback = {
                    twoButtonDialog?.dismiss()
                    twoButtonDialog = null
                    cancelAction?.invoke()
                }
                rightCallback = {
                    twoButtonDialog?.dismiss()
                    twoButtonDialog = null
                    confirmAction?.invoke()
                }
                // As with the one-button dialog, a cancel runs cancelAction without clearing
                // twoButtonDialog.
                cancelCallback = {
                    cancelAction?.invoke()
                }
            }
            twoButtonDialog?.show()
        }catch (e: Exception){
            e.printStackTrace()
        }
    }

}
