/*
 * Fills the "Common.Alert" combo UI with a notice and a row of buttons, then shows it. prepareUI
 * fetches the event registered under that key, routes its back press to the optional IAlertAction
 * and registers three elements: notice, close button and confirm button. Each button forwards its
 * JSON payload and callback to the action. showAlertUI runs prepareUI before showUserInterface, so
 * the elements are in place when the UI appears. The event has no presenter of its own.
 */
package com.dalvivex.sdk.platform.coordinator

import com.landaren.combo.interf.INormalCallback
import com.landaren.combo.plugin.ui.AbstractComboUIEvent
import com.landaren.combo.plugin.ui.ComboElementFactory
import com.landaren.combo.plugin.ui.DefaultActivityLikeListener
import com.landaren.combo.plugin.ui.IUILifecycle
import com.landaren.combo.plugin.ui.ReplaceableUIManager
import com.dalvivex.sdk.platform.common.utils.OSTools

import org.json.JSONObject

internal abstract class AlertComboUIEvent : AbstractComboUIEvent<IUILifecycle>("Common.Alert") {

    /**
     * A getter that returns the shared NONE instance each time, so this alert holds no presenter
     * state.
     */
    override val lifecyclePresenter: IUILifecycle
        get() = IUILifecycle.NONE.INSTANCE

    companion object {
        /**
         * With a null action, the back press and both button clicks do nothing, because every call
         * goes through action?.
         */
        fun prepareUI(notice: String, confirmBtnText: String, showCloseButton: Boolean, action: IAlertAction?) {
            ReplaceableUIManager.getInterfaceEvent("Common.Alert").let {
                it.registerActivityLikeListener(object : DefaultActivityLikeListener() {
                    override fun onBackPressed() {
                        action?.onBackPressed()
                    }
                })
                // The notice shows the caller's text, and its click handler ignores both
                // arguments.
                it.elementsManager().registerElement(
                    ComboElementFactory.baseElement(
                        "Common.Alert.Notice",
                        { _, _ -> },
                        notice,
                        true,
                        null,
                    )
                )
                // The label comes from OSTools.getString("cancel"). showCloseButton sits in the
                // slot where the notice and confirm button pass true.
                it.elementsManager().registerElement(
                    ComboElementFactory.baseElement(
                        "Common.Alert.CloseButton",
                        { json: JSONObject?, callback: INormalCallback? ->
                            action?.onCloseButtonClick(json, callback)
                        },
                        OSTools.getString("cancel"),
                        showCloseButton,
                        null,
                    )
                )
                it.elementsManager().registerElement(
                    ComboElementFactory.baseElement(
                        "Common.Alert.ConfirmButton",
                        { json: JSONObject?, callback: INormalCallback? ->
                            action?.onConfirmButtonClick(json, callback)
                        },
                        confirmBtnText,
                        true,
                        null,
                    )
                )
            }
        }

        //出现一个Notice提示+一行按钮
        fun showAlertUI(notice: String, confirmBtnText: String, showCloseButton: Boolean, action: IAlertAction?) {
            // Order matters here: the elements are registered first, and only then is the UI under
            // the same key shown.
            prepareUI(notice, confirmBtnText, showCloseButton, action)
            ReplaceableUIManager.showUserInterface("Common.Alert")
        }
    }
}
