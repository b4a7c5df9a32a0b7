/*
 * Groups the switches of the JSON switch_status_map object by key, each parsed by Gson into its
 * own SwitchInfo.
 */
package com.landaren.platform.account.oversea.sdk.featureswitch.data.entity

import com.google.gson.annotations.SerializedName

/**
 * Only enableUiV2 is nullable and defaults to null, so a reader must handle a missing ui_v2 entry;
 * the other seven switches are typed non-null.
 */
internal data class SwitchStatusMap(
    @SerializedName("google_login")
    val googleLogin: SwitchInfo,
    @SerializedName("twitter_login")
    val twitterLogin: SwitchInfo,
    @SerializedName("facebook_login")
    val facebookLogin: SwitchInfo,
    @SerializedName("third_party_bind_email")
    val thirdPartyBindEmail: SwitchInfo,
    @SerializedName("password_reset_entry")
    val passwordResetEntry: SwitchInfo,
    @SerializedName("common_question_entry")
    val commonQuestionEntry: SwitchInfo,
    @SerializedName("account_register_tab")
    val accountRegisterTab: SwitchInfo,
    @SerializedName("ui_v2")
    val enableUiV2: SwitchInfo? = null,
)
