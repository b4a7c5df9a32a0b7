/*
 * Holds an activity id, a device model and an optional system version as one value, with equals,
 * hashCode and toString written out by hand. Each override first reads the static RuntimeDirector
 * field. When that field is set and redirects the method's index (7 for toString, 8 for hashCode,
 * 9 for equals), the result of invocationDispatch is cast and returned in place of the built-in
 * logic.
 */
package com.landaRen.sdk.inner.api


import com.landaren.hotfix.runtime.patch.RuntimeDirector
import Shared.EmptyArgs

data class AccessInfo(
    val activityId: String = "",
    val deviceModel: String = "",
    val systemVersion: String?
){

    companion object  {
        @JvmField
        var m__m: RuntimeDirector? = null
    }


    /**
     * Folds the fields with multiplier 31 and counts a null version as 0, so "a", "b", null gives
     * (97*31+98)*31 = 96255.
     */
    override fun hashCode(): Int {
        val runtimeDirector = m__m
        return if (runtimeDirector != null && runtimeDirector.isRedirect(8)) {
            runtimeDirector.invocationDispatch(8, this, EmptyArgs.EMPTY) as Int

        } else {
            ((activityId.hashCode() * 31 + deviceModel.hashCode()) * 31) + (systemVersion?.hashCode() ?: 0)
        }
    }

    override fun toString(): String {
        val runtimeDirector = m__m
        return if (runtimeDirector != null && runtimeDirector.isRedirect(7)) {
            runtimeDirector.invocationDispatch(7, this, EmptyArgs.EMPTY)  as String
        } else {
            "AccessInfo(activityId=$activityId, deviceModel=$deviceModel, systemVersion=$systemVersion)"
        }
    }

    override fun equals(other: Any?): Boolean {
        var runtimeDirector = m__m
        return if (runtimeDirector != null && runtimeDirector.isRedirect(9)) {
            runtimeDirector.invocationDispatch(
                9,
                this,
                arrayOf(other)
            ) as Boolean
        } else if (this === other) {
            true
        } else if (other is AccessInfo) {
            if (activityId != other.activityId) return false
            if (deviceModel != other.deviceModel) return false
            if (systemVersion != other.systemVersion) return false
            true
        } else {
            false
        }
    }

}
