/*
 * Builds the ping-server list request, where callers supply only trans_no and the rest default.
 * The sign default reads biz_key, game_id and trans_no, but not ext_data, so those must stay
 * declared above it.
 */
package com.landaren.gamecloud.playcenter.bean

import androidx.annotation.Keep
import app.input.WalletDataCenter
import app.config3.SettingKeys
import app.util2.JsonParser2
import com.landaRen.support.utils.Tools

@Keep
data class ListPingServerRequestBody(
    val biz_key: String = "hk4e_global",
    val game_id: String = WalletDataCenter.getProductId(),
    val trans_no: String,
    val ext_data: String = JsonParser2.toJson(mapOf("platform" to 2)).toString(),
    val sign: String = Tools.signNew(mapOf(
        "biz_key" to biz_key,
        "game_id" to game_id,
        "trans_no" to trans_no), SettingKeys.appKey
    ) ?: "",
)
