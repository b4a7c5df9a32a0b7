/*
 * Registers the confirm screen under the id "Common.Confirm". show launches ConfirmActivity from
 * the current activity, closeActivity finishes it, and a CommonPresenter built from interfaceId
 * drives its lifecycle. The redirect indexes are 0 for the presenter, 1 for show and 2 for
 * closeActivity, so renumbering a member breaks any dispatch keyed to it.
 */
package com.torvinor.module.platform

import android.app.Activity
import android.content.Intent
import com.torvinor.openapi.ComboApplication
import com.landaren.combo.ConfirmActivity
import com.landaren.combo.plugin.ui.BaseActivityComboUIEvent
import com.landaren.hotfix.runtime.patch.RuntimeDirector

class CoverConfirmUiEvent : BaseActivityComboUIEvent<CommonPresenter>(
    "Common.Confirm"
) {
    /**
     * This is a getter, so each read builds a new CommonPresenter rather than returning a stored
     * one.
     */
    override val lifecyclePresenter: CommonPresenter get() {
        runtimeDirector?.let {
            if (it.isRedirect(0)) {
                return it.invocationDispatch(0, this, arrayOf<Any?>()) as CommonPresenter
            }
        }
        return CommonPresenter(interfaceId)
    }

    override fun closeActivity(activity: Activity) {
        runtimeDirector?.let {
            if (it.isRedirect(2)) {
                it.invocationDispatch(2, this, arrayOf<Any?>(activity))
                return
            }
        }
        activity.finish()
    }

    override fun show() {
        runtimeDirector?.let {
            if (it.isRedirect(1)) {
                it.invocationDispatch(1, this, arrayOf<Any?>())
                return
            }
        }
        // A null current activity makes show a no-op.
        ComboApplication.getCurrentActivity()?.let {
            val intent = Intent(it, ConfirmActivity::class.java).apply { addFlags(Intent.FLAG_ACTIVITY_NEW_TASK) }
            startActivity(it, intent)
        }
    }

    companion object {
        @JvmField
        var runtimeDirector: RuntimeDirector? = null
    }
}
