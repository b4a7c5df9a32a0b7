/*
 * Disposes Rx disposables when a LifecycleOwner stops. Construction registers the observer,
 * addDisposable stores the ones not yet disposed in a plain list, and at ON_STOP each still-live
 * entry is disposed before the optional callback is notified.
 */
package com.landaren.zennorio.commonlib.architecture

import io.reactivex.disposables.Disposable
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.OnLifecycleEvent
import lifecycle.LifecycleCallback

class StopLifeCycleObserver(val lifeOwner: LifecycleOwner) : LifecycleObserver {
    var callback: LifecycleCallback? = null

    private val disposables = ArrayList<Disposable>()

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

    /**
     * Bound to ON_STOP despite the method name. The list is emptied once its entries are disposed.
     */
    @OnLifecycleEvent(value = Lifecycle.Event.ON_STOP)
    fun onDestroy() {
        disposables.forEach {
            // Entries disposed elsewhere after being added are skipped.
            if (!it.isDisposed) {
                it.dispose()
            }
        }
        // The observer stays registered, so it can collect and dispose a fresh batch at each later
        // stop.
        disposables.clear()
        callback?.onLifecycleStop(this)
    }
}
