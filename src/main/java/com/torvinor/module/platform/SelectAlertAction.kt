/*
 * Wraps another IRiskSelectAction and forwards every click and the back key to it with the same
 * arguments. Close and back then call UIStack.interruptUI, while the two select buttons only
 * forward. Each method checks runtimeDirector first, at index 0 for close, 1 and 2 for the select
 * buttons, and 3 for back.
 */
package com.torvinor.module.platform

import com.landaren.combo.interf.INormalCallback
import com.landaren.combo.plugin.ui.UIStack
import com.landaren.hotfix.runtime.patch.RuntimeDirector
import org.json.JSONObject

class SelectAlertAction constructor(
    private val alertAction: CommonUIManager.IRiskSelectAction
) : CommonUIManager.IRiskSelectAction {


    override fun onCloseButtonClick(jsonObject: JSONObject?, callback: INormalCallback?) {
        runtimeDirector?.let {
            if (it.isRedirect(0)) {
                it.invocationDispatch(0, this, arrayOf(jsonObject, callback))
                return
            }
        }
        alertAction.onCloseButtonClick(jsonObject, callback)
        // This runs after the wrapped action has handled the close, so if that action throws,
        // interruptUI is skipped.
        UIStack.interruptUI()
    }

    override fun onSelectFirstButtonClick(jsonObject: JSONObject?, callback: INormalCallback?) {
        runtimeDirector?.let {
            if (it.isRedirect(1)) {
                it.invocationDispatch(1, this, arrayOf(jsonObject, callback))
                return
            }
        }
        // There is no interruptUI here, so choosing an option leaves the UI stack to the wrapped
        // action.
        alertAction.onSelectFirstButtonClick(jsonObject, callback)
    }

    override fun onSelectSecondButtonClick(jsonObject: JSONObject?, callback: INormalCallback?) {
        runtimeDirector?.let {
            if (it.isRedirect(2)) {
                it.invocationDispatch(2, this, arrayOf(jsonObject, callback))
                return
            }
        }
        alertAction.onSelectSecondButtonClick(jsonObject, callback)
    }

    override fun onBackPressed() {
        runtimeDirector?.let {
            if (it.isRedirect(3)) {
                it.invocationDispatch(3, this, arrayOf<Any?>())
                return
            }
        }
        // Back follows the same order as close: the wrapped action runs first, then the UI stack
        // is interrupted.
        alertAction.onBackPressed()
        UIStack.interruptUI()
    }

    companion object {
        @JvmField
        var runtimeDirector: RuntimeDirector? = null
    }



}
