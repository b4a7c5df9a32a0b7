/*
 * Holds one A/B test record of six nullable fields with value equality, hashing and a text form.
 * Each of the three overrides first checks m__m. When m__m reports a redirect for that method's
 * index, the override returns whatever invocationDispatch yields and skips its own body.
 */
package com.torvinor.framework.experimental.entities

import com.landaren.hotfix.runtime.patch.RuntimeDirector
import Shared.EmptyArgs

data class ABTestEntity(
    val code: String?,
    val type: Int?,
    val configId: String?,
    val period_id: String?,
    val version: String?,
    val configs: Any?
) {
    companion object {
        /**
         * Stays null unless assigned from outside; while it is null, every override runs its own
         * body.
         */
        @JvmField
        var m__m: RuntimeDirector? = null
    }

    override fun equals(other: Any?): Boolean {
        m__m?.let {
            if (it.isRedirect(15)) {
                return it.invocationDispatch(15, this, arrayOf(other)) as Boolean
            }
        }
        if (this === other) return true
        if (other !is ABTestEntity) return false

        // Fields are compared in declaration order with ==, so two nulls count as equal and
        // configs is compared with its own equals.
        if (code != other.code) return false
        if (type != other.type) return false
        if (configId != other.configId) return false
        if (period_id != other.period_id) return false
        if (version != other.version) return false
        if (configs != other.configs) return false

        return true
    }

    override fun hashCode(): Int {
        m__m?.let {
            if (it.isRedirect(14)) {
                return it.invocationDispatch(14, this, EmptyArgs.EMPTY) as Int
            }
        }
        // This folds the fields with a multiplier of 31 and uses 0 for null. It covers the same
        // fields that equals compares, so equal entities get equal hashes.
        var result = code?.hashCode() ?: 0
        result = 31 * result + (type?.hashCode() ?: 0)
        result = 31 * result + (configId?.hashCode() ?: 0)
        result = 31 * result + (period_id?.hashCode() ?: 0)
        result = 31 * result + (version?.hashCode() ?: 0)
        result = 31 * result + (configs?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        m__m?.let {
            if (it.isRedirect(13)) {
                return it.invocationDispatch(13, this, EmptyArgs.EMPTY) as String
            }
        }
        return "ABTestEntity(code=$code, type=$type, configId=$configId, period_id=$period_id, version=$version, configs=$configs)"
    }
}
