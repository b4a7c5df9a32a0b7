/*
 * Stores each recorded event through TracePersistenceWorker and then starts TraceReportWorker.
 * During init, it prepares TraceEventDao with the context before initialising
 * TracePersistenceWorker.
 */
package com.landaren.combo.tracer

import android.content.Context

import com.landaRen.support.utils.LogUtils
import com.landaren.combo.traceapi.IComboReportInterface
import com.landaren.combo.tracer.db.TraceEventDao

internal class BusinessUpLoadReporter : IComboReportInterface<String> {

    override fun recordEvent(event: String) {
        LogUtils.w("ComboTraceProxy BusinessUpLoadReporter recordEvent")
        TracePersistenceWorker.recordEvent(event)
        TraceReportWorker.start()
    }

    override fun init(context: Context) {
        TraceEventDao.init(context)
        TracePersistenceWorker.init()
    }
}
