/*
 * Works out the screen rectangle covered by a display notch for an activity, or null when none is
 * found. getNotchRect chooses its method by API level. Below 27 it gives up. At exactly 27 it asks
 * a fixed sequence of vendor detectors and uses the first one that answers true. From 28 on it
 * reads the platform DisplayCutout. The vendor detectors rely on reflection, system properties or
 * package features, and every failure inside them is caught and read as no notch. The vendor size
 * helpers all pass a width and a depth to computeNotchRect, which places that strip on the screen
 * edge that matches the current rotation.
 */
package com.landaren.platform.utilities.ui

import android.app.Activity
import android.content.Context
import android.graphics.Rect
import android.os.Build
import android.util.Log
import android.view.DisplayCutout
import android.view.Surface
import android.view.WindowInsets

import screen.ScreenSizeHelper

/**
 * 判断刘海屏尺寸工具类
 *
 * @desc 用于适配目前市面上的刘海屏手机尺寸。
 */
internal object LiuHaiScreenUtils{

    /**
     * One value per Surface rotation, named for the screen's posture at that rotation.
     */
    enum class DisplayOrientation {
        PORTRAIT_0, PORTRAIT_180, LANDSCAPE_90, LANDSCAPE_270
    }

    /**
     * A null activity and an unrecognised rotation both give PORTRAIT_0.
     */
    fun getDisplayOrientation(activity : Activity?) : DisplayOrientation{
        if (activity == null){
            //默认0
            return DisplayOrientation.PORTRAIT_0
        }
        return when(activity.windowManager.defaultDisplay.rotation){
            Surface.ROTATION_0 -> {
                DisplayOrientation.PORTRAIT_0
            }
            Surface.ROTATION_90 -> {
                DisplayOrientation.LANDSCAPE_90
            }
            Surface.ROTATION_180 -> {
                DisplayOrientation.PORTRAIT_180
            }
            Surface.ROTATION_270 -> {
                DisplayOrientation.LANDSCAPE_270
            }
            else -> {
                DisplayOrientation.PORTRAIT_0
            }
        }
    }

