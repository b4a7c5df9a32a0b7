/*
 * Supplies the current account's uid from SdkConfig as a no-argument function. It returns null
 * when no account is set, unless a director redirects index 0.
 */
package com.dalvivex.sdk.platform.module.init

import com.landaren.hotfix.runtime.patch.RuntimeDirector
import com.dalvivex.sdk.platform.config.SdkConfig

object UidProvider : () -> String? {

    @JvmField
    var m__m: RuntimeDirector? = null

    override fun invoke(): String? {
        val director = m__m
        if (director != null && director.isRedirect(0)) {
            return director.invocationDispatch(0, this, arrayOf<Any?>()) as String?
        }
        return SdkConfig.getInstance().currentAccountEntity?.uid
    }
}
