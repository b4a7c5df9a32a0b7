/*
 * Base class for plugins: it holds the context, the parsed config and the event dispatcher handed
 * over by setUp. onReportCommon and onReportSpecial forward to that dispatcher, passing the plugin
 * itself. Both do nothing until setUp has run. A plugin contributes start-up trace info only once
 * accConfig is non-null.
 */
package com.landaren.astrolabe.core.plugin

import android.content.Context
import com.landaren.astrolabe.core.Astrolabe
import com.landaren.astrolabe.core.event.BaseEvent
import com.landaren.astrolabe.core.event.IEventDispatch
import com.landaren.astrolabe.core.info.ACCBaseConfig
import java.security.InvalidKeyException
import java.security.NoSuchAlgorithmException

/**
 * 埋点的 plugin 的基类，继承自该基类可以快速获取埋点上传的能力
 */
abstract class BasePlugin<T : ACCBaseConfig> : IPlugin {

    var context: Context? = null
    var accConfig: T? = null

    /**
     * Stays null until setUp runs. Until then, the safe calls in the report methods drop events
     * without any error.
     */
    private var dispatch: IEventDispatch? = null
    /**
     * 供给APM进行setup传参
     */
    override fun setUp(context: Context, dispatch: IEventDispatch) {
        this.context = context
        this.dispatch = dispatch
    }

    /**
     * 解析初始化配置数据
     */
    abstract fun parseInitACCConfigData(initData: Any): T?

    /**
     * 解析刷新后的配置数据
     */
    open fun parseRefreshACCConfigData(data: Any, area: Astrolabe.AREA) {
    }


    /**
     * 设置key-value数据，每个plugin都可以存在不同的入参，根据plugin类型来区别
     */
    open fun setKeyData(key: String?, value: String?) {

    }

    /**
     * 获取每个plugin的启动埋点数据，key是id，value是数据内容
     */
    open fun getStartUpTraceInfo(): Map<String, Any> {
        // Returns an empty map when accConfig is null. Entries are keyed by the plugin ID string,
        // so when StartUpTrace merges the maps, a later plugin with the same ID replaces an
        // earlier one.
        return mutableMapOf<String, Any>().apply {
            if (accConfig != null) {
                put(
                    getID().toString(), mapOf(
                        "PluginName" to getNAME(),
                        "PluginId" to getID().toString(),
                        "PluginVersion" to getVERSION()
                    )
                )
            }
        }
    }

    /**
     * 对接上报系统的普通事件
     */
    fun onReportCommon(event: BaseEvent, reportRightNow: Boolean) {
        dispatch?.reportCommon(this, event, reportRightNow)
    }

    /**
     * 用于对接埋点平台的特殊事件
     */
    @Throws(InvalidKeyException::class, NoSuchAlgorithmException::class)
    fun onReportSpecial(event: BaseEvent) {
        dispatch?.reportSpecial(this, event)
    }
}
