/*
 * Sets how the status bar of an activity or window looks: its colour, whether content lays out
 * beneath it, light or dark icons, a coloured view the height of the bar, and immersive full
 * screen. Icon modes set the standard system UI flag and also vendor window flags reached through
 * reflection. Each reflective step swallows its exceptions, so where a field or method is absent
 * that step does nothing. Most methods replace systemUiVisibility as a whole, while
 * setWindowLightStatusBar edits the existing flags, so the last call decides which flags remain.
 */
package app.util

import app.resources.AppResourceIds
import android.annotation.TargetApi
import android.app.Activity
import android.content.Context
import android.os.Build
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager

object StatusBarUtils2 {

    @TargetApi(Build.VERSION_CODES.KITKAT)
    fun setTranslucentStatusBar(activity: Activity, statusBarColor: Int = 0) {
        // 允许绘制系统栏背景并取消半透明状态栏
        activity.window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        // statusBarColor only takes effect when the translucent status flag is cleared and system
        // bar backgrounds are drawn.
        activity.window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        // 布局延伸到状态栏下方
        activity.window.decorView.systemUiVisibility = (View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                or View.SYSTEM_UI_FLAG_LAYOUT_STABLE)
        // The default 0 has all ARGB channels zero, so the bar is transparent over the content
        // laid out beneath it.
        activity.window.statusBarColor = statusBarColor
    }

