/*
 * Drives the "Common.Confirm" UI event: show opens ConfirmActivity on top of the current activity,
 * closeActivity finishes the activity it is given, and the presenter is a CommonPresenter. Each
 * member first checks the shared m__m director for its own index and, if that index is redirected,
 * hands the whole call to it and skips its own body.
 */
package com.torvinor.module.platform

import android.app.Activity
import android.content.Intent
import com.torvinor.openapi.ComboApplication
import com.landaren.combo.ConfirmActivity
import com.landaren.combo.plugin.ui.BaseActivityComboUIEvent
import com.landaren.hotfix.runtime.patch.RuntimeDirector
import Shared.EmptyArgs

class CommonUIManagerRegisterDefaultConfirmEventUiEvent1 : BaseActivityComboUIEvent<CommonPresenter>("Common.Confirm") {

    companion object {
        @JvmField
        var m__m: RuntimeDirector? = null
    }

    override fun closeActivity(activity: Activity) {
        val runtimeDirectorx = m__m
        if (runtimeDirectorx != null && runtimeDirectorx.isRedirect(2)) {
            runtimeDirectorx.invocationDispatch(2, this, arrayOf<Any>(activity))
            return
        }
        activity.finish()
    }

    override fun show() {
        var runtimeDirectorx = m__m
        if (runtimeDirectorx != null && runtimeDirectorx.isRedirect(1)) {
            runtimeDirectorx.invocationDispatch(1, this, EmptyArgs.EMPTY as Array<Any?>)
            return
        }
        // With no current activity there is nothing to launch from, so show does nothing.
        val currentActivity = ComboApplication.getCurrentActivity() ?: return
        val intent = Intent(currentActivity, ConfirmActivity::class.java)
        //new task, clear top
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP)
        // With CLEAR_TOP, an existing ConfirmActivity in the task has the activities above it
        // finished rather than gaining a second copy.
        startActivity(currentActivity, intent)
    }

    override val lifecyclePresenter: CommonPresenter get() {
        var runtimeDirectorx = m__m
        if (runtimeDirectorx != null && runtimeDirectorx.isRedirect(0)) {
            return runtimeDirectorx.invocationDispatch(0, this, EmptyArgs.EMPTY as Array<Any?>) as CommonPresenter
        }
        // A new presenter is built on every read, keyed by this event's interfaceId.
        return CommonPresenter(interfaceId)
    }
}
