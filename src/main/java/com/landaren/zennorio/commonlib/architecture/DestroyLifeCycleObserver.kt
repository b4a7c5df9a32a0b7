/*
 * Ties Rx disposables to a LifecycleOwner. Construction registers the observer with the owner's
 * lifecycle, addDisposable collects the ones not yet disposed, and at ON_DESTROY all collected
 * ones are disposed before the optional callback is notified.
 */
package com.landaren.zennorio.commonlib.architecture

import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.OnLifecycleEvent
import lifecycle.LifecycleCallback

class DestroyLifeCycleObserver(val lifeOwner: LifecycleOwner) : LifecycleObserver {
    var callback: LifecycleCallback? = null

    private val disposables = CompositeDisposable()

    init {
        lifeOwner.lifecycle.addObserver(this)
    }

    fun addDisposable(disposable: Disposable) {
        if (disposable.isDisposed) {
            return
        }
        disposables.add(disposable)
    }

    fun describeOwner(): String = lifeOwner.toString()

    @OnLifecycleEvent(value = Lifecycle.Event.ON_DESTROY)
    fun onDestroy() {
        // Once disposed, the composite also disposes anything added to it later.
        disposables.dispose()
        callback?.onLifecycleDestroy(this)
    }
}
