/*
 * Sends one log event to H5LogProxy as a string map, with the module always set to "vox" plus the
 * caller's function name and message.
 */
package com.torvinor.module.voice.utils.h5log

import com.landaren.combo.trace.H5LogProxy

object H5LogReporter {
    fun report(functionName: String, msg: String) {
        val reportParams = mapOf(
            "module" to "vox",
            "function" to functionName,
            "msg" to msg
        )
        H5LogProxy.recordEvent(reportParams)
    }
}
