/*
 * A single shared handler for the native alert notice. Outside a runtimeDirector redirect at index
 * 0, invoking it returns without using the JSON or the callback.
 */
package com.torvinor.module.platform

import com.landaren.combo.interf.INormalCallback
import com.landaren.hotfix.runtime.patch.RuntimeDirector
import org.json.JSONObject

internal object NativeAlertNoticeElement : Function2<JSONObject, INormalCallback?, Unit> {

    override operator fun invoke(jsonObject: JSONObject, callback: INormalCallback?) {
        runtimeDirector?.let {
            if (it.isRedirect(0)) {
                it.invocationDispatch(0, this, arrayOf(jsonObject, callback))
                return
            }
        }
    }

    @JvmField
    var runtimeDirector: RuntimeDirector? = null

}
