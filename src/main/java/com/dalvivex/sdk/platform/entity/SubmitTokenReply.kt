/*
 * Holds the intention_id value read from JSON and defaults it to an empty string.
 */
package com.dalvivex.sdk.platform.entity

import com.google.gson.annotations.SerializedName

data class SubmitTokenReply(@SerializedName("intention_id") val intentionId: String = ""){}
