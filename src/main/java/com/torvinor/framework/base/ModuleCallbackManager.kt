/*
 * Routes results back to modules by name, using a map from module name to that module's
 * ModuleCallback. register must run before callback, because callback silently does nothing when
 * the key is missing or the stored callback is null. The two methods redirect at indices 1 and 0.
 */
package com.torvinor.framework.base

import com.torvinor.framework.utils.ComboLog
import com.landaren.hotfix.runtime.patch.RuntimeDirector

class ModuleCallbackManager {
    private var otherModuleCallbacks: HashMap<String?, ModuleCallback?> = HashMap()

    fun callback(funcName: String?, result: String?) {
        val director = runtimeDirector
        if (director != null && director.isRedirect(1)) {
            director.invocationDispatch(1, this, arrayOf(funcName, result))
            return
        }
        // The lookup uses funcName as the key, so it must equal a module name that register
        // stored.
        otherModuleCallbacks[funcName]?.onResult(result)
    }

    fun register(modules: Map<String, BaseModule>?) {
        val director = runtimeDirector
        if (director != null && director.isRedirect(0)) {
            director.invocationDispatch(0, this, arrayOf(modules))
            return
        }
        modules?.forEach {
            ComboLog.d(it.key)
            // Registering the same name again overwrites the earlier entry, and a null
            // moduleCallback is stored and later ignored.
            otherModuleCallbacks[it.key] = it.value.moduleCallback
        }
    }
    companion object {
        /** 热修复补丁入口，非空且命中下标时转发调用 */
        @JvmField
        var runtimeDirector: RuntimeDirector? = null
    }
}
