/*
 * Routes the back key for the native alert into the IAlertAction. It overrides only onBackPressed
 * from DefaultActivityLikeListener, so the other callbacks keep the base behavior, and index 0 of
 * runtimeDirector can take the call over.
 */
package com.torvinor.module.platform

import com.landaren.combo.plugin.ui.DefaultActivityLikeListener
import com.landaren.hotfix.runtime.patch.RuntimeDirector

internal class NativeAlertListener constructor(
    private val alterAction: CommonUIManager.IAlertAction,
) : DefaultActivityLikeListener() {

    override fun onBackPressed() {
        runtimeDirector?.let {
            if (it.isRedirect(0)) {
                it.invocationDispatch(0, this, arrayOf<Any?>())
                return
            }
        }
        //点击back键
        alterAction.onBackPressed()
    }

    companion object {
        @JvmField
        var runtimeDirector: RuntimeDirector? = null
    }

}
