package com.landaren.combo.plugin.ui

import vd.b_2

abstract class BaseInterfacePresenter constructor(val currentInterfaceId: String) :
    IUILifecycle {

    val compositeSubscription = b_2()
    override fun onDestroy() {
        compositeSubscription.c()
    }

    /**
     * Always true, so showing and closing push and pop this UI on UIStack.
     */
    override fun needTraceUIStack(): Boolean {
        return true
    }

    override fun onCreate() {
    }
}
