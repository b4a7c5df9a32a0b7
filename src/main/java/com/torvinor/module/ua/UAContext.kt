/*
 * Exposes environment values for the UA module as properties computed on each read from SDKInfo
 * and the current ConfigCenter config, with stored overrides for appId and language. An empty
 * stored appId or language falls back to a derived default that is not written back, so the
 * default follows later config changes. Every accessor first checks its own runtimeDirector index
 * and, on a redirect, returns the dispatched value instead.
 */
package com.torvinor.module.ua

import com.landaren.combo.config.ConfigCenter
import com.landaren.combo.info.SDKInfo
import com.landaren.hotfix.runtime.patch.RuntimeDirector
import Shared.EmptyArgs

object UAContext {

    @JvmField
    var runtimeDirector: RuntimeDirector? = null

    var env: Int = 0
        get() {
            return if (runtimeDirector?.isRedirect(0) == true) {
                runtimeDirector?.invocationDispatch(0, this, EmptyArgs.EMPTY) as Int
            } else field
        }
        set(value) {
            if (runtimeDirector?.isRedirect(1) == true) {
                runtimeDirector?.invocationDispatch(1, this, arrayOf(value))
                return
            }
            field = value
        }

    /**
     * 如果appId是空的，用envInfo.appId
     */
    var appId: String = ""
        get() {
            return if (runtimeDirector?.isRedirect(3) == true) {
                runtimeDirector?.invocationDispatch(3, this, EmptyArgs.EMPTY) as String
            } else {
                // Setting appId back to an empty string restores the envInfo fallback.
                if (field.isEmpty()) {
                    SDKInfo.envInfo.appId.toString()
                } else field
            }
        }
        set(value) {
            if (runtimeDirector?.isRedirect(4) == true) {
                runtimeDirector?.invocationDispatch(4, this, arrayOf(value))
                return
            }
            field = value
        }

    val gameBiz: String
        get() = if (runtimeDirector?.isRedirect(2) == true) {
            runtimeDirector?.invocationDispatch(2, this, EmptyArgs.EMPTY) as String
        } else {
            SDKInfo.gameBiz()
        }

    val channelId
        get() = if (runtimeDirector?.isRedirect(5) == true) {
            runtimeDirector?.invocationDispatch(5, this, EmptyArgs.EMPTY) as Int
        } else {
            // For example, clientType 8 gives 3; a non-oversea config gives 1 when
            // SDKInfo.channelId is 5 and 2 when it is 2; an oversea config with channelId 5 gives
            // 5.
            SDKInfo.clientType.let { clientType ->
                when {
                    clientType == 8 -> 3
                    // 中文环境使用1渠道
                    !ConfigCenter.currentConfig().isOversea && SDKInfo.channelId > 3 -> 1
                    else -> SDKInfo.channelId
                }
            }
        }

    /**
     * 获取语言，根据具体情况优先级。
     * setLanguage > 根据isOversea选择中英文
     */
    var language: String = ""
        get() {
            if (runtimeDirector?.isRedirect(6) == true) {
                return runtimeDirector?.invocationDispatch(6, this, EmptyArgs.EMPTY) as String
            }
            // An empty value means no language was set, so the default is chosen from isOversea on
            // each read; assigning an empty string returns to that default.
            if (field.isEmpty()) {
                return if (ConfigCenter.currentConfig().isOversea) {
                    "en"
                } else {
                    "zh-cn"
                }
            }
            return field
        }
        set(value) {
            if (runtimeDirector?.isRedirect(7) == true) {
                runtimeDirector?.invocationDispatch(7, this, arrayOf(value))
                return
            }
            field = value


        }
}
