/*
 * Carries an error message plus an optional description, and the description also becomes the
 * RuntimeException message. Each property getter first lets the shared m__m redirect by index (0
 * for errMsg, 1 for describe) before returning the value stored at construction.
 */
package com.landaren.combo.account.os

import com.landaren.hotfix.runtime.patch.RuntimeDirector

class ErrMsgException(
    errMsg: String,
    describe: String?
) : RuntimeException(describe) {

    /**
     * The backing field is set once from the constructor argument. Only a redirect can make this
     * getter return a different value.
     */
    val errMsg: String = errMsg
        get() {
            m__m?.let { runtimeDir ->
                if (runtimeDir.isRedirect(0)) {
                    return runtimeDir.invocationDispatch(
                        0,
                        this,
                        emptyArray<Any?>()
                    ) as String
                }
            }
            return field
        }

    val describe: String? = describe
        get() {
            m__m?.let { runtimeDir ->
                if (runtimeDir.isRedirect(1)) {
                    return runtimeDir.invocationDispatch(
                        1,
                        this,
                        emptyArray<Any?>()
                    ) as String?
                }
            }
            return field
        }

    companion object {
        @JvmField
        var m__m: RuntimeDirector? = null
    }
}
