/*
 * Holds a read-only set of values: an option number, an icon string and a description, all given
 * once to the constructor. Each getter checks the shared companion runtimeDirector with index 0, 1
 * or 2. It returns the dispatcher's value when isRedirect is true and the stored constructor value
 * otherwise. There are no setters.
 */
package com.dalvivex.sdk.platform.entity

import com.landaren.hotfix.runtime.patch.RuntimeDirector
import Shared.EmptyArgs

class SocialOptionEntity(option: Int, icon: String, desc: String) {

    companion object {
        @JvmField
        var runtimeDirector: RuntimeDirector? = null
    }

    /**
     * Each property is initialised from the constructor parameter of the same name into a
     * read-only backing field. A redirected getter can still return a value different from the one
     * passed in.
     */
    val option: Int = option
        get() {
            var runtimeDirectorLocal: RuntimeDirector? = runtimeDirector
            return if ((runtimeDirectorLocal?.isRedirect(0) == true)) {
                runtimeDirectorLocal.invocationDispatch(0, this, EmptyArgs.EMPTY) as Int
            } else {
                field
            }
        }

    val icon: String = icon
        get() {
            var runtimeDirectorLocal: RuntimeDirector? = runtimeDirector
            return if ((runtimeDirectorLocal?.isRedirect(1) == true)) {
                runtimeDirectorLocal.invocationDispatch(1, this, EmptyArgs.EMPTY) as String
            } else {
                field
            }
        }

    val desc: String = desc
        get() {
            var runtimeDirectorLocal: RuntimeDirector? = runtimeDirector
            return if ((runtimeDirectorLocal?.isRedirect(2) == true)) {
                runtimeDirectorLocal.invocationDispatch(2, this, EmptyArgs.EMPTY) as String
            } else {
                field
            }
        }


}
