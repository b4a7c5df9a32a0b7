/*
 * Config payload with a poll interval defaulting to 600 and a plugin map.
 */
package com.landaren.astrolabe.core.info

class ACCConfigData {
    // 配置接口轮询间隔时间
    var query_interval = 60 * 10

    // 插件列表
    var plugin_list: Map<String, Any>? = null
}
