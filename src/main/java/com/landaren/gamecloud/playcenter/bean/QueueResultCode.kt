package com.landaren.gamecloud.playcenter.bean

/**
 * The result_code values of a queue poll; callers match the answer against these names.
 */
enum class QueueResultCode {
    NEW,
    QUEUEING,
    SUCCESS,
    FAILED,
    TIMEOUT,
    DEVICE_CONFLICT,
    OP_KICK_OUT,
    GAME_MAINTENANCE
}
