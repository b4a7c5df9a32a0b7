/*
 * Holds a group of initialization switches and one string setting as mutable properties with fixed
 * defaults. Each getter asks the companion's m__m director about an even index and its setter
 * about the next odd one, from 0 and 1 up to 12 and 13. A redirected getter returns the dispatched
 * value, and a redirected setter returns without storing. With no director installed the class
 * acts as plain fields.
 */
package com.torvinor.module.platform.data

import com.landaren.hotfix.runtime.patch.RuntimeDirector
import Shared.EmptyArgs

class InitData {
    /**
     * protocol and enableUserCenter start false, while qrEnabled and disableYSDKGuard start true,
     * so a fresh instance is not all-false.
     */
    var protocol: Boolean = false
        set(value) {
            val m__m = InitData.m__m
            if (m__m != null && m__m.isRedirect(1)) {
                m__m.invocationDispatch(1, this, arrayOf<Any?>(value))
                return
            }
            field = value
        }
        get() {
            val m__m = InitData.m__m
            if (m__m != null && m__m.isRedirect(0)) {
                return m__m.invocationDispatch(0, this, EmptyArgs.EMPTY) as Boolean
            }
            return field
        }

    /**
     * 是否启用扫码登录
     */
    var qrEnabled: Boolean = true
        set(value) {
            val m__m = InitData.m__m
            if (m__m != null && m__m.isRedirect(3)) {
                m__m.invocationDispatch(3, this, arrayOf<Any?>(value))
                return
            }
            field = value
        }
        get() {
            val m__m = InitData.m__m
            if (m__m != null && m__m.isRedirect(2)) {
                return m__m.invocationDispatch(2, this, EmptyArgs.EMPTY) as Boolean
            }
            return field
        }

    var disableYSDKGuard: Boolean = true
        set(value) {
            val m__m = InitData.m__m
            if (m__m != null && m__m.isRedirect(5)) {
                m__m.invocationDispatch(5, this, arrayOf<Any?>(value))
                return
            }
            field = value
        }
        get() {
            val m__m = InitData.m__m
            if (m__m != null && m__m.isRedirect(4)) {
                return m__m.invocationDispatch(4, this, EmptyArgs.EMPTY) as Boolean
            }
            return field
        }

    var enableUserCenter: Boolean = false
        set(value) {
            val m__m = InitData.m__m
            if (m__m != null && m__m.isRedirect(7)) {
                m__m.invocationDispatch(7, this, arrayOf<Any?>(value))
                return
            }
            field = value
        }
        get() {
            val m__m = InitData.m__m
            if (m__m != null && m__m.isRedirect(6)) {
                return m__m.invocationDispatch(6, this, EmptyArgs.EMPTY) as Boolean
            }
            return field
        }

    /**
     *  JPush是否启用
     */
    var jPushEnable: Boolean? = null
        set(value) {
            // jPushEnable starts null rather than false, so it has three states, and the
            // redirected getter casts to Boolean? so a null dispatch result passes through instead
            // of throwing.
            val m__m = InitData.m__m
            if (m__m != null && m__m.isRedirect(9)) {
                m__m.invocationDispatch(9, this, arrayOf<Any?>(value))
                return
            }
            field = value
        }
        get() {
            val m__m = InitData.m__m
            if (m__m != null && m__m.isRedirect(8)) {
                return m__m.invocationDispatch(8, this, EmptyArgs.EMPTY) as Boolean?
            }
            return field
        }

    /**
     * Also null until set; code reading it has to treat null apart from false.
     */
    var notificationEnable: Boolean? = null
        set(value) {
            val m__m = InitData.m__m
            if (m__m != null && m__m.isRedirect(11)) {
                m__m.invocationDispatch(11, this, arrayOf<Any?>(value))
                return
            }
            field = value
        }
        get() {
            val m__m = InitData.m__m
            if (m__m != null && m__m.isRedirect(10)) {
                return m__m.invocationDispatch(10, this, EmptyArgs.EMPTY) as Boolean?
            }
            return field
        }


    /**
     * Starts as an empty string, never null, and the redirected getter casts to a non-null String.
     */
    var widgetDataSource: String = ""
        set(value) {
            val m__m = InitData.m__m
            if (m__m != null && m__m.isRedirect(13)) {
                m__m.invocationDispatch(13, this, arrayOf<Any?>(value))
                return
            }
            field = value
        }
        get() {
            val m__m = InitData.m__m
            if (m__m != null && m__m.isRedirect(12)) {
                return m__m.invocationDispatch(12, this, EmptyArgs.EMPTY) as String
            }
            return field
        }

    /**
     * One director slot serves every InitData instance and is read on each access, so installing
     * it changes the behaviour of all existing and future instances at once.
     */
    companion object {
        /**
         * 热修复重定向
         */
        @JvmField
        var m__m: RuntimeDirector? = null
    }
}
