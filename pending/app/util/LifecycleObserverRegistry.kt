/*
 * Holds at most one destroy observer and one stop observer per owner key, in two maps keyed by
 * ownerDescription(). Registering stores the observer and hands it the shared callback, whose
 * onDestroy or onStop removes that same key, so an entry lasts until its observer reports back.
 */
package app.util

import com.landaren.sora.commlib.utils.DestroyLifeCycleObserver
import com.landaren.sora.commlib.utils.StopLifeCycleObserver
import java.util.HashMap

/**
 * 生命周期监听的注册表，以 owner 的 toString() 为键
 */
object LifecycleObserverRegistry {
    private val destroyObservers = HashMap<String, DestroyLifeCycleObserver>()
    private val stopObservers = HashMap<String, StopLifeCycleObserver>()

    private val lifecycleListener = object : LifecycleCallback {
        override fun onDestroy(observer: DestroyLifeCycleObserver) {
            destroyObservers.remove(observer.ownerDescription())
        }

        override fun onStop(observer: StopLifeCycleObserver) {
            stopObservers.remove(observer.ownerDescription())
        }
    }

    fun registerDestroyObserver(destroyObserver: DestroyLifeCycleObserver) {
        // Registering a second observer under an existing key replaces the first in the map.
        destroyObservers[destroyObserver.ownerDescription()] = destroyObserver
        destroyObserver.setListener(lifecycleListener)
    }

    fun registerStopObserver(stopObserver: StopLifeCycleObserver) {
        stopObservers[stopObserver.ownerDescription()] = stopObserver
        stopObserver.setListener(lifecycleListener)
    }

    fun getDestroyObserver(key: String) = destroyObservers[key]

    fun getStopObserver(key: String) = stopObservers[key]
}
