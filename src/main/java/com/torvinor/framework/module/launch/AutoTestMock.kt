/*
 * Gson model for a test mock setup: module names to ignore and a list of method-to-response mocks.
 * Either list can be null, for example when its JSON key is missing.
 */
package com.torvinor.framework.module.launch

import com.google.gson.annotations.SerializedName
import com.landaren.hotfix.runtime.patch.RuntimeDirector
import java.util.ArrayList

data class AutoTestMock(
    @SerializedName("ignore_module")
    val ignoreModule: ArrayList<String>?,
    @SerializedName("mock_function")
    val mockFunctions: ArrayList<MockFunction>?,
) {
    companion object {
        // when set, calls are redirected through it
        @JvmField
        var m__m: RuntimeDirector? = null
    }
}
