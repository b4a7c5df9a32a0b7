package lifecycle

import com.landaren.zennorio.commonlib.architecture.DestroyLifeCycleObserver
import com.landaren.zennorio.commonlib.architecture.StopLifeCycleObserver

/**
 * Told when the owner of a lifecycle observer is destroyed or stopped.
 */
interface LifecycleCallback {
    fun onLifecycleDestroy(observer: DestroyLifeCycleObserver)

    fun onLifecycleStop(observer: StopLifeCycleObserver)
}
