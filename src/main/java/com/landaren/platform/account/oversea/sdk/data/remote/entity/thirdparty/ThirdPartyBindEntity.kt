/*
 * Holds the Gson-parsed result of a third-party binding: completion flag, provider type, nickname,
 * and the provider email with its bound flag.
 */
package com.landaren.platform.account.oversea.sdk.data.remote.entity.thirdparty

import com.google.gson.annotations.SerializedName

/**
 * Every field is nullable, so a JSON key that is absent stays null.
 */
internal data class ThirdPartyBindEntity(
    @SerializedName("completed")
    val completed: Boolean?,
    @SerializedName("thirdparty_type")
    val thirdPartyType: String?,

    @SerializedName("nickname")
    val nickName: String?,
    @SerializedName("thirdparty_email")
    val thirdPartyEmail: String?,
    @SerializedName("thirdparty_email_bounded")
    val thirdPartyEmailBounded: Boolean?
)
