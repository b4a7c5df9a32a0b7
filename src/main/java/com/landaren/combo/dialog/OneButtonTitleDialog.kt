/*
 * Shows a fullscreen dialog without an action bar, holding a OneButtonTitleDialogLayout made from
 * a title, content text, a button label and a required click listener. Before doing their own
 * work, the mLayout getter (index 0) and onCreate (index 1) each ask the shared m__m director
 * whether to redirect. When it does, they return the dispatched result instead.
 */
package com.landaren.combo.dialog

import android.app.AlertDialog
import android.content.Context
import android.os.Bundle
import com.torvinor.support.base.utils.WindowUtils
import com.landaren.combo.views.OneButtonTitleDialogLayout
import com.landaren.hotfix.runtime.patch.RuntimeDirector
import Shared.EmptyArgs

class OneButtonTitleDialog(
        context: Context,
        title: String,
        content: String,
        buttonText: String,
        clickListener: OneButtonTitleDialogLayout.OnClickListener
) : AlertDialog(context, android.R.style.Theme_DeviceDefault_NoActionBar_Fullscreen) {
    @Suppress("MemberVisibilityCanBePrivate")
    val mLayout: OneButtonTitleDialogLayout = OneButtonTitleDialogLayout(context, title, content, buttonText, clickListener)
    get() {
        val runtimeDirector = m__m
        if (runtimeDirector != null && runtimeDirector.isRedirect(0)) {
            // A redirected read returns whatever invocationDispatch yields, cast to the layout
            // type, so a result of any other type makes the cast throw.
            return runtimeDirector.invocationDispatch(
                0,
                this,
                EmptyArgs.EMPTY
            ) as OneButtonTitleDialogLayout
        }
    return field
    }

    override fun onCreate(bundle: Bundle?) {
        val runtimeDirector = m__m
        if (runtimeDirector != null && runtimeDirector.isRedirect(1)) {
            runtimeDirector.invocationDispatch(
                1,
                this,
                arrayOf<Any?>(bundle)
            )
            return
        }

        super.onCreate(bundle)
        val window = window
        setContentView(mLayout)
        WindowUtils.onWindowCreate(window!!)
        // A tap outside the dialog does not close it, but the back key still can.
        setCanceledOnTouchOutside(false)
        setCancelable(true)
    }

    companion object {
        @JvmField
        var m__m: RuntimeDirector? = null
    }
}
