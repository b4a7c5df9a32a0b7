/*
 * Receives ACCConfigData after the init call or after a refresh call.
 */
package com.landaren.astrolabe.core.callback

import com.landaren.astrolabe.core.info.ACCConfigData

interface IACCConfigCallback {

    /**
     * 调用 init 接口后，返回配置
     */
    fun onInvokeInitConfig(info: ACCConfigData)

    /**
     * 调用刷新配置接口后，返回配置
     */
    fun onInvokeRefreshConfig(info: ACCConfigData)
}
