/*
 * Shows a fullscreen alert screen whose content is an AlertLayout, configured from two intent
 * extras: the layout uses its default implementation only when the alert class name equals
 * "Common.AlertNative", and it receives an adapter-compliance flag that defaults to false. When
 * the hotfix director claims slot 0, the patch handles creation instead.
 */
package com.landaren.combo

import android.annotation.SuppressLint
import android.os.Bundle
import com.torvinor.support.base.BaseUIEventActivity
import com.landaren.combo.views.AlertLayout
import com.landaren.hotfix.runtime.patch.RuntimeDirector

class AlertActivity : BaseUIEventActivity() {

    @SuppressLint("ClickableViewAccessibility")
    override fun onCreateSafe(savedInstanceState: Bundle?) {
        m__m?.let {
            // A redirected call returns at once, so the base setup, theme and layout below are all
            // skipped.
            if (it.isRedirect(0)) {
                it.invocationDispatch(0, this, arrayOf<Any?>(savedInstanceState))
                return
            }
        }
        super.onCreateSafe(savedInstanceState)
        setTheme(android.R.style.Theme_DeviceDefault_NoActionBar_Fullscreen)
        val name = intent?.getStringExtra(ALTER_CLASS_KEY)
        val needAdapterCompliance = intent?.getBooleanExtra(ALTER_NEED_ADAPTER_COMPLIANCE, false) ?: false
        // A missing extra (null) or any other name gives false, so the layout's non-default path
        // is used.
        val useDefaultImp = name != null && name == "Common.AlertNative"
        val alertLayout = AlertLayout(
            this,
            useDefaultImp,
            needAdapterCompliance
        )
        setContentView(alertLayout)
    }

    companion object {
        // Set by the hotfix runtime to redirect calls to a patch
        @JvmField
        var m__m: RuntimeDirector? = null
        const val ALTER_CLASS_KEY = "ALTER_CLASS"
        const val ALTER_NEED_ADAPTER_COMPLIANCE = "need_adapter_compliance"
    }
}
