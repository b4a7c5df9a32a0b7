/*
 * Finds the screen rectangle, in pixels, that a display notch covers for the activity's current
 * rotation. getDisplayCutoutRect is the entry point. Below API 27 it gives null. On API 28 and up
 * it reads the platform DisplayCutout. On API 27 exactly it runs the device probes in a fixed
 * order and hands the first match to a rect builder. Each probe uses reflection, a system property
 * or a system feature, and turns any failure into false. Every builder ends in buildNotchRect,
 * which centres a notch of the given size on the edge that the rotation makes the top.
 */
package com.landaren.sdk.rennotro.internal.floatview.screentools

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.graphics.Rect
import android.os.Build
import android.util.Log
import android.view.Surface
import screen.ScreenMetrics

object LiuHaiScreenUtils {

    /**
     * Chosen by getDisplayOrientation from the display rotation; buildNotchRect uses it to pick
     * the edge the notch sits on.
     */
    enum class DisplayOrientation {
        PORTRAIT_0,        // 竖屏，正常方向（0°）
        PORTRAIT_180,      // 竖屏，反向（180°）
        LANDSCAPE_90,      // 横屏，逆时针旋转 90°（左横屏）
        LANDSCAPE_270      // 横屏，顺时针旋转 90°（右横屏）
    }

    /**
     * A null activity and an unrecognised rotation value both give PORTRAIT_0, so callers always
     * get a usable orientation.
     */
    fun getDisplayOrientation(activity: Activity?): DisplayOrientation {
        if (activity == null) return DisplayOrientation.PORTRAIT_0
        val rotation = activity.windowManager.defaultDisplay.rotation
        return when (rotation) {
            Surface.ROTATION_0 -> DisplayOrientation.PORTRAIT_0
            Surface.ROTATION_90 -> DisplayOrientation.LANDSCAPE_90
            Surface.ROTATION_180 -> DisplayOrientation.PORTRAIT_180
            Surface.ROTATION_270 -> DisplayOrientation.LANDSCAPE_270
            else -> DisplayOrientation.PORTRAIT_0
        }
    }

    /**
     * Reads the notch size from the reflected getNotchSize as a two-element array, width first. If
     * loading, calling or casting fails, ret keeps {0, 0} and the result is a zero-size rect
     * rather than null: with a screen width of 1080 in portrait it is (540, 0, 540, 0).
     */
    fun getHuaweiNotchRect(activity: Activity, displayOritation: DisplayOrientation): Rect? {
        var ret = intArrayOf(0, 0)
        try {
            val cl = activity.classLoader
            val HwNotchSizeUtil = cl.loadClass("com.huawei.android.util.HwNotchSizeUtil")
            val get = HwNotchSizeUtil.getMethod("getNotchSize")
            ret = get.invoke(HwNotchSizeUtil) as IntArray // 获取刘海尺寸：width、height
            return buildNotchRect(activity, ret[0], ret[1], displayOritation)
        } catch (e: ClassNotFoundException) {
            Log.e("RennoTro", "getNotchSize ClassNotFoundException")
        } catch (e: NoSuchMethodException) {
            Log.e("RennoTro", "getNotchSize NoSuchMethodException")
        } catch (e: Exception) {
            Log.e("RennoTro", "getNotchSize Exception")
        }
        return buildNotchRect(activity, ret[0], ret[1], displayOritation)
    }

