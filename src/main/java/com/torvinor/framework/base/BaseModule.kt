/*
 * The abstract base for a pluggable module. Subclasses supply app creation, init, base-context
 * attach and the string-routed invoke and moduleCall entry points, while the open hooks only write
 * a log line by default. Every non-abstract member first asks the shared companion runtimeDirector
 * whether its own fixed index is redirected. If it is, the call and its arguments go to
 * invocationDispatch, the local body is skipped, and any result is cast to the declared type.
 * Indices 0 to 8 are each used by exactly one member, so reusing one would send two members
 * through the same slot.
 */
package com.torvinor.framework.base

import android.app.Application
import android.content.Context
import com.torvinor.framework.utils.ComboLog
import com.torvinor.framework.utils.FrameworkTools
import com.landaren.hotfix.runtime.patch.RuntimeDirector

abstract class BaseModule : AppLifecycle {

    /**
     * ModuleCallbackManager.register copies this reference into its own map when it runs, so
     * assigning a new callback afterwards does not change what the manager already stores.
     */
    var moduleCallback: ModuleCallback? = null
        get() {
            val director = runtimeDirector
            if (director != null && director.isRedirect(0)) {
                // Because the cast is nullable, a redirect may return null, but a result of any
                // other type throws ClassCastException.
                return director.invocationDispatch(0, this, emptyArray()) as ModuleCallback?
            }
            return field
        }
        set(value) {
            val director = runtimeDirector
            if (director != null && director.isRedirect(1)) {
                director.invocationDispatch(1, this, arrayOf(value))
                return
            }
            field = value
        }

    abstract fun appOnCreate(app: Application)

    abstract fun init()

    abstract fun attachBaseContext(base: Context, channel: String?)

    /**
     * By default this only logs, so an override that still wants the log line must call super.
     */
    open fun onAppForward() {
        val director = runtimeDirector
        if (director != null && director.isRedirect(4)) {
            director.invocationDispatch(4, this, emptyArray())
            return
        }
        ComboLog.i("onAppForward")
    }

    open fun onAppBackground() {
        val director = runtimeDirector
        if (director != null && director.isRedirect(5)) {
            director.invocationDispatch(5, this, emptyArray())
            return
        }
        ComboLog.i("onAppBackground")
    }

    open fun onAttachedToWindow() {
        val director = runtimeDirector
        if (director != null && director.isRedirect(6)) {
            director.invocationDispatch(6, this, emptyArray())
            return
        }
        ComboLog.i("onAttachedToWindow")
    }

    open fun onDetachedFromWindow() {
        val director = runtimeDirector
        if (director != null && director.isRedirect(7)) {
            director.invocationDispatch(7, this, emptyArray())
            return
        }
        ComboLog.i("onDetachedFromWindow")
    }
    
    /** 获取模块版本号 */
    open fun getModuleVersion(): String {
        val director = runtimeDirector
        if (director != null && director.isRedirect(8)) {
            // This is a non-null cast, so a redirect that returns null throws instead of falling
            // back to the default version.
            return director.invocationDispatch(8, this, emptyArray()) as String
        }
        // "1.0.0" is passed as the default that FrameworkTools.getSdkVersion receives.
        return FrameworkTools.getSdkVersion(defaultVersion = "1.0.0")
    }

    /**
     * Calls are routed by the funcName string with an optional payload. invokeReturn is the form
     * whose string result goes back to the caller.
     */
    abstract fun invoke(funcName: String, data: String?)

    abstract fun invokeReturn(funcName: String, data: String?): String?

    abstract fun moduleCall(targetModuleName : String, funcName: String, data: String?)

    /**
     * Unlike moduleCall, the returning form takes no target module name.
     */
    abstract fun moduleCallReturn(funcName: String, data: String?): String?

    /** 1.5.0之后接入方式有所变化 */
    @Deprecated(message = "deprecated since 1.5.0")
    abstract fun setDevParams(data: String)

    /** 1.5.0之后接入方式有所变化 */
    @Deprecated(message = "deprecated since 1.5.0")
    open fun setOsParams(context: Context, data: String?) {
        val director = runtimeDirector
        if (director != null && director.isRedirect(2)) {
            // Both arguments are forwarded in declaration order, with context first.
            director.invocationDispatch(2, this, arrayOf(context, data))
            return
        }
        ComboLog.i("setOsParams")
    }

    @Deprecated(message = "deprecated since 1.5.0")
    open fun setOsDevParams(data: String?) {
        val director = runtimeDirector
        if (director != null && director.isRedirect(3)) {
            director.invocationDispatch(3, this, arrayOf(data))
            return
        }
        ComboLog.i("setOsDevParams")
    }

    companion object {
        /** 热修复补丁入口，非空且命中下标时转发调用 */
        @JvmField
        var runtimeDirector: RuntimeDirector? = null
    }
}
