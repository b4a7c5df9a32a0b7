/*
 * Region choice end event; prev_game_id defaults to the wallet's product id at construction and is
 * passed as the base game_id, while @Transient marks its own field transient.
 */
package com.landaren.zennorio.track

import androidx.annotation.Keep
import app.input.WalletDataCenter

@Keep
class TrackPlayerRegionChoiceEnd(

    val transno: String,
    val nodeId: String,
    val choose_game_id: String,
    @Transient
    val prev_game_id: String = WalletDataCenter.getProductId()
) : CommonTrackBodyInfo(
    WalletDataCenter.getFreeTime(), WalletDataCenter.getCoinCount(),
    game_id = prev_game_id
)
