/*
 * Gson-mapped sign-in history entry that pairs an account entity with its last sign-in time in
 * milliseconds.
 */
package com.landaren.platform.account.oversea.sdk.data.local.entity

import com.google.gson.annotations.SerializedName

internal data class SignInHistoryItemEntity(
    @SerializedName("account_entity")
    val accountEntity: LocalAccountEntity,
    @SerializedName("last_signed_in_time_millis")
    val lastSignedInTimeMillis: Long
)
