/*
 * Singleton entry point for the OS build of the Aerial SDK. init rebuilds the caller's config
 * through AerialConfig.Builder, adds a GaidParamProvider, TimeZoneParamProvider and
 * CarrierParamProvider, and passes the result to doInit. Every other method hands its arguments
 * unchanged to the matching do-prefixed method of AbstractAerial, so all reporting and
 * provider-update logic lives in the base class.
 */
package com.landaren.aerial.os

import com.landaren.aerial.core.AbstractAerial
import com.landaren.aerial.core.AerialConfig
import extraparams.CarrierParamProvider
import extraparams.GaidParamProvider
import extraparams.TimeZoneParamProvider

/**
 * AerialOS SDK 的调用入口
 */
object AerialOS : AbstractAerial() {

    /**
     * 初始化方法
     */
    override fun init(config: AerialConfig) {
        val newConfig = AerialConfig.Builder(config)
            .addExtraParamProvider(GaidParamProvider())
            .addExtraParamProvider(TimeZoneParamProvider())
            .addExtraParamProvider(CarrierParamProvider())
            .build()
        doInit(newConfig)
    }

    /**
     * @param json 归因结果的json字符串
     */
    override fun reportAttribution(json: String) {
        doReportAttribution(json)
    }

    /**
     * 更新额外的业务参数
     */
    override fun updateProviderValue(key: String, value: String) {
        doUpdateProviderValue(key, value)
    }

    /**
     * 更新额外白名单的业务参数
     */
    override fun updateProviderValueInWhiteList(key: String, value: String) {
        doUpdateProviderValueInWhiteList(key, value)
    }

    /**
     * 直接传入归因结果的key-value
     * @param map key-value 键值对，arrtibutionResult
     */
    override fun reportAttribution(map: Map<String, String>) {
        doReportAttribution(map)
    }

}
