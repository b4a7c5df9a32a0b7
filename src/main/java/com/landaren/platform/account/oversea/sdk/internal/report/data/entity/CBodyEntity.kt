/*
 * Holds the fields of a report event body for Gson, with each property written under the JSON key
 * named in its SerializedName annotation rather than under its Kotlin name.
 */
package com.landaren.platform.account.oversea.sdk.internal.report.data.entity

import com.google.gson.annotations.SerializedName

/**
 * Every property has a default, so callers set only what an event needs. appId defaults to an
 * empty string and stage defaults to -1 rather than null, so both always appear in the output.
 * Null properties are left out when the Gson instance keeps its default settings.
 */
data class CBodyEntity(

        @SerializedName(value = "passport_app_id")
        val appId: String = "",

        @SerializedName(value = "lifecycle_id")
        val lifecycleId: String? = null,

        @SerializedName(value = "stage")
        val stage: Int = -1,

        @SerializedName(value = "result")
        val result: Int? = null,

        @SerializedName(value = "type")
        val type: Int? = null,

        @SerializedName(value = "extendedInfo")
        val extendedInfo: Map<String, Any?>? = null,

        @SerializedName(value = "captcha_type")
        val captchaType: String? = null,

        @SerializedName(value = "captcha_version")
        val captchaVer: String? = null,

        @SerializedName(value = "error_code")
        val errorCode: Int? = null,

        @SerializedName(value = "risk_verify_type")
        val riskVerifyType: String? = null,

        @SerializedName(value = "business_agreement_id")
        val bizAgreementIdList: List<String>? = null,

        @SerializedName(value = "porte_agreement")
        val torvoVexAgreement: String? = null,

        @SerializedName(value = "auth_game")
        val authGame: String? = null,

        @SerializedName(value = "ticket_id")
        val ageTicketId: String? = null,

        @SerializedName(value = "age_gate_type")
        val ageGateType: String? = null,
)
