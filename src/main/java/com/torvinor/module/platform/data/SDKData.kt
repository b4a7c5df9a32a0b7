/*
 * Keeps the process-wide SDK state in one shared instance: the user record, the game data, the
 * init settings, and the current environment config read from ConfigCenter. The private
 * constructor means only SDKDataHolder builds it, and the companion's instance field stores that
 * object. Three separate director slots guard the members: m__m for instance properties,
 * SDKDataHolder.m__m for holder, and companionDirector for instance.
 */
package com.torvinor.module.platform.data

import com.landaren.combo.config.ConfigCenter
import com.landaren.combo.config.EnvConfig
import com.landaren.hotfix.runtime.patch.RuntimeDirector
import Shared.EmptyArgs

class SDKData private constructor() {
    /**
     * 保存用户数据
     */
    var userData: UserData? = null
        set(value) {
            // userData starts null, so readers must handle the case where no user has been stored.
            val m__m = SDKData.m__m
            if (m__m != null && m__m.isRedirect(2)) {
                m__m.invocationDispatch(2, this, arrayOf<Any?>(value))
                return
            }
            field = value
        }
        get() {
            val m__m = SDKData.m__m
            if (m__m != null && m__m.isRedirect(1)) {
                return m__m.invocationDispatch(1, this, EmptyArgs.EMPTY) as UserData?
            }
            return field
        }

    /**
     * 保存游戏数据
     */
    val gameData: GameData = GameData()
        get() {
            // gameData is fixed for the life of the instance; callers update it or clear() it in
            // place instead of replacing it.
            val m__m = SDKData.m__m
            if (m__m != null && m__m.isRedirect(0)) {
                return m__m.invocationDispatch(0, this, EmptyArgs.EMPTY) as GameData
            }
            return field
        }

    var initData: InitData = InitData()
        set(value) {
            val m__m = SDKData.m__m
            if (m__m != null && m__m.isRedirect(4)) {
                m__m.invocationDispatch(4, this, arrayOf<Any?>(value))
                return
            }
            field = value
        }
        get() {
            val m__m = SDKData.m__m
            if (m__m != null && m__m.isRedirect(3)) {
                return m__m.invocationDispatch(3, this, EmptyArgs.EMPTY) as InitData
            }
            return field
        }

    val channelParams: EnvConfig
        get() {
            val m__m = SDKData.m__m
            if (m__m != null && m__m.isRedirect(5)) {
                return m__m.invocationDispatch(5, this, EmptyArgs.EMPTY) as EnvConfig
            }
            // Not cached: each read returns whatever ConfigCenter.currentConfig() gives at that
            // moment.
            return ConfigCenter.currentConfig()
        }


    object SDKDataHolder {
        /**
         * 热修复重定向
         */
        @JvmField
        var m__m: RuntimeDirector? = null

        val holder: SDKData = SDKData()
            get() {
                val m__m = SDKDataHolder.m__m
                if (m__m != null && m__m.isRedirect(0)) {
                    return m__m.invocationDispatch(0, this, EmptyArgs.EMPTY) as SDKData
                }
                return field
            }
    }

    companion object {
        /**
         * splash 文件名
         */
        const val SPLASH_NAME = "sdk_splash.png"

        /**
         * 热修复重定向
         */
        @JvmField
        var m__m: RuntimeDirector? = null

        /**
         * 伴生对象自身的热修复重定向
         */
        @JvmField
        var companionDirector: RuntimeDirector? = null

        /**
         * Copies SDKDataHolder.holder once when the companion is initialized, so the holder's
         * index 0 redirect matters only at that moment; later reads return the stored object
         * unless companionDirector redirects index 0.
         */
        val instance: SDKData = SDKDataHolder.holder
            get() {
                val m__m = companionDirector
                if (m__m != null && m__m.isRedirect(0)) {
                    return m__m.invocationDispatch(0, this, EmptyArgs.EMPTY) as SDKData
                }
                return field
            }
    }
}
