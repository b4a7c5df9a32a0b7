package com.landaren.gamecloud.playcenter.bean

/**
 * The result_code values of a dispatch answer; callers match the answer against these names.
 */
enum class DispatchResultCode {
    FINISHED,
    QUEUED,
    BAD_NETWORK,
    MAINTENANCE,
    UNAVAILABLE,
    SWITCH_UNAVAILABLE
}
