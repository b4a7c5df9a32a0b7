/*
 * Drives Discord login through a process-wide singleton. launchLogin opens a report and hands off
 * to PassportDiscordLoginAgentAdapter, and the resulting token arrives later through notify.
 * loginWithCache instead reuses a stored third-party token. Both paths either push a nonempty
 * token into the inherited token with onNext or signal onError, and each start, success or failure
 * is reported through dataReportClient under LOGIN_SCENE.
 */
package com.dalvivex.sdk.platform.module.login.agent

import android.app.Activity
import android.content.Intent
import android.text.TextUtils
import com.dalvivex.sdk.platform.common.OSException
import com.dalvivex.sdk.platform.common.utils.BusinessDataReportClient
import com.dalvivex.sdk.platform.common.utils.OSTools
import com.dalvivex.sdk.platform.entity.AccountEntity
import com.dalvivex.sdk.platform.module.login.agent.adapter.PassportDiscordLoginAgentAdapter
import java.util.UUID

/**
 * Discord OAuth 登陆
 */

class DiscordLoginAgent : LoginAgent() {
    private var dataReportClient: BusinessDataReportClient =
        BusinessDataReportClient().apply {
            setData("module" to "discord", "event_name" to "discord_login_flow", "id" to UUID.randomUUID().toString())
        }

    var pendingIntent: Intent? = null

    private fun startLoginReport(eventName: String) {
        // A fresh client gets a new random id on each attempt, so events from one attempt share an
        // id that is distinct from earlier attempts.
        dataReportClient = BusinessDataReportClient().apply {
            setData("module" to "discord", "event_name" to "discord_login_flow", "id" to UUID.randomUUID().toString())
        }
        dataReportClient.reportStarting(LOGIN_SCENE, eventName)
    }

    override fun create() {}

    override fun launchLogin(activity: Activity, loginParam: String?) {
        startLoginReport("DiscordLoginStart")
        PassportDiscordLoginAgentAdapter(this).launchLogin(activity, loginParam)
    }

    override fun loginWithCache(account: AccountEntity) {
        startLoginReport("DiscordLoginCacheStart")
        // A null or empty third-party token fails the cached login at once instead of being passed
        // on.
        if (TextUtils.isEmpty(account.getThirdPartyToken())) {
            token.onError(OSException(OSTools.getString("login_failed")))
            reportLoginFailure(errorMsg = "ThirdPartyToken empty")
        } else {
            token.onNext(account.getThirdPartyToken())
            dataReportClient.reportSuccess(LOGIN_SCENE, "DiscordLoginSuccess")
        }
    }

    override fun logout() {}

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
    }

    /** 接受通知 */
    fun notify(data: String?) {
        // Null and empty data both count as a failed login; any other string is emitted as the
        // token.
        if (!TextUtils.isEmpty(data)) {
            token.onNext(data)
            dataReportClient.reportSuccess(LOGIN_SCENE, "DiscordLoginSuccess")
        } else {
            token.onError((OSException(OSTools.getString("login_failed"))))
            reportLoginFailure(errorMsg = "ThirdPartyToken empty")
        }
    }

    fun reportLoginFailure(errorCode: String) {
        // Non-numeric codes become -1, so "403" reports 403 and "abc" reports -1, always with the
        // message "OAuth failed".
        val code = errorCode.toIntOrNull() ?: -1
        reportLoginFailure(code, "OAuth failed")
    }

    private fun reportLoginFailure(errorCode: Int = -1, errorMsg: String) {
        dataReportClient.reportFailure(
            LOGIN_SCENE,
            OSException(errorCode, errorMsg),
            "DiscordLoginFailed: "
        )
    }

    companion object {
        const val LOGIN_SCENE = "DiscordLogin"
        
        /**
         * 单例
         */
        @Volatile
        private var INSTANCE: DiscordLoginAgent? = null

        /**
         * 获取 Discord 登录Agent的单例实例
         *
         */
        @JvmStatic
        fun getInstance(): DiscordLoginAgent =
            INSTANCE ?: synchronized(this) {
                // The second null check inside the lock means two threads that both pass the first
                // check still create only one agent.
                INSTANCE ?: DiscordLoginAgent().also { INSTANCE = it }
            }
    }
}
