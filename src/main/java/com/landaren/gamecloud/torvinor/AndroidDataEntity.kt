/*
 * Holds two string fields, f and p, both starting empty. Each getter and setter first asks the
 * RuntimeDirector in m__m whether its slot under the class id is redirected. If it is, the call
 * goes to the director and the backing field is neither read nor written.
 */
package com.landaren.gamecloud.torvinor

import com.landaren.hotfix.runtime.patch.RuntimeDirector
import Shared.EmptyArgs

class AndroidDataEntity {

    companion object {
        // Set by the hotfix runtime to redirect calls to a patch
        @JvmField
        var m__m: RuntimeDirector? = null
    }

    var f: String = ""
        get() {
            val runtimeDirector = m__m
            if (runtimeDirector != null && runtimeDirector.isRedirect("6983278d", 0)) {
                // The dispatched result is cast to String, so whatever the director returns must
                // be a String.
                return runtimeDirector.invocationDispatch("6983278d", 0, this, *EmptyArgs.EMPTY) as String
            }
            return field
        }
        set(value) {
            val runtimeDirector = m__m
            if (runtimeDirector != null && runtimeDirector.isRedirect("6983278d", 1)) {
                // When redirected, only the director receives the value and the stored field keeps
                // its old content.
                runtimeDirector.invocationDispatch("6983278d", 1, this, value)
                return
            }
            field = value
        }

    /**
     * Same pattern as f, using slot indices 2 and 3 under the same class id.
     */
    var p: String = ""
        get() {
            val runtimeDirector = m__m
            if (runtimeDirector != null && runtimeDirector.isRedirect("6983278d", 2)) {
                return runtimeDirector.invocationDispatch("6983278d", 2, this, *EmptyArgs.EMPTY) as String
            }
            return field
        }
        set(value) {
            val runtimeDirector = m__m
            if (runtimeDirector != null && runtimeDirector.isRedirect("6983278d", 3)) {
                runtimeDirector.invocationDispatch("6983278d", 3, this, value)
                return
            }
            field = value
        }
}
