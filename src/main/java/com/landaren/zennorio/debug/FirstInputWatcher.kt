/*
 * TextWatcher that copies the edited text into CloudDefaultConfig.serverPort once each change is
 * done. Only afterTextChanged has local behaviour. The before and on callbacks do nothing unless
 * the shared runtimeDirector redirects them, using indexes 1 and 2 under the same key as index 0.
 */
package com.landaren.zennorio.debug

import app.combo.CloudDefaultConfig
import android.text.Editable
import android.text.TextWatcher
import com.landaren.hotfix.runtime.patch.RuntimeDirector

class FirstInputWatcher : TextWatcher {
    companion object {
        @JvmField
        var runtimeDirector: RuntimeDirector? = null
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
        val runtimeDirector = FirstInputWatcher.runtimeDirector
        if (runtimeDirector != null && runtimeDirector.isRedirect("44100d71", 1)) {
            runtimeDirector.invocationDispatch("44100d71", 1, this, s, start, count, after)
        }
    }

    override fun afterTextChanged(s: Editable?) {
        val runtimeDirector = FirstInputWatcher.runtimeDirector
        if (runtimeDirector != null && runtimeDirector.isRedirect("44100d71", 0)) {
            runtimeDirector.invocationDispatch("44100d71", 0, this, s)
            return
        } else {
            // The whole field text is stored as a String with no number check, so typing "8080"
            // writes "8", "80", "808" and then "8080", one value per keystroke.
            CloudDefaultConfig.serverPort = s.toString()
        }
    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        val runtimeDirector = FirstInputWatcher.runtimeDirector
        if (runtimeDirector != null && runtimeDirector.isRedirect("44100d71", 2)) {
            runtimeDirector.invocationDispatch("44100d71", 2, this, s, start, before, count)
        }
    }
}
