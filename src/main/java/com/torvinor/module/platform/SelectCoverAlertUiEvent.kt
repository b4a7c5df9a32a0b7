/*
 * Handles the "Common.PopupDialog" UI event. It supplies a presenter, launches AlertSelectActivity
 * from the current activity, and finishes an activity when asked to close it. Each of the three
 * members first checks m__m with its own index (0, 1 or 2). When that index is redirected, the
 * member hands the call to invocationDispatch instead.
 */
package com.torvinor.module.platform

import android.app.Activity
import android.content.Intent
import com.torvinor.openapi.ComboApplication
import com.landaren.combo.AlertSelectActivity
import com.landaren.combo.plugin.ui.BaseActivityComboUIEvent
import com.landaren.hotfix.runtime.patch.RuntimeDirector
import Shared.EmptyArgs

class SelectCoverAlertUiEvent : BaseActivityComboUIEvent<CommonPresenter>("Common.PopupDialog") {

    override val lifecyclePresenter: CommonPresenter get() {
        val director = m__m
        if (director != null && director.isRedirect(0)) {
            return director.invocationDispatch(0, this, EmptyArgs.EMPTY) as CommonPresenter
        }
        // Every read of the property builds a new presenter for this event's interfaceId.
        return CommonPresenter(interfaceId)
    }

    override fun show() {
        val director = m__m
        if (director != null && director.isRedirect(1)) {
            director.invocationDispatch(1, this, EmptyArgs.EMPTY)
            return
        }
        // With no current activity, show returns quietly and nothing is launched.
        val activity = ComboApplication.getCurrentActivity() ?: return
        val intent = Intent(activity, AlertSelectActivity::class.java)
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        startActivity(activity, intent)
    }

    override fun closeActivity(activity: Activity) {
        val director = m__m
        if (director != null && director.isRedirect(2)) {
            director.invocationDispatch(2, this, arrayOf(activity))
            return
        }
        activity.finish()
    }

    companion object {
        @JvmField
        var m__m: RuntimeDirector? = null
    }

}
