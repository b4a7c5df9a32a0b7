/*
 * Presenter base with empty lifecycle hooks that always requests UI stack tracking.
 */
package com.landaren.combo.plugin.ui

abstract class BaseInterfacePresenterWithOutSub constructor(val currentInterfaceId: String) : IUILifecycle {

    override fun onDestroy() {
    }

    override fun needTraceUIStack(): Boolean {
        return true
    }

    override fun onCreate() {
    }
}
