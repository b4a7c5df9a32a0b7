/*
 * Request body whose defaults supply biz_key, a game_id from GameConfig and a JSON ext_data, so
 * callers need only pass trans_no; sign is computed at construction from three fields and leaves
 * out ext_data.
 */
package com.landaren.zennorio.bean

import androidx.annotation.Keep
import com.landaRen.support.utils.Tools
import com.landaren.hotfix.runtime.patch.RuntimeDirector
import sign.SignKeyProvider
import config.GameConfig
import utils.GsonUtils

/**
 * A null result from signNew yields an empty sign without failing construction, and passing sign
 * explicitly skips the computation entirely.
 */
@Keep
data class ListPingServerRequestBody(
    val biz_key: String = "hk4e_global",
    val game_id: String = GameConfig.getGameId(),
    val trans_no: String,
    val ext_data: String = GsonUtils.toString(mapOf("platform" to 2)),
    // Signed over the resolved biz_key, game_id and trans_no values
    val sign: String = Tools.signNew(
        mapOf(
            "biz_key" to biz_key,
            "game_id" to game_id,
            "trans_no" to trans_no
        ), SignKeyProvider.getSignKey()
    ) ?: ""

) {
    companion object {
        @JvmField
        var m__m: RuntimeDirector? = null
    }
}
