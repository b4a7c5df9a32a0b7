/*
 * Opens the Japan pay-limit and Korea real-name verification pages, choosing between a passport
 * page and an older page based on an AB config. On the passport path, the Japan flow first
 * exchanges tokens and stores them as cookies for the page URL, then loads the page in WebManager
 * and reports the outcome through a callback. The Korea flow hands its passport URL to
 * CrossTokenLoginHandler instead. On the older path, the current account's uid and token go into
 * the URL itself: Japan loads it in WebManager, and Korea sends a view intent to an outside app.
 */
package com.dalvivex.sdk.platform.module.other.passport

import app.account.Account
import app.account.SdkException
import app.auth.result.AccountTokenCallback
import app.env.TorvoVexNonUi
import android.content.Intent
import android.net.Uri
import com.torvinor.module.passport.platform.os.abtest.ABJpAndKrVerifyConfigEntity
import com.torvinor.module.passport.platform.os.abtest.ABTestHandler
import com.torvinor.openapi.ComboApplication
import com.landaRen.support.utils.LogUtils
import com.landaren.platform.utilities.LogRetentionHelper
import com.landaren.platform.utilities.URLUtils
import com.dalvivex.sdk.platform.config.SdkConfig
import com.dalvivex.sdk.platform.constants.MDKOverSeaDomain
import com.dalvivex.sdk.platform.entity.AccountEntity
import com.dalvivex.sdk.platform.module.web.WebManager

object VerifyWebManager {

    interface LoadWebAction {
        object LoadSuccess : LoadWebAction

        object TokenInvalid : LoadWebAction

        object LoadFailed : LoadWebAction
    }

    /**
     * url's cookie with cookie_token_v2 and account_id_v2, webview consistent with account cookie
     */
    private fun loadCookieToken(
        url: String,
        onSuccess: () -> Unit,
        onFailed: () -> Unit,
        onTokenInvalid: () -> Unit
    ) {
        // The cookies below are written under this domain set and whitelist mode.
        val options = URLUtils.Options(
            setOf("landador.com"),
            URLUtils.WhitelistMode.PreferRoot
        )

        // The exchange is asynchronous, and cookies are written only inside onSuccess, so a caller
        // that loads the page from its onSuccess lambda always loads it after its cookies exist.
        TorvoVexNonUi.exchangeTokens(listOf(4), object : AccountTokenCallback {
            override fun onSuccess(account: Account) {
                // A missing token or account id becomes an empty string, so the cookie is still
                // set with an empty value rather than skipped.
                val cookieToken = account.cToken?.token ?: ""
                val aid = account.aid ?: ""
                val cookie = mapOf(
                    "cookie_token_v2" to cookieToken,
                    "account_id_v2" to aid
                )
                URLUtils.setCookies(cookie, url, options)
                onSuccess()
            }

            // Each failed exchange fires exactly one callback: code -100 goes to onTokenInvalid,
            // and every other code goes to onFailed.
            override fun onFailure(exception: SdkException) {
                // -100: the account token is no longer valid
                when (exception.code) {
                    -100 -> onTokenInvalid()
                    else -> {
                        onFailed()
                    }
                }
            }
        })
    }

    /**
     * 判断打开实名认证和超限购买ab开关，分类通行证(WebView方式)以及产品服(Browser方式)
     */
    private fun openPassportVerifyABTest(): Boolean {
        // With no config, this returns true and takes the passport path; only an explicit MDK type
        // selects the older path.
        return ABTestHandler.jpAndKrVerifyTypeConfig?.let {
            val type = it.verifyType
            type != ABJpAndKrVerifyConfigEntity.JpAndKrVerifyType.MDK
        } ?: true
    }

    /**
     * 加载日本超限通行证Webview
     */
    fun openJapanPayLimitWeb(callback: (LoadWebAction) -> Unit) {
        // Here the callback fires later, once the exchange finishes, and may report failure or an
        // invalid token.
        if (openPassportVerifyABTest()) {
            val url = MDKOverSeaDomain.getPayLimitPassportUrl()
            loadCookieToken(url, {
                WebManager.getInstance().load(url, null, null, 8, "")
                callback(LoadWebAction.LoadSuccess)
            }, {
                callback(LoadWebAction.LoadFailed)
            }, {
                callback(LoadWebAction.TokenInvalid)
            })
        } else {
            WebManager.getInstance().load(
                MDKOverSeaDomain.getPayLimitUrl(
                    SdkConfig.getInstance().getCurrentAccountEntity().getUid(),
                    SdkConfig.getInstance().getCurrentAccountEntity().getToken(),
                    SdkConfig.getInstance().getLang()
                ), null, null, 8, ""
            )
            // This path reports LoadSuccess at once, without any token exchange or failure case.
            callback(LoadWebAction.LoadSuccess)
        }
    }

    /**
     * 打开韩国实名认证网页
     *
     * [isRealName] 确认实名认证
     */
    fun openKoreaRealNameWeb(isRealName: Boolean) {
        if (openPassportVerifyABTest()) {
            val url = MDKOverSeaDomain.getKoreaRealNamePassportUrl(isRealName)
            CrossTokenLoginHandler.openUrlWithLoginStatus(url, "1")
        } else {
            val currentAccountEntity: AccountEntity = SdkConfig.getInstance().getCurrentAccountEntity()
            val intent = Intent()
            intent.action = Intent.ACTION_VIEW
            // A null uid becomes an empty string before it goes into the URL.
            val url = LogRetentionHelper.appendLrsag(
                MDKOverSeaDomain.getKoreaRealNameUrl(
                    currentAccountEntity.getUid() ?: "",
                    currentAccountEntity.getToken(), isRealName
                )
            )
            val uri = Uri.parse(url)
            intent.data = uri
            // Without an app to handle the view intent, startActivity would throw, so that case
            // only logs a message.
            if (intent.resolveActivity(ComboApplication.getContext().packageManager) != null) {
                ComboApplication.getCurrentActivity().startActivity(intent)
            } else {
                LogUtils.d("sdk can not open url")
            }
        }
    }
}
