/*
 * Int callback that refreshes configuration by pulling client config through Box, then function
 * shield config through CloudConfig, both using the page's context.
 */
package com.landaren.zennorio.main.page

import com.landaren.zennorio.commonlib.config.Box
import com.landaren.zennorio.commonlib.config.CloudConfig
import com.landaren.hotfix.runtime.patch.RuntimeDirector

class ConfigRefreshCallback2(private val page: MainGameHomePage) : Function1<Int, Unit> {
    override fun invoke(obj: Int) {
        val m__m = ConfigRefreshCallback2.m__m
        // If an installed hook redirects this method, it gets the call and neither pull runs;
        // otherwise the Int argument is ignored.
        if (m__m != null && m__m.isRedirect("-7cd0c82", 0)) {
            m__m.invocationDispatch("-7cd0c82", 0, this, obj)
            return
        }
        Box.pullClientConfig(page.context)
        CloudConfig.pullFunctionShieldConfig(page.context)
    }

    companion object {
        // Hotfix runtime hook
        @JvmField
        var m__m: RuntimeDirector? = null
    }
}
