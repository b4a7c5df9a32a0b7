/*
 * Sends the agreement version check to the endpoint registered under the URL id comboProtocol and
 * delivers the parsed result to the caller's callback. App id, language, channel and both version
 * numbers go as query parameters, with JSON content headers. enqueue makes the request
 * asynchronous. If the hotfix hook redirects index 0, it takes over the whole call.
 */
package com.torvinor.module.ua.data.source.remote

import com.torvinor.module.ua.UAContext
import com.torvinor.module.ua.data.UserAgreementInfoEntity
import com.landaren.combo.common.ComboNetClient
import com.landaren.combo.common.ComboResponseCallback
import com.landaren.hotfix.runtime.patch.RuntimeDirector

object UAServerApi {

    // Hotfix hook: when set, redirected calls are dispatched through it
    @JvmField
    var m__m: RuntimeDirector? = null

    fun compareProtocolVersion(
        major: Long,
        minimum: Long,
        callback: ComboResponseCallback<UserAgreementInfoEntity>
    ) {
        val director = m__m
        if (director != null && director.isRedirect(0)) {
            director.invocationDispatch(0, this, arrayOf<Any?>(major, minimum, callback))
            return
        }
        ComboNetClient.default()
            .requestWithUrlId("comboProtocol")
            .withRequestConfig {
                it.queries(
                    "app_id" to UAContext.appId,
                    "language" to UAContext.language,
                    "major" to major.toString(),
                    "minimum" to minimum.toString(),
                    "channel_id" to UAContext.channelId.toString()
                )
                val commonHeaders = mutableListOf(
                    "Content-Type" to "application/json",
                    "Accept" to "application/json",
                )
                it.headers(*commonHeaders.toTypedArray())
                // The lambda returns whatever fullCommonHeader gives back for the config after the
                // query and JSON headers above are set.
                return@withRequestConfig ComboNetClient.fullCommonHeader(it)
            }
            .enqueue(callback)
    }
}
