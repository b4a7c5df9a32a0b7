/*
 * Turns the string-typed diagnostic settings from the server into a DiagnosticConfig, parsing each
 * field and falling back to fixed defaults when it is absent.
 */
package com.landaren.platform.account.oversea.sdk.data.remote.entity.box

import app.diagnostic.DiagnosticConfig
import com.google.gson.Gson
import com.google.gson.annotations.SerializedName

data class DiagnosticConfigEntity(
    @SerializedName("enabled")
    val enabled: String?,

    @SerializedName("minUploadEventTriggerSize")
    val minUploadEventTriggerSize: String?,

    @SerializedName("uploadEventPageSize")
    val uploadEventPageSize: String?,

    @SerializedName("minimumUploadInterval")
    val minimumUploadInterval: String?,

    @SerializedName("disabledPaths")
    val disabledPaths: String?,

    @SerializedName("domain_region_enable")
    val domainRegionEnable: String?

) {
    fun toDiagnosticConfig(): DiagnosticConfig {
        // Absent counts default to 10, 50 and 10 in that order; a present value is parsed with
        // toInt, so "25" becomes 25.
        val diagnosticConfig = DiagnosticConfig(
            minUploadEventTriggerSize?.toInt() ?: 10,
            uploadEventPageSize?.toInt() ?: 50,
            minimumUploadInterval?.toInt() ?: 10
        )
        val gson = Gson()
        // toBoolean is true only for "true" in any letter case, so a missing flag enables
        // diagnostics while text such as "yes" disables them.
        diagnosticConfig.enabled = (enabled ?: "true").toBoolean()
        diagnosticConfig.domainRegionEnabled = (domainRegionEnable ?: "false").toBoolean()
        try {
            // Gson reads a JSON array such as ["/a","/b"] into a raw ArrayList, and the cast to
            // List<String> is not checked per element.
            val disabledPaths = gson.fromJson(
                disabledPaths ?: "[]",
                ArrayList::class.java
            ) as List<String>
            diagnosticConfig.disabledPaths = disabledPaths
        } catch (e: Exception) {
            // Malformed or null path list falls back to no disabled paths
            diagnosticConfig.disabledPaths = emptyList()
        }
        return diagnosticConfig
    }
}
