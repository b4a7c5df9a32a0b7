package com.landaren.combo.tracer.db

import android.content.Context
import com.torvinor.framework.module.report.db.ReportRecordDbHelper

/**
 * The database of trace events waiting for upload (see TraceEventDao): the report module's table
 * (one row per event, in insertion order) in a database of its own.
 */
internal class TraceRecordDbHelper(context: Context) : ReportRecordDbHelper(context, "combo_trace_record")
