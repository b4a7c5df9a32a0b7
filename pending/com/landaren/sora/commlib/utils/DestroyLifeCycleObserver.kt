/*
 * Ties disposables to a lifecycle owner's lifetime. The constructor registers the object as an
 * observer on the main thread, and disposables are collected through addDisposable. On ON_DESTROY
 * every collected disposable is cleared and then the optional listener is told.
 */
package com.landaren.sora.commlib.utils

import app.util.LifecycleCallback
import rx.CompositeDisposable
import rx.Disposable
import android.os.Handler
import android.os.Looper
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.OnLifecycleEvent

 class DestroyLifeCycleObserver(lifeOwner : LifecycleOwner ):LifecycleObserver{

    var listener: LifecycleCallback? = null

    val lifecycleOwner = lifeOwner

    init {
        // Observers have to be registered on the main thread
        if(Thread.currentThread() != Looper.getMainLooper().thread)
            // Off the main thread, registration waits until the posted block runs, so the observer
            // is not yet attached when the constructor returns.
            Handler(Looper.getMainLooper()).post {
                lifecycleOwner.lifecycle.addObserver(this@DestroyLifeCycleObserver)
            }
        else 
            lifeOwner.lifecycle.addObserver(this@DestroyLifeCycleObserver)

    }

     private val disposables = CompositeDisposable()

    fun addDisposable(disposable: Disposable) {
        // Disposables that are already disposed are skipped, so the composite only collects live
        // ones.
        if ( disposable.isDisposed ) return
        disposables.add( disposable )
    }
    fun ownerDescription() = lifecycleOwner.toString()
    @Suppress("UNUSED")
    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun onDestroy() {
        // The disposables are cleared before the listener is notified, so it runs after they are
        // released.
        disposables.clear()
        listener?.onObserverDestroyed(
            this
        )
    }
}
