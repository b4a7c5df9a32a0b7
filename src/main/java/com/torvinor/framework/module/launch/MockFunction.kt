/*
 * Gson model that pairs a method name with the response text to return for it. Both values are
 * nullable, so readers must handle a missing key.
 */
package com.torvinor.framework.module.launch

import com.google.gson.annotations.SerializedName
import com.landaren.hotfix.runtime.patch.RuntimeDirector

data class MockFunction(
    @SerializedName("method")
    val method: String?,
    @SerializedName("response")
    val response: String?,
) {
    companion object {
        // when set, calls are redirected through it
        @JvmField
        var m__m: RuntimeDirector? = null
    }
}
