/*
 * Turns SDK events of type T into enter-room, exit-room and heartbeat reports for EventReporter,
 * keeping room and session details in VoiceReporterState. notify maps each event through the
 * subclass's getReportType and calls the matching report method. A successful enter starts a
 * session and restarts a shared heartbeat timer, while exit, cancelHeartbeat and onSessionEnd stop
 * that timer. The timer is created once on first use and reused, ticking every ten minutes with
 * its first tick skipped.
 */
package com.torvinor.module.voice.utils.eventreport


import com.torvinor.framework.utils.ComboLog
import com.torvinor.module.voice.api.IVoiceSDKContext
import com.torvinor.module.voice.api.VoiceSDKType
import com.torvinor.module.voice.utils.CountDownTimerBuilder
import com.torvinor.module.voice.utils.VoiceCountDownTimer
import com.landaren.hotfix.runtime.patch.RuntimeDirector
import Shared.EmptyArgs

abstract class AbstractEventReportProcessor<T>(
    val context: IVoiceSDKContext
) : IEventReportInterface {

    /** 心跳定时器 */
    @Volatile
    private var heartbeatTimer: VoiceCountDownTimer? = null

    private fun getOrCreateHeartbeatTimer(): VoiceCountDownTimer {
        val runtimeDirector = m__m
        if (runtimeDirector?.isRedirect(2) == true) {
            return runtimeDirector.invocationDispatch(2, this, EmptyArgs.EMPTY) as VoiceCountDownTimer
        }
        // The timer is stored on first use, and the same instance is restarted or cancelled from
        // then on.
        return (heartbeatTimer ?: newHeartbeatTimer().also { heartbeatTimer = it })
    }

    private fun newHeartbeatTimer(): VoiceCountDownTimer {
        val runtimeDirector = m__m
        if (runtimeDirector?.isRedirect(1) == true) {
            return runtimeDirector.invocationDispatch(
                1,
                this,
                EmptyArgs.EMPTY
            ) as VoiceCountDownTimer
        }
        // Long.MAX_VALUE as total time keeps the timer ticking until it is cancelled.
        // skipFirstTick drops the tick delivered right at start, so the first heartbeat goes out
        // one 600000 ms interval after the enter.
        return CountDownTimerBuilder.newBuilder()
            .addCountDownInterval(HEARTBEAT_INTERVAL_MS)
            .addMillisInFuture(Long.MAX_VALUE)
            .skipFirstTick()
            .addOnTick {
                // A failing heartbeat is logged here, so reportHeartbeat, which has no catch of
                // its own, never throws out of the timer callback.
                runCatching {
                    reportHeartbeat()
                }.onFailure {
                    ComboLog.w("heartbeatTimer, reportHeartbeat failure", it)
                }
            }.build()
    }

    override fun cancelHeartbeat() {
        val runtimeDirector = m__m
        if (runtimeDirector?.isRedirect(4) == true) {
            runtimeDirector.invocationDispatch(4, this, EmptyArgs.EMPTY)
            return
        }
        // This only cancels and resets the timer; heartbeatTimer stays set, so the next enter
        // reuses it. Before any enter it does nothing.
        heartbeatTimer?.safeCancelAndReset()
    }

    fun notify(o: T) {

        val runtimeDirector = m__m
        if (runtimeDirector?.isRedirect(3) == true) {
            runtimeDirector.invocationDispatch(3, this, arrayOf<Any?>(o))
            return
        }
        // A switch success reports an exit for the old room and then an enter of type "switch", so
        // the heartbeat is cancelled and restarted with a new session. Both failure types share
        // one report, and unmatched types do nothing. Each report method catches its own errors,
        // so what reaches onReportError here is mainly a throw from getReportType.
        runCatching {
            when (getReportType(o)) {
                ReportType.ENTER_ROOM_SUCCESS -> {
                    reportEnterRoomSuccess("join")
                }

                ReportType.ENTER_ROOM_FAILURE -> {
                    reportEnterRoomFailure(o)
                }

                ReportType.EXIT_ROOM -> {
                    reportExitRoom()
                }

                ReportType.SWITCH_ROOM_SUCCESS -> {
                    reportExitRoom()
                    reportEnterRoomSuccess("switch")
                }

                ReportType.SWITCH_ROOM_FAILURE -> {
                    reportEnterRoomFailure(o)
                }

                ReportType.RECONNECT_SUCCESS -> {
                    reportEnterRoomSuccess("reconnect")
                }

                else -> {}
            }
        }.onFailure {
            onReportError(o, it)
        }
    }

    /**
     * 会话结束
     */
    open fun onSessionEnd() {
        val runtimeDirector = m__m
        if (runtimeDirector?.isRedirect(10) == true) {
            runtimeDirector.invocationDispatch(10, this, EmptyArgs.EMPTY)
            return
        }
        heartbeatTimer?.safeCancelAndReset()
    }

    open fun reportEnterRoomFailure(o: T) {
        val runtimeDirector = m__m
        if (runtimeDirector?.isRedirect(6) == true) {
            runtimeDirector.invocationDispatch(6, this, arrayOf<Any?>(o))
            return
        }
        runCatching {
            // A missing joining room id falls back to an empty string so the failure is still
            // sent; the error code goes out as its decimal string.
            val joiningRoomId = VoiceReporterState.currentJoiningRoomId() ?: ""
            EventReporter.reportEnterRoomFailure(
                joiningRoomId,
                context.voiceSettingPlugin.micStatus,
                -1,
                getErrorCode(o).toString(),
                getSDKType().sdkName
            )
        }.onFailure {
            ComboLog.w("reportEnterRoomFailure failure", it)
        }
    }

    open fun reportEnterRoomSuccess(enterType: String) {
        val runtimeDirector = m__m
        if (runtimeDirector?.isRedirect(5) == true) {
            runtimeDirector.invocationDispatch(5, this, arrayOf(enterType))
            return
        }
        runCatching {
            // A throw at any step skips the later ones, including the report itself, and is only
            // logged.
            val joinedRoomId = VoiceReporterState
                .transferJoining2JoinedRoomId() ?: ""
            val speakingStatus = context.voiceSettingPlugin.micStatus
            VoiceReporterState.setSessionId()
            // The start time is set before the heartbeat starts, so every later heartbeat and the
            // exit report measure sessionDuration from this moment.
            VoiceReporterState.setSessionStartTime(
                System.currentTimeMillis()
            )
            startHeartbeatTimer()
            EventReporter.reportEnterRoomSuccess(
                joinedRoomId,
                speakingStatus,
                enterType,
                getSDKType().sdkName
            )
        }.onFailure {
            ComboLog.w("reportEnterRoomSuccess failure", it)
        }
    }

    open fun reportExitRoom() {
        val runtimeDirector = m__m
        if (runtimeDirector?.isRedirect(7) == true) {
            runtimeDirector.invocationDispatch(7, this, EmptyArgs.EMPTY)
            return
        }
        runCatching {
            val joinedRoomId = VoiceReporterState.currentJoinedRoomId() ?: ""
            val speakingStatus = context.voiceSettingPlugin.micStatus
            // The duration is read before the heartbeat is cancelled. cancelHeartbeat is open, so
            // a subclass override also runs here.
            val exitRoomDuration = VoiceReporterState.sessionDuration(System.currentTimeMillis())

            cancelHeartbeat()
            EventReporter.reportExitRoom(
                joinedRoomId,
                speakingStatus,
                exitRoomDuration,
                getSDKType().sdkName
            )
        }.onFailure {
            ComboLog.w("reportExitRoom failure", it)
        }
    }

    open fun reportHeartbeat() {
        val runtimeDirector = m__m
        if (runtimeDirector?.isRedirect(8) == true) {
            runtimeDirector.invocationDispatch(8, this, EmptyArgs.EMPTY)
            return
        }
        val roomId = VoiceReporterState.currentJoinedRoomId() ?: ""
        val duration = VoiceReporterState.sessionDuration(System.currentTimeMillis())
        val currentMic = context.voiceSettingPlugin.micStatus
        val hadMic = VoiceReporterState.currentHasMicrophoneStatus()
        // The stored microphone flag is swapped for the current one before sending, so each
        // heartbeat reports the flag saved by the previous call alongside the current status. For
        // example, status 1 last time and 0 now reports hadMic true with 0, and stores false.
        VoiceReporterState.setHasMicrophoneStatus(currentMic == 1)
        EventReporter.reportHeartbeat(
            roomId,
            hadMic,
            currentMic,
            duration,
            getSDKType().sdkName
        )
    }

    open fun startHeartbeatTimer() {

        val runtimeDirector = m__m
        if (runtimeDirector?.isRedirect(9) == true) {
            runtimeDirector.invocationDispatch(9, this, EmptyArgs.EMPTY)
            return
        }
        // safeRestart cancels and clears the timer before starting it again, so repeated enter
        // reports restart the ten-minute interval instead of adding a second countdown.
        getOrCreateHeartbeatTimer().safeRestart()
    }

    /**
     * The base body does nothing after the dispatch check, so errors caught in notify are dropped
     * unless a subclass overrides this.
     */
    open fun onReportError(t: T, throwable: Throwable) {
        val runtimeDirector = m__m
        if (runtimeDirector?.isRedirect(11) == true) {
            runtimeDirector.invocationDispatch(11, this, arrayOf<Any?>(t, throwable))
            return
        }
    }

    /**
     * sdk类型
     *
     * @return [VoiceSDKType]
     */
    abstract fun getSDKType(): VoiceSDKType

    /**
     * 匹配 T 类型
     *
     * @param t 泛型
     * @return [ReportType]
     */
    abstract fun getReportType(t: T): ReportType

    /**
     * 从 T 类型取 errorcode
     *
     * @param t 泛型
     * @return 错误码
     */
    abstract fun getErrorCode(t: T): Int

    /**
     * 从T类型取 errorinfo
     *
     * @param t 泛型
     * @return 错误信息
     */
    abstract fun getErrorInfo(t: T): String

    /**
     * Besides the dispatch slot, the companion holds the heartbeat interval: 10 * 60 * 1000 =
     * 600000 ms, ten minutes.
     */
    companion object {

        @JvmField
        var m__m: RuntimeDirector? = null

        /**
         * 心跳上报间隔
         */
        const val HEARTBEAT_INTERVAL_MS: Long = 10 * 60 * 1000L
    }
}