    fun clearSemiTransparentStatusBarColor(window: Window) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            try {
                // Reads a platform-internal decor view field by reflection. Below API 24, or if
                // the class or field is absent, nothing changes.
                val declaredField =
                    Class.forName("com.android.internal.policy.DecorView").getDeclaredField(
                        "mSemiTransparentStatusBarColor"
                    )
                declaredField.isAccessible = true
                declaredField.setInt(window.decorView, 0x00000000)
            } catch (e: Exception) {
            }
        }
    }

    @TargetApi(Build.VERSION_CODES.M)
    fun setLightStatusBar(activity: Activity) {
        setMiuiStatusBarDarkMode(activity, false)
        setMeizuStatusBarDarkMode(activity, false)
        // Replacing all flags drops SYSTEM_UI_FLAG_LIGHT_STATUS_BAR, so the system draws light
        // icons. The vendor dark modes above are cleared to match.
        activity.window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
    }

    @TargetApi(Build.VERSION_CODES.M)
    fun setDarkStatusBar(activity: Activity) {
        setMiuiStatusBarDarkMode(activity, true)
        setMeizuStatusBarDarkMode(activity, true)
        // SYSTEM_UI_FLAG_LIGHT_STATUS_BAR makes the system draw dark icons, matching the vendor
        // dark modes set above.
        activity.window.decorView.systemUiVisibility =
            View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
    }

    /**
     * 设置用于修改 MIUI
     */
    private fun setMiuiStatusBarDarkMode(activity: Activity, darkmode: Boolean) {
        val clazz: Class<out Window?> = activity.window.javaClass
        try {
            val layoutParams = Class.forName("android.view.MiuiWindowManager\$LayoutParams")
            val field = layoutParams.getField("EXTRA_FLAG_STATUS_BAR_DARK_MODE")
            val darkModeFlag = field.getInt(layoutParams)
            val extraFlagField = clazz.getMethod("setExtraFlags", Int::class.javaPrimitiveType, Int::class.javaPrimitiveType)
            // setExtraFlags takes a value and a mask. With the flag as the mask only that bit
            // changes: it is set when the value is the flag and cleared when the value is 0.
            extraFlagField.invoke(activity.window, if (darkmode) darkModeFlag else 0, darkModeFlag)
        } catch (e: Exception) {
        }
    }

    /**
     * 设置魅族的状态栏
     * 标志
     */
    private fun setMeizuStatusBarDarkMode(activity: Activity, darkmode: Boolean) {
        try {
            val lp = activity.window.attributes
            val darkFlag =
                WindowManager.LayoutParams::class.java.getDeclaredField("MEIZU_FLAG_DARK_STATUS_BAR_ICON")
            val meizuFlags = WindowManager.LayoutParams::class.java.getDeclaredField("meizuFlags")
            darkFlag.isAccessible = true
            meizuFlags.isAccessible = true
            val bit = darkFlag.getInt(null)
            var value = meizuFlags.getInt(lp)
            // OR sets only the flag bit, and AND with its inverse clears only it. For value 0b0101
            // and bit 0b0100, dark mode gives 0b0101 and light mode gives 0b0001.
            value = if (darkmode) {
                value or bit
            } else {
                value and bit.inv()
            }
            meizuFlags.setInt(lp, value)
            // Assigning the params back makes the window apply the changed flags.
            activity.window.attributes = lp
        } catch (e: Exception) {
        }
    }

    fun setTranslucentViewColor(activity: Activity, color: Int) {
        // The colour view lives in the activity's content container and is added as its last
        // child.
        val decorView = activity.findViewById<View>(android.R.id.content) as ViewGroup
        val statusBarView = decorView.findViewById<View>(STATUS_BAR_VIEW_ID)
        if (statusBarView != null) {
            // Only GONE is undone. An INVISIBLE view stays hidden while its colour changes.
            if (statusBarView.visibility == View.GONE) {
                statusBarView.visibility = View.VISIBLE
            }
            statusBarView.setBackgroundColor(color)
        } else {
            decorView.addView(createTranslucentView(activity, color))
        }
    }

    private fun createTranslucentView(activity: Activity, color: Int): View {
        val view = View(activity)
        view.layoutParams = ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            getStatusBarHeight(activity)
        )
        view.setBackgroundColor(color)
        // Tagging the view with this id lets later calls find and recolour it instead of adding
        // another.
        view.id = STATUS_BAR_VIEW_ID
        return view
    }

    /**
     * 获取状态栏高度
     *
     * @param context 上下文
     * @return 状态栏高度
     */
    fun getStatusBarHeight(context: Context): Int {
        val resourceId =
            context.resources.getIdentifier("status_bar_height", "dimen", "android")
        // getIdentifier returns 0 when the platform has no such dimen, and this lookup then throws
        // Resources.NotFoundException.
        return context.resources.getDimensionPixelSize(resourceId)
    }

    /**
     * 将任意窗口的状态栏切换为浅色或深色模式
     */
    fun setWindowLightStatusBar(window: Window, isLight: Boolean) {
        val decorView = window.decorView
        val flags = decorView.systemUiVisibility

        decorView.systemUiVisibility = if (isLight) {
            flags or View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
        } else {
            // Kotlin's infix or and and share one precedence and group left to right, so this
            // computes (flags or STABLE) and not LIGHT. With flags holding only LIGHT_STATUS_BAR,
            // the result is LAYOUT_STABLE.
            flags or View.SYSTEM_UI_FLAG_LAYOUT_STABLE and View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR.inv()
        }
    }

    /**
     * Hides the status and navigation bars of the window; a swipe from the edge shows them for a
     * moment.
     */
    fun setImmersiveMode(window: Window) {
        // The LAYOUT flags keep the content laid out as if the bars were hidden, so it does not
        // shift when they reappear.
        window.decorView.systemUiVisibility = (View.SYSTEM_UI_FLAG_LAYOUT_STABLE
            or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
            or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
            or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
            or View.SYSTEM_UI_FLAG_FULLSCREEN
            or View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY)
    }

    /**
     * Immersive mode for a window that also lays out under a display cutout.
     */
    fun setImmersiveWindow(window: Window) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            // SHORT_EDGES lets the window extend into a cutout on the short screen edges. The
            // attribute needs API 28, and assigning the params back applies it.
            window.attributes = window.attributes.apply {
                layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES
            }
        }
        setImmersiveMode(window)
    }

    private val STATUS_BAR_VIEW_ID = AppResourceIds.StatusBarIds.statusbarutil_translucent_view
}
