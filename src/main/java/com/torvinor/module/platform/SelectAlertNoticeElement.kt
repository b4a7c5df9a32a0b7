/*
 * A single shared function object that takes JSON params and an optional callback and, unless the
 * call is redirected, ignores both.
 */
package com.torvinor.module.platform

import com.landaren.combo.interf.INormalCallback
import com.landaren.hotfix.runtime.patch.RuntimeDirector
import org.json.JSONObject

object SelectAlertNoticeElement : Function2<JSONObject, INormalCallback?, Unit> {
    override fun invoke(params: JSONObject, callback: INormalCallback?) {
        val director = m__m
        // The callback is never invoked on the local path.
        if (director != null && director.isRedirect(0)) {
            director.invocationDispatch(0, this, arrayOf(params, callback))
            return
        }
        //do nothing
    }

    @JvmField
    var m__m: RuntimeDirector? = null
}
