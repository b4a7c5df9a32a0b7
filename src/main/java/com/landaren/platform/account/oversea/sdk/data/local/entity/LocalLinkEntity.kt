/*
 * Gson-mapped record of a linked third-party account; the union id field is read from the JSON key
 * union_id.
 */
package com.landaren.platform.account.oversea.sdk.data.local.entity

import com.google.gson.annotations.SerializedName

data class LocalLinkEntity(
    @SerializedName("thirdParty")
    val thirdParty: String,
    @SerializedName("union_id")
    val unionId: String,
    @SerializedName("nickname")
    val nickname: String
)
