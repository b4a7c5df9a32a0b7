/*
 * Creates a dynamic proxy over the interfaces of mObject that never forwards calls to mObject. A
 * proxied call whose return type is recognised gets a fixed default value. Any other call first
 * completes the account, UA or share callbacks found among its arguments and then returns null.
 * Hotfix slots 0 and 1 can replace proxyInstance and invoke.
 */
package com.landaren.combo

import com.landaren.combo.interf.IAccountModule
import com.landaren.combo.interf.IChannelModule
import com.landaren.combo.interf.IShareModule
import com.landaren.combo.interf.IUAModule
import com.landaren.hotfix.runtime.patch.RuntimeDirector
import java.lang.reflect.InvocationHandler
import java.lang.reflect.Method
import java.lang.reflect.Proxy
import Shared.EmptyArgs

// Answers every proxied call with a default value and completes known callbacks
class AutoTestInvocationHandler constructor(@JvmField val mObject: Any) :
    InvocationHandler {
    /**
     * Each read builds a new proxy. Class.getInterfaces lists only the interfaces that mObject's
     * own class declares directly, so interfaces inherited from a superclass are not proxied.
     */
    val proxyInstance: Any
        get() {
            m__m?.let {
                if (it.isRedirect(0)) {
                    return it.invocationDispatch(0, this, EmptyArgs.EMPTY) as Any
                }
            }
            return Proxy.newProxyInstance(
                mObject.javaClass.classLoader,
                mObject.javaClass.interfaces, this
            )
        }

    override fun invoke(proxy: Any?, method: Method?, args: Array<Any?>?): Any? {
        m__m?.let {
            if (it.isRedirect(1)) {
                return it.invocationDispatch(1, this, arrayOf(proxy, method, args))
            }
        }
        // Matching is by exact type name. Boolean and Integer accept both boxed and primitive
        // forms, while long and float accept only the primitive. void, a null method and any other
        // type fall through to the callback loop.
        val returnTypename = method?.returnType?.name
        when (returnTypename) {
            "java.lang.String" -> {
                return ""
            }

            "java.lang.Boolean", "boolean" -> {
                return false
            }

            "java.lang.Integer", "int" -> {
                return 0
            }

            "long" -> {
                return 0L
            }

            "float" -> {
                return 0.0f
            }

            "java.util.Map" -> {
                return mapOf<Any?, Any?>()
            }

            "com.landaren.combo.interf.IChannelModule\$LogoutType" -> {
                return IChannelModule.LogoutType.LOGOUT_TYPE_OPEN_DIALOG
            }

            "com.landaren.combo.interf.IChannelModule\$ExitType" -> {
                return IChannelModule.ExitType.EXIT_TYPE_OPEN_DIALOG
            }
        }
        // This loop is reached only when no return type above matched. For example, a void method
        // that receives an IResultCallback gets onResult("") synchronously, before the proxy
        // returns null. Every matching argument is completed, in argument order.
        if (args != null) {
            for (arg in args) {
                if (arg is IAccountModule.IResultCallback) {
                    arg.onResult("")
                } else if (arg is IUAModule.IUACallback) {
                    arg.onSkip("autotest")
                } else if (arg is IShareModule.IShareCallback) {
                    arg.onShareResult(0, "share succeed")
                }
            }
        }
        return null
    }

    companion object {
        // Set by the hotfix runtime to redirect calls to a patch
        @JvmField
        var m__m: RuntimeDirector? = null
    }
}
