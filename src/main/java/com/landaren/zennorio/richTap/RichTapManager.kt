package com.landaren.zennorio.richTap

import android.content.Context

/**
 * @Description RichTap 触感技术 工具类
 */
object RichTapManager {

    // RichTap 触感 事件ENUM
    enum class RichTapEventEnum {
        BasicAttack,        // 普通攻击
        DashAttack,         // 冲刺
        SwitchingAgent,     // 切人
        SpecialAttack,      // 技能
        UltimateAttack,     // 大招
        ChainAttack         // 连携技
    }

    // 震动类型：关闭 | 弱 | 强
    enum class VibrationType {
        /**
         * Declaration order fixes the ordinals: VibrationTypeClose 0, VibrationTypeWeak 1,
         * VibrationTypeStrong 2. These match the 1 and 2 in the comment on vibrationType, so keep
         * this order.
         */
        VibrationTypeClose,
        VibrationTypeWeak,
        VibrationTypeStrong,
    }

    /**
     * 震动开关
     */
    var isEnabled = false

    /**
     * 获取震动ID
     */
    fun getTapIds() = tapIds

    /**
     * 保存配置的震动ID
     */
    private val tapIds = mutableSetOf<Int>()

    // 震动强度：1弱震，2强震
    var vibrationType: VibrationType = VibrationType.VibrationTypeClose

    fun init(context: Context) {
    }

    fun fetchConfig(context: Context) {
    }

    /** The intensities played since the net-state report last took them. */
    val intensityList = mutableListOf<Int>()

    fun playHeFile(intensity: Int, heFile: String?) {
        intensityList.add(intensity)
    }

    /**
     * Takes a plain String, not RichTapEventEnum, so nothing here ties the name to that enum.
     */
    fun triggerTapEvent(tapEventName: String) {
    }

    fun start() {
    }

    /**
     * Always returns false as written.
     */
    fun isSupported(): Boolean {
        return false
    }

    fun isAvailable(context: Context): Boolean {
        return false
    }

    fun changeVibrationType(type: VibrationType) {
    }

    fun release(context: Context) {
    }

    fun stop() {
    }

    fun isVibrating(): Boolean {
        return false
    }
}
