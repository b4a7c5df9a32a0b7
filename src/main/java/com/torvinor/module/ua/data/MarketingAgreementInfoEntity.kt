/*
 * Wraps the list of marketing agreements that Gson reads from the marketing_agreements key. It
 * uses the same hook-first accessor pattern as the single-agreement entity, with indices 0 for the
 * getter and 1 for the setter.
 */
package com.torvinor.module.ua.data

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.landaren.hotfix.runtime.patch.RuntimeDirector
import Shared.EmptyArgs

class MarketingAgreementInfoEntity {

    companion object {
        // Hotfix hook: when set, accessor calls are redirected to a runtime patch.
        @JvmField
        var m__m: RuntimeDirector? = null
    }

    /**
     * Stays null when the key is absent or explicitly null, so callers must handle null as well as
     * an empty list.
     */
    @Expose
    @SerializedName("marketing_agreements")
    @JvmField
    var marketingAgreementEntities: List<MarketingAgreementEntity>? = null

    @Suppress("UNCHECKED_CAST")
    fun getMarketingAgreementEntities(): List<MarketingAgreementEntity>? {
        val m__m = MarketingAgreementInfoEntity.m__m
        return if (m__m != null && m__m.isRedirect(0)) {
            // At runtime the cast checks only for a List, because element types are erased. An
            // element of the wrong type fails later, where it is read.
            m__m.invocationDispatch(0, this, EmptyArgs.EMPTY) as List<MarketingAgreementEntity>?
        } else {
            marketingAgreementEntities
        }
    }

    fun setMarketingAgreementEntities(value: List<MarketingAgreementEntity>?) {
        val m__m = MarketingAgreementInfoEntity.m__m
        if (m__m != null && m__m.isRedirect(1)) {
            m__m.invocationDispatch(1, this, arrayOf<Any?>(value))
            return
        }
        marketingAgreementEntities = value
    }

}
