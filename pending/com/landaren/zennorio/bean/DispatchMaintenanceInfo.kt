package com.landaren.zennorio.bean

/**
 * 整体游戏维护信息
 *
 * @param start_time 开始时间
 * @param end_time 结束时间
 * @param title 标题
 * @param content 内容
 */
data class DispatchMaintenanceInfo(
    val start_time:Long,
    val end_time:Long,
    val title:String,
    val content:String
)
