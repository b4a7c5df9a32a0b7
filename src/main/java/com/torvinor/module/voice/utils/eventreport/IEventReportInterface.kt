package com.torvinor.module.voice.utils.eventreport

/**
 * Reports voice room events; the heartbeat runs while the user is in a room.
 */
interface IEventReportInterface {
    fun cancelHeartbeat()
}
