/*
 * Defines an exception that carries an integer code next to its message. The code defaults to 0.
 * Both its getter and its setter may be answered through m__m at slots 0 and 1 instead of the
 * backing field.
 */
package com.dalvivex.sdk.platform.common

import com.landaren.hotfix.runtime.patch.RuntimeDirector

class OSException(message: String) : Exception(message) {
    /**
     * This body runs after the primary constructor has already initialised code to 0, so the
     * assignment is not overwritten. It goes through the setter, so a redirected slot 1 leaves the
     * field at 0.
     */
    constructor(code: Int, message: String) : this(message) {
        this.code = code
    }

    var code: Int = 0
        get() {
            m__m?.let {
                if (it.isRedirect(0)) {
                    return it.invocationDispatch(0, this, arrayOfNulls<Any>(0)) as Int
                }
            }
            return field
        }
        set(value) {
            m__m?.let {
                if (it.isRedirect(1)) {
                    it.invocationDispatch(1, this, arrayOf<Any>(value))
                    return
                }
            }
            field = value
        }

    companion object {
        // Set by the hotfix runtime to redirect calls to patched code
        @JvmField
        var m__m: RuntimeDirector? = null
    }
}
