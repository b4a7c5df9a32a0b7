/*
 * Gson model of a response that carries an SDK message and a token.
 */
package com.landaren.gamecloud.playcenter.http.entity

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class InitEntity {

    @SerializedName("sdk_msg")
    @Expose
    var sdkMsg: String? = null

    /**
     * Stays empty, not null, when the key is missing, unlike sdkMsg.
     */
    @SerializedName("welink_token")
    @Expose
    var welinkToken: String = ""
}
