package app.input

import app.util2.BusEvent

/**
 * 取消保活事件
 * 
 * @property pageName 页面名称
 */
data class CancelKeepAliveEvent(
    val pageName: String
) : BusEvent
