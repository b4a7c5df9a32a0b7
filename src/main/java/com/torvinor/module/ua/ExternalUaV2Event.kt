/*
 * Trace event for starting the user-policy flow. It is built with id 1042, name
 * "start_user_policy", -1 and the app id, and its constants mark the compare stages.
 */
package com.torvinor.module.ua

import com.landaren.combo.tracer.ComboTraceEvent

class ExternalUaV2Event(appId: Int) : ComboTraceEvent(
    1042,
    "start_user_policy",
    -1,
    appId,
) {
    companion object {
        // 实际比对协议的开始
        const val COMPARE_PROTOCOL_START = 0

        // 实际比对协议的完成成功
        const val COMPARE_PROTOCOL_SUCCESS = 1

        // 实际比对协议的完成失败
        const val COMPARE_PROTOCOL_FAILURE = 2
    }
}
