/*
 * Event for an in-game banner: type says which banner it was and op says how it ended, both taken
 * from the companion's integer codes; it extends TrackGameNodeWithProvider with no constructor
 * arguments.
 */
package com.landaren.zennorio.track

import androidx.annotation.Keep

@Keep
data class TrackInGameBanner(
    val type: Int,
    val op: Int
) : TrackGameNodeWithProvider() {
    /**
     * TYPE_ and OP_ codes are separate number spaces: OP_ values 1 to 3 overlap TYPE_ values, so a
     * code only means something in its own field, and TYPE_ values skip numbers.
     */
    companion object {
        // 长时间无操作
        const val TYPE_LONG_TIME_NO_OPERATION = 1
        // 钱包状态改变
        const val TYPE_WALLET_STATUS_CHANGE = 2
        // 奖励提示
        const val TYPE_REWARD_NOTIFICATION = 3
        // 重新连接上了
        const val TYPE_RECONNECTED = 4
        // 网络差（有按钮）
        const val TYPE_BAD_NETWORK_TIP_WITH_BUTTON = 5
        // 网络差（有按钮）V2
        const val TYPE_BAD_NETWORK_TIP_V2_WITH_BUTTON = 24
        // 截图下载
        const val TYPE_PHOTO_DOWNLOAD = 6
        //超级分辨率打开失败
        const val TYPE_SUPER_RESOLUTION_OPEN_FAILED = 12
        // 网络差（无按钮）
        const val TYPE_BAD_NETWORK_TIP_WITHOUT_BUTTON = 9
        // 网络提示（无按钮）
        const val TYPE_NETWORK_TIP_WITHOUT_BUTTON = 13
        // 分辨率变更
        const val TYPE_RESOLUTION_CHANGE = 10
        // 设备性能差提示
        const val TYPE_BAD_PERFORMANCE = 14
        // 卡片快速启动提示
        const val TYPE_PLAY_CARD_FAST_LAUNCH = 15
        // 蓝牙手柄提示
        const val TYPE_GAMEPAD_BY_BLUETOOTH_TIPS = 20
        // 悬浮球反馈提示
        const val TYPE_FLOATBALL_FEEDBACK_NOTICE = 21
        // UGC关卡提示
        const val TYPE_UGC_LEVEL_NOTICE = 22
        /**
         * By its name, this pairs with TYPE_NETWORK_TIP_WITHOUT_BUTTON (13);
         * TYPE_FIRST_CLICK_GAMEPAD (8), declared after the OP_ codes, is also a type code.
         */
        const val TYPE_NETWORK_TIP_WITH_BUTTON = 19

        // 点击我知道了
        const val OP_CLICK_I_KNOW = 1
        // 自动消失
        const val OP_AUTO_DISMISS = 2
        // 点击调整画质
        const val OP_CLICK_ADJUST_IMAGE_QUALITY = 3

        // 触屏按键首次提示
        const val TYPE_FIRST_CLICK_GAMEPAD = 8
    }
}
