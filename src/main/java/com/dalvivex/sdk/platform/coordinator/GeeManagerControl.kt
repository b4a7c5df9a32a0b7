package com.dalvivex.sdk.platform.coordinator

import org.json.JSONObject

/**
 * GeeManagerControl是一个能力接口，需要发起行为验证的Activity或页面模型实现该接口
 * 并实现 `startMMT` 方法，由 [CoordinatorUtils.getTopMostGeeManagerControl] 查找。
 */
interface GeeManagerControl {
    /**
     * geeCallback defaults to null, so callers may omit it.
     */
    fun startMMT(geeCallback: JSONObject? = null)
}
