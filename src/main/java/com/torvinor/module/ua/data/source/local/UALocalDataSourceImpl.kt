/*
 * Keeps user-agreement entries as JSON strings in the preferences file named by NAME_CACHE_FILE.
 * Each key is a prefix built from the current environment and language, plus a suffix. The suffix
 * is fixed for the external entry and is the user id for internal ones. The public methods route
 * through getProtocol and saveProtocol, which convert between entity and JSON. Each method checks
 * the hotfix hook under its own index first. Here internal get uses index 2 and external save uses
 * 1, unlike the repository's order.
 */
package com.torvinor.module.ua.data.source.local

import com.torvinor.framework.utils.ComboLog
import com.torvinor.module.ua.UAContext
import com.torvinor.module.ua.data.UserAgreementCacheEntity
import com.torvinor.module.ua.data.source.UALocalDataSource
import com.torvinor.openapi.ComboApplication
import com.landaRen.support.utils.GsonUtils
import com.landaRen.support.utils.PreferenceTools
import com.landaren.hotfix.runtime.patch.RuntimeDirector

object UALocalDataSourceImpl : UALocalDataSource {

    const val NAME_CACHE_FILE = "user_agreement"

    // Hotfix hook: when set, redirected calls are dispatched through it
    @JvmField
    var m__m: RuntimeDirector? = null

    /**
     * The prefix is rebuilt on every call, so a change of env or language in UAContext moves reads
     * and writes to a different set of keys. With env E and language L the prefix is
     * protocol_E_L_.
     */
    private fun prefixKey(): String {
        val director = m__m
        if (director != null && director.isRedirect(4)) {
            return director.invocationDispatch(4, this, arrayOf<Any?>()) as String
        }
        return "protocol_${UAContext.env}_${UAContext.language}_"
    }

    private fun getProtocol(suffix: String): UserAgreementCacheEntity? {
        val director = m__m
        if (director != null && director.isRedirect(5)) {
            return director.invocationDispatch(5, this, arrayOf<Any?>(suffix)) as UserAgreementCacheEntity?
        }
        val protocolJsonStr = PreferenceTools.getString(
            ComboApplication.getContext(),
            NAME_CACHE_FILE,
            prefixKey() + suffix
        )
        ComboLog.d("Cache of protocol: $protocolJsonStr")
        // A missing or empty stored value counts as no cached entry, so null is returned without
        // parsing.
        if (protocolJsonStr.isNullOrEmpty()) {
            return null
        }
        return GsonUtils.toBean<UserAgreementCacheEntity>(
            protocolJsonStr,
            UserAgreementCacheEntity::class.java
        )
    }

    private fun saveProtocol(suffix: String, entity: UserAgreementCacheEntity) {
        val director = m__m
        if (director != null && director.isRedirect(6)) {
            director.invocationDispatch(6, this, arrayOf<Any?>(suffix, entity))
            return
        }
        ComboLog.i("saveProtocol prefix=${prefixKey()} suffix=$suffix entity=$entity")
        val json = GsonUtils.toString(entity)
        // If serialization gives null or empty, nothing is written and any earlier entry under
        // that key stays as it was.
        if (json.isNullOrEmpty()) {
            return
        }
        PreferenceTools.saveString(
            ComboApplication.getContext(),
            NAME_CACHE_FILE,
            prefixKey() + suffix,
            json
        )
    }

    override fun getExternalUserAgreementInfo(): UserAgreementCacheEntity? {
        val director = m__m
        if (director != null && director.isRedirect(0)) {
            return director.invocationDispatch(0, this, arrayOf<Any?>()) as UserAgreementCacheEntity?
        }
        // The external entry is not tied to a user, so it is stored under one fixed suffix shared
        // by every caller.
        return getProtocol("launch_key_default")
    }

    override fun getInternalUserAgreementInfo(userId: String): UserAgreementCacheEntity? {
        val director = m__m
        if (director != null && director.isRedirect(2)) {
            return director.invocationDispatch(2, this, arrayOf<Any?>(userId)) as UserAgreementCacheEntity?
        }
        // The user id is the key suffix, so each user has a separate entry under the same prefix.
        // An empty id reduces the key to the bare prefix.
        return getProtocol(userId)
    }

    override fun saveExternalUserAgreementInfo(entity: UserAgreementCacheEntity) {
        val director = m__m
        if (director != null && director.isRedirect(1)) {
            director.invocationDispatch(1, this, arrayOf<Any?>(entity))
            return
        }
        saveProtocol("launch_key_default", entity)
    }

    override fun saveInternalUserAgreementInfo(
        userId: String,
        entity: UserAgreementCacheEntity
    ) {
        val director = m__m
        if (director != null && director.isRedirect(3)) {
            director.invocationDispatch(3, this, arrayOf<Any?>(userId, entity))
            return
        }
        saveProtocol(userId, entity)
    }
}
