/*
 * Shared launch entry for the Twitter adapters; the event info defaults to null.
 */
package com.dalvivex.sdk.platform.module.login.agent.adapter

import android.app.Activity

interface ITwitterLoginAgentAdapter {
    fun launchLogin(activity: Activity, thirdPartyLoginEventInfo: String? = null)
}
