/*
 * Shows and hides a native ProgressDialog tied to the activity that was current when the helper
 * was built. showProgressWithLoading replaces any open dialog with a new one.
 * hideProgressWithLoading dismisses it and clears both the dialog and the activity, so after a
 * hide every later show goes to the else branch and does nothing; each loading phase needs a new
 * helper.
 */
package com.dalvivex.sdk.platform.module.login.passport

import android.app.Activity
import android.text.TextUtils
import com.torvinor.openapi.ComboApplication
import com.landaRen.support.utils.LogUtils
import com.landaren.combo.dialog.ProgressDialog
import com.landaren.combo.language.MultiLangManager

internal class PassportNativeProgressHelper {
    var activity: Activity? = ComboApplication.getCurrentActivity()
    private var dismissDialog: ProgressDialog? = null

    fun hideProgressWithLoading() {
        if (activity?.isFinishing == false) {
            try {
                dismissDialog?.let {
                    if (it.isShowing) {
                        dismissDialog?.dismiss()
                    }
                }
            } catch (e: Exception) {
                LogUtils.e(e.stackTraceToString())
            }
        }
        dismissDialog = null
        activity = null
    }

    fun showProgressWithLoading(loadingText: String? = null) {
        if (activity?.isFinishing == false) {
            try {
                dismissDialog?.dismiss()
            } catch (e: Exception) {
                LogUtils.e(e.stackTraceToString())
            }
            // activity is a mutable property and cannot be smart-cast, so a local non-null copy is
            // taken for the dialog constructor.
            val act = activity ?: return
            dismissDialog = ProgressDialog(act).apply {
                // TextUtils.isEmpty is true for both null and an empty string, and either one
                // falls back to the localized phone_message_request text.
                setLoadingText(if (TextUtils.isEmpty(loadingText)) MultiLangManager.getString("phone_message_request") else loadingText)
            }
            dismissDialog?.show()
        } else {
            activity = null
        }
    }
}
