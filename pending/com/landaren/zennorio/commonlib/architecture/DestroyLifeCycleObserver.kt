package com.landaren.zennorio.commonlib.architecture

import W8.b_2
import W8.c_2
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.OnLifecycleEvent
import lifecycle.LifecycleCallback

/**
 * Registers itself on construction, so creating an instance is enough to receive the owner's
 * destroy event.
 */
class DestroyLifeCycleObserver(val lifeOwner: LifecycleOwner) : LifecycleObserver {
    var callback: LifecycleCallback? = null

    private val disposables = b_2()

    init {
        lifeOwner.lifecycle.addObserver(this)
    }

    /**
     * Already disposed items are ignored and never stored.
     */
    fun addDisposable(disposable: c_2) {
        if (disposable.isDisposed) {
            return
        }
        disposables.a(disposable)
    }

    fun describeOwner(): String = lifeOwner.toString()

    @OnLifecycleEvent(value = Lifecycle.Event.ON_DESTROY)
    fun onDestroy() {
        disposables.e()
        callback?.onLifecycleDestroy(this)
    }
}
