/*
 * Keeps a synchronized list of observers and, on a crash, posts each observer's onCrash to the
 * handler it returns.
 */
package app.activity

import android.util.Log

object CrashDispatcher {
    private val observers = ArrayList<Constants>()

    @Synchronized
    fun addObserver(observer: Constants) {
        observers.add(observer)
    }

    @Synchronized
    fun removeObserver(observer: Constants) {
        observers.remove(observer)
    }

    @Synchronized
    fun dispatchCrash(t: Thread, e: Throwable): Unit? {
        return try {
            observers.forEach {
                val mainHandler = it.getHandler()
                mainHandler.post { it.onCrash(t, e) }
            }
        }catch (x :Throwable){
            Log.e("BaseUtils", "Throwable:$x")
            null
        }

    }
}
