/*
 * Holds two process-wide listener lists, one of IUACallback and one of IUAActivityCallback. Code
 * registers listeners into them and later notifies every entry by passing an extension lambda that
 * runs with each listener as its receiver, in registration order. No single listener can be
 * removed; a list empties only through its clear method. Every method first checks runtimeDirector
 * with its own index, 0 to 5, and on a redirect dispatches instead.
 */
package com.torvinor.module.ua

import com.landaren.combo.interf.IUAModule
import com.landaren.hotfix.runtime.patch.RuntimeDirector
import Shared.EmptyArgs

@Deprecated("暂无替代，不过不建议新增")
object CallbackManager {

    @JvmField
    val callbackList = arrayListOf<IUAModule.IUACallback>()

    @JvmField
    val activityFinishCallbackList = arrayListOf<IUAModule.IUAActivityCallback>()

    fun registerCallback(callback: IUAModule.IUACallback) {
        val director = runtimeDirector
        if (director != null && director.isRedirect(0)) {
            director.invocationDispatch(0, this, arrayOf<Any?>(callback))
            return
        }
        callbackList.add(callback)
    }

    fun registerActivityFinishCallback(callback: IUAModule.IUAActivityCallback) {
        val director = runtimeDirector
        if (director != null && director.isRedirect(1)) {
            director.invocationDispatch(1, this, arrayOf<Any?>(callback))
            return
        }
        activityFinishCallbackList.add(callback)
    }

    /**
     * This clears only callbackList. activityFinishCallbackList needs its own clear call.
     */
    fun clearCallback() {
        val director = runtimeDirector
        if (director != null && director.isRedirect(2)) {
            director.invocationDispatch(2, this, EmptyArgs.EMPTY)
            return
        }
        callbackList.clear()
    }

    fun clearActivityFinishCallback() {
        val director = runtimeDirector
        if (director != null && director.isRedirect(3)) {
            director.invocationDispatch(3, this, EmptyArgs.EMPTY)
            return
        }
        activityFinishCallbackList.clear()
    }

    /**
     * The action runs once per registered callback, with that callback as receiver. On an empty
     * list nothing happens and no error is raised.
     */
    fun callbackInvoke(action: IUAModule.IUACallback.() -> Unit) {
        val director = runtimeDirector
        if (director != null && director.isRedirect(4)) {
            director.invocationDispatch(4, this, arrayOf<Any?>(action))
            return
        }
        callbackList.forEach { it.action() }
    }

    fun activityFinishCallbackInvoke(action: IUAModule.IUAActivityCallback.() -> Unit) {
        val director = runtimeDirector
        if (director != null && director.isRedirect(5)) {
            director.invocationDispatch(5, this, arrayOf<Any?>(action))
            return
        }
        activityFinishCallbackList.forEach { it.action() }
    }

    @JvmField
    var runtimeDirector: RuntimeDirector? = null
}
