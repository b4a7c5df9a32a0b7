/*
 * Singleton Twitter login agent that starts a sign-in through one of two adapters and delivers the
 * resulting third-party token, or an error, on the inherited token stream. It also logs an outcome
 * report tagged with the scene TwitterLogin. launchLogin picks the adapter on each call from
 * PassportOSHelper.isOpenPassport(), and the adapters share state with the agent through
 * pendingIntent. Every method first asks the shared runtimeDirector whether its index is
 * redirected; if so, it hands the call to invocationDispatch and skips its own body.
 */
package com.dalvivex.sdk.platform.module.login.agent

import android.app.Activity
import android.content.Intent
import android.text.TextUtils
import com.landaren.hotfix.runtime.patch.RuntimeDirector
import com.dalvivex.sdk.platform.PassportOSHelper
import com.dalvivex.sdk.platform.common.OSException
import com.dalvivex.sdk.platform.common.utils.KibanaDataReportUtils
import com.dalvivex.sdk.platform.common.utils.OSTools
import com.dalvivex.sdk.platform.entity.AccountEntity
import com.dalvivex.sdk.platform.module.login.agent.adapter.ComboTwitterLoginAgentAdapter
import com.dalvivex.sdk.platform.module.login.agent.adapter.PassportTwitterLoginAgentAdapter
import Shared.EmptyArgs

class TwitterLoginAgent private constructor() : LoginAgent() {
    @JvmField
    var pendingIntent: Intent? = null

    override fun create() {
        runtimeDirector?.let {
            if (it.isRedirect(1)) {
                it.invocationDispatch(1, this, EmptyArgs.EMPTY)
                return
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        runtimeDirector?.let {
            if (it.isRedirect(0)) {
                it.invocationDispatch(0, this, arrayOf(requestCode, resultCode, data))
                return
            }
        }
    }

    override fun logout() {
        runtimeDirector?.let {
            if (it.isRedirect(4)) {
                it.invocationDispatch(4, this, EmptyArgs.EMPTY)
                return
            }
        }
    }

    override fun launchLogin(activity: Activity, thirdPartyLoginEventInfo: String?) {
        runtimeDirector?.let {
            if (it.isRedirect(5)) {
                it.invocationDispatch(5, this, arrayOf(activity, thirdPartyLoginEventInfo))
                return
            }
        }
        // A new adapter is built on every launch: true sends the user to the Passport V2 web
        // sign-in, and false to the WebManager page from MDKOverSeaDomain.
        val adapter = if (PassportOSHelper.isOpenPassport()) {
            PassportTwitterLoginAgentAdapter(this)
        } else {
            ComboTwitterLoginAgentAdapter(this)
        }
        adapter.launchLogin(activity, thirdPartyLoginEventInfo)
    }

    override fun loginWithCache(account: AccountEntity) {
        runtimeDirector?.let {
            if (it.isRedirect(6)) {
                it.invocationDispatch(6, this, arrayOf(account))
                return
            }
        }
        val statisticParam = KibanaDataReportUtils.create()
        statisticParam["scene"] = "TwitterLogin"
        // TextUtils.isEmpty covers both null and "", so an account with no stored third-party
        // token fails with the localized login_failed message instead of emitting an empty token.
        if (TextUtils.isEmpty(account.thirdPartyToken)) {
            token.onError(OSException(OSTools.getString("login_failed")))
            KibanaDataReportUtils.handleMessage(statisticParam, "TwitterLoginFailed:ThirdPartyToken Empty")
        } else {
            token.onNext(account.thirdPartyToken)
            KibanaDataReportUtils.handleMessage(statisticParam, "TwitterLoginSuccess")
        }
    }

    // user login notify
    fun notify(token: String?) {
        runtimeDirector?.let {
            if (it.isRedirect(7)) {
                it.invocationDispatch(7, this, arrayOf(token))
                return
            }
        }
        val statisticParam = KibanaDataReportUtils.create()
        statisticParam["scene"] = "TwitterLogin"
        if (!TextUtils.isEmpty(token)) {
            // The this. prefix is needed because the parameter named token shadows the inherited
            // token stream.
            this.token.onNext(token)
            KibanaDataReportUtils.handleMessage(statisticParam, "TwitterLoginSuccess")
        } else {
            this.token.onError(OSException(OSTools.getString("login_failed")))
            KibanaDataReportUtils.handleMessage(statisticParam, "TwitterLoginFailed:ThirdPartyToken Empty")
        }
    }

    fun setPendingIntent(pendingIntent: Intent?) {
        runtimeDirector?.let {
            if (it.isRedirect(3)) {
                it.invocationDispatch(3, this, arrayOf(pendingIntent))
                return
            }
        }
        this.pendingIntent = pendingIntent
    }

    fun getPendingIntent(): Intent? {
        runtimeDirector?.let {
            if (it.isRedirect(2)) {
                return it.invocationDispatch(2, this, EmptyArgs.EMPTY) as Intent?
            }
        }
        return this.pendingIntent
    }

    companion object {
        @JvmStatic
        fun getInstance(): TwitterLoginAgent {
            runtimeDirector?.let {
                if (it.isRedirect(1)) {
                    return it.invocationDispatch(1, this, EmptyArgs.EMPTY) as TwitterLoginAgent
                }
            }
            // Double-checked locking: the volatile read skips the lock once the instance exists,
            // and the second null check inside synchronized keeps two racing threads from both
            // constructing one.
            val temp = INSTANCE ?: synchronized(this) {
                INSTANCE ?: TwitterLoginAgent().also { INSTANCE = it }
            }
            return temp
        }

        @Volatile
        private var INSTANCE: TwitterLoginAgent? = null

        fun isTwitterOAuthV2(): Boolean {
            runtimeDirector?.let {
                if (it.isRedirect(0)) {
                    return it.invocationDispatch(0, this, EmptyArgs.EMPTY) as Boolean
                }
            }
            // This is the same check launchLogin uses, so true means the Passport V2 adapter is
            // the one in use.
            return PassportOSHelper.isOpenPassport()
        }

        /**
         * Shared by every instance and companion method here; while it is null, each method runs
         * its own body.
         */
        var runtimeDirector: RuntimeDirector? = null
    }
}