    fun getDisplayCutoutRect(activity: Activity): Rect? {
        // Below API 27 no cutout lookup is tried at all.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O_MR1) {
            return null
        }
        // On API 27 exactly, the probes run in this order and the first one that reports a notch
        // decides which builder is used; a device that matches none gives null.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O_MR1) {
            val displayOritation = getDisplayOrientation(activity)
            //android9.0以下的版本刘海屏兼容处理
            if (hasHuaweiNotchInScreen(activity)) {//华为
                return getHuaweiNotchRect(activity, displayOritation)
            }
            if (hasXiaomiNotchInScreen(activity)) {//小米
                return getResourceNotchRect(activity, displayOritation)
            }
            if (hasVivoNotchInScreen(activity)) {//vivo
                return getDefaultNotchRect(activity, displayOritation)
            }
            if (hasOppoNotchInScreen(activity)) {//oppo
                return getFallbackNotchRect(activity, displayOritation)
            }
            return null
        } else {
            // On API 28 and up, rootWindowInsets is null until the decor view is attached to a
            // window, and null is then returned; when the cutout reports several bounding rects,
            // only the first is used.
            val windowInsets = activity.window.decorView.rootWindowInsets
            if (windowInsets != null) {
                val cutout = windowInsets.displayCutout
                if (cutout != null && cutout.boundingRects.size > 0) {
                    return cutout.boundingRects[0]
                }
            }
        }
        return null
    }

    /**
     * True only when the reflected hasNotchInScreen call succeeds and returns true; a missing
     * class or method, or any other exception, leaves false.
     */
    fun hasHuaweiNotchInScreen(context: Context?): Boolean {
        var ret = false
        if (context == null) {
            return ret
        }
        try {
            val cl = context.classLoader
            val HwNotchSizeUtil = cl.loadClass("com.huawei.android.util.HwNotchSizeUtil")
            val get = HwNotchSizeUtil.getMethod("hasNotchInScreen")
            ret = get.invoke(HwNotchSizeUtil) as Boolean
            Log.i("RennoTro", "huawei hasNotchInScreen:$ret")
        } catch (e: ClassNotFoundException) {
            Log.e("RennoTro", "huawei hasNotchInScreen ClassNotFoundException")
        } catch (e: NoSuchMethodException) {
            Log.e("RennoTro", "huawei hasNotchInScreen NoSuchMethodException")
        } catch (e: Exception) {
            Log.e("RennoTro", "huawei hasNotchInScreen Exception")
        }
        Log.i("RennoTro", "is huawei ret:$ret")
        return ret
    }

    /**
     * Asks the package manager for the named system feature; a null context or any exception gives
     * false.
     */
    fun hasOppoNotchInScreen(context: Context?): Boolean {
        var ret = false
        if (context == null) {
            return ret
        }
        try {
            ret = context!!.packageManager
                    .hasSystemFeature("com.oppo.feature.screen.heteromorphism")
            Log.i("RennoTro", "oppo hasNotchInScreen:$ret")
        } catch (e: Exception) {
            Log.e("RennoTro", "oppo hasNotchInScreen Exception")
        }
        Log.e("RennoTro", "is oppo ret:$ret")
        return ret
    }

    /**
     * Builds the rect from a fixed 324 by 80 pixel size instead of querying the device.
     */
    fun getFallbackNotchRect(activity: Activity, displayOritation: DisplayOrientation): Rect {
        return buildNotchRect(activity, 324, 80, displayOritation)
    }

    /**
     * Calls isFeatureSupport on the reflected FtFeature class with the int flag shown; false is
     * kept when the class or method is missing or the call throws.
     */
    fun hasVivoNotchInScreen(context: Context?): Boolean {
        var ret = false
        if (context == null) {
            return ret
        }
        try {
            val cl = context.classLoader
            val FtFeature = cl.loadClass("android.util.FtFeature")
            val get = FtFeature.getMethod("isFeatureSupport", Int::class.javaPrimitiveType)
            ret = get.invoke(FtFeature, 0x00000020) as Boolean
            Log.i("RennoTro", "vivo hasNotchInScreen:$ret")
        } catch (e: ClassNotFoundException) {
            Log.e("RennoTro", "vivo hasNotchInScreen ClassNotFoundException")
        } catch (e: NoSuchMethodException) {
            Log.e("RennoTro", "vivo hasNotchInScreen NoSuchMethodException")
        } catch (e: Exception) {
            Log.e("RennoTro", "vivo hasNotchInScreen Exception")
        }
        Log.i("RennoTro", "is vivo ret:$ret")
        return ret
    }

    /**
     * Uses a fixed 100 by 27 dp size converted through ScreenMetrics.dpToPx, not a size read from
     * the device.
     */
    fun getDefaultNotchRect(activity: Activity, displayOritation: DisplayOrientation): Rect {
        return buildNotchRect(activity, ScreenMetrics.dpToPx(100), ScreenMetrics.dpToPx(27), displayOritation)
    }

    /**
     * The width and height describe the notch in portrait; in the landscape cases they swap, so
     * notchHeight becomes the horizontal extent. Half-widths use integer division, so an odd
     * notchWith loses one pixel: 101 gives 50 on each side and a 100-pixel-wide rect. A null
     * orientation is resolved from the activity's current rotation.
     */
    fun buildNotchRect(activity: Activity, notchWith: Int, notchHeight: Int, displayOritation: DisplayOrientation?): Rect {
        var displayOritation = displayOritation
        val rect = Rect()
        // 需要对应屏幕旋转角度处理
        if (displayOritation == null) {
            displayOritation = getDisplayOrientation(activity)
        }
        when (displayOritation) {
            LiuHaiScreenUtils.DisplayOrientation.PORTRAIT_0 -> {
                // 默认正常竖屏，顶部居中
                rect.left = ScreenMetrics.getScreenWidth(activity) / 2 - notchWith / 2
                rect.right = ScreenMetrics.getScreenWidth(activity) / 2 + notchWith / 2
                rect.top = 0
                rect.bottom = notchHeight
            }
            LiuHaiScreenUtils.DisplayOrientation.LANDSCAPE_90 -> {
                // 横屏逆时针旋转90度，顶部居中变左侧居中
                rect.left = 0
                rect.right = notchHeight
                rect.top = ScreenMetrics.getScreenHeight(activity) / 2 - notchWith / 2
                rect.bottom = ScreenMetrics.getScreenHeight(activity) / 2 + notchWith / 2
            }
            LiuHaiScreenUtils.DisplayOrientation.PORTRAIT_180 -> {
                // 竖屏180度旋转，顶部居中变底部居中
                rect.left = ScreenMetrics.getScreenWidth(activity) / 2 - notchWith / 2
                rect.right = ScreenMetrics.getScreenWidth(activity) / 2 + notchWith / 2
                // Example: a screen height of 2340 and a notchHeight of 80 make the rect span from
                // top 2260 to bottom 2340.
                rect.top = ScreenMetrics.getScreenHeight(activity) - notchHeight
                rect.bottom = ScreenMetrics.getScreenHeight(activity)
            }
            LiuHaiScreenUtils.DisplayOrientation.LANDSCAPE_270 -> {
                // 横屏顺时针旋转90度
                rect.left = ScreenMetrics.getScreenWidth(activity) - notchHeight
                rect.right = ScreenMetrics.getScreenWidth(activity)
                rect.top = ScreenMetrics.getScreenHeight(activity) / 2 - notchWith / 2
                rect.bottom = ScreenMetrics.getScreenHeight(activity) / 2 + notchWith / 2
            }
        }
        return rect
    }

    /**
     * Reads the int system property through the reflected SystemProperties.getInt with a default
     * of 0. Only the exact value 1 counts as a notch, so a missing property or any failure gives
     * false.
     */
    fun hasXiaomiNotchInScreen(activity: Activity?): Boolean {
        if (activity == null) {
            return false
        }
        var has = 0
        try {
            val cl = activity.classLoader
            val SystemProperties = cl.loadClass("android.os.SystemProperties")
            // 参数类型
            val paramTypes = arrayOfNulls<Class<*>>(2)
            paramTypes[0] = String::class.java
            paramTypes[1] = Integer.TYPE
            val get = SystemProperties.getMethod("getInt", *paramTypes)
            // 参数
            val params = arrayOfNulls<Any>(2)
            params[0] = "ro.miui.notch"
            params[1] = 0
            has = get.invoke(SystemProperties, *params) as Int
            Log.i("RennoTro", "xiaomi hasNotchInScreen:$has")
        } catch (e: Exception) {
            Log.e("RennoTro", "xiaomi hasNotchInScreen Exception：$e")
        }
        Log.i("RennoTro", "is xiaomi ret:$has")
        return has == 1
    }

    /**
     * Uses the framework status_bar_height dimen as the notch height and notch_width as its width.
     * getIdentifier returns 0 for a missing name, which leaves that size at 0. Any Throwable gives
     * null instead of a rect.
     */
    @SuppressLint("DiscouragedApi")
    fun getResourceNotchRect(activity: Activity, displayOritation: DisplayOrientation): Rect? {
        // 通过 OEM 给出的 resource id 来获取刘海屏高宽
        try {
            var status_bar_height = 0
            val res = activity.resources
            var resourceId: Int = res.getIdentifier("status_bar_height", "dimen", "android")
            if (resourceId > 0) {
                //刘海屏的高
                status_bar_height = res.getDimensionPixelSize(resourceId)
            }
            resourceId = res.getIdentifier("notch_width", "dimen", "android")
            var notch_width = 0
            if (resourceId > 0) {
                //刘海屏的宽，如果是存在刘海屏，那不等于0
                notch_width = res.getDimensionPixelSize(resourceId)
            }
            return buildNotchRect(activity, notch_width, status_bar_height, displayOritation)
        } catch (ignored: Throwable) {
            return null
        }
    }
}
