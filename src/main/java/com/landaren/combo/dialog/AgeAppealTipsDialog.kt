/*
 * Shows a dialog whose content is an AgeAppealTipsDialogLayout built from a title, two tip texts
 * and two button labels. The optional click listener is handed straight to that layout when the
 * dialog is constructed. Creation can be routed through the shared m__m director before the normal
 * setup runs.
 */
package com.landaren.combo.dialog

import android.app.AlertDialog
import android.content.Context
import android.os.Bundle
import com.torvinor.support.base.utils.WindowUtils
import com.landaren.combo.views.AgeAppealTipsDialogLayout
import com.landaren.hotfix.runtime.patch.RuntimeDirector

class AgeAppealTipsDialog(context: Context, listener: AgeAppealTipsDialogLayout.OnClickListener?, titleText: String, tipText1: String, tipText2: String, underBtnText: String, upBtnText: String) : AlertDialog(context) {

    private val mLayout: AgeAppealTipsDialogLayout = AgeAppealTipsDialogLayout(
        context,
        titleText,
        tipText1,
        tipText2,
        underBtnText,
        upBtnText
    )

    init {
        mLayout.setOnClickListener(listener)
    }

    override fun onCreate(bundle: Bundle?) {
        // When m__m is set and reports index 0 as redirected, the call goes to invocationDispatch
        // and the default setup is skipped.
        val runtimeDirector = m__m
        if (runtimeDirector != null && runtimeDirector.isRedirect(0)) {
            runtimeDirector.invocationDispatch(
                0,
                this,
                arrayOf<Any?>(bundle)
            )
            return
        }

        super.onCreate(bundle)
        val window = window
        setContentView(mLayout)
        window?.let { WindowUtils.onWindowCreate(it) }
    }

    companion object {
        @JvmField
        var m__m: RuntimeDirector? = null
    }
}
