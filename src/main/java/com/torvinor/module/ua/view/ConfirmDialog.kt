/*
 * Shows an alert dialog with a fixed width whose content is a ConfirmLayout, with the system bars
 * hidden. onCreate first lets an installed RuntimeDirector take over call index 0. Otherwise it
 * runs the base creation, then sizes and configures the window, and finally sets the content view.
 */
package com.torvinor.module.ua.view

import android.app.AlertDialog
import android.content.Context
import android.os.Build
import android.os.Bundle
import android.view.View
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.view.WindowInsets
import android.view.WindowInsetsController
import com.torvinor.support.base.utils.WindowUtils
import com.landaRen.support.utils.ScreenUtils
import com.landaren.hotfix.runtime.patch.RuntimeDirector

internal class ConfirmDialog(context: Context) : AlertDialog(context) {
    companion object {
        // Hotfix redirection hook, assigned by the patch runtime.
        @JvmField
        var m__m: RuntimeDirector? = null
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // When a director is installed and reports index 0 as redirected, the whole body is handed
        // to it with the saved state and nothing below runs, including super.onCreate.
        m__m?.let { runtimeDirector ->
            if (runtimeDirector.isRedirect(0)) {
                runtimeDirector.invocationDispatch(0, this, arrayOf(savedInstanceState))
                return
            }
        }
        super.onCreate(savedInstanceState)
        // The window is null-checked, so when the dialog has no window the sizing and bar hiding
        // are skipped but the content view is still set.
        window?.let { window ->
            WindowUtils.onWindowCreate(window)
            // The width is ScreenUtils.getDesignPx of 560 and the height wraps the content.
            window.setLayout(ScreenUtils.getDesignPx(window.context, 560F), WRAP_CONTENT)
            // API 30 and later use the WindowInsetsController API, while older releases fall back
            // to the systemUiVisibility flags below.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                window.setDecorFitsSystemWindows(false)
                window.insetsController?.let { controller ->
                    controller.hide(WindowInsets.Type.systemBars())
                    // With this behaviour a swipe from the screen edge brings the hidden bars
                    // back.
                    controller.systemBarsBehavior = WindowInsetsController.BEHAVIOR_SHOW_BARS_BY_SWIPE
                }
            } else {
                // IMMERSIVE keeps the bars hidden while the user interacts with the dialog, so
                // only an edge swipe shows them again.
                window.decorView.systemUiVisibility = (View.SYSTEM_UI_FLAG_LAYOUT_STABLE  // 保持布局风格稳定.
                        or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION // 布局占满全屏并且隐藏导航栏(hide navigation).
                        or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN // 占全屏约定版面，这种风格下不改变xml里现有的应该显示的内容，此属性会添加些内容，所以需慎用.
                        or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION // 导航栏隐藏.
                        or View.SYSTEM_UI_FLAG_FULLSCREEN // 状态栏隐藏.
                        or View.SYSTEM_UI_FLAG_IMMERSIVE)
            }
        }
        // The content is set after the window is configured, and ConfirmLayout builds its whole
        // view tree in its constructor.
        setContentView(ConfirmLayout(context))
    }
}
