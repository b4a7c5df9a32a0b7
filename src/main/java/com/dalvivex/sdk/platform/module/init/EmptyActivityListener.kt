/*
 * Cancels a pending login once the activity stack empties with no UIStack screen left, logs the
 * cancel, and clears the logining flag so a later empty stack does not cancel again.
 */
package com.dalvivex.sdk.platform.module.init

import com.torvinor.framework.trace.FrameworkTracker
import com.landaRen.support.utils.ActivityManager
import com.landaren.combo.plugin.ui.UIStack
import com.landaren.hotfix.runtime.patch.RuntimeDirector
import com.dalvivex.sdk.platform.module.login.LoginManager

object EmptyActivityListener : ActivityManager.OnActivityListener {

    @JvmField
    var m__m: RuntimeDirector? = null

    override fun onActivityEmpty() {
        val director = m__m
        // A set director that redirects index 0 takes over the whole call.
        if (director != null && director.isRedirect(0)) {
            director.invocationDispatch(0, this, arrayOf<Any?>())
            return
        }
        if (LoginManager.getInstance().logining && UIStack.peek() == null) {
            LoginManager.getInstance().loginCancel()
            FrameworkTracker.log(FrameworkTracker.COMBO_LOGIN_CANCEL)
            LoginManager.getInstance().logining = false
        }
    }
}
