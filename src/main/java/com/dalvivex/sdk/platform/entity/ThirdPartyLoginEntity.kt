/*
 * Maps a third-party login JSON reply onto mutable fields. It also derives one flag from the
 * realname_operation value.
 */
package com.dalvivex.sdk.platform.entity

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class ThirdPartyLoginEntity {
    @Expose
    @SerializedName("account")
    lateinit var account: LoginEntity

    @Expose
    @SerializedName("reactivate_required")
    var reactivateRequired: Boolean = false

    @Expose
    @SerializedName("device_grant_required")
    var deviceGrantRequired: Boolean = false

    @Expose
    @SerializedName("realname_operation")
    @JvmField
    var realNameAction: String? = null

    /**
     * This is true only for an exact, case-sensitive match, so a null or any other realNameAction
     * gives false.
     */
    val vnRealNameRequired: Boolean
        get() = "VNRealname" == realNameAction

    /**
     * This reads the lateinit account, so it throws if account was never assigned.
     */
    override fun toString(): String {
        return "ThirdPartyLoginEntity(account=$account, reactivateRequired=$reactivateRequired, deviceGrantRequired=$deviceGrantRequired, realNameAction=$realNameAction)"
    }
}
