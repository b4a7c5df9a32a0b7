/*
 * Handles a successful cookie-token response. It stores the token in the user session, logs and
 * opens the feedback URL from cloud config in the given activity, and then reports true.
 */
package com.landaren.zennorio.interfaces.router

import app.input.UserSession
import app.log.SoraLog
import androidx.appcompat.app.AppCompatActivity
import zennorio.web.ZennoRioComboWebManager
import com.landaren.zennorio.commonlib.config.CloudConfig

internal class OpenWebCallback(
    private val activity: AppCompatActivity,
    private val callback: (Boolean) -> Unit
) : (BaseBean<CookieTokenBean>) -> Unit {
    override fun invoke(bean: BaseBean<CookieTokenBean>) = onTokenReceived(bean)

    fun onTokenReceived(bean: BaseBean<CookieTokenBean>) {
        UserSession.updateCookieToken(bean.data.cookie_token)

        // open page
        val url = CloudConfig.getFeedbackUrl()
        SoraLog.debug("open url -> $url")
        ZennoRioComboWebManager.openUrl(activity, url)

        // Success is reported only after the page has been asked to open.
        callback(true)
    }
}
