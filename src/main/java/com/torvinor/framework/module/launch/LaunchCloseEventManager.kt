/*
 * Keeps a process-wide list of no-argument callbacks and runs them all when notifyCloseEvent is
 * called. Each of the three functions can be taken over by the director under its own index.
 * Subscribing the same listener object twice keeps a single entry, and removal needs that same
 * object.
 */
package com.torvinor.framework.module.launch

import com.landaren.hotfix.runtime.patch.RuntimeDirector
import java.util.concurrent.CopyOnWriteArrayList
import Shared.EmptyArgs

object LaunchCloseEventManager {

    // when set, calls are redirected through it
    @JvmField
    var m__m: RuntimeDirector? = null

    /**
     * Copy-on-write, so notifyCloseEvent iterates a snapshot, and listeners added or removed
     * during a notification only count on the next one.
     */
    private val closeEventListeners = CopyOnWriteArrayList<() -> Unit>()

    fun subscribeCloseEvent(listener: () -> Unit) {
        val director = m__m
        if (director != null && director.isRedirect(0)) {
            director.invocationDispatch(0, this, arrayOf<Any?>(listener))
            return
        }
        closeEventListeners.addIfAbsent(listener)
    }

    fun unsubscribeCloseEvent(listener: () -> Unit) {
        val director = m__m
        if (director != null && director.isRedirect(1)) {
            director.invocationDispatch(1, this, arrayOf<Any?>(listener))
            return
        }
        closeEventListeners.remove(listener)
    }

    fun notifyCloseEvent() {
        val director = m__m
        if (director != null && director.isRedirect(2)) {
            director.invocationDispatch(2, this, EmptyArgs.EMPTY)
            return
        }
        closeEventListeners.forEach { function ->
            try {
                // Only Exception is caught, so an Error thrown by a listener still ends the loop.
                function.invoke()
            } catch (e: Exception) {
                // a failing listener must not stop the others
            }
        }
    }
}
