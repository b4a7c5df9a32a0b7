/*
 * A singleton routes trace events to TelemetryReporter or BusinessUpLoadReporter, depending on a
 * config flag that is read once. init initialises only the chosen reporter, and only on its first
 * call. recordEvent and recordWidgetEvent log and drop events until init has run. recordGameEvent
 * sends its events straight to TelemetryReportWorker without that check. Each reporter is built
 * lazily on first use.
 */
package com.landaren.combo.tracer

import android.content.Context

import com.landaRen.support.utils.LogUtils
import com.landaren.combo.config.ConfigCenter
import com.landaren.combo.telemetry.TelemetryReportWorker
import com.landaren.combo.traceapi.IComboReportInterface

import java.util.concurrent.atomic.AtomicBoolean

object ComboTraceProxy : IComboReportInterface<String> {

    private val dataUploadReporterDelegate = lazy {
        BusinessUpLoadReporter()
    }

    private val telemetryReporterDelegate = lazy {
        TelemetryReporter()
    }


    private val dataUploadReporter: IComboReportInterface<String> by dataUploadReporterDelegate
    /**
     * The switch is read on every access, but it is lazy and fixed after its first read, so the
     * chosen reporter never changes.
     */
    private val realReporter: IComboReportInterface<String> get() = if (switchTelemetryReport) telemetryReporter else dataUploadReporter
    private val telemetryReporter: IComboReportInterface<String> by telemetryReporterDelegate
    private var isInit = AtomicBoolean(false)

    /**
     * 控制telemetry上报与数据上报的开关  在init之前生效
     */
    private val switchTelemetryReportDelegate = lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
        val enableTelemetryDataUpload = ConfigCenter.prodConfig().config["enable_telemetry_data_upload"]
        // A missing key or a value that is not a Boolean falls back to true, which selects
        // telemetry.
        val result = (enableTelemetryDataUpload as? Boolean) ?: true
        LogUtils.w("ComboTraceProxy init switchTelemetryReport:${result}")
        result
    }

    val switchTelemetryReport: Boolean by switchTelemetryReportDelegate

    override fun init(context: Context) {
        // Only the first caller flips the flag, so any later call does nothing.
        if (isInit.compareAndSet(false, true)) {
            realReporter.init(context)
        }
    }

    fun recordGameEvent(event: String) {
        TelemetryReportWorker.reportTraceEvent(event)
    }

    fun recordWidgetEvent(event: String) {
        LogUtils.w("ComboTraceProxy recordEvent event: $event")
        if (!isInit.get()) {
            LogUtils.w("ComboTraceProxy not init")
            return
        }
        telemetryReporter.recordEvent(event)
    }

    override fun recordEvent(event: String) {
        LogUtils.w("ComboTraceProxy recordEvent event: $event")
        if (!isInit.get()) {
            LogUtils.w("ComboTraceProxy not init")
            return
        }
        realReporter.recordEvent(event)
    }
}
