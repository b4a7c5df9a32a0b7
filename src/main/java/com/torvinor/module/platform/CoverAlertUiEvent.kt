/*
 * Registers the alert screen under the id "Common.Alert". show starts AlertActivity from the
 * current activity, closeActivity finishes it, and lifecyclePresenter supplies a CommonPresenter
 * for its lifecycle. Each member first checks the companion's runtimeDirector with its own index
 * (0 for the presenter, 1 for show, 2 for close) and hands the call off when that index is
 * redirected.
 */
package com.torvinor.module.platform

import android.app.Activity
import android.content.Intent
import com.torvinor.openapi.ComboApplication
import com.landaren.combo.AlertActivity
import com.landaren.combo.plugin.ui.BaseActivityComboUIEvent
import com.landaren.hotfix.runtime.patch.RuntimeDirector

class CoverAlertUiEvent : BaseActivityComboUIEvent<CommonPresenter>(
    "Common.Alert"
) {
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
        // With no current activity there is nothing to launch from, so show returns without
        // opening the alert.
        val activity = ComboApplication.getCurrentActivity() ?: return
        val intent = Intent(activity, AlertActivity::class.java).apply { addFlags(Intent.FLAG_ACTIVITY_NEW_TASK) }
        startActivity(activity, intent)
    }

    companion object {
        @JvmField
        var runtimeDirector: RuntimeDirector? = null
    }



}
