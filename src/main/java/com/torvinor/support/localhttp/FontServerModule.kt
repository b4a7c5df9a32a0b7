/*
 * Runs a local HTTP font server and ties it to the game lifecycle and to the app moving between
 * background and foreground. init creates the server through LocalHttpManager, and
 * onGameInitSuccess first marks the game as ready and then starts it. After that, the app going to
 * the background stops it and coming back to the foreground starts it again, while onGameExit
 * stops it. The nested Dispatcher answers every call, whatever its name, with a "no such method"
 * reply.
 */
package com.torvinor.support.localhttp

import android.app.Application
import com.landaren.combo.base.IComboDispatcher
import com.landaren.combo.base.IInvokeCallback
import com.landaren.combo.base.annotations.ComboDispatcher
import com.landaren.combo.base.annotations.ComboModule
import com.landaren.combo.framework.DefaultInvokeCallback
import com.landaren.combo.framework.LifecycleObservable
import com.landaren.combo.interf.IFontServerModule
import com.landaren.combo.interf.IGameLifecycle
import org.json.JSONObject

@ComboModule(
    moduleName = "font-server",
    dispatchPath = "font-server"
)
object FontServerModule : IFontServerModule, IGameLifecycle {
    /**
     * Becomes true on the first successful game init, and nothing here ever resets it to false.
     */
    private var hasGameInit: Boolean = false

    /**
     * Runs when the object is first used, so app background and foreground events are only
     * observed from that point on.
     */
    init {
        LifecycleObservable.registerApplicationObserver(
            object : LifecycleObservable.ApplicationLifecycleCallback {
                override fun onBackground() {
                    LocalHttpManager.getInstance().stop()
                }

                override fun onForeground() {
                    // Before the game has finished initialising, coming to the foreground must not
                    // start the server.
                    if (!hasGameInit)
                        return
                    LocalHttpManager.getInstance().start()
                }
            }
        )
    }

    /**
     * Must run before any start call; until then the manager has no server, and start does
     * nothing.
     */
    override fun init(context: Application) {
        LocalHttpManager.getInstance().init(context)
    }

    override fun onGameInitStart() {
        // ignore
    }

    override fun onGameInitSuccess() {
        // The flag is set before starting, so later foreground events can restart the server.
        hasGameInit = true
        LocalHttpManager.getInstance().start()
    }

    override fun onGameExit() {
        LocalHttpManager.getInstance().stop()
    }

    override fun onGameReconnection() {
        // ignore
    }

    override fun onGameEnter(userId: String, region: String) {

    }

    override fun setEnvironment(environment: Int) {
        // ignore
    }

    override fun setLanguage(lang: String) {
        // ignore
    }

    @ComboDispatcher(moduleName = "font-server", dispatchPath = "font-server")
    object Dispatcher : IComboDispatcher {
        /**
         * Only a non-negative callbackId gets a reply, and it always reports the named function as
         * missing.
         */
        override fun invoke(functionName: String, args: String?, callbackId: Int) {
            val argsJsonStr = args ?: ""
            val argsObj = try {
                JSONObject(argsJsonStr)
            } catch (throwable: Exception) {
                JSONObject()
            }

            if (callbackId >= 0) {
                DefaultInvokeCallback(callbackId, "", "").callback(
                    IInvokeCallback.INVOKE_NO_SUCH_METHOD,
                    "no such method: $functionName found in combo."
                )
            }
        }

        override fun invokeReturn(functionName: String, args: String?): String {
            val argsJsonStr = args ?: ""
            val argsObj = try {
                JSONObject(argsJsonStr)
            } catch (throwable: Exception) {
                JSONObject()
            }

            // Fixed JSON with ret "-10"; for example, functionName "foo" yields the message "no
            // such method: foo found in" followed by the Dispatcher class name.
            return "{\"ret\":\"-10\",\"msg\":\"no such method: $functionName found in ${this::class.java.name}\"}"
        }
    }
}
