/*
 * Shows a short tip text from a TipsLayout in a borderless window pinned to the top centre of the
 * given activity. onCreate clears the background and dimming. It then offsets the window so it
 * clears the status bar in portrait, or the status and navigation bars in landscape. As in the
 * other dialogs, m__m index 0 can replace the whole setup.
 */
package com.landaren.combo.dialog

import android.app.Activity
import android.app.AlertDialog
import android.content.pm.ActivityInfo
import android.os.Bundle
import android.view.Gravity
import android.view.WindowManager
import com.landaRen.support.utils.ScreenUtils
import com.landaRen.support.utils.StatusBarUtils
import com.landaren.combo.views.TipsLayout
import com.landaren.hotfix.runtime.patch.RuntimeDirector

/**
 * The activity is kept because onCreate reads its requested orientation and bar sizes.
 */
class TipsDialog(private val mActivity: Activity, tips: String) : AlertDialog(mActivity) {

    private val mLayout: TipsLayout = TipsLayout(mActivity, tips)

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

        setContentView(mLayout)

        window?.setBackgroundDrawableResource(android.R.color.transparent)
        val layoutParams = window?.attributes
        if (layoutParams != null) {
            layoutParams.gravity = Gravity.TOP or Gravity.CENTER_HORIZONTAL
        }

        // Any requested orientation other than the portrait constant, including sensor or
        // unspecified, takes the landscape branch.
        if (mActivity.requestedOrientation == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
            var statusBarHeight: Int = ScreenUtils.getStatusBarHeight(mActivity)
            window?.attributes?.y = if (statusBarHeight <= 0) {
                ScreenUtils.getDesignPx(context, 16f)    // 获取不到状态栏高度时，y 轴默认偏移 16
            } else {
                statusBarHeight
            }

        } else {
            window?.attributes?.y = ScreenUtils.getDesignPx(context, 8f)   // 适度下移

            // 横屏时根据是否有导航栏调整 x 轴偏移
            if (ScreenUtils.checkDeviceHasNavigationBar(mActivity)) {
                // With a navigation bar, x is the status bar height minus the navigation bar
                // height. A 60 px status bar and a 100 px navigation bar give x = -40.
                window?.attributes?.x = ScreenUtils.getStatusBarHeight(mActivity) - ScreenUtils.getNavigationBarHeight(mActivity)
            } else {
                window?.attributes?.x = ScreenUtils.getStatusBarHeight(mActivity)
            }
        }

        // A dim amount of 0 keeps the dim-behind flag added below from darkening the activity.
        window?.setDimAmount(0F)    // 去除背景蒙层
        window?.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
        window?.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
        window?.setWindowAnimations(-1)
        window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN or WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)
        StatusBarUtils.setTransparent(window)
        setCanceledOnTouchOutside(false)
        setCancelable(true)
    }

    companion object {
        @JvmField
        var m__m: RuntimeDirector? = null
    }
}
