/*
 * Declares a message center that exposes an event reporter, plus a companion registry holding at
 * most one pending callback per CallbackType. Callers register a callback, then look it up, remove
 * it or test for it by type.
 */
package com.torvinor.module.voice.api.message

import com.torvinor.module.voice.VoiceTimeOutCallbackWrapper
import com.torvinor.module.voice.utils.eventreport.IEventReportInterface
import com.landaren.combo.base.IInvokeCallback

interface IMessageCenter {

    val messageReport: IEventReportInterface

    companion object {

        /**
         * Lives in the companion, so every implementer and caller shares the same entries.
         */
        private val callbackMap: MutableMap<CallbackType, IInvokeCallback> = mutableMapOf()

        fun registerCallback(callbackType: CallbackType, callback: IInvokeCallback, timeoutBlock: ((Int) -> Unit)? = null) {
            // A pending callback of the same type is failed before being replaced
            callbackMap[callbackType].apply {
                if (this != null) {
                    this.callback(-100, "repeat call function:${callback.invokeName()}")
                }
            }
            // The map stores the wrapper rather than the caller's callback, so getCallback and
            // removeCallback return the wrapper.
            callbackMap[callbackType] = VoiceTimeOutCallbackWrapper(callback, callbackType, timeoutBlock)
        }

        fun getCallback(callbackType: CallbackType): IInvokeCallback? {
            return callbackMap[callbackType]
        }

        fun removeCallback(callbackType: CallbackType): IInvokeCallback? {
            return callbackMap.remove(callbackType)
        }

        fun removeAllCallback() {
            callbackMap.clear()
        }

        /**
         * Stays true from registration until removeCallback or removeAllCallback drops the entry.
         */
        fun hasJobRunning(callbackType: CallbackType): Boolean {
            return getCallback(callbackType) != null
        }
    }
}
