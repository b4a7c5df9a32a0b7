/*
 * Opens the personal-info web dialog over the current activity and notifies InvokeNotify listeners
 * when it closes.
 */
package com.torvinor.module.platform.module.user

import com.torvinor.openapi.ComboApplication
import com.landaren.combo.framework.InvokeNotify

object PersonalInfoViewUtils {
    //关闭
    const val UNI_WEBVIEW = "uniwebview"
    const val UNI_WEBVIEW_CLOSE = "uniwebview://close"

    fun open(url: String) {
        PersonalInfoWebDialog(ComboApplication.getCurrentActivity(), url).show()
    }

    /**
     * Called from the dialog's onDetachedFromWindow.
     */
    fun onClose() {
        InvokeNotify.notify(UNI_WEBVIEW, UNI_WEBVIEW_CLOSE)
    }
}
