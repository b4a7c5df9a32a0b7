/*
 * Runs a Twitter login through TwitterLoginManager's V2 web sign-in for a TwitterLoginAgent. The
 * pending intent is cleared before the web flow opens. A success stores a new intent carrying the
 * access token under twitter_token, and a failure sends an OSException with a localized message to
 * agent.token. Both writes go through setPendingIntent, so they follow that method's redirect
 * check.
 */
package com.dalvivex.sdk.platform.module.login.agent.adapter

import android.app.Activity
import android.content.Intent
import com.landaren.hotfix.runtime.patch.RuntimeDirector
import com.dalvivex.sdk.platform.common.OSException
import com.dalvivex.sdk.platform.common.utils.OSTools
import com.dalvivex.sdk.platform.module.login.agent.TwitterLoginAgent
import com.dalvivex.sdk.platform.module.login.passport.TwitterLoginManager
import com.dalvivex.sdk.platform.module.login.passport.TwitterSignInV2Action
import Shared.EmptyArgs

class PassportTwitterLoginAgentAdapter(
    agent: TwitterLoginAgent
) : ITwitterLoginAgentAdapter {
    val agent: TwitterLoginAgent = agent
        get() {
            runtimeDirector?.let {
                if (it.isRedirect(0)) {
                    return it.invocationDispatch(0, this, EmptyArgs.EMPTY) as TwitterLoginAgent
                }
            }
            return field
        }

    override fun launchLogin(activity: Activity, thirdPartyLoginEventInfo: String?) {
        runtimeDirector?.let {
            if (it.isRedirect(1)) {
                it.invocationDispatch(1, this, arrayOf(activity, thirdPartyLoginEventInfo))
                return
            }
        }

        agent.setPendingIntent(null)
        TwitterLoginManager.openTwitterSignInV2Web(activity) { twitterAction ->
            when (twitterAction) {
                is TwitterSignInV2Action.Success -> {
                    // No token is emitted on success here; readers of getPendingIntent pick it up
                    // from this intent's twitter_token extra.
                    agent.setPendingIntent(Intent().apply {
                        this.apply {
                            putExtra("twitter_token", twitterAction.accessToken)
                        }
                    })
                }
                is TwitterSignInV2Action.Failure -> {
                    // Error code "-100" maps to sign_in_thirdparty_twitter_web_error; any other
                    // code, such as "1", maps to login_failed.
                    val msg = if (twitterAction.errorCode == "-100") {
                        OSTools.getString("sign_in_thirdparty_twitter_web_error")
                    } else {
                        OSTools.getString("login_failed")
                    }
                    agent.token.onError(OSException(msg))
                }
            }
        }
    }

    companion object {
        var runtimeDirector: RuntimeDirector? = null
    }
}
