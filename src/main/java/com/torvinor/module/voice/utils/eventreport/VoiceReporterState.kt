/*
 * Holds the process-wide voice reporting state in one object: the session id, the session start
 * time, the room being joined, the room already joined, and whether a microphone is open. Callers
 * write these fields through the setters and read them back when building reports for
 * EventReporter. resetReportState returns every field to its empty value.
 */
package com.torvinor.module.voice.utils.eventreport

import com.torvinor.framework.utils.ComboLog
import com.landaren.combo.MHYCombo
import com.landaren.combo.info.SDKInfo

internal object VoiceReporterState {
    const val MICROPHONE_STATUS_OPEN = "on"
    const val MICROPHONE_STATUS_CLOSED = "off"
    const val HAS_MICROPHONE_OPEN = "on"
    const val HAS_MICROPHONE_CLOSED = "off"

    const val ENTER_TYPE_ENTER_ROOM = "join"
    const val ENTER_TYPE_SWITCH_ROOM = "switch"
    const val ENTER_TYPE_RECONNECT = "reconnect"

    private var sessionId: String? = null
    private var joinedRoomId: String? = null
    private var joiningRoomId: String? = null
    private var sessionStartTime: Long = 0L
    private var hasMicrophoneOpen: Boolean = false

    /**
     * Returns 0 until a start time is set. With a start of 1000 and now at 4500 it returns 3500. A
     * now earlier than the start gives 0, not a negative value.
     */
    fun sessionDuration(nowMs: Long = System.currentTimeMillis()): Long {
        return runCatching {
            if (sessionStartTime <= 0L) {
                0L
            } else {
                (nowMs - sessionStartTime).coerceAtLeast(0L)
            }
        }.onFailure { throwable ->
            ComboLog.w("onSessionDuration failed", throwable)
        }.getOrElse { 0L }
    }

    fun setSessionStartTime(sessionStartTime: Long = System.currentTimeMillis()) {
        this.sessionStartTime = sessionStartTime
    }

    /**
     * The format is gameBiz_accountId_millis, and the middle part is empty without an account
     * module. Each call stamps the current time, so ids from separate calls normally differ.
     */
    fun buildSessionId(): String {
        val account = MHYCombo.accountModule()?.getAccountId() ?: ""
        return "${SDKInfo.gameBiz()}_${account}_${System.currentTimeMillis()}"
    }

    fun currentHasMicrophoneStatus(): Boolean {
        return hasMicrophoneOpen
    }

    fun currentJoinedRoomId(): String? {
        return joinedRoomId
    }

    fun currentJoiningRoomId(): String? {
        return joiningRoomId
    }

    /**
     * With no stored id, this builds a new id on every call without saving it; only setSessionId
     * stores one.
     */
    fun currentSessionId(): String {
        return sessionId ?: buildSessionId()
    }

    fun resetReportState() {
        sessionId = null
        joinedRoomId = null
        joiningRoomId = null
        sessionStartTime = 0L
        hasMicrophoneOpen = false
    }

    fun setHasMicrophoneStatus(hasMicrophoneOpen: Boolean) {
        this.hasMicrophoneOpen = hasMicrophoneOpen
    }

    fun setSessionId() {
        sessionId = buildSessionId()
    }

    /**
     * Promotes the pending room to joined only if one is pending. joiningRoomId is not cleared,
     * and with none pending the previous joined id is returned unchanged.
     */
    fun transferJoining2JoinedRoomId(): String? {
        if (joiningRoomId != null) {
            joinedRoomId = joiningRoomId
        }
        return joinedRoomId
    }

    fun updateJoiningRoomId(joiningRoomId: String?) {
        this.joiningRoomId = joiningRoomId
    }
}
