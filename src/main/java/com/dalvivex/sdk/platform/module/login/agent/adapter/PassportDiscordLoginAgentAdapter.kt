/*
 * Runs a Discord login through DiscordLoginManager's web sign-in and passes the outcome back to a
 * DiscordLoginAgent. A success stores an intent carrying the access token under discord_token in
 * agent.pendingIntent. A failure reports the error code through reportLoginFailure and then sends
 * an OSException to agent.token.
 */
package com.dalvivex.sdk.platform.module.login.agent.adapter

import android.app.Activity
import android.content.Intent
import com.landaren.hotfix.runtime.patch.RuntimeDirector
import com.dalvivex.sdk.platform.common.OSException
import com.dalvivex.sdk.platform.common.utils.OSTools
import com.dalvivex.sdk.platform.module.login.agent.DiscordLoginAgent
import com.dalvivex.sdk.platform.module.login.passport.DiscordLoginManager
import com.dalvivex.sdk.platform.module.login.passport.DiscordSignInAction
import Shared.EmptyArgs

class PassportDiscordLoginAgentAdapter(
    agent: DiscordLoginAgent
) {
    val agent: DiscordLoginAgent = agent
        get() {
            runtimeDirector?.let {
                if (it.isRedirect(0)) {
                    return it.invocationDispatch(0, this, EmptyArgs.EMPTY) as DiscordLoginAgent
                }
            }
            return field
        }

    fun launchLogin(activity: Activity, thirdPartyLoginEventInfo: String?) {
        runtimeDirector?.let {
            if (it.isRedirect(1)) {
                it.invocationDispatch(1, this, arrayOf(activity, thirdPartyLoginEventInfo))
                return
            }
        }
        // Cleared before the web flow opens, so an attempt that never succeeds leaves no token
        // from a previous one.
        agent.pendingIntent = null
        DiscordLoginManager.openDiscordSignInWeb(activity) { discordAction ->
            when (discordAction) {
                is DiscordSignInAction.Success -> {
                    // Success emits nothing on agent.token here; the token is reachable only
                    // through this intent.
                    agent.pendingIntent = Intent().apply {
                        this.apply {
                            putExtra("discord_token", discordAction.accessToken)
                        }
                    }
                }
                is DiscordSignInAction.Failure -> {
                    // Only error code "-100" gets the Discord web-specific message: "-100" gives
                    // sign_in_thirdparty_discord_web_error, and any other code gives login_failed.
                    val msg = if (discordAction.errorCode == "-100") {
                        OSTools.getString("sign_in_thirdparty_discord_web_error")
                    } else {
                        OSTools.getString("login_failed")
                    }
                    agent.reportLoginFailure(discordAction.errorCode)
                    agent.token.onError(OSException(msg))
                }
            }
        }
    }

    companion object {
        var runtimeDirector: RuntimeDirector? = null
    }
}
