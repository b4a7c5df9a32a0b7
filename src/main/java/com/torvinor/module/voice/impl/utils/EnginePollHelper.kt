/*
 * Owns one lazily built poll timer and exposes start, stop, pause and resume operations on it. The
 * timer comes from PollTimerFactory on the first read of pollTimer, and the same instance is
 * reused afterwards. Each operation is wrapped in runCatching, so failures are logged through
 * ComboLog and never thrown to the caller. Every entry point can be taken over by the
 * RuntimeDirector in m__m, using indices 0 to 4.
 */
package com.torvinor.module.voice.impl.utils

import com.torvinor.framework.utils.ComboLog
import com.torvinor.module.voice.utils.VoiceCountDownTimer
import com.landaren.hotfix.runtime.patch.RuntimeDirector

object EnginePollHelper {

    const val TAG = "EnginePollHelper"

    @JvmField
    var m__m: RuntimeDirector? = null

    /**
     * Uses kotlin.lazy in its default synchronized mode, so concurrent first reads still build a
     * single timer.
     */
    private val pollTimerDelegate: kotlin.Lazy<VoiceCountDownTimer> = lazy(
        PollTimerFactory
    )

    private val pollTimer: VoiceCountDownTimer
        get() {
            val redirector = m__m
            return if (redirector != null && redirector.isRedirect(0)) {
                redirector.invocationDispatch(0, this, emptyArray<Any>()) as VoiceCountDownTimer
            } else {
                pollTimerDelegate.value
            }
        }

    fun createEnginePollHelper() {
        val redirector = m__m
        if (redirector != null && redirector.isRedirect(1)) {
            redirector.invocationDispatch(1, this, emptyArray<Any>())
            return
        }
        // Cancels before starting, so calling this again restarts the same timer rather than
        // leaving the earlier run going. It clears any paused tick state first, so the fresh run
        // does not begin paused.
        kotlin.runCatching {
            pollTimer.cancel()
            pollTimer.resumeOnTick()
            pollTimer.start()
        }.onFailure { ComboLog.w("$TAG createEnginePollHelper failure", it) }
    }

    fun destroyEnginePollHelper() {
        val redirector = m__m
        if (redirector != null && redirector.isRedirect(2)) {
            redirector.invocationDispatch(2, this, emptyArray<Any>())
            return
        }
        kotlin.runCatching {
            pollTimer.cancel()
        }.onFailure { ComboLog.w("$TAG destroyEnginePollHelper failure", it) }
    }

    fun pauseEnginePollHelper() {
        val redirector = m__m
        if (redirector != null && redirector.isRedirect(3)) {
            redirector.invocationDispatch(3, this, emptyArray<Any>())
            return
        }
        // Only toggles tick handling; the timer is not cancelled, so resumeEnginePollHelper can
        // continue it without a new start.
        kotlin.runCatching {
            pollTimer.pauseOnTick()
        }.onFailure { ComboLog.w("$TAG pauseEnginePollHelper failure", it) }
    }

    fun resumeEnginePollHelper() {
        val redirector = m__m
        if (redirector != null && redirector.isRedirect(4)) {
            redirector.invocationDispatch(4, this, emptyArray<Any>())
            return
        }
        kotlin.runCatching {
            pollTimer.resumeOnTick()
        }.onFailure { ComboLog.w("$TAG resumeEnginePollHelper failure", it) }
    }
}
