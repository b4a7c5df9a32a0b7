/*
 * Wraps a TipsLayout in an AlertDialog, passing every constructor argument through to it and
 * setting it as the content view in onCreate. Each time the window gains focus, the dialog
 * reapplies immersive flags so the status and navigation bars stay hidden.
 */
package com.dalvivex.sdk.platform.common.view

import android.app.AlertDialog
import android.content.Context
import android.os.Bundle
import android.view.View

import com.torvinor.support.base.utils.WindowUtils
import com.dalvivex.sdk.platform.common.utils.ScreenUtils

class TipsDialog constructor(
    context: Context,
    leftIconPath: String,
    midIconPath: String,
    rightIconPath: String,
    tipsText: String,
    titleListener: TipsLayout.TitleClickListener?,
    buttonsListener: TipsLayout.MultipleButtonClickListener?,
    vararg btnsText: String
) : AlertDialog(context) {

    /**
     * The vararg button labels are spread into a new Array<String?> to match TipsLayout's
     * parameter.
     */
    var mLayout: TipsLayout = TipsLayout(context, leftIconPath, midIconPath, rightIconPath, tipsText, titleListener, buttonsListener, arrayOf<String?>(*btnsText))

    private fun px(value: Int): Int {
        return ScreenUtils.getDesignPx(context, value.toFloat())
    }

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(mLayout)
        WindowUtils.onWindowCreate(window!!)
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        // The flags are reapplied on every focus gain rather than once, because they can be lost
        // while the window is out of focus.
        if (hasFocus) {
            //设置沉浸式,获取焦点时隐藏导航栏
            window!!.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION or View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION or View.SYSTEM_UI_FLAG_FULLSCREEN or View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
        }
    }
}
