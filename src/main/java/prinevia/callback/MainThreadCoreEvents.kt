/*
 * Wraps an IClientCoreEvent so that notifications are re-delivered on the main thread, while
 * Boolean queries pass straight through on the calling thread. Each override first asks the shared
 * static RuntimeDirector whether its index under one id is redirected; if so, invocationDispatch
 * handles the call and nothing else happens. Otherwise a notification method wraps the delegate
 * call in a lambda and hands it to dispatchToMainThread. That method runs the lambda inline when
 * already on the main thread, or posts it through the main Handler, where runTask executes it.
 */
package prinevia.callback

import android.os.Looper
import app.util2.MainHandlerFactory as getMainHandler
import com.landaren.prinevia.IClientCoreEvent
import com.landaren.hotfix.runtime.patch.RuntimeDirector
import Shared.EmptyArgs

/**
 * Forwards core events to the wrapped callback on the main thread.
 * Gamepad and IMU queries are answered directly by the wrapped callback.
 */
class MainThreadCoreEvents(
    callback: IClientCoreEvent
) : IClientCoreEvent {

    @JvmField
    val delegate: IClientCoreEvent = callback

    /**
     * Static, so one director is consulted by every wrapper instance for indices 0 to 19.
     */
    companion object {
        @JvmStatic
        var runtimeDirector: RuntimeDirector? = null

        /**
         * Runs a posted task unless the director redirects index 19. In that case the lambda is
         * handed to invocationDispatch with a null receiver and is not run here.
         */
        @JvmStatic
        fun runTask(fn: () -> Unit) {
            val runtimeDirector = runtimeDirector
            if (runtimeDirector?.isRedirect("-96a207a", 19) == true) {
                runtimeDirector.invocationDispatch("-96a207a", 19, null, fn)
            } else {
                fn()
            }
        }
    }

    /**
     * Delivery is synchronous only on the main thread, where fn finishes before the event method
     * returns. On any other thread, including one without a Looper (myLooper() is null there and
     * so never equals the main looper), fn is posted and the event method returns first. Posted
     * tasks run in the order they were posted.
     */
    fun dispatchToMainThread(fn: () -> Unit) {
        val runtimeDirector = runtimeDirector
        if (runtimeDirector?.isRedirect("-96a207a", 18) == true) {
            runtimeDirector.invocationDispatch("-96a207a", 18, this, fn)
        } else if (Looper.myLooper() == Looper.getMainLooper()) {
            fn()
        } else {
            val handler = getMainHandler()
            handler.post {
                // Going through runTask rather than calling fn directly keeps index 19 open to
                // redirection at the moment the task finally runs.
                runTask(fn)
            }
        }
    }

    override fun onPingResult(result: Int, durationStr: String?) {
        val runtimeDirector = runtimeDirector
        if (runtimeDirector?.isRedirect("-96a207a", 0) == true) {
            runtimeDirector.invocationDispatch("-96a207a", 0, this, result, durationStr)
        } else {
            // The lambda captures result and durationStr at call time and reads them only when it
            // runs, which may be after this method has returned.
            dispatchToMainThread {
                delegate.onPingResult(result, durationStr)
            }
        }
    }

    override fun onConnectSucc(cost: Int, addr: String?) {
        val runtimeDirector = runtimeDirector
        if (runtimeDirector?.isRedirect("-96a207a", 1) == true) {
            runtimeDirector.invocationDispatch("-96a207a", 1, this, cost, addr)
        } else {
            dispatchToMainThread {
                delegate.onConnectSucc(cost, addr)
            }
        }
    }

    override fun onConnectFailed(reason: Int, addr: String?) {
        val runtimeDirector = runtimeDirector
        if (runtimeDirector?.isRedirect("-96a207a", 2) == true) {
            runtimeDirector.invocationDispatch("-96a207a", 2, this, reason, addr)
        } else {
            dispatchToMainThread {
                delegate.onConnectFailed(reason, addr)
            }
        }
    }

    override fun onDisconnected(reason: Int, addr: String?) {
        val runtimeDirector = runtimeDirector
        if (runtimeDirector?.isRedirect("-96a207a", 3) == true) {
            runtimeDirector.invocationDispatch("-96a207a", 3, this, reason, addr)
        } else {
            dispatchToMainThread {
                delegate.onDisconnected(reason, addr)
            }
        }
    }

    override fun onGameStop(reason: Int, status: String?) {
        val runtimeDirector = runtimeDirector
        if (runtimeDirector?.isRedirect("-96a207a", 4) == true) {
            runtimeDirector.invocationDispatch("-96a207a", 4, this, reason, status)
        } else {
            dispatchToMainThread {
                delegate.onGameStop(reason, status)
            }
        }
    }

    override fun onGameInfo(reason: Int, status: String?) {
        val runtimeDirector = runtimeDirector
        if (runtimeDirector?.isRedirect("-96a207a", 5) == true) {
            runtimeDirector.invocationDispatch("-96a207a", 5, this, reason, status)
        } else {
            dispatchToMainThread {
                delegate.onGameInfo(reason, status)
            }
        }
    }

    override fun onConnectionActive(addr: String?) {
        val runtimeDirector = runtimeDirector
        if (runtimeDirector?.isRedirect("-96a207a", 6) == true) {
            runtimeDirector.invocationDispatch("-96a207a", 6, this, addr)
        } else {
            dispatchToMainThread {
                delegate.onConnectionActive(addr)
            }
        }
    }

    override fun onRenderPipelineCreated() {
        val runtimeDirector = runtimeDirector
        if (runtimeDirector?.isRedirect("-96a207a", 7) == true) {
            // With no arguments to pass, spreading EmptyArgs.EMPTY fills the vararg so the
            // dispatcher still gets an argument array after the receiver.
            runtimeDirector.invocationDispatch("-96a207a", 7, this, *EmptyArgs.EMPTY)
        } else {
            dispatchToMainThread {
                delegate.onRenderPipelineCreated()
            }
        }
    }

    override fun onGameData(data: String?, bytes: ByteArray?, size: Int) {
        val runtimeDirector = runtimeDirector
        if (runtimeDirector?.isRedirect("-96a207a", 8) == true) {
            runtimeDirector.invocationDispatch("-96a207a", 8, this, data, bytes, size)
        } else {
            // bytes and size are forwarded exactly as received; nothing in this wrapper reads or
            // checks them before the delegate does.
            dispatchToMainThread {
                delegate.onGameData(data, bytes, size)
            }
        }
    }

    override fun onReceivedFirstFrame() {
        val runtimeDirector = runtimeDirector
        if (runtimeDirector?.isRedirect("-96a207a", 9) == true) {
            runtimeDirector.invocationDispatch("-96a207a", 9, this, *EmptyArgs.EMPTY)
        } else {
            dispatchToMainThread {
                delegate.onReceivedFirstFrame()
            }
        }
    }

    override fun onImeStatusChanged(status: String?) {
        val runtimeDirector = runtimeDirector
        if (runtimeDirector?.isRedirect("-96a207a", 10) == true) {
            runtimeDirector.invocationDispatch("-96a207a", 10, this, status)
        } else {
            dispatchToMainThread {
                delegate.onImeStatusChanged(status)
            }
        }
    }

    override fun onClipboardStatusChanged(clipboard: String?) {
        val runtimeDirector = runtimeDirector
        if (runtimeDirector?.isRedirect("-96a207a", 11) == true) {
            runtimeDirector.invocationDispatch("-96a207a", 11, this, clipboard)
        } else {
            dispatchToMainThread {
                delegate.onClipboardStatusChanged(clipboard)
            }
        }
    }

    override fun onStatisticInfo(renderStatistic: String?) {
        val runtimeDirector = runtimeDirector
        if (runtimeDirector?.isRedirect("-96a207a", 12) == true) {
            runtimeDirector.invocationDispatch("-96a207a", 12, this, renderStatistic)
        } else {
            dispatchToMainThread {
                delegate.onStatisticInfo(renderStatistic)
            }
        }
    }

    /**
     * Because a Boolean must be returned, this call cannot be deferred. The delegate runs on
     * whichever thread calls this, and its answer, or the dispatcher's result cast to Boolean, is
     * returned directly.
     */
    override fun onGamepadStateChanged(
        gamepadId: Int,
        buttonFlags: Int,
        leftTrigger: Int,
        rightTrigger: Int,
        leftStickX: Int,
        leftStickY: Int,
        rightStickX: Int,
        rightStickY: Int,
        gamepadMask: Int
    ): Boolean {
        val runtimeDirector = runtimeDirector
        return if (runtimeDirector?.isRedirect("-96a207a", 13) == true) {
            // A dispatcher result that is null or not a Boolean makes this cast throw.
            runtimeDirector.invocationDispatch(
                "-96a207a",
                13,
                this,
                gamepadId,
                buttonFlags,
                leftTrigger,
                rightTrigger,
                leftStickX,
                leftStickY,
                rightStickX,
                rightStickY,
                gamepadMask
            ) as Boolean
        } else {
            delegate.onGamepadStateChanged(
                gamepadId, buttonFlags, leftTrigger, rightTrigger, leftStickX, leftStickY,
                rightStickX, rightStickY, gamepadMask
            )
        }
    }

    /**
     * Takes the same synchronous path as gamepad state. devices and deviceDescs may be null and
     * are passed on unchanged.
     */
    override fun onGamepadDeviceChanged(
        devices: IntArray?,
        deviceDescs: IntArray?,
        action: Int
    ): Boolean {
        val runtimeDirector = runtimeDirector
        return if (runtimeDirector?.isRedirect("-96a207a", 14) == true) {
            runtimeDirector.invocationDispatch(
                "-96a207a",
                14,
                this,
                devices,
                deviceDescs,
                action
            ) as Boolean
        } else {
            delegate.onGamepadDeviceChanged(devices, deviceDescs, action)
        }
    }

    override fun onRFInterfereNotice(resolution: Int) {
        val runtimeDirector = runtimeDirector
        if (runtimeDirector?.isRedirect("-96a207a", 15) == true) {
            runtimeDirector.invocationDispatch("-96a207a", 15, this, resolution)
        } else {
            dispatchToMainThread {
                delegate.onRFInterfereNotice(resolution)
            }
        }
    }

    /**
     * Also answered on the caller's thread. enable is passed through and the delegate's Boolean is
     * returned as is.
     */
    override fun isImuSensorEnabled(enable: Boolean): Boolean {
        val runtimeDirector = runtimeDirector
        return if (runtimeDirector?.isRedirect("-96a207a", 16) == true) {
            runtimeDirector.invocationDispatch(
                "-96a207a",
                16,
                this,
                enable
            ) as Boolean
        } else {
            delegate.isImuSensorEnabled(enable)
        }
    }

    /**
     * Index 17 is the last notification. Indices 18 and 19 belong to dispatchToMainThread and
     * runTask, so every index from 0 to 19 is already used by a method in this class.
     */
    override fun onHapticRichTapEvent(event: Int, arg: Int, payload: String?) {
        val runtimeDirector = runtimeDirector
        if (runtimeDirector?.isRedirect("-96a207a", 17) == true) {
            runtimeDirector.invocationDispatch("-96a207a", 17, this, event, arg, payload)
        } else {
            dispatchToMainThread {
                delegate.onHapticRichTapEvent(event, arg, payload)
            }
        }
    }
}
