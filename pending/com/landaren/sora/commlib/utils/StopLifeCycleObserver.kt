/*
 * Ties Disposable subscriptions to a LifecycleOwner: the observer registers itself on the main
 * thread, keeps the live disposables it is given, and when the owner stops disposes them, empties
 * the list and notifies the listener.
 */
package com.landaren.sora.commlib.utils

import app.util.LifecycleCallback
import rx.Disposable
import android.os.Handler
import android.os.Looper
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.OnLifecycleEvent

import java.util.ArrayList

class StopLifeCycleObserver(lifeOwner: LifecycleOwner): LifecycleObserver {


    private val disposables = ArrayList<Disposable>()

    var listener: LifecycleCallback? = null

    init {
        // Observers have to be registered on the main thread
        if(Thread.currentThread() != Looper.getMainLooper().thread)
            // Off the main thread, registration is posted to the main looper, so stop events
            // before it runs are not seen.
            Handler(Looper.getMainLooper()).post {
                lifecycleOwner.lifecycle.addObserver(this@StopLifeCycleObserver)
            }
        else
            lifeOwner.lifecycle.addObserver(this@StopLifeCycleObserver)
    }

    private val lifecycleOwner = lifeOwner

    fun addDisposable(disposable: Disposable) {
        // Already disposed items are not kept.
        if ( disposable.isDisposed ) return
        disposables.add(disposable)
    }
    

    fun ownerDescription() = lifecycleOwner.toString()
    @Suppress("UNUSED")
    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    fun onDestroy() {
        // Runs on ON_STOP, not destroy; clearing afterwards lets the same observer collect again
        // for a later stop.
        disposables.forEach {
            if (!it.isDisposed) it.dispose()
        }
        disposables.clear()
        listener?.onObserverStopped(
            this
        )
    }
}
