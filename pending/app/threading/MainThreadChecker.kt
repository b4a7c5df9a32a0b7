package app.threading

import W8.d_2
import android.os.Looper
import androidx.annotation.RestrictTo
import reactive.Observer2

object MainThreadChecker {

    /**
     * Validates that the current thread is the main thread.
     * If not running on the main thread, sends an [IllegalStateException] to the observer and returns `false`.
     *
     * @return `true` when running on the main thread, `false` otherwise.
     */
    @JvmStatic
    @RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
    fun checkMainThread(observer: Observer2<*>): Boolean {
        // A thread with no looper gets null from myLooper, which never equals the main looper, so
        // it counts as off the main thread.
        val isMainThread = Looper.myLooper() == Looper.getMainLooper()

        if (!isMainThread) {
            // The observer is given a subscription before onError, so the error is never its first
            // callback.
            observer.onSubscribe(d_2.b())
            observer.onError(
                IllegalStateException(
                    "Expected to be called on the main thread but was " + Thread.currentThread().name
                )
            )
            return false
        }

        return true
    }
}
