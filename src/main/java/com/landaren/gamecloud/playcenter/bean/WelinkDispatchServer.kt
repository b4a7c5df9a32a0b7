package com.landaren.gamecloud.playcenter.bean

import androidx.annotation.Keep
import com.landaren.hotfix.runtime.patch.RuntimeDirector

@Keep
data class WelinkDispatchServer(
    val ip: String,
    val port:Int,
    val adapter_path: String,
    val game_path: String,
    val game_id:String
){
    companion object {
        // Hotfix hook; when set, calls may be redirected to a patch.
        @JvmField
        var m__m: RuntimeDirector? = null
    }
}
