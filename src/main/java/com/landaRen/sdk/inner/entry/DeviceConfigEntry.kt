/*
 * Pairs a game_biz value with its list of DeviceConfig entries; the list has no default value and
 * may be null.
 */
package com.landaRen.sdk.inner.entry

import com.google.gson.annotations.SerializedName
import com.landaren.hotfix.runtime.patch.RuntimeDirector

data class DeviceConfigEntry(
    @SerializedName("game_biz")
    val gameBiz: String? = "",
    @SerializedName("configs")
    val deviceConfigList: List<DeviceConfig>?
) {
    companion object {
        @JvmField
        var m__m: RuntimeDirector? = null;
    }
}
