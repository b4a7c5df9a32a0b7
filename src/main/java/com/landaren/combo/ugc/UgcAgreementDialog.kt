/*
 * Shows an agreement dialog hosting UgcAgreementDialogLayout and relays its accept, reject and
 * outer-close callbacks to the caller's listener. The companion keeps the last shown instance.
 * show dismisses the previous one, records this one and subscribes to LaunchCloseEventManager, and
 * dismiss unsubscribes and clears the record. A launch close event reaches the listener as
 * onCloseFromOuter only while the dialog is visible.
 */
package com.landaren.combo.ugc

import android.app.AlertDialog
import android.content.Context
import android.os.Bundle
import android.view.Window
import com.torvinor.framework.module.launch.LaunchCloseEventManager
import com.torvinor.support.base.utils.WindowUtils

class UgcAgreementDialog(context: Context, private val listener: UgcAgreementDialogLayout.OnButtonClickListener) : AlertDialog(context) {

    private val mLayout: UgcAgreementDialogLayout = UgcAgreementDialogLayout(context, object : UgcAgreementDialogLayout.OnButtonClickListener {
        override fun onAcceptClick() {
            listener.onAcceptClick()
        }

        override fun onRejectClick() {
            listener.onRejectClick()
        }

        override fun onCloseFromOuter() {
            listener.onCloseFromOuter()
        }
    })

    private val ugcCloseEventListener = {
        if (isShowing) {
            listener.onCloseFromOuter()
        }
    }

    override fun dismiss() {
        LaunchCloseEventManager.unsubscribeCloseEvent(ugcCloseEventListener)
        try {
            super.dismiss()
        } catch (e: Exception) {
            e.printStackTrace()
        }
        // This runs even when super.dismiss throws, because that exception is caught above.
        currentDialog = null
    }

    override fun onBackPressed() {
        // 侧滑手势回调时当作拒绝
        listener.onRejectClick()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(mLayout)
        WindowUtils.onWindowCreate(window!!)
        // onBackPressed skips super, so back presses go to the listener instead of cancelling, and
        // outside touches are disabled.
        setCancelable(true)
        setCanceledOnTouchOutside(false)
        mLayout.setFocusable(true)
        mLayout.setFocusableInTouchMode(true)
        mLayout.requestFocus()
    }

    override fun show() {
        dismissCurrentDialog()
        currentDialog = this
        LaunchCloseEventManager.subscribeCloseEvent(ugcCloseEventListener)
        super.show()
    }

    companion object {
        private var currentDialog: UgcAgreementDialog? = null

        fun dismissCurrentDialog() {
            currentDialog?.let {
                // A visible dialog's own dismiss also unsubscribes it, while a hidden one is only
                // forgotten.
                if (it.isShowing) {
                    it.dismiss()
                }
            }
            currentDialog = null
        }

        fun getCurrentDialogWindow(): Window? {
            return currentDialog?.window
        }
    }
}
