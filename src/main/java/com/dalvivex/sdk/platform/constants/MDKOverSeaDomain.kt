/*
 * Holds the address templates for the web pages the SDK opens: registration, password reset,
 * account center, Twitter login, real-name checks, payment age limits, device-verify help and age
 * verification. It also builds full URLs from these templates. setEnv overwrites every template
 * from the current ConfigCenter config, so any getter called before it uses the built-in defaults.
 * Getters either fill %s slots by position through StringUtils.safeFormat or append query
 * parameters read at call time from SDKInfo and ConfigCenter. setWebUserCenter replaces only the
 * account-center template, and a later setEnv overwrites that replacement.
 */
package com.dalvivex.sdk.platform.constants

import com.torvinor.support.base.utils.DeviceUtils
import com.landaRen.support.utils.FontNameUtils
import com.landaRen.support.utils.StringUtils
import com.landaren.combo.config.ConfigCenter
import com.landaren.combo.devicefingerprint.BranoMexProxy
import com.landaren.combo.info.SDKInfo
import com.dalvivex.sdk.platform.config.SdkConfig

/**
 * 根据SDKInfo, Config获取url 字段映射Config
 * 提供web版注册、忘记密码、个人中心需要使用的url
 */
object MDKOverSeaDomain {
    private var webRegister = "https://account.studio.example?type=sdk#/register?"
    private var webForgetPwd = "https://account.studio.example?type=sdk#/forgetPassword?"
    private var webTwitterLogin = "https://account.studio.example/sdkTwitterLogin.html?consumer_key=%s"
    private var vietnamRealName =
            "https://account.studio.example?type=sdk&lang=%s#/authentication?uid=%s&token=%s&game_biz=%s"
    private var koreaRealName = "https://account.studio.example/authentication/kr?lang=%s&uid=%s&token=%s"
    /**
     * The five %s slots are uid, token, lang, bindPlat and biz, in that order, which is the order
     * getUserCenterUrl passes them. platform is filled in once, when the object is initialized.
     */
    private var webUserCenter =
        "https://account.studio.example?uid=%s&token=%s&type=sdk&lang=%s&bindPlat=%s&biz=%s&platform=${SDKInfo.clientType}#/sdk/accountCenter"

    private var payLimit = "https://account.studio.example/ageLimit.html?uid=%s&token=%s"
    private var grantHelp = "https://account.studio.example/?type=sdk#/gameWebview/desc?descKey=device_verify_desc"
    private var passportWebV2 = "https://passport.studio.example/login-platform/mobile.html?"
    private var koreaRealNamePassport = "https://passport.studio.example/login-platform/mobile.html?#/korea-realname"
    private var payLimitPassport = "https://passport.studio.example/single-page/age-limit-v2.html?"

    // 从当前环境配置刷新所有地址
    fun setEnv() {
        with(ConfigCenter.currentConfig()) {
            webRegister = url("mailRegisterForeign")
            webForgetPwd = url("forgetPasswordForeign")
            // The appended text starts directly with "uid=", so the configured userCenter value
            // must already end with a separator such as '?' or '&'.
            webUserCenter = url("userCenter") +
                    "uid=%s&token=%s&" +
                    "type=sdk&" +
                    "lang=%s&" +
                    "bindPlat=%s&" +
                    "" +
                    "biz=%s&" +
                    "platform=${SDKInfo.clientType}#/sdk/accountCenter"
            webTwitterLogin = url("twitterLogin")
            // The suffixes differ in their leading separator: '&' here, none for koreaRealName and
            // '&' for payLimit. Each configured base must end to match its suffix.
            vietnamRealName = url("realNameURL") +
                    "&lang=%s&uid=%s&token=%s&game_biz=%s"
            koreaRealName = url("koreaRealName") + "lang=%s&uid=%s&token=%s"
            payLimit = url("jpPayAgeLimit") + "&uid=%s&token=%s"
            grantHelp = url("deviceVerifyDesc")
            // Only some templates get a suffix. passportWebV2, payLimitPassport,
            // koreaRealNamePassport, grantHelp and webTwitterLogin are taken as configured, and
            // their getters append or substitute the parameters.
            passportWebV2 = url("accountPlatMobileEmailRegister")
            payLimitPassport = url("jpPayLimitPassport")
            koreaRealNamePassport = url("krRealNamePassport")
        }
    }

