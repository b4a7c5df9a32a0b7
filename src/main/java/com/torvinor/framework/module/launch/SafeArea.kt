/*
 * Gson model of a safe area given by an x and y offset, a safe width and height, and the screen
 * width and height, with each value defaulting to 0.
 */
package com.torvinor.framework.module.launch

import com.google.gson.annotations.SerializedName
import com.landaren.hotfix.runtime.patch.RuntimeDirector
import Shared.EmptyArgs

data class SafeArea(
    @SerializedName("x")
    val x: Int = 0,
    @SerializedName("y")
    val y: Int = 0,
    @SerializedName("safe_width")
    val safeWidth: Int = 0,
    @SerializedName("safe_height")
    val safeHeight: Int = 0,
    @SerializedName("screen_width")
    val screenWidth: Int = 0,
    @SerializedName("screen_height")
    val screenHeight: Int = 0
) {
    companion object {
        // when set, calls are redirected through it
        @JvmField
        var m__m: RuntimeDirector? = null
    }

    /**
     * Builds a map keyed by the same names as the JSON fields. For example, SafeArea(y = 80,
     * screenWidth = 1080) gives y=80, screen_width=1080 and 0 for the other four. The director can
     * replace the result under index 6.
     */
    fun toMap(): Map<String, Any> {
        val director = m__m
        if (director != null && director.isRedirect(6)) {
            @Suppress("UNCHECKED_CAST")
            return director.invocationDispatch(6, this, EmptyArgs.EMPTY) as Map<String, Any>
        }
        return mapOf("x" to x, "y" to y, "safe_width" to safeWidth, "safe_height" to safeHeight, "screen_width" to screenWidth, "screen_height" to screenHeight)
    }
}
