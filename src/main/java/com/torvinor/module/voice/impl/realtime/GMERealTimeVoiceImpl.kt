/*
 * Adapts a GME ITMGContext to the module's real-time voice interface. Most methods pass straight
 * through to the SDK context, its room object or its audio-control object, and return the SDK's
 * integer result, with 0 treated as success. enterRoom and switchRoom take the auth buffer as a
 * hex string and decode it to bytes first. Failures in entering and exiting a room are logged and
 * also sent to H5LogReporter.
 */
package com.torvinor.module.voice.impl.realtime

import com.torvinor.framework.utils.ComboLog
import com.torvinor.module.voice.api.IVoiceSDKContext
import com.torvinor.module.voice.api.VOXQualityLevel
import com.torvinor.module.voice.api.model.VoxEnterRoomParams
import com.torvinor.module.voice.impl.AbstractRealTimeVoiceImpl
import com.torvinor.module.voice.utils.h5log.H5LogReporter
import com.gme.TMG.ITMGContext

class GMERealTimeVoiceImpl(context: IVoiceSDKContext, sdkInstance: ITMGContext) :
    AbstractRealTimeVoiceImpl<ITMGContext>(context, sdkInstance) {

    override fun enterRoom(params: VoxEnterRoomParams): Int {
        val roomId = params.roomId
        val authBuffer = params.authBuffer
        val roomType = params.roomType

        ComboLog.d("EnterRoom Start EnterRoom, roomId: $roomId, roomType: $roomType")
        // A null or non-numeric roomType falls back to VOXQualityLevel.LOW's value; for example,
        // "2" becomes 2 and "abc" becomes the LOW value.
        val gmeRoomType = roomType?.toIntOrNull() ?: VOXQualityLevel.LOW.value
        val gmeAuthBuffer = hexString2ByteArray(authBuffer)
        val enterRet = sdkInstance.EnterRoom(roomId, gmeRoomType, gmeAuthBuffer)
        // A nonzero SDK code is logged, reported and then returned unchanged to the caller.
        if (enterRet != 0) {
            val traceMsg = "EnterRoomFailure, ret $enterRet"
            ComboLog.d("EnterRoom $traceMsg")
            H5LogReporter.report("EnterRoomFailure", traceMsg)
            return enterRet
        }
        return 0
    }

    override fun exitRoom(): Int {
        // Exiting while not in a room counts as success, and ExitRoom is never called in that
        // case.
        if (!sdkInstance.IsRoomEntered()) {
            ComboLog.d("ExitRoom, exitRoom success because user is not in room")
            return 0
        }
        val exitRet = sdkInstance.ExitRoom()
        if (exitRet != 0) {
            val traceMsg = "ExitRoomFailure, ret $exitRet"
            ComboLog.d("ExitRoom, $traceMsg")
            H5LogReporter.report("ExitRoomFailure", traceMsg)
        }
        return exitRet
    }


    override fun switchRoom(roomId: String, authBuffer: String): Int {
        val gmeAuthBuffer: ByteArray = hexString2ByteArray(authBuffer)
        // Unlike enterRoom, a failing SwitchRoom code is returned without logging or reporting.
        return sdkInstance.GetRoom().SwitchRoom(roomId, gmeAuthBuffer)
    }

    override fun isInRoom(): Boolean {
        // Reads the same SDK state that exitRoom checks before it exits.
        return sdkInstance.IsRoomEntered()
    }

    override fun addUserToBlockList(uid: String): Int {
        return sdkInstance.GetAudioCtrl().AddAudioBlackList(uid)
    }

    override fun removeUserFromBlockList(uid: String): Int {
        return sdkInstance.GetAudioCtrl().RemoveAudioBlackList(uid)
    }

    override fun setTeamID(teamID: Int): Int {
        return sdkInstance.SetRangeAudioTeamID(teamID)
    }

    override fun setTeamMode(mode: Int): Int {
        // The raw int is converted to the SDK's range-audio mode enum before the call.
        val voxMode = ITMGContext.ITMG_RANGE_AUDIO_MODE.valueOf(mode)
        return sdkInstance.SetRangeAudioMode(voxMode)
    }

    override fun setRoomType(roomType: Int): Int {
        return sdkInstance.GetRoom().ChangeRoomType(roomType)
    }

    override fun setSelfRecRange(range: Int): Int {
        return sdkInstance.GetRoom().UpdateAudioRecvRange(range)
    }

    override fun updateSelfPosition(position: IntArray, rightX: FloatArray?, rightY: FloatArray?, rightZ: FloatArray?): Int {
        return sdkInstance.GetRoom().UpdateSelfPosition(position, rightX, rightY, rightZ)
    }

    override fun getRecvAudioStreamLevel(uid: String): Int {
        return sdkInstance.GetAudioCtrl().GetRecvStreamLevel(uid)
    }

    override fun getSendAudioStreamLevel(): Int {
        return sdkInstance.GetAudioCtrl().GetSendStreamLevel()
    }

    /**
     * Splits the string into two-character chunks and parses each one in base 16; for example,
     * "0aff" becomes [10, -1], because 255 wraps when converted to a byte. An odd length leaves a
     * final one-digit chunk, and a non-hex character makes toInt throw NumberFormatException.
     */
    private fun hexString2ByteArray(hexString: String): ByteArray {
        return hexString.chunked(2)
                .map { it.toInt(16).toByte() }
                .toByteArray()
    }

}
