/*
 * Singleton click handler for the confirm UI's notice element. It keeps m__m as a plain object
 * field, and a click does nothing unless that director redirects index 0 and takes the call.
 */
package com.torvinor.module.platform

import com.landaren.combo.interf.INormalCallback
import com.landaren.hotfix.runtime.patch.RuntimeDirector
import org.json.JSONObject

object CommonUIManagerShowConfirmUINoticeElement1 :
    Function2<JSONObject, INormalCallback?, Unit> {

    @JvmField
    var m__m: RuntimeDirector? = null

    override fun invoke(jsonObject: JSONObject, callback: INormalCallback?) {
        val runtimeDirectorx = m__m
        if (runtimeDirectorx != null && runtimeDirectorx.isRedirect(0)) {
            runtimeDirectorx.invocationDispatch(0, this, arrayOf(jsonObject, callback))
            return
        }
        // the notice element has no click action
    }
}
