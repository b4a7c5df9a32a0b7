package com.landaren.gamecloud.torvinor.sdkholder

import com.alibaba.android.arouter.launcher.ARouter

/**
 * Hands out the game's account SDK holder: the one routed for ITorviNorHolder, else
 * TorviNorHolderNoop.
 */
object TorviNorHolderFactory {

    private val noop by lazy { TorviNorHolderNoop() }

    @JvmStatic
    fun getTorviNorHolder(): ITorviNorHolder? =
        runCatching { ARouter.getInstance().navigation(ITorviNorHolder::class.java) }.getOrNull() ?: noop
}
