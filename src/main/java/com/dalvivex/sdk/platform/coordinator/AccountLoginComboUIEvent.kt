/*
 * Chooses, builds and caches the presenter behind the "Login.OverseaAccountLogin" combo UI event.
 * When PassportOSHelper.isOpenPassport() is true the presenter is a PassportAccountLoginPresenter,
 * otherwise an AccountLoginPresenter, and onCreate is called on it right after construction.
 * getPresenter reuses the presenter held by the registered event when it can, so callers share its
 * state.
 */
package com.dalvivex.sdk.platform.coordinator

import android.os.Bundle

import com.torvinor.module.passport.platform.os.utils.PassportLogUtil
import com.landaren.combo.plugin.ui.AbstractComboUIEvent
import com.landaren.combo.plugin.ui.ReplaceableUIManager
import com.dalvivex.sdk.platform.PassportOSHelper
import com.dalvivex.sdk.platform.module.login.AccountLoginPresenter
import com.dalvivex.sdk.platform.module.login.passport.PassportAccountLoginPresenter

internal abstract class AccountLoginComboUIEvent : AbstractComboUIEvent<AccountLoginPresenter>("Login.OverseaAccountLogin") {

    /**
     * Built on first read and then kept for this event's lifetime, so onCreate runs once per
     * event, and the passport check is read only at that moment.
     */
    override val lifecyclePresenter: AccountLoginPresenter by lazy {
        if (PassportOSHelper.isOpenPassport()) {
            PassportLogUtil.d("init lifecyclePresenter PassportAccountLoginPresenter.")
            PassportAccountLoginPresenter()
        } else {
            AccountLoginPresenter()
        }.apply {
            onCreate()
        }
    }

    companion object {
        fun getPresenter(): AccountLoginPresenter {
            val comboUIEvent = ReplaceableUIManager.getInterfaceEvent("Login.OverseaAccountLogin")
            // If the event under this key is not of this class, a new presenter is built by the
            // same passport rule and is not cached, so each such call makes and onCreate()s
            // another one.
            return if (comboUIEvent is AccountLoginComboUIEvent) {
                comboUIEvent.lifecyclePresenter
            } else {
                if (PassportOSHelper.isOpenPassport()) {
                    PassportLogUtil.d("getPresenter PassportAccountLoginPresenter.")
                    PassportAccountLoginPresenter()
                } else {
                    AccountLoginPresenter()
                }.apply { onCreate() }
            }
        }

        // Nothing to prepare for the account login UI.
        fun prepareUI() = Unit

        var pendingBundle: Bundle? = null
    }
}
