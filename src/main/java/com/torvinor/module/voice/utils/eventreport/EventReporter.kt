/*
 * Sends voice-room analytics events (enter success, enter failure, heartbeat and exit) to
 * ComboTracker. Each public report method builds a parameter map, turning the microphone inputs
 * into the "on"/"off" strings from VoiceReporterState and clamping durations. It then hands the
 * map to the private log, which adds session_id plus the account and role identity before
 * tracking. Enter failure builds its own fresh session id, while the other stages take
 * VoiceReporterState's current one. Errors are caught at both levels and only logged as warnings,
 * so reporting never throws to callers.
 */
package com.torvinor.module.voice.utils.eventreport

import com.torvinor.framework.utils.ComboLog
import com.torvinor.module.platform.data.SDKData
import com.landaren.combo.MHYCombo
import com.landaren.combo.tracer.ComboTraceEvent
import com.landaren.combo.tracer.ComboTracker

internal object EventReporter {
    /**
     * Every event carries the same fixed ACTION_ID, ACTION_NAME and TYPE, so events differ only by
     * the stage number passed in.
     */
    class VoiceTraceEvent(stage: Int) : ComboTraceEvent(
        ACTION_ID,
        ACTION_NAME,
        TYPE,
        stage
    )

    const val TAG = "VoiceEventReporter"
    const val ACTION_NAME = "game_voice_function"
    const val ACTION_ID = 1050
    const val TYPE = 0
    /**
     * Stage values passed to VoiceTraceEvent; each public report method sends exactly one of them.
     */
    const val STAGE_ENTER_ROOM_SUCCESS = 1
    const val STAGE_ENTER_ROOM_FAILURE = 2
    const val STAGE_HEARTBEAT = 3
    const val STAGE_EXIT_ROOM = 4
    const val VOICE_VENDOR_GME = "gme"

    /**
     * Shared warning path for every caught failure; action names the method or stage so the log
     * shows where reporting stopped.
     */
    private fun logWarning(action: String, throwable: Throwable) {
        ComboLog.w("$TAG Failed to $action", throwable)
    }

    /**
     * Only status 1 counts as open; 0, -1 or any other value is reported as "off".
     */
    private fun toReportMicroPhoneStatus(status: Int): String {
        return if (status == 1) {
            VoiceReporterState.MICROPHONE_STATUS_OPEN
        } else {
            VoiceReporterState.MICROPHONE_STATUS_CLOSED
        }
    }

    private fun toReportHasMicrophone(hasMicrophone: Boolean): String {
        return if (hasMicrophone) {
            VoiceReporterState.HAS_MICROPHONE_OPEN
        } else {
            VoiceReporterState.HAS_MICROPHONE_CLOSED
        }
    }

    fun reportEnterRoomSuccess(
        roomId: String,
        microPhoneStatus: Int,
        enterType: String,
        sdkType: String,
    ) {
        // The outer runCatching covers building the map, and log catches its own errors, so a
        // failure at either step is only logged.
        runCatching {
            log(
                stage = STAGE_ENTER_ROOM_SUCCESS,
                params = hashMapOf(
                    "room_id" to roomId,
                    "microphone_status" to toReportMicroPhoneStatus(microPhoneStatus),
                    "enter_type" to enterType,
                    "voice_vender" to sdkType
                )
            )
        }.onFailure { throwable ->
            logWarning("reportEnterRoomSuccess", throwable)
        }
    }

    /**
     * Passes an explicitly built session id instead of the stored one, so each failure event gets
     * its own id even while a session id is stored.
     */
    fun reportEnterRoomFailure(
        roomId: String,
        microPhoneStatus: Int,
        failCode: Int,
        failReason: String,
        sdkType: String,
    ) {
        runCatching {
            log(
                stage = STAGE_ENTER_ROOM_FAILURE,
                params = hashMapOf(
                    "room_id" to roomId,
                    "microphone_status" to toReportMicroPhoneStatus(microPhoneStatus),
                    "voice_vender" to sdkType,
                    "fail_code" to failCode,
                    "fail_reason" to failReason
                ),
                sessionId = VoiceReporterState.buildSessionId()
            )
        }.onFailure { throwable ->
            logWarning("reportEnterRoomFailure", throwable)
        }
    }

    /**
     * sessionDuration is clamped at zero, so -250 is reported as 0; has_microphone and
     * microphone_status come from separate inputs and can disagree.
     */
    fun reportHeartbeat(
        roomId: String,
        hasMicrophone: Boolean,
        microPhoneStatus: Int,
        sessionDuration: Long,
        sdkType: String,
    ) {
        runCatching {
            log(
                stage = STAGE_HEARTBEAT,
                params = hashMapOf(
                    "room_id" to roomId,
                    "has_microphone" to toReportHasMicrophone(hasMicrophone),
                    "microphone_status" to toReportMicroPhoneStatus(microPhoneStatus),
                    "voice_vender" to sdkType,
                    "duration" to sessionDuration.coerceAtLeast(0L),
                )
            )
        }.onFailure { throwable ->
            logWarning("reportHeartbeat", throwable)
        }
    }

    /**
     * Uses the same duration clamping as reportHeartbeat but sends no has_microphone field.
     */
    fun reportExitRoom(
        roomId: String,
        microPhoneStatus: Int,
        sessionDuration: Long,
        sdkType: String,
    ) {
        runCatching {
            log(
                stage = STAGE_EXIT_ROOM,
                params = hashMapOf(
                    "room_id" to roomId,
                    "microphone_status" to toReportMicroPhoneStatus(microPhoneStatus),
                    "voice_vender" to sdkType,
                    "duration" to sessionDuration.coerceAtLeast(0L),
                )
            )
        }.onFailure { throwable ->
            logWarning("reportExitRoom", throwable)
        }
    }

    /**
     * Writes session_id into the caller's map before tracking. The default sessionId is evaluated
     * on each call, so with no stored id every event gets a new timestamped id. A missing account
     * module yields an empty account id and type. The map is handed on by a cast to
     * HashMap<String, Any>, with no check of its values.
     */
    private fun log(
        stage: Int,
        params: HashMap<String, Any?>,
        sessionId: String = VoiceReporterState.currentSessionId(),
    ) {
        runCatching {
            val accountInfo = MHYCombo.accountModule()
            val accountId = accountInfo?.getAccountId() ?: ""
            val accountType = accountInfo?.getAccountType() ?: ""
            val roleId = SDKData.instance.gameData.roleId
            params["session_id"] = sessionId
            ComboTracker.log(
                VoiceTraceEvent(stage),
                roleId,
                accountType,
                accountId,
                @Suppress("UNCHECKED_CAST") (params as HashMap<String, Any>)
            )
        }.onFailure { throwable ->
            logWarning("log(stage=$stage)", throwable)
        }
    }
}
