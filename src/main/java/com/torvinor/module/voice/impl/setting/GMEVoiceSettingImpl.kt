/*
 * Adapts the generic voice-setting interface to a GME ITMGContext. It covers pausing and resuming
 * the engine, switching the mic and speaker, reading their states, setting advanced parameters,
 * and converting volumes between a 0-1 scale and the SDK's integer scale. Each method first asks
 * the shared companion RuntimeDirector whether its call index is redirected. If so, it returns the
 * director's result instead. Otherwise it calls the SDK instance held by the base class, mostly
 * through GetAudioCtrl().
 */
package com.torvinor.module.voice.impl.setting

import com.torvinor.module.voice.api.IVoiceSDKContext
import com.torvinor.module.voice.impl.AbstractVoiceSettingImpl
import com.gme.TMG.ITMGContext
import com.landaren.hotfix.runtime.patch.RuntimeDirector

class GMEVoiceSettingImpl(context: IVoiceSDKContext, sdkInstance: ITMGContext) :
    AbstractVoiceSettingImpl<ITMGContext>(context, sdkInstance) {
    companion object {
        /**
         * The integer volume that a caller's 1.0 maps to. Setters multiply by it and getters
         * divide by it, so both directions use the same scale.
         */
        const val MAX_VOLUME = 200

        /**
         * Shared by every instance, and while it is null every method goes straight to the SDK.
         * Call indices run from 0 for pause to 10 for setAdvanceParams, one per overridden method.
         */
        @JvmField
        var m__m: RuntimeDirector? = null
    }

    override fun pause(): Int {
        val redirector = m__m
        // A redirected call gets this method's index, the receiver and an empty argument array,
        // and the director's return value is cast to Int as the result.
        if (redirector != null && redirector.isRedirect(0)) {
            val array = arrayOfNulls<Any>(0)
            return redirector.invocationDispatch(0, this, array) as Int
        }
        return sdkInstance.Pause()
    }

    override fun resume(): Int {
        val redirector = m__m
        if (redirector != null && redirector.isRedirect(1)) {
            val array = arrayOfNulls<Any>(0)
            return redirector.invocationDispatch(1, this, array) as Int
        }
        return sdkInstance.Resume()
    }

    override fun enableMic(enable: Boolean): Int {
        val redirector = m__m
        if (redirector != null && redirector.isRedirect(2)) {
            return redirector.invocationDispatch(2, this, arrayOf<Any>(enable)) as Int
        }
        return sdkInstance.GetAudioCtrl()
            .EnableMic(enable)
    }

    override fun enableSpeaker(enable: Boolean): Int {
        val redirector = m__m
        if (redirector != null && redirector.isRedirect(3)) {
            return redirector.invocationDispatch(3, this, arrayOf<Any>(enable)) as Int
        }
        return sdkInstance.GetAudioCtrl()
            .EnableSpeaker(enable)
    }

    /**
     * 设置麦克风音量
     *
     * @param volume 范围0-1
     */
    override fun setMicVolume(volume: Double): Int {
        val redirector = m__m
        if (redirector != null && redirector.isRedirect(4)) {
            return redirector.invocationDispatch(4, this, arrayOf<Any>(volume)) as Int
        }
        // Scales and truncates toward zero without clamping, so 0.5 becomes 100, 0.333 becomes 66,
        // and 1.5 is passed on as 300.
        return sdkInstance.GetAudioCtrl()
            .SetMicVolume((volume * MAX_VOLUME).toInt())
    }

    /**
     * 设置扬声器音量
     *
     * @param volume 范围0-1
     */
    override fun setSpeakerVolume(volume: Double): Int {
        val redirector = m__m
        if (redirector != null && redirector.isRedirect(5)) {
            return redirector.invocationDispatch(5, this, arrayOf<Any>(volume)) as Int
        }
        return sdkInstance.GetAudioCtrl()
            .SetSpeakerVolume((volume * MAX_VOLUME).toInt())
    }

    override fun getMicStatus(): Int {
        val redirector = m__m
        if (redirector != null && redirector.isRedirect(6)) {
            val array = arrayOfNulls<Any>(0)
            return redirector.invocationDispatch(6, this, array) as Int
        }
        return sdkInstance.GetAudioCtrl()
            .GetMicState()
    }

    override fun getSpeakerStatus(): Int {
        val redirector = m__m
        if (redirector != null && redirector.isRedirect(7)) {
            val array = arrayOfNulls<Any>(0)
            return redirector.invocationDispatch(7, this, array) as Int
        }
        return sdkInstance.GetAudioCtrl()
            .GetSpeakerState()
    }

    /**
     * 获取音量 范围是0-1
     */
    override fun getMicVolume(): Double {
        val redirector = m__m
        if (redirector != null && redirector.isRedirect(8)) {
            val array = arrayOfNulls<Any>(0)
            return redirector.invocationDispatch(8, this, array) as Double
        }
        // Converts back to the 0-1 scale by dividing as a Double, so an SDK value of 66 reads as
        // 0.33 even if 0.333 was set.
        return sdkInstance.GetAudioCtrl()
            .GetMicVolume().toDouble() / MAX_VOLUME
    }

    override fun getSpeakerVolume(): Double {
        val redirector = m__m
        if (redirector != null && redirector.isRedirect(9)) {
            val array = arrayOfNulls<Any>(0)
            return redirector.invocationDispatch(9, this, array) as Double
        }
        return sdkInstance.GetAudioCtrl()
            .GetSpeakerVolume().toDouble() / MAX_VOLUME
    }

    override fun setAdvanceParams(key: String, value: String) {
        val redirector = m__m
        if (redirector != null && redirector.isRedirect(10)) {
            // This method returns nothing, so the director's return value is discarded.
            redirector.invocationDispatch(10, this, arrayOf<Any>(key, value))
            return
        }
        sdkInstance.SetAdvanceParams(key, value)
    }
}
