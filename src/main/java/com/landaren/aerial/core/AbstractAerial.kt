/*
 * Runs one-time SDK setup and forwards attribution calls to a shared AerialInitializer. doInit
 * uses a volatile flag with a locked double check, then notifies listeners and the tracker
 * callback, and initializes PrefsStore, NetworkService and the controller in that order. disable
 * clears the flag and resets the controller, so doInit can run again. The remaining methods hand
 * parameters to the controller or store callbacks in static holders.
 */
package com.landaren.aerial.core

import sdk.aerial.AerialInitializer
import com.landaren.aerial.core.bean.AerialEvent
import com.landaren.aerial.core.bean.MDKTrackerEvent
import com.landaren.aerial.core.utils.LogUtil
import app.network.NetworkService
import app.sdk.PrefsStore
import app.sdk.TrackerHolder

/**
 * 该类实现了接口定义的功能
 */
abstract class AbstractAerial : IAerial {

    /**
     * Volatile so the unlocked check in doInit sees writes made by other threads.
     */
    @Volatile
    private var isInitialized: Boolean = false

    private val controller = AerialInitializer()

    /**
     * 停用内置归因功能
     */
    final override fun disable() {
        // Clearing the flag lets a later doInit repeat the full setup.
        isInitialized = false
        controller.reset()
    }

    /**
     * SDK 初始化
     */
    fun doInit(config: AerialConfig) {
        // Fast path without locking; two threads can both pass it, so the check is repeated inside
        // the lock.
        if (isInitialized) {
            // 防止启动重复调用
            return
        }
        synchronized(this) {
            if (isInitialized) {
                return
            }
            // Set at the start of the locked block, so any call made while setup runs returns
            // early.
            isInitialized = true
            LogUtil.setLevel(level = config.level)
            LogUtil.d("start init Aerial.")
            config.listeners.forEach {
                it.onReceiveEvent(AerialEvent.SDK_INIT_START, "init start")
            }
            TrackerHolder.trackerCallback?.invoke(MDKTrackerEvent.STAGE_ATTRIBUTION_INIT_START, null)
            // 仅记录首次初始化开始的时间
            if (TrackerHolder.timeoutMillis == 0L) {
                // Only a zero value is replaced, so the first start time survives disable and
                // re-init.
                TrackerHolder.timeoutMillis = System.currentTimeMillis()
            }
            PrefsStore.init(context = config.context, appId = config.sdkParam.appId)
            NetworkService.init(context = config.context, env = config.env, area = config.area)
            controller.init(aerialConfig = config)
        }
    }

    /**
     * 上报归因
     */
    fun doReportAttribution(map: Map<String, String>) {
        controller.setParams(map = map)
    }

    /**
     * 上报归因（JSON）
     */
    fun doReportAttribution(json: String) {
        controller.parseAndSetParams(json)
    }

    /**
     * 更新Provider业务参数的值
     */
    fun doUpdateProviderValue(key: String, value: String) {
        controller.setParam(key, value)
    }

    /**
     * 更新预设白名单的业务参数
     */
    fun doUpdateProviderValueInWhiteList(key: String, value: String) {
        controller.updateWhiteListValue(key, value)
    }

    /***
     * 设置SDK请求日志接口
     */
    override fun setH5LogReporter(reporter: ((Map<String, String>) -> Unit)?) {
        NetworkService.configCallback = reporter
    }

    /**
     * 接收MDK追踪事件
     */
    override fun trackAttribution(callback: ((MDKTrackerEvent, Map<String, String>?) -> Unit)?) {
        // A null callback means the safe call in doInit skips the tracker event.
        TrackerHolder.trackerCallback = callback
    }

}
