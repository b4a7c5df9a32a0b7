/*
 * Holds an adult flag and its message, marked @Keep so shrinking leaves it intact.
 */
package com.landaren.zennorio.interfaces.pay.http.entity

import androidx.annotation.Keep
import com.landaren.hotfix.runtime.patch.RuntimeDirector

@Keep
public data class AdultInfo(
    val adult: Boolean,
    val msg: String,
) {
    companion object {
        @JvmField var m__m: RuntimeDirector? = null
    }
}
