package com.landaren.platform.account.oversea.sdk.data.remote.entity

import com.google.gson.annotations.SerializedName

/** A page URL that signs the holder of the stoken in on the web. */
data class GetCrossTokenUrlBySTokenEntity(
    @SerializedName("url")
    val url: String?,
)
