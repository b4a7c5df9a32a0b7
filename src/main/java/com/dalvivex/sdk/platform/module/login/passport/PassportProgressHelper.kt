/*
 * Follows the same show and hide lifecycle as the native helper, but ReplaceableUIManager draws
 * the loading toast instead of a dialog owned here. The activity is only checked for isFinishing;
 * once a hide, or a show on a null or finishing activity, clears it, every later show does
 * nothing.
 */
package com.dalvivex.sdk.platform.module.login.passport

import android.app.Activity
import com.torvinor.openapi.ComboApplication
import com.landaren.combo.language.MultiLangManager
import com.landaren.combo.plugin.ui.ReplaceableUIManager

internal class PassportProgressHelper {
    var activity: Activity? = ComboApplication.getCurrentActivity()

    fun hideProgressWithLoading() {
        if (activity?.isFinishing == false) ReplaceableUIManager.closeToastWithLoading()
        activity = null
    }

    fun showProgressWithLoading(loadingText: String? = null) {
        if (activity?.isFinishing == false) {
            val text = if (loadingText.isNullOrEmpty()) {
                MultiLangManager.getString("phone_message_request")
            } else {
                loadingText
            }
            ReplaceableUIManager.showToastWithLoading(text)
        } else {
            activity = null
        }
    }
}
