package com.landaren.zennorio.commonlib.manager

/**
 * Serials skip 5 and 6, so they are not ordinals; keep each number fixed.
 */
enum class AlertSerial(val serial:Int) {
    GAME_EXCEPTION_ERROR(1), // 云游戏中途出错
    LAUNCH_GAME_ERROR(2), //游戏启动失败
    CLOUD_GAME_PAY_ERROR(3), // 云游戏购买失败
    CLOUD_GAME_ENQUEUE_ERROR(4), // 云游戏进入排队失败
    CLOUD_GAME_GET_APPID_ERROR(7), // 云游戏获取 AppId 失败

}
