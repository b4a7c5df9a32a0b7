/*
 * Holds an x and y pair of doubles, compared and copied by value as a data class.
 */
package com.landaren.gamecloud.playcenter.entity

import androidx.annotation.Keep
import com.landaren.hotfix.runtime.patch.RuntimeDirector

@Keep
data class SensorLevel(val x: Double, val y: Double) {

    companion object {

        @JvmField
        var m__m: RuntimeDirector? = null

    }
}
