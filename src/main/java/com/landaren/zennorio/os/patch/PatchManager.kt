/*
 * Holds the single patch manager, which configures the Selronex engine and later, at load time,
 * either rolls back patches or starts an asynchronous install. init must come first: it builds a
 * config with an interpreter, a reporter and a controller, passes it to Selronex.init and then
 * sets initialized, which uninstallIfSafeMode checks before doing anything. shouldUninstall is set
 * separately through updateShouldUninstall and is read only at that later step. Each accessor and
 * method first offers the call to a runtimeDirector, matched by key and index.
 */
package com.landaren.zennorio.os.patch

import android.content.Context
import com.landador.hoyofix.runtime.controller.HotfixPatchController
import com.landaren.zennorio.commonlib.utils.DevicesUtils
import com.landaren.hotfix.runtime.event.SelronexEvent
import com.landaren.hotfix.runtime.patch.RuntimeDirector
import selronex.Selronex
import selronex.SelronexConfig
import fix.interpreter.RealInterpreter
import app.log.SoraLog
import reporter.PatchReporter

class PatchManager private constructor() {
    /**
     * 是否初始化
     */
    var initialized = false
        get() {
            // Reads and writes of the flag also go through the redirect check, so a redirected
            // setter leaves the field false even after init assigns true.
            if (runtimeDirector?.isRedirect("8c07d60", 0) == true) { return runtimeDirector?.invocationDispatch("8c07d60", 0, this) as Boolean }; return field
        }
        set(value) {
            if (runtimeDirector?.isRedirect("8c07d60", 1) == true) { runtimeDirector?.invocationDispatch("8c07d60", 1, this, value); return }; field = value
        }

    /**
     * 是否应该卸载补丁
     */
    var shouldUninstall = false
        get() {
            if (runtimeDirector?.isRedirect("8c07d60", 2) == true) { return runtimeDirector?.invocationDispatch("8c07d60", 2, this) as Boolean }; return field
        }
        set(value) {
            if (runtimeDirector?.isRedirect("8c07d60", 3) == true) { runtimeDirector?.invocationDispatch("8c07d60", 3, this, value); return }; field = value
        }

    fun init(context: Context) {
        if (runtimeDirector?.isRedirect("8c07d60", 4) == true) { runtimeDirector?.invocationDispatch("8c07d60", 4, this, context); return }
        // Each call builds a fresh config and hands it to Selronex.init; nothing here stops a
        // second init from running.
        Selronex.init(
            SelronexConfig.ConfigBuilder()
                .withContext(context)
                .withInstance(RealInterpreter())
                .addReporter(object : PatchReporter {
                    override fun reportEvent(event: SelronexEvent, msg: String) {
                        // Locally the reporter ignores every event and message it receives.
                        if (runtimeDirector?.isRedirect("-12b367e1", 0) == true) { runtimeDirector?.invocationDispatch("-12b367e1", 0, this, event, msg); return }
                    }
                })
                .withController(
                    HotfixPatchController(
                        context,
                        "release",
                        600493,
                        "examplestudio",
                        DevicesUtils.getDeviceId(context),
                        "7.2.0"
                    )
                )
                .build()
        )
        initialized = true
    }

    fun uninstallIfSafeMode() {
        if (runtimeDirector?.isRedirect("8c07d60", 5) == true) { runtimeDirector?.invocationDispatch("8c07d60", 5, this); return }
        // Until init has set initialized, Selronex has not been configured here, so the call
        // returns without rolling back or installing and is not retried later.
        if (!initialized) {
            return
        }
        if (shouldUninstall) {
            SoraLog.debug("SafeModeShouldUninstallPatch = true，卸载AppPatch")
            Selronex.rollbackPatch()
        } else {
            // The install runs asynchronously, and its integer result is handed to
            // InstallResultLogger, which only logs it.
            Selronex.initAsync(InstallResultLogger)
        }
    }

    fun updateShouldUninstall(shouldUninstall: Boolean) {
        if (runtimeDirector?.isRedirect("8c07d60", 6) == true) { runtimeDirector?.invocationDispatch("8c07d60", 6, this, shouldUninstall); return }
        SoraLog.debug("SafeModeShouldUninstallPatch: shouldUninstall = $shouldUninstall")
        this.shouldUninstall = shouldUninstall
    }

    companion object {
        @JvmField
        var runtimeDirector: RuntimeDirector? = null

        /**
         * Captured once when the companion is initialised, so every getInstance call that is not
         * redirected returns this same object.
         */
        private val `defaultInstance` = SingletonHolder.getInstance()

        fun getInstance(): PatchManager {
            if (runtimeDirector?.isRedirect("175b30a8", 0) == true) { return runtimeDirector?.invocationDispatch("175b30a8", 0, this) as PatchManager }
            // Two redirect checks run in turn, first the companion's own key and then the class
            // key at index 7, before the cached instance is returned.
            if (runtimeDirector?.isRedirect("8c07d60", 7) == true) { return runtimeDirector?.invocationDispatch("8c07d60", 7, null) as PatchManager }; return `defaultInstance`
        }
    }

    private object SingletonHolder {
        @JvmField
        var runtimeDirector: RuntimeDirector? = null

        /**
         * Because the constructor is private, this is where the one PatchManager is created.
         */
        private val instance = PatchManager()

        @JvmName("getInstance")
        fun getInstance(): PatchManager {
            if (runtimeDirector?.isRedirect("48203f5c", 0) == true) { return runtimeDirector?.invocationDispatch("48203f5c", 0, this) as PatchManager }; return instance
        }
    }

    private object InstallResultLogger : Function1<Int, Unit> {
        @JvmField
        var runtimeDirector: RuntimeDirector? = null

        override fun invoke(result: Int) {
            if (runtimeDirector?.isRedirect("-4a70cc49", 0) == true) { runtimeDirector?.invocationDispatch("-4a70cc49", 0, this, result); return }; SoraLog.debug("补丁安装结果：$result")
        }
    }
}
