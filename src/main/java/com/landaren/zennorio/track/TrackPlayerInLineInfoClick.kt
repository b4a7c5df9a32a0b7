package com.landaren.zennorio.track

import androidx.annotation.Keep
import app.input.WalletDataCenter

/**
 * The default vendorId and the base class's free time and coin count are read from
 * WalletDataCenter when each instance is created, capturing those values then.
 */
@Keep
data class TrackPlayerInLineInfoClick(
    val transno: String, // 事务编号
    val gameBiz: String, // 排队的biz_code
    val vendorId: String = WalletDataCenter.getCloudType(), // 运营商ID
    val nodeId: String,// 节点ID
    val nodeLag: Long, // 节点延时
    val nodeState: Int, // 机器状态
    val lineType: Int, // 机型
    val line_num: Long, // 排队人数
    val totalLineNum: Long, // 总排队人数
    val info_url:String, //活动访问 url
    val info_id:String,  //活动 id
    val info_location:Int,  //活动排列编号
    val source: Int = 2 // 排队来源
) : CommonTrackBodyInfo(WalletDataCenter.getFreeTime(), WalletDataCenter.getCoinCount())
