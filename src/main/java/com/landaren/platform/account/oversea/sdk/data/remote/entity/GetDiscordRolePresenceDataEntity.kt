package com.landaren.platform.account.oversea.sdk.data.remote.entity

import com.google.gson.annotations.SerializedName

/** The Discord rich-presence grant for the signed-in role: its token, scope, expiry and activity. */
data class GetDiscordRolePresenceDataEntity(
    @SerializedName("access_token")
    val accessToken: String?,
    @SerializedName("scope")
    val scope: String?,
    @SerializedName("expire_at")
    val expireAt: Long?,
    @SerializedName("activity")
    val activity: Any?,
)