    fun setWebUserCenter(url: String) {
        this.webUserCenter = url
    }

    fun getWebUserCenter(): String {
        return this.webUserCenter
    }

    /**
     * When useWeb is false, this opens the passport page at the #/email-register fragment with
     * third-party login and the password-login tab turned off. When it is true, it appends only
     * lang to webRegister.
     */
    fun getRegisterUrl(useWeb: Boolean): String = if (!useWeb) {
        passportWebV2 +
                "lang=${SDKInfo.callerInfo.language}&client_type=${SDKInfo.clientType}" +
                "&game_biz=${ConfigCenter.currentConfig().gameBiz}" +
                "&app_id=${ConfigCenter.currentConfig().passportAppId}" +
                "&theme=light-${getTheme()}&sdk_version=${SDKInfo.comboVersion}" +
                "&third_login=0&pwd_login_tab=0#/email-register"
    } else {
        webRegister +
                "lang=${SDKInfo.callerInfo.language}"
    }

    /**
     * Returns the part of gameBiz before the first underscore. For example, "abc_global" gives
     * "abc", so the theme becomes "light-abc". A gameBiz with no underscore is returned whole.
     * "default" is used only if reading the config throws.
     */
    private fun getTheme(): String = kotlin.runCatching {
        ConfigCenter.currentConfig().gameBiz.split("_")[0]
    }.getOrDefault("default")


    /**
     * Same parameter set as getRegisterUrl's passport branch, but without the login flags and
     * ending at the #/forgot-password fragment.
     */
    fun getForgetUrl(useWeb: Boolean): String = if (!useWeb) {
        passportWebV2 +
                "lang=${SDKInfo.callerInfo.language}&client_type=${SDKInfo.clientType}" +
                "&game_biz=${ConfigCenter.currentConfig().gameBiz}" +
                "&app_id=${ConfigCenter.currentConfig().passportAppId}" +
                "&theme=light-${getTheme()}&sdk_version=${SDKInfo.comboVersion}" +
                "#/forgot-password"
    } else {
        webForgetPwd +
                "lang=${SDKInfo.callerInfo.language}"
    }

    /**
     * Appends '&'-prefixed parameters after webTwitterLogin. The device fingerprint becomes an
     * empty string when BranoMexProxy has no instance.
     */
    fun getTwitterUrl(): String {
        val url = StringBuilder()
            .append(webTwitterLogin)
            .append("${"&game_biz="}${ConfigCenter.currentConfig().gameBiz}")
            .append("${"&app_id="}${ConfigCenter.currentConfig().gameBiz}")

            .append("${"&device_fingerprint="}${BranoMexProxy.getInstance()?.getDeviceFingerprint() ?: ""}")
            .append("${"&device_id="}${SDKInfo.deviceId()}")
            .append("${"&device_model="}${DeviceUtils.getDeviceModel()}")
            .append("${"&client_type="}${SDKInfo.clientType}")
            .append("${"&lang="}${SDKInfo.callerInfo.language}")
        return url.toString()
    }

    fun getUserCenterUrl(
        uid: String?,
        token: String?,
        bindPlat: String?
    ): String {
        // lang and the game key come from SdkConfig at call time. Only uid, token and bindPlat
        // come from the caller.
        return StringUtils.safeFormat(
            webUserCenter,
            uid,
            token,
            SdkConfig.getInstance().lang,
            bindPlat,
            SdkConfig.getInstance().gameConfig.gameKey
        )
    }

