package com.landaren.gamecloud.playcenter.entity

import androidx.annotation.Keep
import com.landaren.hotfix.runtime.patch.RuntimeDirector

@Keep
data class BitrateItem(
    val id: Long,
    val name: String,
    val name_i18n: String?,
    val bottom: Int,
    val top: Int
){
    companion object {
        // Hotfix hook; when set, calls may be redirected to a patch.
        @JvmField
        var m__m: RuntimeDirector? = null
    }
}
