/*
 * Shows a reconfirm dialog hosting UgcReconfirmDialogLayout and forwards its exit, re-read and
 * outer-close callbacks to the given listener. At most one instance is tracked in the companion.
 * show first dismisses the tracked one, then tracks this one and subscribes to launch close
 * events, and dismiss undoes both. A close event is passed on as onCloseFromOuter only while the
 * dialog is showing.
 */
package com.landaren.combo.ugc

import android.app.AlertDialog
import android.content.Context
import android.os.Bundle
import com.torvinor.framework.module.launch.LaunchCloseEventManager
import com.torvinor.support.base.utils.WindowUtils

class UgcReconfirmDialog(context: Context, private val listener: UgcReconfirmDialogLayout.OnButtonClickListener) : AlertDialog(context) {

    private val mLayout: UgcReconfirmDialogLayout = UgcReconfirmDialogLayout(context, object : UgcReconfirmDialogLayout.OnButtonClickListener {
        override fun onExitClick() {
            listener.onExitClick()
        }

        override fun onReReadClick() {
            listener.onReReadClick()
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
            // A failing dismiss is printed, and the unsubscribing and clearing still happen.
            super.dismiss()
        } catch (e: Exception) {
            e.printStackTrace()
        }
        currentDialog = null
    }

    override fun onBackPressed() {
        // 侧滑手势回调时当作重新阅读
        listener.onReReadClick()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(mLayout)
        WindowUtils.onWindowCreate(window!!)
        // Back presses reach onBackPressed, which skips super and reports re-read instead of
        // cancelling, and touches outside do nothing.
        setCancelable(true)
        setCanceledOnTouchOutside(false)
        mLayout.setFocusable(true)
        mLayout.setFocusableInTouchMode(true)
        mLayout.requestFocus()
    }

    override fun show() {
        // This runs before super.show, so the previous dialog is gone before this one appears.
        dismissCurrentDialog()
        currentDialog = this
        LaunchCloseEventManager.subscribeCloseEvent(ugcCloseEventListener)
        super.show()
    }

    companion object {
        private var currentDialog: UgcReconfirmDialog? = null

        fun dismissCurrentDialog() {
            currentDialog?.let {
                if (it.isShowing) {
                    it.dismiss()
                }
            }
            currentDialog = null
        }
    }
}
