/*
 * Handles a right-button click on a confirm dialog. It is a two-argument function that takes the
 * click's JSON and an optional callback, may record a log event, and then passes both unchanged to
 * the IConfirmAction it was built with.
 */
package com.torvinor.module.platform

import com.landaren.combo.info.SDKInfo
import com.landaren.combo.interf.INormalCallback
import com.landaren.combo.trace.H5LogProxy
import com.landaren.hotfix.runtime.patch.RuntimeDirector
import org.json.JSONObject

internal class ConfirmRightButtonElement constructor(
    private val action: CommonUIManager.IConfirmAction
) : Function2<JSONObject, INormalCallback?, Unit> {

    override operator fun invoke(jsonObject: JSONObject, callback: INormalCallback?) {
        // If runtimeDirector is set and redirects index 0, the whole call goes to
        // invocationDispatch, and neither the log nor the action runs.
        runtimeDirector?.let {
            if (it.isRedirect(0)) {
                it.invocationDispatch(0, this, arrayOf(jsonObject, callback))
                return
            }
        }
        // The event is recorded only when SDKInfo.gameBiz() equals one of the two listed values;
        // every other value skips straight to the action.
        if (SDKInfo.gameBiz() == "bh3_cn" || SDKInfo.gameBiz() == "nxx_cn") {
            H5LogProxy.recordEvent(
                mapOf(
                    "module" to "exit_game_or_logout",
                    "function" to "right_button_click",
                    "msg" to "get click signal in CommonUIManager"
                )
            )
        }
        action.onRightButtonClick(jsonObject, callback)
    }

    companion object {
        @JvmField
        var runtimeDirector: RuntimeDirector? = null
    }

}
