/*
 * Bridges named calls to ComboForUnity and fans out messages to a set of observers held by one
 * shared TorviNorManager, reached through instance. invoke and invokeReturn pass a function name
 * and parameter string straight through, with a callback id for invoke. The login variants first
 * prefix the name with "login_". setObserver and removeObserver edit the shared set, and
 * sendUnityMessage calls onUnitySend on each member. Each method and getter first checks its own
 * class's m__m and hands the call to the RuntimeDirector when that slot is redirected.
 */
package com.landaren.gamecloud.torvinor

import com.landaren.torvinor.ComboForUnity
import com.landaren.hotfix.runtime.patch.RuntimeDirector
import Shared.EmptyArgs

class TorviNorManager {

    companion object {
        /**
         * Matches the literal prefix that loginInvoke and loginInvokeReturn build inline.
         */
        const val FUNC_NAME_PREFIX_LOGIN = "login_"

        // Set by the hotfix runtime to redirect calls to a patch
        @JvmField
        var m__m: RuntimeDirector? = null

        /**
         * Reads the single manager created when TorviNorHolder is initialized, so every caller
         * shares one observer set.
         */
        val instance: TorviNorManager = TorviNorHolder.holder
            get() {
                val runtimeDirector = m__m
                if (runtimeDirector != null && runtimeDirector.isRedirect("-3c828d26", 0)) {
                    return runtimeDirector.invocationDispatch("-3c828d26", 0, this, *EmptyArgs.EMPTY) as TorviNorManager
                }
                return field
            }
    }

    object TorviNorHolder {

        @JvmField
        var m__m: RuntimeDirector? = null

        val holder: TorviNorManager = TorviNorManager()
            get() {
                val runtimeDirector = m__m
                if (runtimeDirector != null && runtimeDirector.isRedirect("5ddcd18a", 0)) {
                    return runtimeDirector.invocationDispatch("5ddcd18a", 0, this, *EmptyArgs.EMPTY) as TorviNorManager
                }
                return field
            }
    }

    /**
     * A HashSet, so adding an observer already present is ignored, and notification order is not
     * the order of adding.
     */
    private val observers = HashSet<TorviNorObserver>()

    open class TorviNorObserver {

        companion object {
            @JvmField
            var m__m: RuntimeDirector? = null
        }

        // The base version does nothing unless redirected, so a subclass overrides this to receive
        // messages.
        open fun onUnitySend(message: String) {
            val runtimeDirector = m__m
            if (runtimeDirector != null && runtimeDirector.isRedirect("-729428cc", 0)) {
                runtimeDirector.invocationDispatch("-729428cc", 0, this, message)
            }
        }
    }

    fun invoke(name: String?, params: String?, callbackId: Int) {
        val runtimeDirector = m__m
        if (runtimeDirector != null && runtimeDirector.isRedirect("64747612", 1)) {
            runtimeDirector.invocationDispatch("64747612", 1, this, name, params, callbackId)
        } else {
            ComboForUnity.invoke(name, params, callbackId)
        }
    }

    fun invokeReturn(name: String?, params: String?): String? {
        val runtimeDirector = m__m
        return (if (runtimeDirector != null && runtimeDirector.isRedirect("64747612", 0)) runtimeDirector.invocationDispatch(
            "64747612",
            0,
            this,
            name,
            params
        ) else ComboForUnity.invokeReturn(name, params)) as String?
    }

    /**
     * A name "auth" becomes "login_auth", and a null name becomes an empty string. Because this
     * goes through invoke, invoke's own redirect slot also applies.
     */
    fun loginInvoke(name: String?, params: String?, callbackId: Int) {
        val runtimeDirector = m__m
        if (runtimeDirector != null && runtimeDirector.isRedirect("64747612", 3)) {
            runtimeDirector.invocationDispatch("64747612", 3, this, name, params, callbackId)
            return
        }
        invoke(
            if (name != null) "login_$name" else "",
            params,
            callbackId
        )
    }

    /**
     * Calls ComboForUnity directly rather than through invokeReturn, so invokeReturn's redirect
     * slot is not consulted here.
     */
    fun loginInvokeReturn(name: String?, params: String?): String? {
        val runtimeDirector = m__m
        if (runtimeDirector != null && runtimeDirector.isRedirect("64747612", 2)) {
            return runtimeDirector.invocationDispatch("64747612", 2, this, name, params) as String?
        }
        return ComboForUnity.invokeReturn(
            if (name != null) "login_$name" else "",
            params
        )
    }

    fun removeObserver(observer: TorviNorObserver) {
        val runtimeDirector = m__m
        if (runtimeDirector != null && runtimeDirector.isRedirect("64747612", 6)) {
            runtimeDirector.invocationDispatch("64747612", 6, this, observer)
        } else {
            observers.remove(observer)
        }
    }

    /**
     * Each registered observer gets the same message through one pass over the set.
     */
    fun sendUnityMessage(message: String) {
        val runtimeDirector = m__m
        if (runtimeDirector != null && runtimeDirector.isRedirect("64747612", 5)) {
            runtimeDirector.invocationDispatch("64747612", 5, this, message)
            return
        }
        val iterator = observers.iterator()
        while (iterator.hasNext()) {
            iterator.next().onUnitySend(message)
        }
    }

    /**
     * Adds to the set instead of replacing any observer, so earlier observers keep receiving
     * messages until removed.
     */
    fun setObserver(observer: TorviNorObserver) {
        val runtimeDirector = m__m
        if (runtimeDirector != null && runtimeDirector.isRedirect("64747612", 4)) {
            runtimeDirector.invocationDispatch("64747612", 4, this, observer)
        } else {
            observers.add(observer)
        }
    }
}
