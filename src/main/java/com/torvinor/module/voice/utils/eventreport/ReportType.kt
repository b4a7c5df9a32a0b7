package com.torvinor.module.voice.utils.eventreport

/**
 * What a voice SDK event means for reporting; NONE is not reported.
 */
enum class ReportType {
    ENTER_ROOM_SUCCESS,
    ENTER_ROOM_FAILURE,
    EXIT_ROOM,
    SWITCH_ROOM_SUCCESS,
    SWITCH_ROOM_FAILURE,
    RECONNECT_SUCCESS,
    NONE
}
