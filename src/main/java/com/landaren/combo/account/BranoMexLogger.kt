/*
 * Bridges the branomex SDK's Logger to the local log and to an H5LogProxy event map.
 */
package com.landaren.combo.account

import com.torvinor.framework.utils.ComboLog
import com.landaren.combo.trace.H5LogProxy
import com.landaren.platform.sdk.branomex.Logger

internal class BranoMexLogger : Logger {

    override fun log(event: String, result: String, msg: String) {
        // Exceptions from either sink are printed and swallowed, so logging never throws back into
        // the SDK caller.
        try {
            ComboLog.i("$event: $result $msg")
            val map = hashMapOf(
                "module" to "branomex",
                "function" to event,
                "code" to result,
                "msg" to msg
            )
            H5LogProxy.recordEvent(map)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
