/*
 * Finds objects and calls methods by reflection, logging and swallowing the expected reflection
 * failures instead of throwing. classLoading loads a class by name and calls a no-argument
 * getInstance, either on the class itself or on its Kotlin Companion object. invoke and
 * invokeReturn call a public one-argument Map method on a given object, passing params. invoke and
 * invokeReturn first check m__m, and when isRedirect is true for their index they return whatever
 * invocationDispatch yields without running their body.
 */
package com.torvinor.framework.utils


import android.text.TextUtils
import android.util.Log

import com.landaren.hotfix.runtime.patch.RuntimeDirector

import java.lang.reflect.InvocationTargetException
import java.lang.reflect.Method

class ClassUtils {
    companion object {
        /**
         * Checked by invoke (index 1) and invokeReturn (index 0); classLoading never reads it.
         */
        @JvmField
        var m__m: RuntimeDirector? = null

        /**
         * Returns the object produced by the class's getInstance, or null when the class, the
         * Companion field or the method cannot be found, or when the call fails.
         */
        @Deprecated("将会被移除，不建议使用")
        inline fun <reified T> classLoading(
            className: String,
            isKotlin: Boolean
        ): T? {
            ComboLog.d("class loading className : $className,isKotlin : $isKotlin")
            // An empty class name returns null before any reflection is attempted.
            if (TextUtils.isEmpty(className)) {
                ComboLog.w("class name is null")
                return null
            }

            val clazz: Class<T>
            try {
                // ClassNotFoundException and any other Exception thrown here end in a logged
                // warning and a null result.
                clazz = Class.forName(className) as Class<T>
            } catch (e: Exception) {
                ComboLog.w("class name can not for name to T .${Log.getStackTraceString(e)}")
                return null
            }

            var companionObject: Any? = null
            val getInstanceMethod: Method?
            try {
                // A Kotlin companion is exposed as a static field named Companion, so it is read
                // with a null receiver and getInstance is looked up on the companion's own class.
                if (isKotlin) {
                    val companion = clazz.getDeclaredField("Companion")
                    companion.isAccessible = true
                    companionObject = companion[null]
                    getInstanceMethod = companionObject!!.javaClass.getDeclaredMethod("getInstance")
                } else {
                    // In the Java branch companionObject stays null, which is the receiver
                    // Method.invoke expects for a static getInstance.
                    getInstanceMethod = clazz.getDeclaredMethod("getInstance")
                }
            } catch (e: NoSuchFieldException) {
                // A missing Companion field or getInstance method both end the lookup with null;
                // the stack trace goes to the verbose log only.
                ComboLog.w("$className NoSuchFieldException ,Failed to invoke, ignored")
                ComboLog.v("it can not find field 'Companion'.${Log.getStackTraceString(e)}")
                return null
            } catch (e: NoSuchMethodException) {
                ComboLog.w("$className NoSuchMethodException ,Failed to invoke, ignored")
                ComboLog.v("it can not find method 'getInstance'.${Log.getStackTraceString(e)}")
                return null
            }

            var result: T? = null
            try {
                // An exception thrown inside getInstance arrives wrapped in
                // InvocationTargetException and, like the other caught invoke failures, leaves
                // result null.
                result = getInstanceMethod?.invoke(companionObject) as T
            } catch (e: IllegalAccessException) {
                ComboLog.w("$className IllegalAccessException,Failed to invoke, ignored")
                ComboLog.v(Log.getStackTraceString(e))
            } catch (e: IllegalArgumentException) {
                ComboLog.w("$className IllegalArgumentException,Failed to invoke, ignored")
                ComboLog.v(Log.getStackTraceString(e))
            } catch (e: InvocationTargetException) {
                ComboLog.w("$className InvocationTargetException,Failed to invoke, ignored")
                ComboLog.v(Log.getStackTraceString(e))
            }
            return result
        }

        /**
         * Returns true only when funcName(Map) was found and completed; the target's own return
         * value is discarded. getMethod finds only public methods, inherited ones included.
         */
        @Deprecated("不建议使用了，该方法马上就会被移除。只在渠道兼容使用几个版本过渡")
        fun invoke(obj: Any?, funcName: String, params: Map<String, Any>?): Boolean {
            // Redirected calls skip all the logic below and return the dispatched result cast to
            // Boolean.
            m__m?.takeIf { it.isRedirect(1) }
                ?.let { return it.invocationDispatch(1, this, arrayOf(obj, funcName, params)) as Boolean }
            var needCallInit = false
            ComboLog.d("invoke: $funcName")
            if (obj == null) {
                ComboLog.w("obj is null, failed")
                return needCallInit
            }
            try {
                // The parameter type must be exactly Map, so a method declared with HashMap or
                // another map type is not found and ends in NoSuchMethodException.
                val methodObj = obj.javaClass.getMethod(funcName, *arrayOf(Map::class.java))
                if (methodObj != null) {
                    ComboLog.d("invoke success")
                    methodObj.invoke(obj, params)
                    // Set only after invoke returns, so an exception thrown by the target method
                    // leaves the result false.
                    needCallInit = true
                } else {
                    ComboLog.w("method is null")
                }
            } catch (e: NoSuchMethodException) {
                ComboLog.w("$funcName NoSuchMethodException, Failed to invoke, ignored")
                ComboLog.v(Log.getStackTraceString(e))
            } catch (e: IllegalAccessException) {
                ComboLog.w("$funcName IllegalAccessException, Failed to invoke, ignored")
                ComboLog.v(Log.getStackTraceString(e))
            } catch (e: IllegalArgumentException) {
                ComboLog.w("$funcName IllegalArgumentException, Failed to invoke, ignored")
                ComboLog.v(Log.getStackTraceString(e))
            } catch (e: InvocationTargetException) {
                ComboLog.w("$funcName InvocationTargetException, Failed to invoke, ignored")
                ComboLog.v(Log.getStackTraceString(e))
            }
            return needCallInit
        }

        /**
         * Like invoke, but returns the target's return value. Null comes back on any caught
         * failure, for a void target, and when the target itself returns null, and callers cannot
         * tell these apart.
         */
        @Deprecated("不建议使用了，该方法马上就会被移除")
        fun invokeReturn(obj: Any?, funcName: String, params: Map<String, Any>?): Any? {
            // Index 0 here, while invoke uses index 1; each method has its own redirect slot.
            m__m?.takeIf { it.isRedirect(0) }?.let {
                return it.invocationDispatch(0, this, arrayOf(obj, funcName, params))
            }

            ComboLog.d("invoke: $funcName,params : $params")
            if (obj == null) {
                ComboLog.w("obj is null, failed")
                return null
            }
            try {
                val method = obj.javaClass.getMethod(funcName, *arrayOf<Class<*>>(Map::class.java))
                if (method != null) {
                    ComboLog.d("invoke success")
                    return method.invoke(obj, params)
                } else {
                    ComboLog.w("method is null")
                }
            } catch (e: NoSuchMethodException) {
                ComboLog.w("$funcName NoSuchMethodException, Failed to invoke, ignored")
                ComboLog.v(Log.getStackTraceString(e))
            } catch (e: IllegalAccessException) {
                ComboLog.w("$funcName IllegalAccessException, Failed to invoke, ignored")
                ComboLog.v(Log.getStackTraceString(e))
            } catch (e: IllegalArgumentException) {
                ComboLog.w("$funcName IllegalArgumentException, Failed to invoke, ignored")
                ComboLog.v(Log.getStackTraceString(e))
            } catch (e: InvocationTargetException) {
                ComboLog.w("$funcName InvocationTargetException, Failed to invoke, ignored")
                ComboLog.v(Log.getStackTraceString(e))
            }
            return null
        }
    }
}
