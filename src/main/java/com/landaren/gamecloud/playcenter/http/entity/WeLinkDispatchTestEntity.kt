/*
 * Gson model of a dispatch test result: a host, a port and two paths.
 */
package com.landaren.gamecloud.playcenter.http.entity

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class WeLinkDispatchTestEntity {

    var ip: String = ""
    var port: Int = 0

    @SerializedName("adapter_path")
    @Expose
    var adapterPath: String = ""

    @SerializedName("game_path")
    @Expose
    var gamePath: String = ""
}
