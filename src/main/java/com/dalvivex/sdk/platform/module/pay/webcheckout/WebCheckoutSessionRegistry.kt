/*
 * Keeps an in-process map from generated ids to sessions. register makes a random UUID, gives it
 * to the session and stores it; get and remove use that id. Each method first hands off to m__m
 * when it redirects that method's index (0, 1 or 2).
 */
package com.dalvivex.sdk.platform.module.pay.webcheckout

import com.landaren.hotfix.runtime.patch.RuntimeDirector
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap

/**
 * 进程内网页 Checkout 会话注册表，持有 sessionId -> WebCheckoutSession 映射。
 */
object WebCheckoutSessionRegistry {

    @JvmField
    var m__m: RuntimeDirector? = null

    /**
     * A concurrent map, so calls may come from several threads; an entry stays until remove is
     * called for its id.
     */
    private val sessions = ConcurrentHashMap<String, WebCheckoutSession>()

    fun register(session: WebCheckoutSession): String {
        val runtimeDirector: RuntimeDirector? = m__m
        if (runtimeDirector != null && runtimeDirector.isRedirect(0)) {
            return runtimeDirector.invocationDispatch(0, this, arrayOf<Any>(session)) as String
        }
        val sessionId = UUID.randomUUID().toString()
        // The session learns its id before other threads can find it through the map.
        session.attachSessionId(sessionId)
        sessions[sessionId] = session
        return sessionId
    }

    fun get(sessionId: String): WebCheckoutSession? {
        val runtimeDirector: RuntimeDirector? = m__m
        if (runtimeDirector != null && runtimeDirector.isRedirect(1)) {
            return runtimeDirector.invocationDispatch(1, this, arrayOf<Any?>(sessionId)) as WebCheckoutSession?
        }
        return sessions[sessionId]
    }

    fun remove(sessionId: String) {
        val runtimeDirector: RuntimeDirector? = m__m
        if (runtimeDirector != null && runtimeDirector.isRedirect(2)) {
            runtimeDirector.invocationDispatch(2, this, arrayOf<Any?>(sessionId))
            return
        }
        sessions.remove(sessionId)
    }

}
