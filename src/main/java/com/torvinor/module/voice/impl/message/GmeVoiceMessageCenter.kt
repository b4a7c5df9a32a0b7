/*
 * Translates GME SDK events into this module's message and callback types for
 * AbstractVoiceMessageCenter. Each GMEVoiceEvent carries its details as extras on an Intent, read
 * with the key constants in the companion object. getMessageType and getMessageParam classify an
 * event and build its payload string. getCallbackType picks out the room enter, switch and exit
 * events, and dealCallback settles the supplied IInvokeCallback from the result code in those
 * events.
 */
package com.torvinor.module.voice.impl.message

import android.content.Intent

import com.torvinor.framework.utils.ComboLog
import com.torvinor.module.voice.api.IVoiceSDKContext
import com.torvinor.module.voice.api.message.CallbackType
import com.torvinor.module.voice.api.message.MessageType
import com.torvinor.module.voice.impl.AbstractVoiceMessageCenter
import com.torvinor.module.voice.utils.eventreport.AbstractEventReportProcessor
import com.torvinor.module.voice.utils.h5log.H5LogReporter
import com.gme.TMG.ITMGContext
import com.landaren.combo.base.IInvokeCallback

import org.json.JSONArray
import org.json.JSONObject

class GmeVoiceMessageCenter(
    private val sdkContext: IVoiceSDKContext
) : AbstractVoiceMessageCenter<GMEVoiceEvent>() {

    override fun getMessageType(event: GMEVoiceEvent): MessageType {
        val type = event.type
        return when (type) {
            ITMGContext.ITMG_MAIN_EVENT_TYPE.ITMG_MAIN_EVNET_TYPE_USER_UPDATE -> {
                // User-update events carry a sub-id under EVENT_ID: 1 maps to enter, 2 maps to
                // exit, and a missing extra defaults to 0, which falls through to EVENT_VOX_OTHER.
                when (event.data.getIntExtra(EVENT_ID, 0)) {
                    1 -> MessageType.EVENT_VOX_OTHER_USER_ENTER
                    2 -> MessageType.EVENT_VOX_OTHER_USER_EXIT
                    else -> MessageType.EVENT_VOX_OTHER
                }
            }
            ITMGContext.ITMG_MAIN_EVENT_TYPE.ITMG_MAIN_EVENT_TYPE_ROOM_DISCONNECT -> MessageType.EVENT_VOX_ROOM_DISCONNECTED
            ITMGContext.ITMG_MAIN_EVENT_TYPE.ITMG_MAIN_EVENT_TYPE_RECONNECT_SUCCESS -> MessageType.EVENT_VOX_ROOM_RECONNECTED
            else -> MessageType.EVENT_VOX_OTHER
        }
    }

    override fun getMessageParam(type: MessageType, event: GMEVoiceEvent, uid: String): String {
        return when (type) {
            MessageType.EVENT_VOX_OTHER_USER_EXIT, MessageType.EVENT_VOX_OTHER_USER_ENTER -> {
                val userList = event.data.getStringArrayExtra(EVENT_USER_LIST)
                // A missing or empty user list yields an empty string, not an empty JSON object.
                if (userList == null || userList.isEmpty()) {
                    return ""
                }
                // The local user is left out of the reported list
                val newUserList = mutableListOf<String>()
                for (id in userList) {
                    if (id != uid)
                        newUserList.add(id)
                }
                // If the local uid was the only id listed, for example ["me"] with uid "me",
                // nothing is left and "" is returned; otherwise the result looks like
                // {"uid_list":["a","b"]}.
                if (newUserList.isEmpty()) {
                    return ""
                }
                val jsonObject = JSONObject()
                jsonObject.put("uid_list", JSONArray(newUserList))
                return jsonObject.toString()
            }
            MessageType.EVENT_VOX_ROOM_DISCONNECTED, MessageType.EVENT_VOX_ROOM_RECONNECTED -> {
                // An absent or empty error text falls back to a fixed message, so this branch
                // never returns an empty string.
                event.data.getStringExtra(EVENT_ERROR)?.takeIf { it.isNotEmpty() }
                    ?: "Room Disconnected or Reconnected"
            }
            // Any other event is reported as a JSON dump of all of its Intent extras.
            MessageType.EVENT_VOX_OTHER -> intentToJson(event.data)
        }
    }

    /**
     * Switch-room events settle the same callback type as enter-room events; every other event
     * type returns null.
     */
    override fun getCallbackType(event: GMEVoiceEvent): CallbackType? {
        return when (event.type) {
            ITMGContext.ITMG_MAIN_EVENT_TYPE.ITMG_MAIN_EVENT_TYPE_ENTER_ROOM, ITMGContext.ITMG_MAIN_EVENT_TYPE.ITMG_MAIN_EVENT_TYPE_SWITCH_ROOM -> CallbackType.CALLBACK_ENTER_ROOM
            ITMGContext.ITMG_MAIN_EVENT_TYPE.ITMG_MAIN_EVENT_TYPE_EXIT_ROOM -> CallbackType.CALLBACK_EXIT_ROOM
            else -> null
        }
    }

    override fun getReport(): AbstractEventReportProcessor<GMEVoiceEvent> {
        return GMEEventReporter(sdkContext)
    }

    override fun dealCallback(callbackType: CallbackType, event: GMEVoiceEvent, callback: IInvokeCallback) {
        // A missing result extra defaults to -1 and is therefore handled as a failure; only 0
        // counts as success.
        val gmeRetCode = event.data.getIntExtra(EVENT_RESULT, -1)
        val gmeErrorInfo = event.data.getStringExtra(EVENT_ERROR)
        val traceMsg = "DealCallback, callbackType: $callbackType, gmeRetCode: $gmeRetCode, gmeErrorInfo: $gmeErrorInfo"
        ComboLog.d("VOX, DealCallback $traceMsg")
        if (gmeRetCode == 0)
            callback.callbackSuccess("Success, msg: $gmeErrorInfo")
        else {
            H5LogReporter.report("DealCallback", traceMsg)
            // The caller always receives error code -1, and the SDK's own code appears only inside
            // the message text.
            callback.callbackErrMsg(-1, "$callbackType: ret: $gmeRetCode, msg: $gmeErrorInfo", "$callbackType: ret: $gmeRetCode, msg: $gmeErrorInfo")
        }
    }

    override fun getLogFunctionName(type: MessageType, event: GMEVoiceEvent): String {
        // Joins the message type's event string and the SDK event enum's name with an underscore.
        return "${type.event}_${event.type.name}"
    }


    /**
     * JSONObject.put with a null value removes the key, so extras whose value is null are left
     * out. If reading the extras throws, runCatching swallows the exception and the keys copied so
     * far are returned.
     */
    private fun intentToJson(intent: Intent): String {
        val jsonObject = JSONObject()
        runCatching {
            val bundle = intent.extras
            bundle?.keySet()?.forEach {
                jsonObject.put(it, bundle[it]?.toString())
            }
        }
        return jsonObject.toString()
    }

    companion object {
        const val EVENT_RESULT = "result"
        const val EVENT_USER_LIST = "user_list"
        const val EVENT_ID = "event_id"
        const val EVENT_ERROR = "error_info"
    }
}
