/*
 * Hands out ILogger instances. default() returns one shared ComboLogger tagged "combo", and
 * getLogger builds a ComboLogger for the given tag. Either result is replaced by
 * m__m.invocationDispatch when isRedirect holds for index 0 or 1 respectively.
 */
package com.landaren.combo.log

import com.landaren.hotfix.runtime.patch.RuntimeDirector
import Shared.EmptyArgs

/**
 * Logger的工厂类，默认采用框架自带的Logger。
 */
object LoggerFactory {
    @JvmField
    val DEFAULT_LOGGER = ComboLogger("combo")

    @JvmStatic
    fun default(): ILogger {
        m__m?.let { manager ->
            if (manager.isRedirect(0)) {
                // The dispatched value is cast to ILogger, so any other type throws
                // ClassCastException here.
                return manager.invocationDispatch(0, null, EmptyArgs.EMPTY) as ILogger
            }
        }
        return DEFAULT_LOGGER
    }

    fun getLogger(tag: String): ILogger {
        m__m?.let { manager ->
            if (manager.isRedirect(1)) {
                return manager.invocationDispatch(
                    1,
                    this,
                    arrayOf<Any>(tag)
                ) as ILogger
            }
        }
        // There is no caching, so two calls with the same tag give two distinct loggers.
        return ComboLogger(
            tag
        )
    }

    @JvmField
    var m__m: RuntimeDirector? = null

}
