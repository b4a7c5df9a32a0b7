/*
 * Shows the age-verify screen. It reads the age-gate time, payload and third-party flag from the
 * intent, builds an AgeVerifyLayout from them, and sets that layout as the content view. Cancel
 * sends the user to a login screen chosen by whether type 2 or 3 accounts are stored. The main
 * button asks AgeVerifyPresenter to load a ticket for the payload. The screen's reveal and the
 * cancel, next and back actions are each traced as age-gate login events.
 */
package com.dalvivex.sdk.platform.module.other


import android.content.Intent
import android.text.TextUtils
import android.view.View

import com.landaRen.support.view.TimeClickListener
import com.landaren.combo.plugin.ui.ReplaceableUIManager
import com.landaren.hotfix.runtime.patch.RuntimeDirector
import com.dalvivex.sdk.platform.SdkActivity
import com.dalvivex.sdk.platform.common.db.daoImpl.AccountEntityDaoImpl
import com.dalvivex.sdk.platform.common.mvp.BaseMvpActivity
import com.dalvivex.sdk.platform.module.agegate.AgeEntity
import com.dalvivex.sdk.platform.module.other.view.AgeVerifyLayout
import com.dalvivex.sdk.platform.trace.MDKOSTracker
import com.dalvivex.sdk.platform.trace.MDKOSTracker.AgeGateEvent
import Shared.EmptyArgs

class AgeVerifyActivity(sdkActivity: SdkActivity, intent: Intent) : BaseMvpActivity<AgeVerifyPresenter>(
    sdkActivity, intent) {

    companion object {
        @JvmField
        var m__m: RuntimeDirector? = null
    }

    init {
        // onCreate is called on the presenter before the listeners below can reach
        // mPresenter.loadTicket.
        mPresenter.onCreate()

        // Missing extras become empty strings and false, so AgeEntity never receives null.
        val time = intent.getStringExtra("age_gate_time") ?: ""
        val payload = intent.getStringExtra("age_gate_payload") ?: ""
        val isThirdReg = intent.getBooleanExtra("age_gate_third_party_reg", false)
        val layout = AgeVerifyLayout(
            sdkActivity, AgeEntity(time, payload, isThirdReg)
        )
        layout.setCancelListener(object :TimeClickListener(){
            override fun onSingleClick(v: View?) {
                val ru = m__m
                if (ru != null && ru.isRedirect(0)) {
                    ru.invocationDispatch(0, this, arrayOf(v))
                    return
                }
                // If any stored account has type 2 or 3, the account-list login screen is shown;
                // otherwise the plain account login screen is shown.
                if (AccountEntityDaoImpl().countByTypes(0x02, 0x03) > 0) {
                    ReplaceableUIManager.getInterfaceEvent("Login.OverseaAccountListLogin").showUI()
                } else {
                    ReplaceableUIManager.getInterfaceEvent("Login.OverseaAccountLogin").showUI()
                }
                MDKOSTracker.traceAgeGate(AgeGateEvent.TYPE_LOGIN, AgeGateEvent.STAGE_AGE_VERIFY_CLICK_CANCEL)
            }

        })
        layout.setMainStyleListener(object :TimeClickListener(){
            override fun onSingleClick(v: View?) {
                val ru = m__m
                if (ru != null && ru.isRedirect(0)) {
                    ru.invocationDispatch(0, this, arrayOf(v))
                    return
                }
                // The payload captured from the intent is passed unchanged. The next-click trace
                // is sent after loadTicket has been called.
                mPresenter.loadTicket(payload)
                MDKOSTracker.traceAgeGate(AgeGateEvent.TYPE_LOGIN, AgeGateEvent.STAGE_AGE_VERIFY_CLICK_NEXT)
            }
        })

        sdkActivity.setContentView(layout)
        MDKOSTracker.traceAgeGate(AgeGateEvent.TYPE_LOGIN, AgeGateEvent.STAGE_AGE_VERIFY_REVEAL)
    }

    override fun getPresenter(): AgeVerifyPresenter {
        val ru = m__m
        if (ru != null && ru.isRedirect(0)) {
            return ru.invocationDispatch(0, this, EmptyArgs.EMPTY) as AgeVerifyPresenter
        }
        // Returns a new presenter bound to this activity on each call.
        return AgeVerifyPresenter(this)
    }

    override fun getBackModel(): String {
        val ru = m__m
        if (ru != null && ru.isRedirect(1)) {
            return ru.invocationDispatch(1, this, EmptyArgs.EMPTY) as String
        }
        // An empty or null backModel falls back to SelectUiActivity when a type 2 or 3 account is
        // stored, and to AccountLoginActivity otherwise. A non-empty backModel is returned as is.
        return if (TextUtils.isEmpty(backModel)) {
            if (AccountEntityDaoImpl().countByTypes(0x02, 0x03) > 0) {
                "com.dalvivex.sdk.platform.module.login.SelectUiActivity"
            } else {
                "com.dalvivex.sdk.platform.module.login.AccountLoginActivity"
            }
        } else backModel
    }

    override fun onBackPressed(fromKey: Boolean) {
        val ru = m__m
        if (ru != null && ru.isRedirect(2)) {
            ru.invocationDispatch(2, this, arrayOf(fromKey))
            return
        }
        // Back is traced with the same cancel event as the cancel button, after the base handling.
        super.onBackPressed(fromKey)
        MDKOSTracker.traceAgeGate(AgeGateEvent.TYPE_LOGIN, AgeGateEvent.STAGE_AGE_VERIFY_CLICK_CANCEL)
    }

}
