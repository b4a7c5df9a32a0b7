/*
 * Collects countdown settings through chainable setters and passes them to a VoiceCountDownTimer
 * in build. Each setter writes one field and returns the same builder, so calls can come in any
 * order. Unset fields keep their defaults: Long.MAX_VALUE total time, a 1000 ms interval, no
 * skipped tick and no callbacks. Every method first checks the companion's RuntimeDirector. If its
 * index is redirected, the method returns whatever invocationDispatch gives back instead of
 * running its own body.
 */
package com.torvinor.module.voice.utils


import com.landaren.hotfix.runtime.patch.RuntimeDirector
import Shared.EmptyArgs

/**
 * 快速创建倒计时
 */
class CountDownTimerBuilder {

    /**
     * 毫秒数，总时间
     */
    private var millisInFuture: Long = Long.MAX_VALUE

    /**
     * 毫秒数，间隔
     */
    private var countDownInterval: Long = 1000L

    /**
     * 是否跳过第一次回调
     */
    private var skipFirstTick: Boolean = false

    /**
     * 每次回调
     */
    private var onTick: ((millisUntilFinished: Long) -> Unit)? = null

    /**
     * 倒计时结束
     */
    private var onFinished: (() -> Unit)? = null

    fun addCountDownInterval(countDownInterval: Long): CountDownTimerBuilder {
        // Indices differ per method: 1 here, 0 for addMillisInFuture, 2 for addOnTick, 3 for
        // addOnFinished, 4 for skipFirstTick and 5 for build. The dispatched result is cast back
        // to the builder, so a result of another type throws ClassCastException.
        val runtimeDirector = m__m
        if (runtimeDirector?.isRedirect(1) == true) {
            return runtimeDirector.invocationDispatch(
                1,
                this,
                arrayOf(countDownInterval)
            ) as CountDownTimerBuilder
        }
        this.countDownInterval = countDownInterval
        return this
    }

    fun addMillisInFuture(millisInFuture: Long): CountDownTimerBuilder {
        val runtimeDirector = m__m
        if (runtimeDirector?.isRedirect(0) == true) {
            return runtimeDirector.invocationDispatch(
                0,
                this,
                arrayOf(millisInFuture)
            ) as CountDownTimerBuilder
        }
        this.millisInFuture = millisInFuture
        return this
    }

    fun addOnFinished(onFinished: () -> Unit): CountDownTimerBuilder {
        val runtimeDirector = m__m
        if (runtimeDirector?.isRedirect(3) == true) {
            return runtimeDirector.invocationDispatch(
                3,
                this,
                arrayOf(onFinished)
            ) as CountDownTimerBuilder
        }
        this.onFinished = onFinished
        return this
    }

    fun addOnTick(onTick: (millisUntilFinished: Long) -> Unit): CountDownTimerBuilder {
        val runtimeDirector = m__m
        if (runtimeDirector?.isRedirect(2) == true) {
            return runtimeDirector.invocationDispatch(
                2,
                this,
                arrayOf(onTick)
            ) as CountDownTimerBuilder
        }
        this.onTick = onTick
        return this
    }

    fun build(): VoiceCountDownTimer {
        val runtimeDirector = m__m
        if (runtimeDirector?.isRedirect(5) == true) {
            return runtimeDirector.invocationDispatch(5, this, EmptyArgs.EMPTY) as VoiceCountDownTimer
        }
        // Each call makes a new timer from the current field values. The builder keeps its fields,
        // so it can produce several timers with the same settings.
        return VoiceCountDownTimer(
            millisInFuture,
            countDownInterval,
            skipFirstTick,
            onTick,
            onFinished
        )
    }

    fun skipFirstTick(): CountDownTimerBuilder {
        val runtimeDirector = m__m
        if (runtimeDirector?.isRedirect(4) == true) {
            return runtimeDirector.invocationDispatch(4, this, EmptyArgs.EMPTY) as CountDownTimerBuilder
        }
        // Nothing on the builder clears this flag again, so once it is set, every timer built
        // afterwards skips its first tick.
        this.skipFirstTick = true
        return this
    }

    companion object {
        @JvmField
        var m__m: RuntimeDirector? = null

        /**
         * The companion uses its own dispatch index 0, separate from the instance's index 0 used
         * by addMillisInFuture; without redirection this returns a builder with all defaults.
         */
        fun newBuilder(): CountDownTimerBuilder {
            val runtimeDirector = m__m
            if (runtimeDirector?.isRedirect(0) == true) {
                return runtimeDirector.invocationDispatch(0, this, EmptyArgs.EMPTY) as CountDownTimerBuilder
            }
            return CountDownTimerBuilder()
        }
    }
}
