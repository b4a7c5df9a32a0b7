/*
 * Declares a page-provider contract, registered as a ServiceProvider. openPage is the only member
 * an implementer must supply, and it may throw JSONException.
 */
package com.landaren.zennorio.interfaces.arouter

import android.app.Activity
import android.view.View
import com.landaren.zennorio.commonlib.arouter.ServiceProvider
import org.json.JSONException

/**
 * Every other member has an inert default: buildParams returns an empty map, snapshotScanRoots
 * returns an empty list, closePage does nothing, and captureDelayMs returns 1000 ms.
 */
interface IPageProvider : ServiceProvider {

    /**
     * 建立跳转所需的通用参数，默认返回空集合
     */
    fun buildParams(mockResponses: Map<String, String>): Map<String, Any?> = emptyMap()

    /**
     * 打开普通页面
     *
     * @param activity 上下文
     * @param params 参数
     */
    @Throws(JSONException::class)
    fun openPage(activity: Activity, params: Map<String, Any?> = emptyMap())

    /**
     * 返回扫描用的根View列表
     */
    fun snapshotScanRoots(): List<View> = emptyList()

    /**
     * 关闭界面
     */
    fun closePage() {}

    /**
     * 延迟时间（单位毫秒）
     */
    fun captureDelayMs(): Long = 1000L
}
