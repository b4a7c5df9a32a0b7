/*
 * Carries one boolean, defaulting to false, that Gson reads and writes under the JSON key
 * "authorized" rather than its property name.
 */
package com.landaren.zennorio.commonlib.bean

import com.google.gson.annotations.SerializedName

data class WebViewPermissionCallbackBean(
    @SerializedName("authorized")
    val isGranted: Boolean = false
)
