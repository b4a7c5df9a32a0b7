package com.torvinor.framework.base

/**
 * Receives the results that one module hands to another through ModuleCallbackManager.
 */
interface ModuleCallback {
    fun onResult(result: String?)
}
