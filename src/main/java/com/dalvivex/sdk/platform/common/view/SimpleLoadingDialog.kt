/*
 * Shows an AutoLoginNoticeNewLayout in a dialog that an outside touch cannot cancel and that hides
 * the status and navigation bars. The window stays non-focusable from onCreate until the show
 * listener runs. That listener sets the immersive flags on the decor view and only then clears the
 * flag, so the window regains focus with the bars already hidden.
 */
package com.dalvivex.sdk.platform.common.view

import resources.R

import android.app.Dialog
import android.content.Context
import android.os.Build
import android.os.Bundle
import android.view.View
import android.view.WindowManager

import com.dalvivex.sdk.platform.module.login.view.AutoLoginNoticeNewLayout


class SimpleLoadingDialog(context: Context) : Dialog(context, R.style.SimpleLoadingDialog) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(AutoLoginNoticeNewLayout(context))
        window?.setFlags(
            WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
            WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
        )
        //允许内容延伸到刘海区域
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            val lp = window?.attributes
            if (lp != null) {
                lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES
            }
            // The edited attributes are written back to the window so the cutout mode takes
            // effect.
            window?.attributes = lp
        }
        setCanceledOnTouchOutside(false)
        setOnShowListener {
            val decorView = window?.decorView
            decorView?.systemUiVisibility = View.SYSTEM_UI_FLAG_IMMERSIVE or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION or View.SYSTEM_UI_FLAG_FULLSCREEN or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
            window?.clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE)
        }
    }
}
