package com.landaRen.sdk.webview.entity

import com.google.gson.annotations.SerializedName

/** The web view's preload config: whether the API preload is on and the page to preload. */
data class ConfigApiEntity(
    @SerializedName("vals")
    val vals: Vals? = null
) {
    data class Vals(
        @SerializedName("enable")
        val isEnable: Boolean = false,
        @SerializedName("url")
        val url: String = ""
    )
}
