/*
 * Wraps Android's CountDownTimer so ticks can be muted, the first tick can be dropped, and cancel
 * or restart failures are logged instead of thrown. Two flags drive onTick. pauseOnTick drops
 * every tick while it is set. firstTick lets skipFirstTick discard only the first tick delivered
 * after construction or a reset. safeCancelAndReset and safeRestart cancel the countdown and clear
 * both flags, and safeRestart then starts it again, so a restarted timer skips its first tick
 * anew.
 */
package com.torvinor.module.voice.utils


import android.os.CountDownTimer

import com.torvinor.framework.utils.ComboLog
import com.landaren.hotfix.runtime.patch.RuntimeDirector
import Shared.EmptyArgs

class VoiceCountDownTimer(
    millisInFuture: Long = Long.MAX_VALUE,
    countDownInterval: Long,
    private val skipFirstTick: Boolean = false,

    private val onTick: ((millisUntilFinished: Long) -> Unit)?,
    private val onFinished: (() -> Unit)?
) :
    CountDownTimer(millisInFuture, countDownInterval) {

    /**
     * While this is true the countdown keeps running and only the callback is suppressed, so
     * onFinish still fires when the time runs out.
     */
    private var pauseOnTick: Boolean = false
    private var firstTick: Boolean = true

    override fun onFinish() {
        val runtimeDirector = m__m
        if (runtimeDirector?.isRedirect(1) == true) {
            runtimeDirector.invocationDispatch(1, this, EmptyArgs.EMPTY)
            return
        }
        onFinished?.invoke()
    }

    override fun onTick(millisUntilFinished: Long) {

        val runtimeDirector = m__m
        if (runtimeDirector?.isRedirect(0) == true) {
            runtimeDirector.invocationDispatch(0, this, arrayOf(millisUntilFinished))
            return
        }
        // A paused tick returns before firstTick changes. With skipFirstTick set, the tick that is
        // skipped is therefore the first one after resuming, not the first one while paused.
        if (pauseOnTick) {
            return
        }
        if (skipFirstTick && firstTick) {
            firstTick = false
            return
        }
        // Any delivered tick clears the flag, so without skipFirstTick a later switch to skipping
        // has no effect until resetInternalState runs.
        firstTick = false
        onTick?.invoke(millisUntilFinished)
    }

    fun pauseOnTick() {
        val runtimeDirector = m__m
        if (runtimeDirector?.isRedirect(5) == true) {
            runtimeDirector.invocationDispatch(5, this, EmptyArgs.EMPTY)
            return
        }
        pauseOnTick = true
    }

    fun resetInternalState() {
        val runtimeDirector = m__m
        if (runtimeDirector?.isRedirect(3) == true) {
            runtimeDirector.invocationDispatch(3, this, EmptyArgs.EMPTY)
            return
        }
        // This does not stop the countdown; it only unpauses and rearms the first-tick skip, which
        // is why the safe methods call cancel before it.
        pauseOnTick = false
        firstTick = true
    }

    fun resumeOnTick() {
        val runtimeDirector = m__m
        if (runtimeDirector?.isRedirect(6) == true) {
            runtimeDirector.invocationDispatch(6, this, EmptyArgs.EMPTY)
            return
        }
        pauseOnTick = false
    }

    fun safeCancelAndReset() {
        val runtimeDirector = m__m
        if (runtimeDirector?.isRedirect(2) == true) {
            runtimeDirector.invocationDispatch(2, this, EmptyArgs.EMPTY)
            return
        }
        // The reset runs after cancel, so if cancel throws, the flags keep their old values and
        // only a warning is logged.
        runCatching {
            super.cancel()
            resetInternalState()
        }.onFailure {
            ComboLog.w("VoiceCountDownTimer cancelAndReset failure", it)
        }
    }

    fun safeRestart(): VoiceCountDownTimer {
        val runtimeDirector = m__m
        if (runtimeDirector?.isRedirect(4) == true) {
            return runtimeDirector.invocationDispatch(4, this, EmptyArgs.EMPTY) as VoiceCountDownTimer
        }
        runCatching {
            super.cancel()
            resetInternalState()
            // Android's CountDownTimer delivers a tick right after start, which the rearmed
            // firstTick lets skipFirstTick drop. This method returns this even when a step failed.
            start()
        }.onFailure {
            ComboLog.w("VoiceCountDownTimer restart failure", it)
        }
        return this
    }

    companion object {
        @JvmField
        var m__m: RuntimeDirector? = null
    }
}
