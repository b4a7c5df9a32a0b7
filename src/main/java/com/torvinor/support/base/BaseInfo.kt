/*
 * Keeps one process-wide BaseInfo. Its init loads a string map from config_combo.json through
 * Tools.getConfigMapJson, and its gameInit sets the isInit flag. The single instance is built when
 * Holder is first loaded and is handed out through the companion's instance. init and gameInit are
 * independent, so isInit says nothing about whether gameResource has been loaded.
 */
package com.torvinor.support.base

import android.content.Context
import com.landaren.hotfix.runtime.patch.RuntimeDirector
import Shared.EmptyArgs

class BaseInfo {
    var isInit: Boolean = false
        get() {
            val runtimeDirector = runtimeDirector
            return if (runtimeDirector != null && runtimeDirector.isRedirect(2)) {
                runtimeDirector.invocationDispatch(2, this, EmptyArgs.EMPTY) as Boolean
            } else field
        }
        set(value) {
            val runtimeDirector = runtimeDirector
            if (runtimeDirector != null && runtimeDirector.isRedirect(3)) {
                runtimeDirector.invocationDispatch(3, this, arrayOf<Any?>(value))
                return
            }
            field = value
        }

    /**
     * Starts as an empty map, so reads before init return an empty map, not null.
     */
    var gameResource: Map<String, String> = LinkedHashMap()
        get() {
            val runtimeDirector = runtimeDirector
            val inputArgs = EmptyArgs.EMPTY
            return if (runtimeDirector != null && runtimeDirector.isRedirect(0)) {
                runtimeDirector.invocationDispatch(0, this, inputArgs) as Map<String, String>
            } else field
        }
        set(value) {
            val runtimeDirector = runtimeDirector
            if (runtimeDirector != null && runtimeDirector.isRedirect(1)) {
                runtimeDirector.invocationDispatch(1, this, arrayOf<Any?>(value))
                return
            }
            field = value
        }


    fun gameInit() {
        val runtimeDirector = runtimeDirector
        if (runtimeDirector != null && runtimeDirector.isRedirect(5)) {
            runtimeDirector.invocationDispatch(5, this, EmptyArgs.EMPTY)
            return
        }
        // Goes through the isInit setter, so a redirect on index 3 can also take this write over.
        isInit = true
    }

    fun init(activity: Context) {
        val runtimeDirector = runtimeDirector
        if (runtimeDirector != null && runtimeDirector.isRedirect(4)) {
            runtimeDirector.invocationDispatch(4, this, arrayOf<Any>(activity))
            return
        }

        // 加载游戏资源
        gameResource = Tools.getConfigMapJson(activity, "config_combo.json")
    }

    /**
     * Holder has its own runtimeDirector, separate from the companion's, and its index 0 covers
     * only the holder getter.
     */
    object Holder {
        @JvmField
        var runtimeDirector: RuntimeDirector? = null

        val holder: BaseInfo = BaseInfo()
            get() {
                val runtimeDirector = runtimeDirector
                return if (runtimeDirector != null && runtimeDirector.isRedirect(0)) {
                    runtimeDirector.invocationDispatch(0, this, EmptyArgs.EMPTY) as BaseInfo
                } else field
            }
    }

    companion object {
        @JvmField
        var runtimeDirector: RuntimeDirector? = null

        /**
         * The backing field is filled once, from the Holder getter, when the companion is first
         * initialised. After that, only the companion's own index 0 can change what instance
         * returns.
         */
        val instance: BaseInfo = Holder.holder
            get() {
                val runtimeDirector = runtimeDirector
                return if (runtimeDirector != null && runtimeDirector.isRedirect(0)) {
                    runtimeDirector.invocationDispatch(0, this, EmptyArgs.EMPTY) as BaseInfo
                } else field
            }
    }
}