    fun getVietnamRealNameUrl(): String {
        // Without a current account, uid and token are formatted as empty strings.
        val accountEntity = SdkConfig.getInstance().currentAccountEntity

        return StringUtils.safeFormat(
            vietnamRealName,
            SdkConfig.getInstance().lang,
            accountEntity?.uid ?: "",
            accountEntity?.token ?: "",
            ConfigCenter.currentConfig().gameBiz
        )
    }

    fun getKoreaRealNameUrl(
        uid: String?,
        token: String?,
        needGuardian: Boolean,
    ): String {
        // The guardian flag is appended after formatting, so it lands after the token parameter.
        return StringUtils.safeFormat(
            koreaRealName,
            SdkConfig.getInstance().lang,
            uid,
            token
        ) + (if (needGuardian) "&needGuardian=true" else "")
    }


    /**
     * 获取支付年龄限制需要使用的url
     *
     * @param uid
     * @param token
     * @param lang
     * @return payLimit
     */
    fun getPayLimitUrl(
        uid: String?,
        token: String?,
        lang: String?
    ): String {
        // With the template from setEnv, the slots are uid and token, in that order.
        return StringUtils.safeFormat(
            payLimit,
            uid,
            token,
            lang
        )
    }

    fun getGrantHelpUrl(): String {
        return StringUtils.safeFormat(grantHelp, "lang=${SDKInfo.callerInfo.language}&type=sdk")
    }

    fun getPayLimitPassportUrl(): String {
        return payLimitPassport +
                "lang=${SDKInfo.callerInfo.language}&client_type=${SDKInfo.clientType}" +
                "&game_biz=${ConfigCenter.currentConfig().gameBiz}" +
                "&app_id=${ConfigCenter.currentConfig().passportAppId}" +
                "&theme=light-${getTheme()}&sdk_version=${SDKInfo.comboVersion}"
    }

    /**
     * String.replace swaps every "mobile.html?" in the configured address for the page name plus
     * the query. This puts the parameters before the #/korea-realname fragment. If the address
     * lacks that text, it is returned unchanged.
     */
    fun getKoreaRealNamePassportUrl(isGuardianRequired: Boolean): String {
        val isGuardianRequiredStr = if (isGuardianRequired) "&is_guardian_required=true" else ""
        val url = "mobile.html?" +
                "lang=${SDKInfo.callerInfo.language}" +
                "&client_type=${SDKInfo.clientType}" +
                "&game_biz=${ConfigCenter.currentConfig().gameBiz}" +
                "&app_id=${ConfigCenter.currentConfig().passportAppId}" +
                "&theme=light-${getTheme()}" +
                "&sdk_version=${SDKInfo.comboVersion}$isGuardianRequiredStr"
        return koreaRealNamePassport.replace("mobile.html?", url)
    }

    /**
     * ticketPayload is appended as given, just before the #/age-verify fragment.
     */
    fun getAgeGateUrl(ticketPayload: String): String {
        return (
                passportWebV2 +
                        "lang=${SDKInfo.callerInfo.language}" +
                        "&client_type=${SDKInfo.clientType}" +
                        "&game_biz=${ConfigCenter.currentConfig().gameBiz}" +
                        "&app_id=${ConfigCenter.currentConfig().passportAppId}" +
                        "&theme=light-${getTheme()}" +
                        "&sdk_version=${SDKInfo.comboVersion}" +
                        "&ticket_payload=$ticketPayload" +
                        "#/age-verify"
                )
    }

    /**
     * The page path uses the language name as converted by FontNameUtils, not the raw caller
     * language.
     */
    fun getConsentPrivacyAgreementUrl(): String {
        var lang = FontNameUtils.getNewLangName(SDKInfo.callerInfo.language)
        // it-it, tr-tr 使用 en-us 的页面
        lang = if (lang == "it-it" || lang == "tr-tr") "en-us" else lang
        return "https://www.studio.example/$lang/legal/cookies"
    }
}
