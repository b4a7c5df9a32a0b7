/*
 * Describes one A/B test record made of a numeric code and type, optional identifiers and version,
 * and a nested ABTestConfig. Equality, hashing and text form cover all six fields and call into
 * ABTestConfig for the nested one. Each of these methods can be taken over by the static
 * RuntimeDirector when it redirects index 13, 14 or 15.
 */
package com.landaRen.sdk.inner.entry


import com.google.gson.annotations.SerializedName
import com.landaren.hotfix.runtime.patch.RuntimeDirector
import Shared.EmptyArgs

data class ABTestEntry(
    val code: Int,
    val type: Int,
    @SerializedName("config_id")
    val configId: String?,
    val periodId: String?,
    val version: String?,
    val configs: ABTestConfig?
){
    companion object {
        @JvmField
        var m__m: RuntimeDirector? = null
    }


    /**
     * Folds the fields in declaration order with multiplier 31, counting nulls as 0. For code 1,
     * type 2 and everything else null, the result is 33*31^4 = 30476193. Larger inputs wrap around
     * Int silently.
     */
    override fun hashCode(): Int {
        val runtimeDirector = m__m
        return if (runtimeDirector != null && runtimeDirector.isRedirect(14)) {
            runtimeDirector.invocationDispatch(14, this, EmptyArgs.EMPTY) as Int
        } else {
            ((((((code * 31 + type) * 31 + (configId?.hashCode() ?: 0)) * 31) + (periodId?.hashCode() ?: 0)) * 31) + (version?.hashCode() ?: 0)) * 31 + (configs?.hashCode() ?: 0)
        }
    }

    override fun toString(): String {
        val runtimeDirector = m__m
        return if (runtimeDirector != null && runtimeDirector.isRedirect(13)) {
            runtimeDirector.invocationDispatch(13, this, EmptyArgs.EMPTY) as String
        } else {
            "ABTestEntry(code=$code, type=$type, configId=$configId, periodId=$periodId, version=$version, configs=$configs)"
        }
    }

    override fun equals(other: Any?): Boolean {
        var runtimeDirector = m__m
        return if (runtimeDirector != null && runtimeDirector.isRedirect(15)) {
            runtimeDirector.invocationDispatch(
                15,
                this,
                arrayOf(other)
            ) as Boolean
        } else if (this === other) {
            true
        } else if (other is ABTestEntry) {
            if (code != other.code) return false
            if (type != other.type) return false
            if (configId != other.configId) return false
            if (periodId != other.periodId) return false
            if (version != other.version) return false
            if (configs != other.configs) return false
            true
        } else {
            false
        }
    }

}
