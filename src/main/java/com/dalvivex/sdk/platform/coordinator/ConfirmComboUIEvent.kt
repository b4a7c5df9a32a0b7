/*
 * Prepares and shows the "Common.Confirm" dialog: a notice plus left and right buttons whose
 * clicks, and back presses, are forwarded to an IConfirmAction. showConfirmUI calls prepare, which
 * looks up the event registered under "Common.Confirm", attaches a back-press listener and
 * registers three elements carrying the given texts, and only then asks ReplaceableUIManager to
 * show that interface. Each function and callback first checks the shared companion
 * runtimeDirector and, when isRedirect is true for its index, hands the call with its arguments to
 * invocationDispatch. The lifecyclePresenter is IUILifecycle.NONE.INSTANCE unless redirected.
 */
package com.dalvivex.sdk.platform.coordinator


import com.landaren.combo.interf.INormalCallback
import com.landaren.combo.plugin.ui.AbstractComboUIEvent
import com.landaren.combo.plugin.ui.ComboElementFactory
import com.landaren.combo.plugin.ui.DefaultActivityLikeListener
import com.landaren.combo.plugin.ui.IUILifecycle
import com.landaren.combo.plugin.ui.ReplaceableUIManager
import com.landaren.hotfix.runtime.patch.RuntimeDirector

import org.json.JSONObject
import Shared.EmptyArgs

abstract class ConfirmComboUIEvent : AbstractComboUIEvent<IUILifecycle>(
    "Common.Confirm"
) {

    companion object {
        var runtimeDirector: RuntimeDirector? = null
        /**
         * Registers a new listener and three new elements on each call; with a null action, back
         * presses and button clicks do nothing beyond the redirect check.
         */
        fun prepare(
            notice: String,
            leftBtnText: String,
            rightBtnText: String,
            action: IConfirmAction?
        ) {
            val runtimeDirector1 = runtimeDirector
            if (runtimeDirector1 != null && runtimeDirector1.isRedirect(0)) {
                runtimeDirector1.invocationDispatch(
                    0,
                    this,
                    arrayOf<Any?>(notice, leftBtnText, rightBtnText, action)
                )
            } else {
                // The listener and all three elements attach to this one instance, looked up by
                // the same key that showConfirmUI later shows.
                val instance = ReplaceableUIManager.getInterfaceEvent(
                    "Common.Confirm"
                )
                instance.registerActivityLikeListener(object : DefaultActivityLikeListener() {
                    override fun onBackPressed() {
                        val runtimeDirector2 = runtimeDirector
                        if (runtimeDirector2 != null && runtimeDirector2.isRedirect(0)) {
                            // Inside the object expression, this is the anonymous listener itself,
                            // so that is the receiver passed on.
                            runtimeDirector2.invocationDispatch(0, this, EmptyArgs.EMPTY)
                        } else {
                            action?.onBackPressed()
                        }
                    }
                })
                instance.elementsManager().registerElement(
                    ComboElementFactory.baseElement(
                        "Common.Confirm.Notice",
                        { json: JSONObject?, callback: INormalCallback? ->
                            val runtimeDirector2 = runtimeDirector
                            // The notice element's callback acts only when redirected; otherwise
                            // invoking it has no effect, and the element just carries the notice
                            // text.
                            if (runtimeDirector2 != null && runtimeDirector2.isRedirect(0)) {
                                runtimeDirector2.invocationDispatch(
                                    0,
                                    this,
                                    arrayOf<Any?>(json, callback)
                                )
                            }
                        },
                        notice,
                        true,
                        null
                    )
                )
                val leftBtnElement = ComboElementFactory.baseElement(
                    "Common.Confirm.LeftButton",
                    { json: JSONObject?, callback: INormalCallback? ->
                        val runtimeDirector2 = runtimeDirector
                        // Both button callbacks pass the json and callback they receive unchanged
                        // to the matching IConfirmAction method; only the element key and the text
                        // differ between left and right.
                        if (runtimeDirector2 != null && runtimeDirector2.isRedirect(0)) {
                            runtimeDirector2.invocationDispatch(
                                0,
                                this,
                                arrayOf<Any?>(json, callback)
                            )
                        } else {
                            action?.onLeftButtonClick(json, callback)
                        }
                    },
                    leftBtnText,
                    true,
                    null
                )
                instance.elementsManager().registerElement(leftBtnElement)
                val rightBtnElement = ComboElementFactory.baseElement(
                    "Common.Confirm.RightButton",
                    { json: JSONObject?, callback: INormalCallback? ->
                        val runtimeDirector2 = runtimeDirector
                        if (runtimeDirector2 != null && runtimeDirector2.isRedirect(0)) {
                            runtimeDirector2.invocationDispatch(
                                0,
                                this,
                                arrayOf<Any?>(json, callback)
                            )
                        } else {
                            action?.onRightButtonClick(json, callback)
                        }
                    },
                    rightBtnText,
                    true,
                    null
                )
                instance.elementsManager().registerElement(rightBtnElement)
            }
        }

        fun showConfirmUI(
            notice: String,
            leftBtnText: String,
            rightBtnText: String,
            action: IConfirmAction?
        ) {
            val runtimeDirector1 = runtimeDirector
            // Index 1 keeps this entry apart from prepare, which checks index 0 on the same
            // runtimeDirector.
            if (runtimeDirector1 != null && runtimeDirector1.isRedirect(1)) {
                runtimeDirector1.invocationDispatch(
                    1,
                    this,
                    arrayOf<Any?>(notice, leftBtnText, rightBtnText, action)
                )
            } else {
                // Order matters: the elements and the back-press listener must be registered
                // before showing, or the shown UI would lack its texts and handlers.
                prepare(notice, leftBtnText, rightBtnText, action)
                ReplaceableUIManager.showUserInterface("Common.Confirm")
            }
        }
    }

    override val lifecyclePresenter: IUILifecycle get() {
        val runtimeDirector1 = runtimeDirector
        return if (runtimeDirector1 != null && runtimeDirector1.isRedirect(0)) {
            // A dispatched result that is not an IUILifecycle throws ClassCastException on this
            // cast.
            runtimeDirector1.invocationDispatch(0, this, EmptyArgs.EMPTY) as IUILifecycle
        } else {
            IUILifecycle.NONE.INSTANCE
        }
    }
}
