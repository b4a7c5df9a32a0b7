/*
 * Builds the poll timer that EnginePollHelper creates lazily. The timer calls PollTick every 33
 * interval units and is given Long.MAX_VALUE, the largest a Long holds, as its span in the future,
 * so in practice it keeps ticking until cancelled. A director set in m__m can supply the timer
 * instead.
 */
package com.torvinor.module.voice.impl.utils

import com.torvinor.module.voice.utils.CountDownTimerBuilder
import com.torvinor.module.voice.utils.VoiceCountDownTimer
import com.landaren.hotfix.runtime.patch.RuntimeDirector

object PollTimerFactory : () -> VoiceCountDownTimer {
    @JvmField
    var m__m: RuntimeDirector? = null

    override fun invoke(): VoiceCountDownTimer {
        val redirector = m__m
        return if (redirector != null && redirector.isRedirect(0)) {
            redirector.invocationDispatch(0, this, emptyArray<Any>()) as VoiceCountDownTimer
        } else {
            CountDownTimerBuilder.newBuilder()
                .addCountDownInterval(33)
                .addMillisInFuture(Long.MAX_VALUE)
                .addOnTick(PollTick)
                .build()
        }
    }
}
