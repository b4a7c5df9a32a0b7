/*
 * TextWatcher that keeps CloudDefaultConfig.cachedCmdLine equal to the field text on every change,
 * from onTextChanged. The before and after callbacks have no local body and act only when the
 * shared runtimeDirector redirects indexes 1 and 0.
 */
package com.landaren.zennorio.debug

import app.combo.CloudDefaultConfig
import android.text.Editable
import android.text.TextWatcher
import com.landaren.hotfix.runtime.patch.RuntimeDirector

class SearchInputWatcher : TextWatcher {
    companion object {
        @JvmField
        var runtimeDirector: RuntimeDirector? = null
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
        val runtimeDirector = SearchInputWatcher.runtimeDirector
        if (runtimeDirector != null && runtimeDirector.isRedirect("-1354fb43", 1)) {
            runtimeDirector.invocationDispatch("-1354fb43", 1, this, s, start, count, after)
        }
    }

    override fun afterTextChanged(s: Editable?) {
        val runtimeDirector = SearchInputWatcher.runtimeDirector
        if (runtimeDirector != null && runtimeDirector.isRedirect("-1354fb43", 0)) {
            runtimeDirector.invocationDispatch("-1354fb43", 0, this, s)
        }
    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        val runtimeDirector = SearchInputWatcher.runtimeDirector
        if (runtimeDirector != null && runtimeDirector.isRedirect("-1354fb43", 2)) {
            runtimeDirector.invocationDispatch("-1354fb43", 2, this, s, start, before, count)
            return
        } else {
            // A null sequence is stored as an empty string, so this watcher never sets
            // cachedCmdLine to null. Because this runs in onTextChanged, the value is updated
            // before afterTextChanged fires for the same edit.
            CloudDefaultConfig.cachedCmdLine = s?.toString() ?: ""
        }
    }
}
