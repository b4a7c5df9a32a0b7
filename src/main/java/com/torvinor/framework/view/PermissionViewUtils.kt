/*
 * Shows a permission alert through the replaceable UI system under the "Common.Alert" key.
 * showPermissionAlert first registers a default implementation whose show launches AlertActivity
 * from the current activity. It then builds the alert: a back-press listener and four elements
 * (notice, close button, confirm button, checkbox) are registered on the event before the UI is
 * shown. Callers supply an IAlertAction that receives the confirm, close and back events.
 */
package com.torvinor.framework.view

import android.app.Activity
import android.content.Intent
import com.torvinor.openapi.ComboApplication
import com.landaren.combo.AlertActivity
import com.landaren.combo.interf.INormalCallback
import com.landaren.combo.plugin.ui.BaseActivityComboUIEvent
import com.landaren.combo.plugin.ui.ComboElementFactory
import com.landaren.combo.plugin.ui.DefaultActivityLikeListener
import com.landaren.combo.plugin.ui.IUILifecycle
import com.landaren.combo.plugin.ui.ReplaceableUIManager
import org.json.JSONObject

object PermissionViewUtils {

    private fun showAlertUI(
        notice: String,
        confirmBtnText: String,
        showCloseBtn: Boolean,
        action: IAlertAction) {
        // Fetches the event by the same key the caller registered, and every element id below
        // extends that key.
        val uiEvent = ReplaceableUIManager.getInterfaceEvent("Common.Alert")
        // Back presses on the alert go to action instead of any default handling.
        uiEvent.registerActivityLikeListener(object : DefaultActivityLikeListener() {
            override fun onBackPressed() {
                action.onBackPressed()
            }
        })

        // The notice's handler does nothing; it only carries the notice text.
        val elementNotice = ComboElementFactory.baseElement("Common.Alert.Notice", { _: JSONObject, _: INormalCallback? -> }, notice, true, null)
        uiEvent.elementsManager().registerElement(elementNotice)
        // The close button passes its JSON payload and callback to action unchanged; showCloseBtn
        // fills the same argument slot that is true for the notice and confirm button.
        val closeButton = ComboElementFactory.baseElement("Common.Alert.CloseButton", { jsonObject: JSONObject, callback: INormalCallback? ->
            action.onCloseButtonClick(jsonObject, callback)
        }, "", showCloseBtn, null)
        uiEvent.elementsManager().registerElement(closeButton)
        val confirmButton = ComboElementFactory.baseElement("Common.Alert.ConfirmButton", { jsonObject: JSONObject, callback: INormalCallback? ->
            action.onConfirmButtonClick(jsonObject, callback)
        }, confirmBtnText, true, null)
        uiEvent.elementsManager().registerElement(confirmButton)
        // The checkbox has an empty label, a no-op handler and false in that slot, unlike the
        // notice and confirm button.
        val checkbox = ComboElementFactory.baseElement("Common.Alert.CheckBox", { _: JSONObject, _: INormalCallback? -> }, "", false, null)
        uiEvent.elementsManager().registerElement(checkbox)
        // Called only after all four elements are registered, so the shown alert has them all.
        ReplaceableUIManager.showUserInterface("Common.Alert")
    }

    /**
     * Registers the default "Common.Alert" implementation before building and showing the alert.
     */
    fun showPermissionAlert(notice: String, confirmBtnText: String, showCloseBtn: Boolean, action: IAlertAction) {
        val uiEvent = object : BaseActivityComboUIEvent<IUILifecycle>("Common.Alert") {
            override val lifecyclePresenter: IUILifecycle
                get() = IUILifecycle.NONE.INSTANCE
            override fun closeActivity(activity: Activity) {
                activity.finish()
            }

            // Adding FLAG_ACTIVITY_NEW_TASK lets Android accept the launch even when the context
            // is not an Activity.
            override fun show() {
                val activity = ComboApplication.getCurrentActivity()
                val intent = Intent(activity, AlertActivity::class.java)
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                startActivity(activity, intent)
            }
        }
        ReplaceableUIManager.registerDefaultInterfaceImpl(uiEvent)
        showAlertUI(notice, confirmBtnText, showCloseBtn, action)
    }

    /**
     * The confirm and close handlers receive the element's JSON payload and callback.
     */
    interface IAlertAction {
        fun onConfirmButtonClick(jsonObject: JSONObject?, callback: INormalCallback?)
        fun onCloseButtonClick(jsonObject: JSONObject?, callback: INormalCallback?)
        fun onBackPressed()
    }


}
