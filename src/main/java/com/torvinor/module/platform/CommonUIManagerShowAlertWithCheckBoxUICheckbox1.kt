/*
 * Handles clicks on the alert checkbox element. It reads the new checked state from the payload,
 * stores it on the "Common.Alert.CheckBox" element and reports it to the optional ICheckBoxAction.
 * The shared m__m director can take over under index 0.
 */
package com.torvinor.module.platform

import com.landaren.combo.interf.INormalCallback
import com.landaren.combo.plugin.ui.AbstractComboUIEvent
import com.landaren.combo.plugin.ui.IUILifecycle
import com.landaren.hotfix.runtime.patch.RuntimeDirector
import org.json.JSONException
import org.json.JSONObject

class CommonUIManagerShowAlertWithCheckBoxUICheckbox1(
    private val alertEvent: AbstractComboUIEvent<out IUILifecycle>,
    private val checkBoxAction: CommonUIManager.ICheckBoxAction?,
) : Function2<JSONObject, INormalCallback?, Unit> {

    companion object {
        @JvmField
        var m__m: RuntimeDirector? = null
    }

    override fun invoke(jsonObject: JSONObject, callback: INormalCallback?) {
        val runtimeDirectorx = m__m
        if (runtimeDirectorx != null && runtimeDirectorx.isRedirect(0)) {
            runtimeDirectorx.invocationDispatch(0, this, arrayOf(jsonObject, callback))
            return
        }
        try {
            // For {"checked": true} the element becomes checked and checkBoxStatueChange(true)
            // follows. A payload that lacks the key or holds a non-boolean throws here, so neither
            // update happens.
            val newStatus = jsonObject.getBoolean("checked")
            alertEvent.elementsManager().getElement("Common.Alert.CheckBox").isChecked = newStatus
            checkBoxAction?.checkBoxStatueChange(newStatus)
        } catch (e: JSONException) {
            // a payload without the checked flag is ignored
        }
    }
}
