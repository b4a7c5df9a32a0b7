/*
 * Caps every enter-room call at 3 seconds in total and stops OkHttp from retrying when a
 * connection fails.
 */
package com.torvinor.module.voice

import okhttp3.OkHttpClient
import java.util.concurrent.TimeUnit

object EnterRoomClientConfig : Function1<OkHttpClient.Builder, OkHttpClient.Builder> {
    override fun invoke(builder: OkHttpClient.Builder): OkHttpClient.Builder =
        builder
            .callTimeout(3, TimeUnit.SECONDS)
            .retryOnConnectionFailure(false)
}
