/*
 * Defines one queue kind, COIN, whose value getter returns the stored string "coin" unless a
 * runtime redirect under key "970137f", index 0, supplies the result instead.
 */
package com.landaren.gamecloud.playcenter.bean

import com.landaren.hotfix.runtime.patch.RuntimeDirector
import Shared.EmptyArgs

enum class QueueType(value : String) {
    COIN("coin")
    ;

    /**
     * Returns "coin" for COIN unless a redirect handles index 0 of this key.
     */
    val value: String = value
        get() {
            val runtimeDirector = runtimeDirector
            if (runtimeDirector != null && runtimeDirector.isRedirect("970137f", 0)) {
                // The redirected result must be a non-null String, or the cast throws.
                return runtimeDirector.invocationDispatch("970137f", 0, this, *EmptyArgs.EMPTY) as String
            }
            return field
        }

    companion object {
        @JvmField
        var runtimeDirector: RuntimeDirector? = null

    }
}
