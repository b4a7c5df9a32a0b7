package com.dalvivex.sdk.platform.module.login.passport

import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.browser.customtabs.CustomTabsIntent
import com.torvinor.module.passport.platform.os.utils.PassportLogUtil
import com.landaren.platform.account.oversea.sdk.internal.shared.logging.LogUtils
import com.landaren.platform.utilities.LogRetentionHelper
import com.landaren.platform.utilities.URLUtils
import com.dalvivex.sdk.platform.SchemeActivity
import app.webview.TwitterSignInV2Url

object TwitterLoginManager {
    const val TAG = "TwitterLoginManager"
    const val ACCESS_TOKEN_ERROR = "-99"
    const val WEB_ERROR = "-100"

    /**
     * Handles a Twitter Sign In V2 deep link carrying `message_id` and `token` query parameters
     *
     * @param uri Uri data from deep link
     * @param messageId request id that the returned message_id must match
     * @return twitter oauth token, token will be null if uri or message_id is null, message_id does not match or the uri not contains token
     */
    fun handleTwitterScheme(uri: Uri?, messageId: String?): String? {
        val messageIdFromSchema = uri?.getQueryParameter("message_id")
        val token = uri?.getQueryParameter("token")
        if (uri == null || messageIdFromSchema == null || token == null) {
            LogUtils.logDebug(
                "TwitterLoginManager handleTwitterScheme: uri is null or message_id/token is null",
                tag = "passport/login/thirdAgent/Twitter"
            )
            return null
        }
        if (messageIdFromSchema != messageId) {
            LogUtils.logDebug(
                "TwitterLoginManager handleTwitterScheme: message_id is not matched",
                tag = "passport/login/thirdAgent/Twitter"
            )
            return null
        }
        return token
    }

    /**
     * Open a URI in a Custom Tab or external browser
     *
     * @param context       context for method calls
     * @param uri           uri resource to open
     * @param error         called if the resource could not be opened by any installed app
     */
    private fun openUri(context: Context, uri: String, error: (Throwable) -> Unit) {
        LogUtils.logVerbose("TwitterLoginManager opening URI")
        try {
            // Attempt to open the web page in a Custom Tabs UI
            val custTabsIntent: CustomTabsIntent = CustomTabsIntent.Builder().build()
            custTabsIntent.intent.addFlags(
                Intent.FLAG_ACTIVITY_NO_HISTORY
                    or Intent.FLAG_ACTIVITY_NEW_TASK
            )
            custTabsIntent.intent.putExtra(
                "com.android.browser.application_id",
                context.packageName
            )
            custTabsIntent.launchUrl(context, Uri.parse(uri))
            LogUtils.logVerbose("TwitterLoginManager opened URI in Custom Tabs")
        } catch (exception: Throwable) {
            // Custom Tabs UI unavailable; fall back to external web browser
            try {
                val externBrowserIntent =
                    Intent(Intent.ACTION_VIEW, Uri.parse(uri))
                externBrowserIntent.addCategory(Intent.CATEGORY_BROWSABLE)
                externBrowserIntent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                context.startActivity(externBrowserIntent)
                LogUtils.logVerbose("TwitterLoginManager opened URI in external browser")
            } catch (e: Throwable) {
                // External web browser also unavailable; report the failure
                LogUtils.logDebug("TwitterLoginManager openUri failed for URI: $uri")
                error(e)
            }
        }
    }

    /**
     * open twitter sign-in v2 web
     * @param context context for method calls
     * @param callback action : Success(token), Failure(ACCESS_TOKEN_ERROR?, WEB_ERROR?)
     * */
    fun openTwitterSignInV2Web(context: Context, callback: (TwitterSignInV2Action) -> Unit) {
        val messageId = "${System.currentTimeMillis()}-${(0..100).random()}"
        val twitterSignUrl = TwitterSignInV2Url(messageId).buildUrl()
        val lrsagUrl =
            URLUtils.appendQueryParameter(
                twitterSignUrl,
                "lrsag",
                LogRetentionHelper.getLrsag().code.toString()
            )
        PassportLogUtil.i(
            "TwitterLoginManager openTwitterSignInV2Web: $twitterSignUrl",
            tag = "passport/login/thirdAgent/Twitter"
        )
        SchemeActivity().registerDeepLinkListener("twitter") { uri ->
            PassportLogUtil.i(
                "TwitterLoginManager openTwitterSignInV2Web: $uri",
                tag = "passport/login/thirdAgent/Twitter"
            )
            val token = handleTwitterScheme(uri, messageId)
            token?.let {
                callback(TwitterSignInV2Action.Success(token))
            } ?: callback(TwitterSignInV2Action.Failure(ACCESS_TOKEN_ERROR))
        }
        openUri(context, lrsagUrl) {
            callback(TwitterSignInV2Action.Failure(WEB_ERROR))
        }
    }
}
