/*
 * Provides a full-screen dialog tied to a host Activity that makes its own window transparent,
 * non-modal and hardware accelerated, can hide the system bars, and restyles its fonts each time
 * it starts. prepareWindow copies the host window's display-cutout mode onto the dialog window.
 * When that mode is short-edges and the screen is portrait, it measures the top safe inset once
 * layout has run and passes it to the overridable showSafeInsetHeight hook. Both window methods
 * act on the dialog's own window, so they have effect only once that window exists.
 */
package com.torvinor.module.notice

import android.app.Activity
import android.content.res.Configuration
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Build
import android.view.View
import android.view.WindowInsets
import android.view.WindowInsetsController
import android.view.WindowManager
import com.torvinor.framework.utils.ComboLog
import com.torvinor.support.base.BaseLifeCyleDialog
import com.landaren.combo.font.ComboFontManager

open class BaseDialog(val activity: Activity) :
    BaseLifeCyleDialog(activity, android.R.style.Theme_NoTitleBar_Fullscreen) {

    internal fun prepareWindow() {
        ComboLog.d("Preparing window layout for web view dialog.")
        // Start setting the window layout here
        val window = window
        window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        // Lets touches outside the dialog's window reach the windows behind it instead of being
        // consumed.
        window?.addFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL)
        // The layout neither resizes nor pans when the soft keyboard opens.
        window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING)
        window?.setFlags(
            WindowManager.LayoutParams.FLAG_FULLSCREEN,
            WindowManager.LayoutParams.FLAG_FULLSCREEN
        )
        window?.setFlags(
            WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
            WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED
        )
        // The layoutInDisplayCutoutMode field exists only from API 28.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            // Follow the host activity's display cutout mode
            val mode = this.activity.window?.attributes?.layoutInDisplayCutoutMode
            val windowLayoutParams = getWindow()?.attributes
            if (windowLayoutParams != null) {
                // If the host window or its attributes are null, the dialog keeps its own cutout
                // mode.
                if (mode != null) windowLayoutParams.layoutInDisplayCutoutMode = mode
            }
            // Assigning the attributes back is what makes the window apply the changed cutout
            // mode.
            getWindow()?.attributes = windowLayoutParams
            // The inset is measured only for portrait short-edges mode, where content can extend
            // into the notch area at the top.
            if (mode == WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES
                && activity.resources.configuration.orientation == Configuration.ORIENTATION_PORTRAIT
            ) {
                // Posting waits until the decor view is attached and laid out, because
                // rootWindowInsets is null before that.
                getWindow()?.decorView?.post {
                    val cutout =
                        getWindow()?.decorView?.rootWindowInsets?.displayCutout
                    if (cutout == null) {
                        ComboLog.e("cutout==null, is not notch screen")
                    } else {
                        this.showSafeInsetHeight(cutout.safeInsetTop)
                    }
                }
            }
        }
    }

    /**
     * Hook that receives the top safe inset in pixels; by default it only logs the value, and
     * subclasses can override it to keep content clear of the notch.
     */
    open fun showSafeInsetHeight(safeInsetTopOffset: Int) {
        ComboLog.d("show safe inset height :" + safeInsetTopOffset)
    }

    internal fun hideSystemUI() {
        val window = window ?: return
        // API 30 and later use WindowInsetsController; older versions fall back to
        // systemUiVisibility flags.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            window.setDecorFitsSystemWindows(false)
            val controller = window.insetsController
            if (controller != null) {
                controller.hide(WindowInsets.Type.systemBars())
                // Hidden bars reappear briefly when the user swipes from a screen edge, then hide
                // again.
                controller.systemBarsBehavior =
                    WindowInsetsController.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE
            }
        } else {
            // The layout flags make content lay out as if the bars were absent, so it does not
            // shift when they show or hide.
            window.decorView.systemUiVisibility =
                (View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                        or View.SYSTEM_UI_FLAG_FULLSCREEN
                        or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                        or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                        or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                        or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION)
        }
    }

    /**
     * Sends the back-gesture callback through onBackPressed, so both back paths behave the same.
     */
    override fun onBackInvoked() {
        onBackPressed()
    }

    /**
     * Runs after super.onStart, and again on every start, so the font is reapplied to the whole
     * decor view tree.
     */
    override fun onStart() {
        super.onStart()
        val cview = window?.decorView
        cview?.let {
            ComboFontManager.applyFont(
                it,
                ComboFontManager.getFontEntirePath(it.context),
                ComboFontManager.createTypeface(it.context)
            )
        }
    }
}
