/*
 * An EditText whose input connection is wrapped in AgeInputConnection. The override first checks
 * the shared static m__m director, and when that director reports a redirect for slot 0 it returns
 * the director's dispatch result instead.
 */
package com.dalvivex.sdk.platform.common.view

import android.content.Context
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputConnection
import android.widget.EditText
import com.landaren.hotfix.runtime.patch.RuntimeDirector

class AgeEditText(context: Context) : EditText(context) {
    override fun onCreateInputConnection(outAttrs: EditorInfo?): InputConnection {
        var runtimeDirector: RuntimeDirector? = m__m
        if (runtimeDirector != null && runtimeDirector.isRedirect(0)) {
            return runtimeDirector.invocationDispatch(0, this, arrayOf(outAttrs)) as InputConnection
        }
        // Passing true marks the wrapper as mutable, and the wrapped connection is the standard
        // EditText one.
        return AgeInputConnection(super.onCreateInputConnection(outAttrs), true)
    }

    companion object {
        @JvmField
        var m__m: RuntimeDirector? = null
    }
}
