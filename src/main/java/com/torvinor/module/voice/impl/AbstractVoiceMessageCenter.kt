/*
 * Routes raw SDK messages of type T. Each message is first handed to the event report processor.
 * It then either resolves a pending callback or is turned into a VoiceMessage and broadcast
 * through InvokeNotify. Subclasses supply the report processor and decide, for each message, its
 * callback type, message type and parameter string, so this class only fixes the order of those
 * steps. The report processor is built on first use and shared by notify and messageReport.
 */
package com.torvinor.module.voice.impl

import com.torvinor.framework.utils.ComboLog
import com.torvinor.module.platform.data.SDKData
import com.torvinor.module.voice.api.message.CallbackType
import com.torvinor.module.voice.api.message.IMessageCenter
import com.torvinor.module.voice.api.message.MessageType
import com.torvinor.module.voice.api.message.VoiceMessage
import com.torvinor.module.voice.utils.eventreport.AbstractEventReportProcessor
import com.torvinor.module.voice.utils.eventreport.IEventReportInterface
import com.landaren.combo.base.IInvokeCallback
import com.landaren.combo.framework.InvokeNotify

abstract class AbstractVoiceMessageCenter<T> : IMessageCenter {
    /**
     * Built on first access, so getReport runs at most once per instance.
     */
    private val reportProcessorLazy = lazy { getReport() }
    abstract fun getReport(): AbstractEventReportProcessor<T>
    abstract fun getMessageType(sdkMessage: T): MessageType
    abstract fun getCallbackType(sdkMessage: T): CallbackType?
    abstract fun dealCallback(callbackType: CallbackType, sdkMessage: T, callback: IInvokeCallback)
    abstract fun getMessageParam(messageType: MessageType, sdkMessage: T, roleId: String): String
    open fun getLogFunctionName(messageType: MessageType, sdkMessage: T): String = messageType.name

    private val reportProcessor get() = reportProcessorLazy.value

    override val messageReport: IEventReportInterface
        get() = reportProcessor

    fun notify(sdkMessage: T) {
        // 先使用voice.eventreport事件上报上报
        reportProcessor.notify(sdkMessage)
        val callbackType = getCallbackType(sdkMessage)
        ComboLog.d("VOX, MessageCenter Callback: callbackType: $callbackType")
        // A message with a callback type goes only to the waiting callback, which is removed from
        // IMessageCenter so it fires once. Such a message is never broadcast, even when no
        // callback was waiting.
        callbackType?.let {
            val callback = IMessageCenter.removeCallback(it)
            if (callback != null) {
                dealCallback(it, sdkMessage, callback)
            }
            return
        }
        // Parameters are built with the current role id taken from SDKData.
        val entryId = SDKData.instance.gameData.roleId
        val messageType = getMessageType(sdkMessage)
        val params = getMessageParam(messageType, sdkMessage, entryId)

        ComboLog.d("VOX, MessageCenter Notify: type: $messageType, params: $params, uid: $entryId")

        if (checkNeedNotify(params, messageType)) {
            notify(buildMsg(messageType, params))
        } else {
            ComboLog.d("logFunctionName:${getLogFunctionName(messageType, sdkMessage)}, params:$params")
        }
    }

    private fun buildMsg(messageType: MessageType, params: String): VoiceMessage {
        return VoiceMessage(messageType.event, params)
    }

    /**
     * Broadcast only when params is non-empty and the type is not EVENT_VOX_OTHER. For example, a
     * message whose params come back as an empty string is only logged.
     */
    open fun checkNeedNotify(params: String, messageType: MessageType): Boolean {
        return messageType != MessageType.EVENT_VOX_OTHER &&
                params.isNotEmpty()
    }
    private fun notify(msg: VoiceMessage) {
        InvokeNotify.notify(msg.event, msg.params)
    }

    companion object {
        internal const val UID_LISTS = "uid_list"
    }
}
