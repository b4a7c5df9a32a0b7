/*
 * Maps JSON fields to a default gear, a list of bitrate items and a fluent bottom value, and
 * renders itself back to JSON in toString unless the hotfix hook takes over that call.
 */
package com.landaren.gamecloud.playcenter.entity

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import com.landaren.zennorio.commonlib.utils.getGson
import com.landaren.hotfix.runtime.patch.RuntimeDirector

@Keep
data class BitrateConfig(
    @SerializedName("default_gear") val defaultGear: Int,
    @SerializedName("list") val bitrateList: List<BitrateItem>,
    @SerializedName("fluent_bottom") val fluentBottom: Int
) {

    companion object {
        // Hotfix hook; when set, calls may be redirected to a patch.
        @JvmField
        var m__m: RuntimeDirector? = null
    }


    override fun toString(): String {
        // A patch answering for id "269dc916", index 3, supplies the string instead of Gson
        // serialization.
        if (m__m?.isRedirect("269dc916", 3)==true) {
return m__m?.invocationDispatch("269dc916", 3, this, *arrayOf<Any?>()) as String
} else {
    return getGson().toJson(this)
}
    }
}
