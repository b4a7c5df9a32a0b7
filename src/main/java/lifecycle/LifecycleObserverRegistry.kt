/*
 * Keeps one destroy observer and one stop observer per owner key, and gives each registered
 * observer a shared callback. That callback removes the observer from its map when its lifecycle
 * event arrives, so the next bind for that owner builds a fresh observer.
 */
package lifecycle

import com.landaren.zennorio.commonlib.architecture.DestroyLifeCycleObserver
import com.landaren.zennorio.commonlib.architecture.StopLifeCycleObserver

object LifecycleObserverRegistry {

  private val destroyObservers = HashMap<String, DestroyLifeCycleObserver>()
  private val stopObservers = HashMap<String, StopLifeCycleObserver>()
  private val remover = ObserverRemover()

  fun getDestroyObservers() = destroyObservers
  fun getStopObservers() = stopObservers

  fun registerDestroy(destroyObserver: DestroyLifeCycleObserver) {
    // Registering under an existing key replaces the earlier observer in the map.
    destroyObservers[destroyObserver.describeOwner()] = destroyObserver
    destroyObserver.callback = remover
  }

  fun registerStop(stopObserver: StopLifeCycleObserver) {
    stopObservers[stopObserver.describeOwner()] = stopObserver
    stopObserver.callback = remover
  }

  fun findDestroy(key: String) = destroyObservers[key]

  fun findStop(key: String) = stopObservers[key]

  // Drops an observer from the registry once its owner's lifecycle has ended
  private class ObserverRemover : LifecycleCallback {
    override fun onLifecycleDestroy(observer: DestroyLifeCycleObserver) {
      getDestroyObservers().remove(observer.describeOwner())
    }

    override fun onLifecycleStop(observer: StopLifeCycleObserver) {
      getStopObservers().remove(observer.describeOwner())
    }
  }
}