    fun getNotchRect(activity: Activity): Rect? {
        // Below API 27 no detection is attempted.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O_MR1) {
            return null
        }
        return if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O_MR1) {
            // Orientation is read once and shared by whichever size helper matches.
            val displayOritation = getDisplayOrientation(activity)
            // Android P以前的全面屏检测,按照厂商来做
            if (hasHuaweiNotch(activity)) {
                // 专门处理华为刘海屏
                return getHuaweiNotchRect(activity, displayOritation)
            }
            // Detected by hasXiaomiNotch but sized by getDefaultNotchRect, which uses framework
            // dimension resources.
            if (hasXiaomiNotch(activity)) {
                // 专门处理小米刘海屏
                return getDefaultNotchRect(activity, displayOritation)
            }
            if (hasVivoNotch(activity)) {
                // 专门处理vivo刘海屏
                return getVivoNotchRect(activity, displayOritation)
            }
            if (hasOppoNotch(activity)) {
            // 专门处理oppo刘海屏
                return getOppoNotchRect(activity, displayOritation)
            }
            // No detector matched, so no notch is reported.
            null
        } else {
            // P以上官方提供的全面屏检测
            var notch: Any?
            var boundingRects: List<Rect>? = null
            // rootWindowInsets is null until the decor view is attached, so calls made before that
            // return null.
            notch =
                activity.window.decorView.rootWindowInsets
                    ?: return null

            // notch = DisplayCutout
            if ((notch as WindowInsets).displayCutout.apply { notch = this } != null) {
                boundingRects = (notch as DisplayCutout).getBoundingRects()
            }
            if (boundingRects == null || boundingRects.size <= 0) { // not have a notch area in this screen
                return null
            }
            // Only the first bounding rect is returned; a second cutout is ignored.
            boundingRects[0] // 获取第一块区域
        }
    }

    //region 华为

    fun hasHuaweiNotch(context: Context?): Boolean {
        if (context == null) {
            return false
        }
        // Any reflection failure leaves ret false.
        var ret = false
        try {
            val classLoader = context.classLoader
            // Loads the helper class and calls its static hasNotchInScreen through reflection.
            val _HuaweiNotchSizeUtil = classLoader.loadClass("com.huawei.android.util.HwNotchSizeUtil")
            val get = _HuaweiNotchSizeUtil.getMethod("hasNotchInScreen")
            ret = get.invoke(_HuaweiNotchSizeUtil) as Boolean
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
     * Reads [width, height] from the static getNotchSize by reflection. If the class or method is
     * missing, the catch falls through to computeNotchRect with the initial zeros, so the result
     * is an empty rect, not null. In PORTRAIT_0 with a screen width of 1080 that gives Rect(540,
     * 0, 540, 0), and getNotchRect passes it on as a found notch.
     */
    fun getHuaweiNotchRect(
        activity: Activity,
        displayOritation: DisplayOrientation
    ): Rect? {
        // 华为获取刘海尺寸：通过接口指定的width/height
        var notchSize = intArrayOf(0, 0)
        try {
            val classLoader = activity.classLoader
            val _HuaweiNotchSizeUtil = classLoader.loadClass("com.huawei.android.util.HwNotchSizeUtil")
            val get = _HuaweiNotchSizeUtil.getMethod("getNotchSize")
            notchSize = get.invoke(_HuaweiNotchSizeUtil) as IntArray
            return computeNotchRect(
                activity,
                notchSize[0],
                notchSize[1],
                displayOritation
            )
        } catch (e: ClassNotFoundException) {
            Log.e("RennoTro", "getNotchSize ClassNotFoundException")
        } catch (e: NoSuchMethodException) {
            Log.e("RennoTro", "getNotchSize NoSuchMethodException")
        } catch (e: Exception) {
            Log.e("RennoTro", "getNotchSize Exception")
        }
        return computeNotchRect(
            activity,
            notchSize[0],
            notchSize[1],
            displayOritation
        )
    }
    //endregion

    //region 小米
    /**
     * 调用系统的接口，返回是否是小米刘海屏。
     */
    fun hasXiaomiNotch(activity : Activity?): Boolean {
        if (activity == null) {
            return false
        }
        // Stays 0 on any failure, which reads as no notch.
        var result = 0
        try {
            val classLoader = activity.classLoader
            val _SystemProperties = classLoader.loadClass("android.os.SystemProperties")
            val _get = _SystemProperties.getMethod("getInt", String::class.java, Integer.TYPE)
            // Reads a named integer system property through the hidden SystemProperties.getInt,
            // with a default of 0. Only a value of 1 counts as a notch.
            result = _get.invoke(_SystemProperties, "ro.miui.notch", 0) as Int
            Log.i("RennoTro", "xiaomi hasNotchInScreen:$result")
        } catch (e: Exception) {
            Log.e("RennoTro", "xiaomi hasNotchInScreen Exception：$e")
        }
        Log.i("RennoTro", "is xiaomi ret:$result")
        return result == 1
    }

    /**
     * 默认获取小米刘海尺寸信息的方法
     */
    fun getDefaultNotchRect(
        activity: Activity,
        displayOritation: DisplayOrientation
    ): Rect? {
        // The width comes from the framework dimen notch_width and the depth from
        // status_bar_height. An identifier lookup that returns 0 means the resource is missing,
        // and that size becomes 0. Any Throwable gives null.
        return try {

            // 通过系统配置status_bar_height和notch_width获取刘海尺寸
            var statusBarHeightId =
                activity.resources.getIdentifier(
                    "status_bar_height",
                    "dimen",
                    "android"
                )
            val statusBarHeight =
                if (statusBarHeightId > 0) activity.resources.getDimensionPixelSize(
                    statusBarHeightId
                ) else 0
            // The id variable is reused for the second lookup.
            statusBarHeightId =
                activity.resources.getIdentifier(
                    "notch_width",
                    "dimen",
                    "android"
                )
            val notchWidth =
                if (statusBarHeightId > 0) activity.resources.getDimensionPixelSize(
                    statusBarHeightId
                ) else 0
            return computeNotchRect(activity, notchWidth, statusBarHeight, displayOritation)
        } catch (t: Throwable) {
            null
        }
    }
    //endregion

    //region oppo
    fun hasOppoNotch(context: Context?): Boolean {
        if (context == null) {
            return false
        }
        var ret = false
        try {
            val packageManager = context.packageManager
            // Checks a system feature flag reported by the package manager; the result is false
            // when the flag is absent.
            ret = packageManager.hasSystemFeature("com.oppo.feature.screen.heteromorphism")
            Log.i("RennoTro", "oppo hasNotchInScreen:$ret")
        } catch (e: Exception) {
            Log.e("RennoTro", "oppo hasNotchInScreen Exception")
        }
        Log.e("RennoTro", "is oppo ret:$ret")
        return ret
    }

    /**
     * Fixed values, width 324 and depth 80, go to computeNotchRect as they are, with no dp
     * conversion, unlike getVivoNotchRect.
     */
    fun getOppoNotchRect(
        activity: Activity,
        displayOritation: DisplayOrientation
    ): Rect {
        // oppo 使用固定的刘海尺寸
        return computeNotchRect(activity, 324, 80, displayOritation)
    }
    //endregion

    //region vivo
    fun hasVivoNotch(context: Context?): Boolean {
        if (context == null) {
            return false
        }
        var ret = false
        try {
            val classLoader = context.classLoader
            val FtFeature = classLoader.loadClass("android.util.FtFeature")
            val method = FtFeature.getMethod("isFeatureSupport", Integer.TYPE)
            // Asks FtFeature.isFeatureSupport about the given flag through reflection; any failure
            // leaves ret false.
            ret = method.invoke(FtFeature, 0x00000020) as Boolean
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
     * Fixed sizes of 100 by 27 dp are converted to pixels by ScreenSizeHelper.dpToPx before
     * placement.
     */
    fun getVivoNotchRect(
        activity: Activity,
        displayOritation: DisplayOrientation
    ): Rect {
        // vivo 使用固定的刘海尺寸（dp 转 px）
        return computeNotchRect(
            activity,
            ScreenSizeHelper.dpToPx(100),
            ScreenSizeHelper.dpToPx(27),
            displayOritation
        )
    }
    //endregion

    fun computeNotchRect(
        activity: Activity,
        width: Int,
        bottom: Int,
        orientation: DisplayOrientation?
    ): Rect {
        // A null orientation makes the method read the current one from the activity.
        val resolvedOrientation = orientation ?: getDisplayOrientation(activity)
        val rect = Rect()
        // width is the notch's length along the edge and bottom is its depth into the screen.
        // Halves use integer division, so an odd width loses a pixel: width 101 gives 50 on each
        // side, a span of 100.
        when (resolvedOrientation) {
            // Example on a 1080 by 2340 screen with width 324 and depth 80: left 540 − 162 = 378,
            // right 702, top 0, bottom 80. That is a strip centred on the top edge.
            DisplayOrientation.PORTRAIT_0-> {
                rect.left = ScreenSizeHelper.getScreenWidth(activity) / 2 - width / 2
                rect.right = ScreenSizeHelper.getScreenWidth(activity) / 2 + width / 2
                rect.top = 0
                rect.bottom = bottom
            }
            // Same horizontal span, but pinned to the bottom edge, with top at height minus depth.
            DisplayOrientation.PORTRAIT_180 -> {
                rect.left = ScreenSizeHelper.getScreenWidth(activity) / 2 - width / 2
                rect.right = ScreenSizeHelper.getScreenWidth(activity) / 2 + width / 2
                rect.top = ScreenSizeHelper.getScreenHeight(activity) - bottom
                rect.bottom = ScreenSizeHelper.getScreenHeight(activity)
            }
            // A strip on the left edge, centred vertically. With the same numbers it spans left 0
            // to 80 and top 1008 to 1332.
            DisplayOrientation.LANDSCAPE_90 -> {
                rect.left = 0
                rect.right = bottom
                rect.top = ScreenSizeHelper.getScreenHeight(activity) / 2 - width / 2
                rect.bottom = ScreenSizeHelper.getScreenHeight(activity) / 2 + width / 2
            }
            // Mirror of LANDSCAPE_90 on the right edge, running from width minus depth to width.
            DisplayOrientation.LANDSCAPE_270 -> {
                rect.left = ScreenSizeHelper.getScreenWidth(activity) - bottom
                rect.right = ScreenSizeHelper.getScreenWidth(activity)
                rect.top = ScreenSizeHelper.getScreenHeight(activity) / 2 - width / 2
                rect.bottom = ScreenSizeHelper.getScreenHeight(activity) / 2 + width / 2
            }
        }
        return rect
    }
}
