/*
 * Supplies the auto-login notice presenter behind the "Common.Loading" UI event and starts
 * verification on it. getPresenter first tries the event registered under "Common.Loading" in
 * ReplaceableUIManager, and otherwise builds a passport or plain presenter and calls onCreate on
 * it. startVerify posts work to the main thread that resolves the presenter after a delay and
 * calls its startVerify. Each entry point first checks the shared companion runtimeDirector and,
 * when isRedirect is true for its index, hands the call to invocationDispatch instead.
 */
package com.dalvivex.sdk.platform.coordinator


import android.os.Handler
import android.os.Looper

import com.landaren.combo.plugin.ui.AbstractComboUIEvent
import com.landaren.combo.plugin.ui.ReplaceableUIManager
import com.landaren.hotfix.runtime.patch.RuntimeDirector
import com.dalvivex.sdk.platform.PassportOSHelper
import com.dalvivex.sdk.platform.module.login.AutoLoginNoticePresenter
import com.dalvivex.sdk.platform.module.login.passport.PassportAutoLoginNoticePresenter
import Shared.EmptyArgs

abstract class CommonLoadingUIEvent : AbstractComboUIEvent<AutoLoginNoticePresenter>(
    "Common.Loading"
) {

    companion object {
        /**
         * Shared by every instance and by both companion functions; while it is null every method
         * runs its own body.
         */
        var runtimeDirector: RuntimeDirector? = null
        fun getPresenter(): AutoLoginNoticePresenter {
            val runtimeDirector = runtimeDirector
            // The dispatched result is cast to AutoLoginNoticePresenter, so a result of any other
            // type throws ClassCastException.
            if (runtimeDirector != null && runtimeDirector.isRedirect(0)) {
                return runtimeDirector.invocationDispatch(0, this, EmptyArgs.EMPTY) as AutoLoginNoticePresenter
            }
            val interfaceEvent =
                ReplaceableUIManager.getInterfaceEvent("Common.Loading")
            // Only a registered CommonLoadingUIEvent supplies its own lazily built presenter;
            // otherwise the fallback below is not cached, so each such call creates and onCreates
            // a new presenter.
            if (interfaceEvent is CommonLoadingUIEvent) {
                return interfaceEvent.lifecyclePresenter
            }
            val noticePresenter = if (PassportOSHelper.isOpenPassport())
                PassportAutoLoginNoticePresenter() else AutoLoginNoticePresenter()
            noticePresenter.onCreate()
            return noticePresenter
        }

        fun startVerify() {
            val runtimeDirector1 = runtimeDirector
            if (runtimeDirector1 != null && runtimeDirector1.isRedirect(1)) {
                runtimeDirector1.invocationDispatch(1, this, EmptyArgs.EMPTY)
            } else {
                // A main-looper Handler makes the deferred verify run on the UI thread whatever
                // thread called; the 500 below is milliseconds.
                val handler = Handler(Looper.getMainLooper())
                handler.postDelayed({
                    val runtimeDirector2 = runtimeDirector
                    if (runtimeDirector2 != null && runtimeDirector2.isRedirect(2)) {
                        runtimeDirector2.invocationDispatch(
                            2,
                            null,
                            EmptyArgs.EMPTY
                        )
                    } else {
                        // The presenter is resolved when the delay fires, not when startVerify was
                        // called, so an event registered during those 500 ms is used.
                        val presenter = getPresenter()
                        presenter.startVerify()
                    }
                }, 500)
            }
        }
    }

    /**
     * Built once per instance on first access; the isOpenPassport choice made then sticks even if
     * that flag changes later.
     */
    private val lazyPresenter by lazy {
        val noticePresenter = if (PassportOSHelper.isOpenPassport())
            PassportAutoLoginNoticePresenter() else AutoLoginNoticePresenter()
        noticePresenter.onCreate()
        noticePresenter
    }

    override val lifecyclePresenter: AutoLoginNoticePresenter get() {
        val runtimeDirector1 = runtimeDirector
        return if (runtimeDirector1 != null && runtimeDirector1.isRedirect(0)) {
            runtimeDirector1.invocationDispatch(0, this, EmptyArgs.EMPTY) as AutoLoginNoticePresenter
        } else {
            lazyPresenter
        }
    }
}
