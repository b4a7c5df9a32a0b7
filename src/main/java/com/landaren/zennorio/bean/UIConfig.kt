/*
 * Wraps one background image setting, bound by Gson to the bg_image key; @Keep stops shrinking
 * from removing or renaming the class.
 */
package com.landaren.zennorio.bean

import androidx.annotation.Keep

import com.google.gson.annotations.SerializedName
import com.landaren.hotfix.runtime.patch.RuntimeDirector

@Keep
data class UIConfig(

    @SerializedName("bg_image")
    val bgImage: BgImage

) {
    companion object {
        // RUNTIME DIRECTOR PARAMS
        @JvmField
        var m__m: RuntimeDirector? = null
    }
}
