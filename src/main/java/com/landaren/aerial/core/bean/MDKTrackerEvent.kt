package com.landaren.aerial.core.bean

/**
 * The attribution steps that the SDK's tracker traces: start, success and failure of its init and
 * of each report; [stage] is the traced stage of the step.
 */
enum class MDKTrackerEvent(val stage: Int) {
    STAGE_ATTRIBUTION_INIT_START(0),
    STAGE_ATTRIBUTION_INIT_LOAD_CONFIG_SUCCESS(1),
    STAGE_ATTRIBUTION_INIT_LOAD_CONFIG_FAILED(2),
    STAGE_ATTRIBUTION_REPORT_START(0),
    STAGE_ATTRIBUTION_REPORT_SUCCESS(1),
    STAGE_ATTRIBUTION_REPORT_FAILED(2)
}
