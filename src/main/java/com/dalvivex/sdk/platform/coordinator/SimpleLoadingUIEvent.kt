/*
 * Shows and hides a loading dialog for the "Common.Loading" event. show builds a new dialog on the
 * current activity on every call and keeps it in dialog. close dismisses only the last stored
 * dialog, printing and swallowing any exception.
 */
package com.dalvivex.sdk.platform.coordinator

import com.torvinor.openapi.ComboApplication
import com.landaren.combo.plugin.ui.AbstractComboUIEvent
import com.landaren.combo.plugin.ui.IUILifecycle
import com.dalvivex.sdk.platform.common.view.SimpleLoadingDialog

class SimpleLoadingUIEvent : AbstractComboUIEvent<IUILifecycle>("Common.Loading") {
    override fun show() {
        SimpleLoadingDialog(ComboApplication.getCurrentActivity()).also { dialog = it }.show()
    }

    override fun close() {
        try {
            dialog?.dismiss()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override val lifecyclePresenter: IUILifecycle
        get() = IUILifecycle.NONE.INSTANCE

    var dialog: SimpleLoadingDialog? = null
}
