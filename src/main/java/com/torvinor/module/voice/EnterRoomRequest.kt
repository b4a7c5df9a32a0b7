/*
 * Builds the enter-room HTTP request: a POST whose body holds only room_id. The auth key, its
 * version, the region and the game biz from the current ConfigCenter config go into x-rpc headers.
 */
package com.torvinor.module.voice

import com.landaren.combo.config.ConfigCenter
import com.landaren.combo.net.okhttp.OkHttpRequestBuilder

class EnterRoomRequest(
    private val roomId: String,
    private val region: String,
    private val authKey: String,
    private val authKeyVersion: String
) : Function1<OkHttpRequestBuilder, OkHttpRequestBuilder> {
    override fun invoke(builder: OkHttpRequestBuilder): OkHttpRequestBuilder =
        builder.post(
            mapOf("room_id" to roomId)
        ).headers(
            "x-rpc-game-biz" to ConfigCenter.currentConfig().gameBiz,
            "x-rpc-region" to region,
            "x-rpc-authkey" to authKey,
            "x-rpc-authkey_ver" to authKeyVersion
        )
}
