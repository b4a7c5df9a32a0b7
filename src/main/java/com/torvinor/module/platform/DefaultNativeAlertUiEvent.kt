/*
 * Registers the native alert under "Common.AlertNative" and opens it by starting AlertActivity
 * from the current activity. It passes that id as the ALTER_CLASS extra, plus a compliance flag
 * fixed at construction. closeActivity finishes the given activity, and lifecyclePresenter builds
 * a fresh CommonPresenter on each read. The redirect indexes are 0 for the presenter, 1 for show
 * and 2 for close.
 */
package com.torvinor.module.platform

import android.app.Activity
import android.content.Intent
import com.torvinor.openapi.ComboApplication
import com.landaren.combo.AlertActivity
import com.landaren.combo.plugin.ui.BaseActivityComboUIEvent
import com.landaren.hotfix.runtime.patch.RuntimeDirector

class DefaultNativeAlertUiEvent constructor(private val needAdapterCompliance: Boolean) :
    BaseActivityComboUIEvent<CommonPresenter>(
        "Common.AlertNative"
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
        // If there is no current activity, show returns without launching anything.
        val activity = ComboApplication.getCurrentActivity() ?: return
        val intent = Intent(activity, AlertActivity::class.java).apply {
            putExtra("ALTER_CLASS", "Common.AlertNative")
            // CLEAR_TOP means that if an AlertActivity already sits in the target task, the
            // activities above it are finished and it comes to the top instead of being stacked
            // again.
            addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP);
            // The extra is added only when the flag is true, so a false setting leaves the key
            // absent from the intent.
            if (needAdapterCompliance) {
                putExtra("need_adapter_compliance", true)
            }
        }
        startActivity(activity, intent)
    }

    companion object {
        @JvmField
        var runtimeDirector: RuntimeDirector? = null
    }



}
