/*
 * Carries a device blacklist string and an on/off flag, each mapped by Gson annotations from a
 * snake_case JSON key. Its equals, hashCode and toString compare and print both fields. The static
 * RuntimeDirector can take over any of them by redirecting index 5, 6 or 7, and its dispatched
 * result is then returned.
 */
package com.landaRen.sdk.inner.entry


import com.google.gson.annotations.SerializedName
import com.landaren.hotfix.runtime.patch.RuntimeDirector
import Shared.EmptyArgs

/**
 * The switch default of false applies only when Kotlin callers leave out the argument. The
 * nullable type still admits null, which equals and hashCode both handle.
 */
data class BlackDeviceEntry(
    @SerializedName("device_blacklist")
    val deviceBlackConfigs:String?,
    @SerializedName("device_blacklist_switch")
    val switch: Boolean? = false
){
    companion object {
        @JvmField
        var m__m: RuntimeDirector? = null
    }


    /**
     * A null switch hashes to 0 through Kotlin's nullable hashCode. With no blacklist and switch
     * false, the result is 0*31+1237 = 1237.
     */
    override fun hashCode(): Int {
        val runtimeDirector = m__m
        return if (runtimeDirector != null && runtimeDirector.isRedirect(6)) {
            runtimeDirector.invocationDispatch(6, this, EmptyArgs.EMPTY) as Int
        } else {
            (deviceBlackConfigs?.hashCode() ?: 0) * 31 + switch.hashCode()
        }
    }

    override fun toString(): String {
        val runtimeDirector = m__m
        return if (runtimeDirector != null && runtimeDirector.isRedirect(5)) {
            runtimeDirector.invocationDispatch(5, this, EmptyArgs.EMPTY) as String
        } else {
            "BlackDeviceEntry(deviceBlackConfigs=$deviceBlackConfigs, switch=$switch)"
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
        } else if (other is BlackDeviceEntry) {
            if (deviceBlackConfigs != other.deviceBlackConfigs) return false
            if (switch != other.switch) return false
            true
        } else {
            false
        }
    }

}
