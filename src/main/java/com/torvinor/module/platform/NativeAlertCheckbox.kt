/*
 * Syncs the native alert's checkbox with a checked value from JSON. It reads the boolean, sets it
 * on the element found under "Common.AlertNative.CheckBox" in the alert event's elementsManager,
 * and then reports it to the optional ICheckBoxAction.
 */
package com.torvinor.module.platform

import com.landaren.combo.interf.INormalCallback
import com.landaren.combo.plugin.ui.AbstractComboUIEvent
import com.landaren.combo.plugin.ui.IUILifecycle
import com.landaren.hotfix.runtime.patch.RuntimeDirector
import org.json.JSONException
import org.json.JSONObject

internal class NativeAlertCheckbox constructor(
    private val alertEvent: AbstractComboUIEvent<out IUILifecycle>,
    private val checkBoxAction: CommonUIManager.ICheckBoxAction?
) : Function2<JSONObject, INormalCallback?, Unit> {
    override fun invoke(param: JSONObject, callback: INormalCallback?) {
        runtimeDirector?.let {
            if (it.isRedirect(0)) {
                it.invocationDispatch(0, this, arrayOf(param, callback))
                return
            }
        }
        try {
            // getBoolean throws JSONException when "checked" is missing or not a boolean. The
            // exception is caught below, so neither the element nor the action changes.
            val checked = param.getBoolean("checked")
            val checkBox =
                alertEvent.elementsManager().getElement("Common.AlertNative.CheckBox")
            checkBox.isChecked = checked
            // A null checkBoxAction leaves only the element updated.
            checkBoxAction?.checkBoxStatueChange(checked)
        } catch (e: JSONException) {
        }
    }

    companion object {
        @JvmField
        var runtimeDirector: RuntimeDirector? = null
    }

}
