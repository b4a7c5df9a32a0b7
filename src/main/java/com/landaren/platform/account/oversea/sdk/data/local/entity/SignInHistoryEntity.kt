/*
 * Gson-mapped wrapper that holds the sign-in history list under the JSON key data.
 */
package com.landaren.platform.account.oversea.sdk.data.local.entity

import com.google.gson.annotations.SerializedName

internal data class SignInHistoryEntity(
    @SerializedName("data")
    val data: List<SignInHistoryItemEntity>
) {
    companion object {
        /**
         * Builds a history that has no entries.
         */
        fun empty(): SignInHistoryEntity {
            return SignInHistoryEntity(data = emptyList())
        }
    }
}
