/*
 * Receives diagnostic log maps and forwards them. Entries whose level is "e" become error alarms,
 * and all others, including entries with no level, become info reports. Config updates are
 * ignored.
 */
package com.torvinor.module.passport.platform.os.utils

import app.diagnostic.DiagnosticConfig
import app.diagnostic.LogListener

object PassportOSReporter : LogListener {

    override fun enqueueLog(log: Map<String, Any?>) {
        when (log["level"] ?: "i") {
            "e" -> {
                PassportLogUtil.h5LogErrorReport(log)
            }

            else -> {
                PassportLogUtil.h5LogInfoReport(log)
            }
        }
    }

    override fun onConfigUpdate(config: DiagnosticConfig) {
        // do nothing
    }
}
