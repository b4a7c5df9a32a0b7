/*
 * Holds the diagnostic settings under the "vals" key, which may be absent.
 */
package com.landaren.platform.account.oversea.sdk.data.remote.entity.box

import com.google.gson.annotations.SerializedName

data class DiagnosticConfigEntityWrapper(
    @SerializedName("vals")
    val vals: DiagnosticConfigEntity?,
)
