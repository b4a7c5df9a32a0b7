/*
 * Holds one device configuration parsed from JSON by the serialized names: an id, a name, and
 * minimum system memory and minimum Java heap values.
 */
package com.landaRen.sdk.inner.entry

import com.google.gson.annotations.SerializedName
import com.landaren.hotfix.runtime.patch.RuntimeDirector

data class DeviceConfig(
    @SerializedName("id")
    val id: String? = "",
    @SerializedName("name")
    val name: String? = "",
    @SerializedName("mem_android")
    val minRequireSysMem: Int = 0,  //设备最低体验所需系统内存
    @SerializedName("mem_android_java_heap")
    val minRequireJavaHeapMem: Int = 0
) {
    companion object {
        @JvmField
        var m__m: RuntimeDirector? = null;
    }
}
