package com.landaren.zennorio.track

import app.input.WalletDataCenter
import androidx.annotation.Keep

/*
* 选择节点后，发生节点切换时打点。
*/
@Keep
data class TrackNodeChoiceEnd(
    val gameBiz: String,
    val transno: String,
    val op: Int,
    val   /* 要切换的目标节点id*/chooseNodeId: String,
    val   /* 要切换的目标节点延迟*/chooseNodeLag: Long,
    val   /* 要切换的目标节点状态*/chooseNodeState: Int,
    val   /* 要切换的目标节点机器id*/chooseVendorId: Long,
    val   /* 要切换的目标节队列*/chooseLinenum: Int,
    val   /* 智能推荐节点id*/recoNodeId: String,
    val   /* 智能推荐节点延迟*/recoNodeLag: Long,
    val   /* 智能推荐节点状态*/recoNodeState: Int,
    val   /* 智能推荐节点机器id*/recoVendorId: Long,
    val   /* 智能推荐节队列*/recoLinenum: Int,

    ) : CommonTrackBodyInfo(
    WalletDataCenter.getFreeTime(), WalletDataCenter.getCoinCount())
