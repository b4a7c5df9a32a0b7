/*
 * Starts a Twitter login by clearing the agent's pending intent and then opening the URL from
 * MDKOverSeaDomain.getTwitterUrl() in WebManager, titled with the localized twitter_login string.
 */
package com.dalvivex.sdk.platform.module.login.agent.adapter

import android.app.Activity
import com.landaren.hotfix.runtime.patch.RuntimeDirector
import com.dalvivex.sdk.platform.common.utils.OSTools
import com.dalvivex.sdk.platform.constants.MDKOverSeaDomain
import com.dalvivex.sdk.platform.coordinator.CoordinatorUtils
import com.dalvivex.sdk.platform.module.login.agent.TwitterLoginAgent
import com.dalvivex.sdk.platform.module.web.WebManager
import Shared.EmptyArgs

class ComboTwitterLoginAgentAdapter(
    agent: TwitterLoginAgent
) : ITwitterLoginAgentAdapter {
    /**
     * If redirect index 0 is active, the dispatched result replaces the agent passed to the
     * constructor.
     */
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

        // Clearing first keeps getPendingIntent from returning an intent left by an earlier
        // attempt.
        agent.setPendingIntent(null)
        // When the Login.OverseaAccountLogin UI event is native, the load call passes an extra
        // false argument; otherwise the shorter overload is used with the same URL, title and 6.
        if (CoordinatorUtils.isUIEventNative("Login.OverseaAccountLogin")) {
            WebManager.getInstance().load(MDKOverSeaDomain.getTwitterUrl(), "",
                null, 6,
                OSTools.getString("twitter_login"),
                false)
        } else {
            WebManager.getInstance().load(MDKOverSeaDomain.getTwitterUrl(), "",
                null, 6,
                OSTools.getString("twitter_login"))
        }
    }

    companion object {
        var runtimeDirector: RuntimeDirector? = null
    }
}
