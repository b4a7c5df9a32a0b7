package app.input

import app.util2.BusEvent

/**
 * 云SDK加载事件
 * 
 * @property version 版本号
 */
data class CloudSDKLoadEvent(
    val version: String
) : BusEvent
