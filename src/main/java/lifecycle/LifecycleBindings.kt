/*
 * Extension functions tie an RxJava Disposable to a lifecycle owner by adding it to one shared
 * observer per owner. That observer is created and registered in LifecycleObserverRegistry on
 * first use, and found again by the owner's toString() key.
 */
package lifecycle

import android.content.Context
import androidx.annotation.MainThread
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.LifecycleOwner
import app.log.SoraLog
import com.landaren.zennorio.commonlib.architecture.DestroyLifeCycleObserver
import com.landaren.zennorio.commonlib.architecture.StopLifeCycleObserver
import io.reactivex.disposables.Disposable

@MainThread
fun Disposable.bindDestroy(owner: LifecycleOwner?): Disposable? {

  owner ?: kotlin.run {
    SoraLog.error("null lifeOwner !!")
    return null
  }

  var observer = LifecycleObserverRegistry.findDestroy(owner.toString())
  if (observer == null) {
    observer = DestroyLifeCycleObserver(owner)
    LifecycleObserverRegistry.registerDestroy(observer)
  }
  // Later calls for the same owner reuse this observer, so it collects every disposable bound to
  // that owner.
  observer.addDisposable(this)

  // Returns this for chaining; a null return means the disposable was bound to nothing.
  return this
}

@MainThread
fun Disposable.bindDestroy(context: Context?): Disposable? {
  // Only an AppCompatActivity serves as the owner; any other context, or null, falls through to
  // the error log and a null return.
  val owner = if (context != null) {
    if (context is AppCompatActivity) {
      context
    } else {
      null
    }
  } else {
    null
  }

  owner ?: kotlin.run {
    SoraLog.error("null lifeOwner !!")
    return null
  }

  var observer = LifecycleObserverRegistry.findDestroy(owner.toString())
  if (observer == null) {
    observer = DestroyLifeCycleObserver(owner)
    LifecycleObserverRegistry.registerDestroy(observer)
  }
  observer.addDisposable(this)

  return this
}

fun Disposable.bindStop(owner: LifecycleOwner?): Disposable? {

  owner ?: kotlin.run {
    SoraLog.error("null lifeOwner !!")
    return null
  }

  var observer = LifecycleObserverRegistry.findStop(owner.toString())
  if (observer == null) {
    observer = StopLifeCycleObserver(owner)
    LifecycleObserverRegistry.registerStop(observer)
  }
  observer.addDisposable(this)

  return this
}
