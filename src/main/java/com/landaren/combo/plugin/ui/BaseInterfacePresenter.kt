/*
 * Presenter base that owns a CompositeSubscription, unsubscribes everything in it on onDestroy(),
 * and always requests UI stack tracking.
 */
package com.landaren.combo.plugin.ui

import rx.subscriptions.CompositeSubscription

abstract class BaseInterfacePresenter constructor(val currentInterfaceId: String) :
    IUILifecycle {

    val compositeSubscription = CompositeSubscription()
    override fun onDestroy() {
        compositeSubscription.clear()
    }

    override fun needTraceUIStack(): Boolean {
        return true
    }

    override fun onCreate() {
    }
}
