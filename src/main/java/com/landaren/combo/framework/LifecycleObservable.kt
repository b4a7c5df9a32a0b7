/*
 * Keeps a plain list of application lifecycle callbacks and calls each one, in registration order,
 * when background or foreground is invoked.
 */
package com.landaren.combo.framework

object LifecycleObservable {

    private val applicationCallbackList = arrayListOf<ApplicationLifecycleCallback>()

    fun invokeApplicationBackground() {
        applicationCallbackList.forEach {
            it.onBackground()
        }
    }

    fun invokeApplicationForeground() {
        applicationCallbackList.forEach {
            it.onForeground()
        }
    }

    fun registerApplicationObserver(callback: ApplicationLifecycleCallback) {
        applicationCallbackList.add(callback)
    }

    /**
     * Both methods have empty default bodies, so an implementer overrides only the events it
     * needs.
     */
    interface ApplicationLifecycleCallback {

        open fun onBackground() {

        }

        open fun onForeground() {

        }
    }
}
