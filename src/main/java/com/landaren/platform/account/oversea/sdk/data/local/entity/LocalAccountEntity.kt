/*
 * Holds one locally kept account record (identifiers, contact details, three tokens, location,
 * linked third-party accounts and third-party sign-in data), with each property bound by Gson's
 * SerializedName to a snake_case JSON key so the record can be written to and read back from JSON.
 */
package com.landaren.platform.account.oversea.sdk.data.local.entity

import com.google.gson.annotations.SerializedName

/**
 * A Kotlin constructor call must give only mid; every other property is nullable and defaults to
 * an empty string, null or a sign-in time of 0. Renaming a property leaves its JSON key unchanged,
 * while editing a SerializedName string changes which key is read and written.
 */
internal data class LocalAccountEntity(
    @SerializedName("mid")
    val mid: String,
    @SerializedName("aid")
    val aid: String? = "",
    @SerializedName("account_name")
    val accountName: String? = "",
    @SerializedName("area_code")
    val areaCode: String? = "",
    @SerializedName("mobile")
    val mobile: String? = "",
    @SerializedName("email")
    val email: String? = "",
    @SerializedName("s_token")
    val sToken: LocalTokenEntity? = null,
    @SerializedName("c_token")
    val cToken: LocalTokenEntity? = null,
    @SerializedName("l_token")
    val lToken: LocalTokenEntity? = null,
    @SerializedName("country")
    val country: String? = null,
    @SerializedName("region")
    val region: String? = null,
    @SerializedName("third_party_links")
    val thirdPartyLinks: List<LocalLinkEntity>? = null,
    @SerializedName("game_token")
    val gameToken: String? = null,
    @SerializedName("third_party_token")
    val thirdPartyToken: String? = null,
    @SerializedName("login_type")
    val loginType: String? = null,
    @SerializedName("third_name")
    val thirdName: String? = "",
    @SerializedName("third_party_sign_in_time")
    val thirdPartySignInTime: Long? = 0,
)
