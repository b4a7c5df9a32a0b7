package com.landaren.platform.account.oversea.sdk.data.remote.entity

import com.google.gson.annotations.SerializedName

/** An age-gate ticket as the account API returns it; the status is the ticket's numeric state as text. */
data class AgeTicketEntity(
    @SerializedName("ticket_id")
    val ticketId: String?,
    @SerializedName("parent_email")
    val parentEmail: String?,
    @SerializedName("cooldown")
    val emailCooldown: Int,
    @SerializedName("parent_email_uneditable")
    val parentEmailUnEditable: String?,
    @SerializedName("type")
    val type: String?,
    @SerializedName("status")
    val status: String?,
)
