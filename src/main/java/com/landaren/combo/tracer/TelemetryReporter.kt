/*
 * Forwards string trace events to TelemetryReportWorker: init passes the context straight through,
 * and each recordEvent hands the event over unchanged.
 */
package com.landaren.combo.tracer

import android.content.Context

import com.landaRen.support.utils.LogUtils
import com.landaren.combo.telemetry.TelemetryReportWorker
import com.landaren.combo.traceapi.IComboReportInterface

class TelemetryReporter : IComboReportInterface<String> {
    override fun init(context: Context) {
        TelemetryReportWorker.init(context)
    }

    override fun recordEvent(event: String) {
        // Writes a warn-level log line for every event before forwarding it.
        LogUtils.w("ComboTraceProxy TelemetryReporter recordEvent")
        TelemetryReportWorker.reportSDKTraceEvent(event)
    }
}
