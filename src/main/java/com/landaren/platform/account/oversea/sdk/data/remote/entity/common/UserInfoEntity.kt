/*
 * Gson fills this immutable data class from a JSON user-info object, with each @SerializedName
 * mapping a snake_case key to a camelCase property. Every property is nullable, so a missing key
 * leaves null instead of failing.
 */
package com.landaren.platform.account.oversea.sdk.data.remote.entity.common

import com.google.gson.annotations.SerializedName

/**
 * The verify status comes as a nullable Int and the rebind time as a String, so callers decode
 * them; links holds nested LinkEntity objects.
 */
data class UserInfoEntity(
    @SerializedName("aid") val aid: String?,
    @SerializedName("mid") val mid: String?,
    @SerializedName("account_name") val accountName: String?,
    @SerializedName("email") val email: String?,
    @SerializedName("is_email_verify") val emailVerifyStatus: Int?,
    @SerializedName("area_code") val areaCode: String?,
    @SerializedName("mobile") val mobile: String?,
    @SerializedName("safe_area_code") val safeAreaCode: String?,
    @SerializedName("safe_mobile") val safeMobile: String?,
    @SerializedName("realname") val realName: String?,
    @SerializedName("identity_code") val identityCode: String?,
    @SerializedName("rebind_area_code") val rebindAreaCode: String?,
    @SerializedName("rebind_mobile") val rebindMobile: String?,
    @SerializedName("rebind_mobile_time") val rebindMobileTime: String?,
    @SerializedName("links") val links: List<LinkEntity>?,
    @SerializedName("country") val country: String?
)
