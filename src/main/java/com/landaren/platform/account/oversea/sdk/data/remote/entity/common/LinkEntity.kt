/*
 * Describes one linked third-party identity by platform, union ID and nickname, each possibly
 * missing.
 */
package com.landaren.platform.account.oversea.sdk.data.remote.entity.common

import com.google.gson.annotations.SerializedName

data class LinkEntity(
    @SerializedName("thirdparty")
    val thirdParty: String?,
    @SerializedName("union_id")
    val unionId: String?,
    @SerializedName("nickname")
    val nickname: String?
)
