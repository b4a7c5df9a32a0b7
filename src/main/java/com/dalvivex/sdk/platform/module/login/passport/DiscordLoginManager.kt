/*
 * Starts a Discord sign-in in a browser and turns the returning deep link into a sign-in result.
 * openDiscordSignInWeb builds the URL around a fresh random message id, registers a "discord"
 * deep-link listener, then opens the URL. handleDiscordScheme checks each returned URI against
 * that id and extracts the token. The callback receives Success, Failure with ACCESS_TOKEN_ERROR
 * for a rejected link, or Failure with WEB_ERROR when no browser could open.
 */
package com.dalvivex.sdk.platform.module.login.passport

import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.browser.customtabs.CustomTabsIntent
import app.webview.DiscordSignInUrl
import com.torvinor.module.passport.platform.os.utils.PassportLogUtil
import com.landaren.platform.account.oversea.sdk.internal.shared.logging.LogUtils
import com.landaren.platform.utilities.LogRetentionHelper
import com.landaren.platform.utilities.URLUtils
import com.dalvivex.sdk.platform.SchemeActivity
import java.util.UUID

object DiscordLoginManager {
    const val TAG = "DiscordLoginManager"
    /**
     * Reported when the deep link lacks a token or message id, or carries a different message id.
     */
    const val ACCESS_TOKEN_ERROR = "-99"
    const val WEB_ERROR = "-100"
    private val DISCORD_SCOPES = listOf("openid", "email", "identify", "sdk.social_layer_presence")
    /**
     * Joins with an encoded space, giving "openid%20email%20identify%20sdk.social_layer_presence",
     * ready to place in a URL.
     */
    val DISCORD_SCOPE = DISCORD_SCOPES.joinToString(separator = "%20")

    fun openDiscordSignInWeb(
        context: Context,
        scope: String = DISCORD_SCOPE,
        callback: (DiscordSignInAction) -> Unit
    ) {
        // The id for this attempt; the listener below captures it, so only a reply echoing this
        // value is accepted.
        val messageId = UUID.randomUUID().toString()
        val targetUrl = DiscordSignInUrl(
            messageId,
            scope,
        ).buildUrl()
        val currentLrsag = LogRetentionHelper.getLrsag().code.toString()
        val signInUrl = URLUtils.appendQueryParameter(targetUrl, "lrsag", currentLrsag)
        PassportLogUtil.i("$TAG openDiscordSignInWeb", tag = "passport/login/thirdAgent/Discord")
        // Tries Custom Tabs first, then a plain ACTION_VIEW intent; errFun runs only if both
        // throw.
        fun openUri(uri: String, errFun: (Throwable) -> Unit) {
            LogUtils.logInfo("$TAG opening URI")
            try {
                val customTabsIntent = CustomTabsIntent.Builder().build()
                customTabsIntent.intent.apply {
                    // NEW_TASK allows launching from a non-Activity context; NO_HISTORY keeps the
                    // page off the back stack.
                    addFlags(
                        Intent.FLAG_ACTIVITY_NO_HISTORY or Intent.FLAG_ACTIVITY_NEW_TASK
                    )
                    putExtra("com.android.browser.application_id", context.packageName)
                }
                customTabsIntent.launchUrl(context, Uri.parse(uri))
                LogUtils.logInfo("$TAG opened URI in Custom Tabs")
            } catch (e: Throwable) {
                // Fall back to an external browser when Custom Tabs are unavailable
                try {
                    val intent = Intent(Intent.ACTION_VIEW, Uri.parse(uri))
                        .addCategory(Intent.CATEGORY_BROWSABLE)
                        .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    context.startActivity(intent)
                    LogUtils.logInfo("$TAG opened URI in external browser")
                } catch (innerError: Throwable) {
                    LogUtils.logDebug("$TAG openUri failed")
                    errFun(innerError)
                }
            }
        }

        val deepLinkListener = fun(data: Uri) {
            val accessToken = handleDiscordScheme(data, messageId)
            if (accessToken != null) {
                callback(DiscordSignInAction.Success(accessToken = accessToken))
            } else {
                callback(DiscordSignInAction.Failure(errorCode = ACCESS_TOKEN_ERROR))
            }
        }
        // Registered before the browser opens, so the listener is in place when the redirect
        // returns.
        SchemeActivity().registerDeepLinkListener("discord", deepLinkListener)
        openUri(signInUrl) {
            callback(DiscordSignInAction.Failure(errorCode = WEB_ERROR))
        }
    }

    /**
     * Example: message_id "abc" when "xyz" was sent returns null, as does a URI missing either
     * parameter.
     */
    private fun handleDiscordScheme(uri: Uri?, messageId: String): String? {
        val messageIdFromUrl = uri?.getQueryParameter("message_id")
        val accessToken = uri?.getQueryParameter("token")
        if (uri != null && messageIdFromUrl != null && accessToken != null) {
            // Only accept the token when the callback carries the message id that was sent out
            if (messageIdFromUrl != messageId) {
                LogUtils.logDebug(
                    "$TAG handleDiscordScheme: message_id is not matched",
                    tag = "passport/login/thirdAgent/Discord"
                )
                return null
            }
            return accessToken
        }
        LogUtils.logDebug(
            "$TAG handleDiscordScheme: uri is null or message_id/token is null",
            tag = "passport/login/thirdAgent/Discord"
        )
        return null
    }
}
