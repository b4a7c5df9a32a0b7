/*
 * Tracking payload with a reward type and a list of reward items, plus wallet values from the base
 * class.
 */
package com.landaren.zennorio.track

import androidx.annotation.Keep

import app.input.WalletDataCenter

/**
 * Free time and coin count come from WalletDataCenter when each instance is constructed, not when
 * it is later used.
 */
@Keep
open class TrackReward(
        val rewardType: Int,
        val rewardId: List<RewardItem>,
) : CommonTrackBodyInfo(WalletDataCenter.getFreeTime(), WalletDataCenter.getCoinCount())
