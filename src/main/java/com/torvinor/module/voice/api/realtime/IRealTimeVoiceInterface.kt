package com.torvinor.module.voice.api.realtime

import com.torvinor.module.voice.api.IVoicePluginInterface
import com.torvinor.module.voice.api.model.VoxEnterRoomParams

/**
 * Real-time room voice plugin; the Int results are status codes rather than data, except for the
 * audio levels.
 */
interface IRealTimeVoiceInterface : IVoicePluginInterface {
    // 进入频道
    fun enterRoom(data: VoxEnterRoomParams): Int

    fun isInRoom(): Boolean

    // 退出频道
    fun exitRoom(): Int

    // 设置房间类型 多人/多队
    fun setTeamMode(mode: Int): Int

    // 设置队伍编号
    fun setTeamID(teamId: Int): Int

    // 设置说话范围
    fun setSelfRecRange(range: Int): Int

    // 设置屏蔽用户
    fun addUserToBlockList(uid: String): Int

    // 取消屏蔽用户
    fun removeUserFromBlockList(uid: String): Int

        // 窗口切换房间
    fun switchRoom(oldRoomId: String, newRoomId: String): Int

    // 音量大小
    fun getRecvAudioStreamLevel(openId: String): Int

    /**
     * Level of the audio this client sends; the receive level above is asked per openId.
     */
    fun getSendAudioStreamLevel(): Int

    //设置发言权限
    fun setRoomType(type:Int) : Int

    /**
     * @param refer 声音放置在X轴上
     * @param up 声音放置在Z轴上
     * @param vel 声音在场景中移动的方向
     * 更新玩家位置
     */
    fun updateSelfPosition(position: IntArray, refer: FloatArray? = null, up: FloatArray? = null, vel: FloatArray? = null): Int
}
