/*
 * Singleton that exposes device and app details as strings, once init has stored the application
 * context. Most values are computed lazily on first read and then cached for the process. Operator
 * type and device name are recomputed on every read, and return "unknown" while BaseInfo reports
 * it is not initialized. init must run before the first read of any context-backed value, or the
 * lateinit field throws.
 */
package com.landaren.combo.tracer

import android.annotation.SuppressLint
import android.content.Context

import com.torvinor.support.base.BaseInfo

import app.device2.ApkInfo
import app.device2.DeviceUtils2

/**
 * Device Util
 */

@SuppressLint("StaticFieldLeak", "PrivateApi")
object DeviceParams {

    // APPLICATION Context
    private lateinit var mContext: Context

    fun init(context: Context) {
        // Keeps the application context rather than the given one, so a static field does not hold
        // an Activity.
        mContext = context.applicationContext
    }

    /**
     * 设备的屏幕分辨率
     * 返回 屏幕宽度
     */
    val resolutionX: String by lazy {
        // Cached by lazy, so later changes such as rotation never update this value.
        DeviceUtils2.getScreenWidth(mContext).toString()
    }

    /**
     * 设备的屏幕分辨率
     * 返回 屏幕高度
     */
    val resolutionY: String by lazy {
        DeviceUtils2.getScreenHeight(mContext).toString()
    }

    /**
     * get device brand
     */
    val deviceBrand: String by lazy {
        DeviceUtils2.getBrand()
    }

    /**
     * get device manufacturer
     */
    val deviceManufacturer: String by lazy {
        DeviceUtils2.getManufacturer()
    }

    /**
     * get device product
     */
    val deviceProduct: String by lazy {
        // Despite its name, this holds the model string.
        DeviceUtils2.getModel()
    }

    /**
     * get apiLevel
     */
    val apiLevel: String by lazy {
        DeviceUtils2.getSdkVersion().toString()
    }

    /**
     * get AppName
     */
    val appName: String by lazy {
        ApkInfo.getAppName(mContext)
    }

    /**
     * get app PkgName
     */
    val appPkgName: String by lazy {
        ApkInfo.getPackageName(mContext)
    }

    /**
     * get versionName
     */
    val versionName: String by lazy {
        ApkInfo.getVersionName(mContext)
    }

    /**
     * get operator type
     */
    val operatorType: String
        get() = if (!BaseInfo.instance.isInit) "unknown"
        else DeviceUtils2.getCarrierName(mContext)

    /**
     * get DeviceName
     */
    val deviceName: String
        get() = if (!BaseInfo.instance.isInit) "unknown"
        else DeviceUtils2.getDeviceName(mContext)
}
