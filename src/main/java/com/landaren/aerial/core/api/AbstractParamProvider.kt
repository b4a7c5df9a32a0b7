/*
 * Provider base whose init does nothing and whose whitelist flag keeps the interface default,
 * false.
 */
package com.landaren.aerial.core.api

import android.content.Context

/**
 * [IExtraParamProvider]的虚拟实现，提供一些默认的实现
 */
abstract class AbstractParamProvider : IExtraParamProvider {
    override fun init(context: Context) {
        //do nothing
    }

    override fun isWhiteListEnable(): Boolean = super.isWhiteListEnable()
}
