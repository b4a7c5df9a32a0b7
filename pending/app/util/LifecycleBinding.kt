/*
 * Extension functions attach a Disposable to a lifecycle observer, reusing one observer per owner
 * from LifecycleObserverRegistry, keyed by the owner's toString(). Each lookup-or-create step
 * registers a new observer before adding to it, so later bindings for the same owner find and
 * share that observer.
 */
package app.util

import android.content.Context
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.LifecycleOwner
import com.landaren.sora.commlib.utils.DestroyLifeCycleObserver
import com.landaren.sora.commlib.utils.StopLifeCycleObserver
import disposable.Disposable

/**
 * 用户bind onDestroy 的生命周期
 */
fun Disposable.bindDestroyLifecycle(owner: LifecycleOwner?): Disposable? = owner?.let {
    // The lookup key must equal the observer's ownerDescription(), since the registry stores
    // observers under that value; if the two differ, each call builds and registers a fresh
    // observer.
    var observer = LifecycleObserverRegistry.getDestroyObserver(it.toString())
    if (observer == null) {
        observer = DestroyLifeCycleObserver(it)
        LifecycleObserverRegistry.registerDestroyObserver(observer)
    }
    observer.addDisposable(this)
    return@let this
}

fun Disposable.bindActivityDestroy(context: Context?): Disposable? {
    // Only AppCompatActivity contexts are bound; any other context, or null, returns null without
    // adding the Disposable anywhere.
    if (context != null && context is AppCompatActivity) {
        var observer = LifecycleObserverRegistry.getDestroyObserver(context.toString())
        if (observer == null) {
            observer = DestroyLifeCycleObserver(context)
            LifecycleObserverRegistry.registerDestroyObserver(observer)
        }
        observer.addDisposable(this)
        return this
    } else {
        return null
    }
}

fun Disposable.bindStopLifecycle(owner: LifecycleOwner?): Disposable? = owner?.let {
    var observer = LifecycleObserverRegistry.getStopObserver(it.toString())
    if (observer == null) {
        observer = StopLifeCycleObserver(it)
        LifecycleObserverRegistry.registerStopObserver(observer)
    }
    observer.addDisposable(this)
    return@let this
}
