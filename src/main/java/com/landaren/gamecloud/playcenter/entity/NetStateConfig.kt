/*
 * Holds network delay and loss thresholds, three ascending values per list, which isValid checks;
 * DEFAULT supplies a fallback that passes that check.
 */
package com.landaren.gamecloud.playcenter.entity

import androidx.annotation.Keep
import com.landaren.hotfix.runtime.patch.RuntimeDirector

@Keep
data class NetStateConfig(val delay: List<Int>, val loss: List<Float>) {

    // Valid when both lists hold exactly three strictly increasing thresholds.
    fun isValid(): Boolean {
        val delays = delay.toList()
        val losses = loss.toList()
        // DEFAULT passes (30 < 75 < 180, 0.1 < 1 < 5), and each size check runs before that list
        // is indexed, so short lists return false instead of throwing.
        return delays.size == 3
                && delays[0] < delays[1]
                && delays[1] < delays[2]
                && losses.size == 3
                && losses[0] < losses[1]
                && losses[1] < losses[2]

    }

    companion object {

        @JvmField
        var m__m: RuntimeDirector? = null

        val DEFAULT = NetStateConfig(
            delay = listOf(30, 75, 180),
            loss = listOf(0.1f, 1f, 5f)
        )

    }
}
