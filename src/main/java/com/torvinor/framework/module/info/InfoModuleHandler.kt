/*
 * Holds one shared handler for SDK info: a few read-only values passed through from SDKInfo, plus
 * two settable fields, game and webviewAnimationEnable, that live on the instance. Each accessor
 * first checks the companion's director. If that director reports isRedirect for the accessor's
 * index, the dispatched result is returned and the local logic is skipped. Indexes run from 0 to 7
 * in declaration order, and each setter takes the index right after its getter. The shared
 * instance comes from InfoHandlerHolder, whose getter checks the holder's own director instead.
 */
package com.torvinor.framework.module.info

import com.landaren.combo.info.SDKInfo
import com.landaren.hotfix.runtime.patch.RuntimeDirector
import Shared.EmptyArgs

/**
 * Only InfoHandlerHolder creates an instance, since the constructor is private.
 */
class InfoModuleHandler private constructor() {

    object InfoHandlerHolder {
        // when set, calls are redirected through it
        @JvmField
        var m__m: RuntimeDirector? = null

        val holder: InfoModuleHandler = InfoModuleHandler()
            get() {
                val director = m__m
                // This index 0 is checked on the holder's own director, so it does not clash with
                // channelId's index 0, which is checked on the companion's director.
                if (director != null && director.isRedirect(0)) {
                    return director.invocationDispatch(0, this, EmptyArgs.EMPTY) as InfoModuleHandler
                }
                return field
            }
    }

    @Deprecated("deprecated", ReplaceWith("SDKInfo.channelId", "com.landaren.combo.info.SDKInfo"), level = DeprecationLevel.ERROR)
    val channelId: Int
        get() {
            val director = m__m
            if (director != null && director.isRedirect(0)) {
                // The dispatched value must be an Int, otherwise the cast throws; the same holds
                // for each typed cast below.
                return director.invocationDispatch(0, this, EmptyArgs.EMPTY) as Int
            }
            return SDKInfo.channelId
        }

    @Deprecated("deprecated", ReplaceWith("SDKInfo.envInfo.env", "com.landaren.combo.info.SDKInfo"), level = DeprecationLevel.ERROR)
    val env: Int
        get() {
            val director = m__m
            if (director != null && director.isRedirect(1)) {
                return director.invocationDispatch(1, this, EmptyArgs.EMPTY) as Int
            }
            return SDKInfo.envInfo.env
        }

    @Deprecated("deprecated", ReplaceWith("SDKInfo.orientation", "com.landaren.combo.info.SDKInfo"), level = DeprecationLevel.ERROR)
    val orientation: Int
        get() {
            val director = m__m
            if (director != null && director.isRedirect(2)) {
                return director.invocationDispatch(2, this, EmptyArgs.EMPTY) as Int
            }
            return SDKInfo.orientation
        }

    /**
     * Starts as an empty string but also accepts null, and is stored on this instance rather than
     * in SDKInfo.
     */
    var game: String? = ""
        get() {
            val director = m__m
            if (director != null && director.isRedirect(3)) {
                return director.invocationDispatch(3, this, EmptyArgs.EMPTY) as String?
            }
            return field
        }
        set(value) {
            val director = m__m
            if (director != null && director.isRedirect(4)) {
                // When redirected, the value goes only to the director, and the backing field
                // keeps its old value.
                director.invocationDispatch(4, this, arrayOf<Any?>(value))
                return
            }
            field = value
        }

    @Deprecated("deprecated", ReplaceWith("SDKInfo.callerInfo.gameBiz", "com.landaren.combo.info.SDKInfo"), level = DeprecationLevel.ERROR)
    val gameBiz: String
        get() {
            val director = m__m
            if (director != null && director.isRedirect(5)) {
                return director.invocationDispatch(5, this, EmptyArgs.EMPTY) as String
            }
            return SDKInfo.gameBiz()
        }

    var webviewAnimationEnable: Boolean = false
        get() {
            val director = m__m
            if (director != null && director.isRedirect(6)) {
                return director.invocationDispatch(6, this, EmptyArgs.EMPTY) as Boolean
            }
            return field
        }
        set(value) {
            val director = m__m
            if (director != null && director.isRedirect(7)) {
                director.invocationDispatch(7, this, arrayOf<Any?>(value))
                return
            }
            field = value
        }

    companion object {
        // when set, calls are redirected through it
        @JvmField
        var m__m: RuntimeDirector? = null

        /**
         * Read once when the companion is initialized, so a director set on InfoHandlerHolder
         * after that point does not change instance.
         */
        val instance: InfoModuleHandler = InfoHandlerHolder.holder
    }
}
