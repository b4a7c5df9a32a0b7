/*
 * Builds ComboElements by copying text, visibility and hint onto them. It wraps the given
 * invocation in a time-based throttle unless throttling is zero, and the shorter overload
 * delegates with a 500 ms window.
 */
package com.landaren.combo.plugin.ui

import com.landaRen.support.utils.LogUtils
import com.landaren.combo.interf.INormalCallback
import org.json.JSONObject
import hotfix.HotfixMethod

object ComboElementFactory {

    @HotfixMethod
    fun baseElement(id: String, invocation: (JSONObject, INormalCallback?) -> Unit, text: String, visible: Boolean, hintText: String?): ComboElement {

        return baseElement(id, invocation, text, visible, hintText, 500)

    }

    @HotfixMethod
    fun baseElement(id: String, invocation: (JSONObject, INormalCallback?) -> Unit, text: String, visible: Boolean, hintText: String?, throttling: Long): ComboElement {

        return ComboElement(id).also {
            // With zero there is no wrapper, so every call passes straight through.
            if (throttling == 0L) {
                it.invocation = invocation
            } else {
                // Drops calls that arrive within `throttling` ms of the last accepted one
                var invokeTime = 0L
                // Each element captures its own invokeTime, and the starting value of 0 lets the
                // first call through. With 500, calls at t and at t+300 ms: the second is dropped.
                // A call at exactly t+500 is dropped too, because the check is strictly greater.
                it.invocation = { jsonObject: JSONObject, callback: INormalCallback? ->
                    System.currentTimeMillis().let { current ->
                        if ((current - invokeTime) > throttling) {
                            // This runs only on accepted calls, so dropped calls never extend the
                            // window.
                            invokeTime = current
                            invocation(jsonObject, callback)
                        } else {
                            LogUtils.i("throttling $invokeTime, $current avoid bypass invocation")
                        }
                    }

                }
            }

            it.text = text
            it.visible = visible
            it.hintText = hintText

        }

    }

}
