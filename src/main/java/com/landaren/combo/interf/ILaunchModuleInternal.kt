/*
 * Declares launch-level services used internally by the combo layer: configuration changes,
 * vibration, headset and general permission requests, auto-test mocking, window inset setup and a
 * consent banner. Most entry points take a string content and report through IInvokeCallback. The
 * V2 request instead takes an Activity, a typed PermissionRequestInfoV2 and a PermissionCallback
 * so native code can call it.
 */
package com.landaren.combo.interf

import android.app.Activity
import android.content.res.Configuration

import com.landaren.combo.base.IInvokeCallback

import app.permission2.PermissionCallback

interface ILaunchModuleInternal : IComboModuleInterfaceRoot, IGameLifecycle {
    fun onConfigurationChanged(activity: Activity, newConfig: Configuration)

    /**
     * 触发设备震动
     */
    fun triggerVibration(strength: Long, leftStrength: Double)

    /**
     * 获取当前设备所支持的震动方式
     */
    fun getVibrationSupportedType(): String

    /**
     * requestHeadSetPermission reports its outcome through the callback, while
     * headSetBluetoothPermissionOpen returns a Boolean directly for an optional content string.
     */
    fun requestHeadSetPermission(callback: IInvokeCallback)
    fun headSetBluetoothPermissionOpen(content: String?): Boolean

    fun isGlobalAutoTest(): Boolean

    /**
     * 设置globalAutoTest的值
     */
    fun setGlobalAutoTest(value: String?)

    /**
     * mock方法
     *
     * @param name mock方法名称
     * @param seedType mock种子方式
     * @param randomSeed 是否使用随机种子
     *
     */
    fun mockFunctionDueAutoTest(name: String?, seedType: Int = -1, randomSeed: Boolean = true): String

    /**
     * 检测是否需要mock
     *
     * @param name 名称
     *
     */
    fun needMockFunction(name: String?): Boolean

    fun initActivityWindowInsetApplyListener(activity: Activity)

    /**
     * The native request passes the permission content as a non-null string, unlike the nullable
     * content taken by the headset and consent calls.
     */
    fun requestPermissionNative(content: String, callback: IInvokeCallback)

    /**
     * V2权限请求，供native调用
     */
    fun requestPermissionV2ForNative(
        activity: Activity,
        permission: String,
        permissionRequestInfo: PermissionRequestInfoV2,
        callback: PermissionCallback,
    )

    fun showConsentBanner(content: String?, callback: IInvokeCallback)
}
