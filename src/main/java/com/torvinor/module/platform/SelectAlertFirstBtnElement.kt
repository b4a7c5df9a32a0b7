/*
 * Forwards each invocation's JSON params and optional callback to the first-button handler of the
 * SelectAlertAction it was built with.
 */
package com.torvinor.module.platform

import com.landaren.combo.interf.INormalCallback
import com.landaren.hotfix.runtime.patch.RuntimeDirector
import org.json.JSONObject

class SelectAlertFirstBtnElement(private val action: SelectAlertAction) :
    Function2<JSONObject, INormalCallback?, Unit> {
    override fun invoke(params: JSONObject, callback: INormalCallback?) {
        val director = m__m
        // If m__m is set and reports a redirect for index 0, invocationDispatch handles the call
        // and the local forward is skipped.
        if (director != null && director.isRedirect(0)) {
            director.invocationDispatch(0, this, arrayOf(params, callback))
            return
        }
        action.onSelectFirstButtonClick(params, callback)
    }

    companion object {
        @JvmField
        var m__m: RuntimeDirector? = null
    }
}
