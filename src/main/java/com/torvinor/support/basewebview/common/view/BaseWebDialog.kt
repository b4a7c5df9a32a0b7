/*
 * Base for full-screen, title-less dialogs that belong to an Activity and host web content. show
 * puts a watermark over the window and then hides the system bars, and onStop removes the
 * watermark again. onStart applies the combo font at the decor view. prepareWindow gives
 * subclasses a transparent, non-modal, full-screen, hardware-accelerated window that matches the
 * Activity's cutout handling.
 */
package com.torvinor.support.basewebview.common.view

import android.app.Activity
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Build
import android.view.View
import android.view.WindowManager
import com.torvinor.framework.utils.ComboLog
import com.torvinor.support.base.BaseLifeCyleDialog
import com.landaren.combo.font.ComboFontManager
import com.landaren.combo.framework.ComboInternal

/**
 * WebviewDialog基类
 */
abstract class BaseWebDialog(val activity: Activity) :
    BaseLifeCyleDialog(activity, android.R.style.Theme_NoTitleBar_Fullscreen) {

    fun hideSystemUI() {
        window?.let {
            val decorView = it.decorView
            val option = View.SYSTEM_UI_FLAG_LAYOUT_STABLE or
                    View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION or
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or
                    View.SYSTEM_UI_FLAG_HIDE_NAVIGATION or
                    View.SYSTEM_UI_FLAG_FULLSCREEN or
                    View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
            decorView.systemUiVisibility = option
            // The listener writes the same flags back whenever the system changes visibility, so
            // bars revealed by a swipe or by another window are hidden again.
            decorView.setOnSystemUiVisibilityChangeListener { _ ->
                decorView.systemUiVisibility = option
            }
        }
    }

    override fun onStart() {
        super.onStart()
        // The font is applied at the decor view, the root of the dialog's view tree.
        window?.decorView?.let { view ->
            val fontPath = ComboFontManager.getFontEntirePath(view.context)
            val typeface = ComboFontManager.createTypeface(view.context)
            ComboFontManager.applyFont(view, fontPath, typeface)
        }
    }

    override fun onStop() {
        super.onStop()
        window?.let { window ->
            ComboInternal.waterMarkModuleInternal()?.removeWaterMark(window)
        }
    }

    fun prepareWindow() {
        ComboLog.d("Preparing window layout for web view dialog.")
        val window = window
        val colorDrawable = ColorDrawable(Color.TRANSPARENT)
        window?.setBackgroundDrawable(colorDrawable)
        // 透传点击事件到Dialog以下的window
        window?.addFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL)
        window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING)
        window?.setFlags(
            WindowManager.LayoutParams.FLAG_FULLSCREEN,
            WindowManager.LayoutParams.FLAG_FULLSCREEN
        )
        window?.setFlags(
            WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
            WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED
        )

        // Display cutout mode exists only from API 28. The dialog copies the host Activity's mode
        // so its content sits around the cutout the same way, and it keeps its own mode when the
        // Activity has no window or attributes.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            val cutoutMode =
                activity.window?.attributes?.layoutInDisplayCutoutMode
            val lp = window?.attributes
            if (lp != null && cutoutMode != null) lp.layoutInDisplayCutoutMode = cutoutMode
            window?.attributes = lp
        }
        // Touches outside never close the dialog; with FLAG_NOT_TOUCH_MODAL they reach the windows
        // beneath instead.
        setCanceledOnTouchOutside(false)
    }

    override fun show() {
        super.show()
        // Runs after super.show, so the immersive flags are set on the window that is now on
        // screen.
        hideSystemUI()
        window?.let { window ->
            ComboInternal.waterMarkModuleInternal()?.coverWaterMark(window)
        }
    }

}
