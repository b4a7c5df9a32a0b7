/*
 * Shows and dismisses a progress dialog for an activity that is held only through a WeakReference.
 * Both actions run only while the activity is still referenced and not finishing. newDialog
 * replaces the dialog on the same helper and returns the helper for chaining.
 */
package com.dalvivex.sdk.platform.common.utils

import android.app.Activity
import android.text.TextUtils

import com.landaren.combo.dialog.ProgressDialog

import java.lang.ref.WeakReference

class DialogHelper(activity: Activity) {
    @JvmField
    var mDialog: ProgressDialog = ProgressDialog(activity)
    @JvmField
    var mActivity: WeakReference<Activity> = WeakReference(activity)

    fun dismissDialog() {
        val activity = mActivity.get()
        if (activity != null && !activity.isFinishing && mDialog.isShowing) {
            mDialog.dismiss()
        }
    }

    @JvmOverloads
    fun showDialog(msg: String? = null) {
        val activity = mActivity.get()
        activity?.run {
            if (!this.isFinishing) {
                mDialog.show()
                // A null or empty message falls back to the text looked up under "loading".
                if (TextUtils.isEmpty(msg)) {
                    mDialog.setLoadingText(OSTools.getString("loading"))
                } else {
                    mDialog.setLoadingText(msg)
                }
            }
        }
    }

    fun newDialog(): DialogHelper {
        this.mDialog = ProgressDialog(mActivity.get())
        return this
    }
}
