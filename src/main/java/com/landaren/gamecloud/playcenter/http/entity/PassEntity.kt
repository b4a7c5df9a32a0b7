/*
 * Gson model that carries ping data as a JSON string, left unparsed.
 */
package com.landaren.gamecloud.playcenter.http.entity

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class PassEntity {

    @SerializedName("ping_data_json")
    @Expose
    var pingDataJson: String = ""
}
