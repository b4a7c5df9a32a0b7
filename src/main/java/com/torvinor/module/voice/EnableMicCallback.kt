package com.torvinor.module.voice

import com.landaren.combo.base.IInvokeCallback

/**
 * Handles the microphone permission result: enables the mic when granted,
 * otherwise reports a permission error to [callback].
 */
internal class EnableMicCallback(private val callback: IInvokeCallback) : Function1<Boolean, Unit> {
    /**
     * Only a granted permission enables the mic. Any other result reports a permission error
     * instead.
     */
    override fun invoke(isSuccess: Boolean) {
        if (isSuccess) {
            VoxHandler.enableMicInner(true, callback)
        } else {
            VoxHandler.permissionErrorCallback(callback)
        }
    }
}
