/*
 * Open base dialog showing a TwoButtonCustomDialogLayout with a title, a tip text that may be
 * styled, and left and right button labels. Button clicks are forwarded to the optional listener.
 * m__m index 0 can take over onCreate before the layout is attached.
 */
package com.landaren.combo.dialog

import android.app.AlertDialog
import android.content.Context
import android.os.Bundle
import com.torvinor.support.base.utils.WindowUtils
import com.landaren.combo.views.TwoButtonCustomDialogLayout
import com.landaren.hotfix.runtime.patch.RuntimeDirector

open class TwoButtonCustomDialog(
        context: Context,
        listener: TwoButtonCustomDialogLayout.OnClickListener?,
        titleText: String,
        tipText: CharSequence,
        leftText: String,
        rightText: String
) : AlertDialog(context) {
    private val mLayout: TwoButtonCustomDialogLayout = TwoButtonCustomDialogLayout(context, titleText, tipText, leftText, rightText)

    init {
        // The layout always gets a non-null wrapper, so with a null listener both buttons simply
        // do nothing at this level.
        mLayout.setOnClickListener(object : TwoButtonCustomDialogLayout.OnClickListener {
            override fun onLeftButtonClick() {
                listener?.onLeftButtonClick()
            }

            override fun onRightButtonClick() {
                listener?.onRightButtonClick()
            }
        })
    }

    override fun onCreate(bundle: Bundle?) {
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
        WindowUtils.onWindowCreate(window!!)
    }

    companion object {
        @JvmField
        var m__m: RuntimeDirector? = null
    }
}
