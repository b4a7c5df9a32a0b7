package com.landaren.aerial.core.api

import android.content.Context

/**
 * 额外上传业务参数的提供者
 */
interface IExtraParamProvider {

    /**
     * 初始化
     */
    fun init(context: Context)

    /**
     * 业务参数的key，例如gaid
     */
    fun getKey(): String

    /**
     * 业务参数的value，例如gaid的值
     */
    fun getValue(): String?

    /**
     * 参数是否在白名单中，默认不在
     */
    fun isWhiteListEnable(): Boolean = false
}
