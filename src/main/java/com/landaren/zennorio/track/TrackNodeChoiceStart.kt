/*
 * Holds a node-choice tracking record: the offered nodes, the recommended node's details, an
 * auto-recommend flag and a speed.
 */
package com.landaren.zennorio.track

import androidx.annotation.Keep

import app.input.WalletDataCenter

/**
 * Free time and coin count are read from WalletDataCenter each time an instance is built.
 */
@Keep
data class TrackNodeChoiceStart(
    val gameBiz: String,
    val transno: String,
    val nodeList: List<NodeTrackInfo>,
    val recoNodeId: String,
    val recoNodeLag: Long,
    val recoNodeState: Int,
    val recoVendorId: Long,
    val recoLinenum: Int,
    val autoRecommend: Int,
    val speed: Double
) : CommonTrackBodyInfo(WalletDataCenter.getFreeTime(), WalletDataCenter.getCoinCount())
