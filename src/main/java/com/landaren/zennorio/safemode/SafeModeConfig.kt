/*
 * Holds five mutable settings with defaults in a data class whose toString can be replaced at
 * runtime. When the shared companion runtimeDirector is set and redirects slot 10, the dispatched
 * call supplies the string instead of the one built from the fields.
 */
package com.landaren.zennorio.safemode

import androidx.annotation.Keep

import com.landaren.hotfix.runtime.patch.RuntimeDirector
import Shared.EmptyArgs


@Keep
data class SafeModeConfig(
    var startup_crash_throttle: Long = 10000,
    var count_clean_level_3: Int = 7,
    var count_clean_level_2: Int = 5,
    var count_clean_level_1: Int = 3,
    var reset_crash_count_throttle: Long = 60000
) {
    /**
     * Replaces the generated data-class toString, listing all five fields in declaration order.
     */
    override fun toString(): String {
        runtimeDirector?.let {
            if (it.isRedirect("8e01721",10)) {
                // The dispatched result must be a String, or the cast throws ClassCastException.
                return it.invocationDispatch("8e01721", 10, this, *EmptyArgs.EMPTY) as String
            }
        }
        return "startup_crash_throttle = $startup_crash_throttle, count_clean_level_3 = $count_clean_level_3" +
            ", count_clean_level_2 = $count_clean_level_2, count_clean_level_1 = $count_clean_level_1" +
            ", reset_crash_count_throttle = $reset_crash_count_throttle"
    }

    companion object {
        @JvmField
        var runtimeDirector: RuntimeDirector? = null
    }
}
