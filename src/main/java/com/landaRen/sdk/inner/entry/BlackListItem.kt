/*
 * Pairs a non-null OS version with a device model, mapped from the JSON keys os_version and
 * device_model, and treats two items as equal only when both strings match. The static
 * RuntimeDirector can take over toString, hashCode or equals through indexes 5, 6 and 7.
 */
package com.landaRen.sdk.inner.entry


import com.google.gson.annotations.SerializedName
import com.landaren.hotfix.runtime.patch.RuntimeDirector
import Shared.EmptyArgs

data class BlackListItem(
    @SerializedName("os_version")
    val osVersion: String,
    @SerializedName("device_model")
    val device: String
){
    companion object {
        @JvmField
        var m__m: RuntimeDirector? = null
    }


    override fun hashCode(): Int {
        // The field is read once into a local, so the redirect check and the dispatch use the same
        // director even if the static field changes between them.
        val runtimeDirector = m__m
        return if (runtimeDirector != null && runtimeDirector.isRedirect(6)) {
            runtimeDirector.invocationDispatch(6, this, EmptyArgs.EMPTY) as Int
        } else {
            // For "a" and "b" this gives 97*31 + 98 = 3105.
            osVersion.hashCode() * 31 + device.hashCode()
        }
    }

    override fun toString(): String {
        val runtimeDirector = m__m
        return if (runtimeDirector != null && runtimeDirector.isRedirect(5)) {
            runtimeDirector.invocationDispatch(5, this, EmptyArgs.EMPTY) as String
        } else {
            "BlackListItem(osVersion=$osVersion, device=$device)"
        }
    }

    override fun equals(other: Any?): Boolean {
        var runtimeDirector = m__m
        return if (runtimeDirector != null && runtimeDirector.isRedirect(7)) {
            runtimeDirector.invocationDispatch(
                7,
                this,
                arrayOf(other)
            ) as Boolean
        } else if (this === other) {
            true
        } else if (other is BlackListItem) {
            // Returns false at the first differing field, so device is compared only when the
            // versions match.
            if (osVersion != other.osVersion) return false
            if (device != other.device) return false
            true
        } else {
            false
        }
    }
    
}
