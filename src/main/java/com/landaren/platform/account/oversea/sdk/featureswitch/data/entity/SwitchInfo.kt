/*
 * Gson-parsed state of one switch: an enabled flag plus the version strings listed as disabled.
 */
package com.landaren.platform.account.oversea.sdk.featureswitch.data.entity

import com.google.gson.annotations.SerializedName

internal data class SwitchInfo(
    @SerializedName("disabled_versions")
    val disabledVersions: List<String>,
    val enabled: Boolean
)
