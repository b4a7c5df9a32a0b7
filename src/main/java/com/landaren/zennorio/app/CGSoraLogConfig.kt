/*
 * Supplies a log configuration whose enable check is handed to the runtime director when it
 * redirects this method, and otherwise follows the debug-panel flag in AppConfig.
 */
package com.landaren.zennorio.app

import config.AppConfig
import com.landaren.hotfix.runtime.patch.RuntimeDirector
import app.log.LogConfig
import Shared.EmptyArgs

class CGSoraLogConfig : LogConfig() {

    companion object {
        @JvmField
        var m__m: RuntimeDirector? = null
    }

    override fun enable(): Boolean {
        val runtimeDirector = m__m
        return if (runtimeDirector != null && runtimeDirector.isRedirect("-52f6725", 0)) {
            (runtimeDirector.invocationDispatch("-52f6725", 0, this, *EmptyArgs.EMPTY) as Boolean)
        } else {
            AppConfig.enableDebugPanel
        }
    }
}
