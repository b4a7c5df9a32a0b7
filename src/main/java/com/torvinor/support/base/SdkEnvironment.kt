/*
 * Stores the SDK's environment code as a string, "0" by default, and reports from it whether a
 * test setup is active. Header maps start empty, and a caller's extra entries are merged on top.
 * The getter, the setter and each method can be redirected through the director field, each by its
 * own index.
 */
package com.torvinor.support.base

import com.landaren.hotfix.runtime.patch.RuntimeDirector
import Shared.EmptyArgs

object SdkEnvironment {
    var env = "0"
        get() {
            if (m__m?.isRedirect(1) == true) {
                return m__m?.invocationDispatch(
                    1,
                    this,
                    EmptyArgs.EMPTY
                ) as String
            }
            return field
        }
        set(value) {
            if (m__m?.isRedirect(0) == true) {
                m__m?.invocationDispatch(0, this, arrayOf<Any>(value))
                return
            }
            field = value
        }


    /**
     * Copies the base map before adding ext, so ext entries replace base keys of the same name and
     * neither map passed in is modified.
     */
    fun getHeader(ext: Map<String, String>): Map<String, String> {
        if (m__m?.isRedirect(3) == true) {
            return m__m?.invocationDispatch(3, this, arrayOf(ext)) as Map<String, String>
        }
        val result = getHeader().toMutableMap()
        result.putAll(ext)
        return result
    }

    /**
     * True only for codes 1, 3, 6 and 7; any other string, including the default "0", gives false.
     */
    fun isDev(): Boolean {
        if (m__m?.isRedirect(2) == true) {
            return m__m?.invocationDispatch(2, this, EmptyArgs.EMPTY) as Boolean
        }
        //测试环境
        return (env == "1"
                || env == "3"
                || env == "6"
                || env == "7")
    }

    /**
     * Returns a new empty map on each call, so callers may hold or merge it freely.
     */
    fun getHeader(): Map<String, String> {
        if (m__m?.isRedirect(4) == true) {
            return m__m?.invocationDispatch(
                4,
                this,
                EmptyArgs.EMPTY
            ) as Map<String, String>
        }
        return HashMap<String, String>()
    }

    @JvmField
    var m__m: RuntimeDirector? = null
}
