/*
 * Keeps the GME appId, key and openId passed to setGMEParams and builds an auth buffer from them
 * with AuthBuffer, caching the last built buffer in authBuffer. setGMEParams must run before
 * createAuthBuffer can return anything other than null.
 */
package com.torvinor.module.voice.impl.utils

import android.text.TextUtils

import com.gme.av.sig.AuthBuffer
import com.landaren.hotfix.runtime.patch.RuntimeDirector

object GMEAuthBufferHelper {

    @JvmField
    var appId: String? = null
    @JvmField
    var key: String? = null
    @JvmField
    var openId: String? = null
    @JvmField
    var authBuffer: ByteArray? = null

    @JvmField
    var m__m: RuntimeDirector? = null

    fun setGMEParams(appId: String, key: String, openId: String) {
        val redirector = m__m
        if (redirector != null && redirector.isRedirect(0)) {
            redirector.invocationDispatch(0, this, arrayOf<Any>(appId, key, openId))
            return
        }

        this.appId = appId
        this.key = key
        this.openId = openId
    }

    fun createAuthBuffer(forRoomId: String?): ByteArray? {
        val redirector = m__m
        if (redirector != null && redirector.isRedirect(1)) {
            return redirector.invocationDispatch(1, this, arrayOf<Any?>(forRoomId)) as ByteArray?
        }

        // Any parameter still unset yields null and leaves authBuffer unchanged.
        val appId = appId ?: return null
        val key = key ?: return null
        val openId = openId ?: return null
        // A null or empty room id is sent as "0". appId must parse as an Int, otherwise toInt
        // throws NumberFormatException out of this method.
        return if (TextUtils.isEmpty(forRoomId)) {
            AuthBuffer.getInstance().genAuthBuffer(appId.toInt(), "0", openId, key)
        } else {
            AuthBuffer.getInstance().genAuthBuffer(appId.toInt(), forRoomId, openId, key)
        }.also {
            authBuffer = it
        }
    }
}
