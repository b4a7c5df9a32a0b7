/*
 * Wraps another InputConnection and forwards commitText to it unchanged. The exception is when the
 * static m__m director is set and reports a redirect for slot 0; then the director's dispatch
 * result, cast to Boolean, is returned.
 */
package com.dalvivex.sdk.platform.common.view

import android.view.inputmethod.InputConnection
import android.view.inputmethod.InputConnectionWrapper
import com.landaren.hotfix.runtime.patch.RuntimeDirector

class AgeInputConnection(target: InputConnection, mutable: Boolean) :
    InputConnectionWrapper(target, mutable) {

    override fun commitText(text: CharSequence?, newCursorPosition: Int): Boolean {
        var runtimeDirector: RuntimeDirector? = m__m
        return if (runtimeDirector != null && runtimeDirector.isRedirect(0)) {
            runtimeDirector.invocationDispatch(
                0,
                this,
                arrayOf(text, newCursorPosition)
            ) as Boolean
        } else {
            // With no director, or no redirect, this behaves exactly like the wrapped connection's
            // commitText.
            super.commitText(text, newCursorPosition)
        }
    }

    companion object {
        @JvmField
        var m__m: RuntimeDirector? = null
    }
}
