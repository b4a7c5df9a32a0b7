package com.torvinor.framework

import com.landaren.combo.tracer.ComboTraceEvent

/**
 * A trace event whose action, type and stage come from the engine's "report event" call.
 */
class ReportEvent(
    actionId: Int,
    actionName: String,
    type: Int,
    stage: Int
) : ComboTraceEvent(actionId, actionName, type, stage)
