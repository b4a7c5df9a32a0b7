package com.landaren.platform.account.oversea.sdk.data.remote.entity.vnrealname

import com.google.gson.annotations.SerializedName

/**
 * confirm webview realname state request respond entity.
 */
internal data class ConfirmVNWebviewRealnameEntity(
    @SerializedName("passed")
    val passed: Boolean
)
