/*
 * Handles the confirm UI's left button by passing the payload and callback to
 * IConfirmAction.onLeftButtonClick. For some gameBiz values it first records a trace event. The
 * shared m__m director may take over the call under index 0.
 */
package com.torvinor.module.platform

import com.landaren.combo.info.SDKInfo
import com.landaren.combo.interf.INormalCallback
import com.landaren.combo.trace.H5LogProxy
import com.landaren.hotfix.runtime.patch.RuntimeDirector
import org.json.JSONObject

class CommonUIManagerShowConfirmUILeftBtnElement1(
    private val action: CommonUIManager.IConfirmAction
) : Function2<JSONObject, INormalCallback?, Unit> {

    companion object {
        @JvmField
        var m__m: RuntimeDirector? = null
    }

    override fun invoke(jsonObject: JSONObject, callback: INormalCallback?) {
        var runtimeDirectorx = m__m
        if (runtimeDirectorx != null && runtimeDirectorx.isRedirect(0)) {
            runtimeDirectorx.invocationDispatch(0, this, arrayOf<Any?>(jsonObject, callback))
            return
        }
        // Only the two listed gameBiz values get the trace event, but every gameBiz still reaches
        // onLeftButtonClick below.
        if (SDKInfo.gameBiz() == "bh3_cn" || SDKInfo.gameBiz() == "nxx_cn") {
            H5LogProxy.recordEvent(
                mapOf(
                    "module" to "exit_game_or_logout",
                    "function" to "left_button_click",
                    "msg" to "get click signal in CommonUIManager"
                )
            )
        }
        action.onLeftButtonClick(jsonObject, callback)
    }
}
