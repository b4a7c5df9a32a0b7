/*
 * Per-tick handler for a Long stream that reloads the wallet and then the notifications for the
 * page's activity.
 */
package com.landaren.zennorio.main.page

import app.event.DataLoader
import com.landaren.hotfix.runtime.patch.RuntimeDirector

class CountdownTickHandler2(private val page: MainGameHomePage) : Function1<Long, Unit> {
    override fun invoke(p1: Long) {
        val m__m = CountdownTickHandler2.m__m
        // When the hook redirects this method, neither load runs.
        if (m__m != null && m__m.isRedirect("-48bbf336", 0)) {
            m__m.invocationDispatch("-48bbf336", 0, this, p1)
            return
        }
        // The tick value p1 is ignored, so every tick makes the same two loads.
        DataLoader.loadWallet(1)
        DataLoader.loadNotifications(page.activity)
    }

    companion object {
        // Hotfix runtime hook
        @JvmField
        var m__m: RuntimeDirector? = null
    }
}
