/*
 * Decides whether a consent banner or preferences dialog is shown, and applies the chosen consent
 * to Firebase Analytics and the attribution module. setConsentStatus records choices in
 * consentCacheUserIndependent. consentCache is rebuilt as a copy of it on each setConsentStatus
 * and onLogin call, and on login it may be tightened by country or age config. Status is pushed
 * out only between onLogin and onLogout. The IInvokeCallback stored by checkAndShowConsentBanner
 * is delivered at most once through callback, which then clears it.
 */
package com.landaren.combo.ad.consent

import com.google.firebase.Firebase
import com.google.firebase.analytics.analytics
import com.landaren.combo.ad.IClosable
import com.landaren.combo.ad.consent.manage.ConsentManagePreferencesPluginUIController
import com.landaren.combo.base.IInvokeCallback
import java.lang.ref.WeakReference
import Shared.EmptyArgs

internal object ConsentManager {

    /**
     * When isRedirect returns true for a method's index (0 to 13 here), invocationDispatch runs
     * instead and its result, if any, is returned in place of the method's own logic.
     */
    @JvmField
    var m__m: com.landaren.hotfix.runtime.patch.RuntimeDirector?

    private val closableList = ArrayList<WeakReference<IClosable>>()
    private var consentCacheUserIndependent = ConsentStatusCache() // 用户独立，不需要等用户登录或switch_account
    private var consentCache = ConsentStatusCache() // 用户关联，需要等用户登录或switch_account

    /**
     * Read by callback to swallow one RETURN_CODE_ERROR after a normal close. Every callback call
     * resets it to false, and so does checkAndShowConsentBanner.
     */
    var closeUINormal = false
        get() {
            m__m?.let { runtimeDirector ->
                if (runtimeDirector.isRedirect(0)) {
                    return runtimeDirector
                        .invocationDispatch(0, this, EmptyArgs.EMPTY) as Boolean
                }
            }
            return field
        }
        set(value) {
            m__m?.let { runtimeDirector ->
                if (runtimeDirector.isRedirect(1)) {
                    runtimeDirector
                        .invocationDispatch(1, this, arrayOf<Any>(value))
                    return
                }
            }
            field = value
        }
    /**
     * Holds one pending request only. A second checkAndShowConsentBanner call overwrites it, and
     * the earlier callback is never invoked.
     */
    private var callback: IInvokeCallback? = null
    private var isUserAlreadyLogin = false

    /**
     * 开关
     */
    private fun isBoxEnabled(): Boolean {
        m__m?.let { runtimeDirector ->
            if (runtimeDirector.isRedirect(4)) {
                return runtimeDirector
                    .invocationDispatch(4, this, EmptyArgs.EMPTY) as Boolean
            }
        }
        // A missing key counts as enabled. Any other value enables the banner only if its toString
        // is exactly "true", so Boolean true or the string "true" pass but "TRUE" or 1 do not.
        val enableConfig = com.landaren.combo.config.ConfigCenter.prodConfig().config["consent_banner_enable"]
            ?: return true
        return enableConfig.toString() == "true"
    }

    /**
     * 根据国家设置用户隐私状态开关
     */
    private fun isConsentByCountryBoxEnabled(): Boolean {
        m__m?.let { runtimeDirector ->
            if (runtimeDirector.isRedirect(9)) {
                return runtimeDirector
                    .invocationDispatch(9, this, EmptyArgs.EMPTY) as Boolean
            }
        }
        // Same parsing as isBoxEnabled, but a missing key means disabled.
        val enableConfig = com.landaren.combo.config.ConfigCenter.prodConfig()
            .config["enable_consent_by_country"] ?: return false
        return enableConfig.toString() == "true"
    }

    /**
     * CookiesStatus需要在用户登录后再配置生效
     */
    private fun realSetConsentStatusWithCache() {
        m__m?.let { runtimeDirector ->
            if (runtimeDirector.isRedirect(8)) {
                runtimeDirector
                    .invocationDispatch(8, this, EmptyArgs.EMPTY)
                return
            }
        }
        // Before login nothing is pushed, and nothing is lost. onLogin rebuilds consentCache from
        // the user-independent cache and then calls this method again.
        if (!isUserAlreadyLogin) {
            com.torvinor.framework.utils.ComboLog.d("ConsentManager setConsentStatusWithCache user not login, skip")
            return
        }
        com.torvinor.framework.utils.ComboLog.d("ConsentManager setConsentStatusWithCache: $consentCache")
        // firebase
        Firebase.analytics.setConsent(consentCache.statusMap)
        // attribution
        com.landaren.combo.framework.ComboInternal
            .attributionInternal()?.updateAttributionConsent(
                consentCache.isGDPRUser,
                consentCache.adGranted
            )
        // meta
        com.landaren.combo.framework.ComboInternal
            .attributionInternal()?.startMetaAppEvents(
                consentCache.isGDPRUser,
                consentCache.adGranted
            )
    }

    /**
     * 根据国家设置用户隐私开关
     */
    private fun setConsentStatusCacheWithAccountExtData(
        ageGroup: Long,
        country: String
    ) {
        m__m?.let { runtimeDirector ->
            if (runtimeDirector.isRedirect(10)) {
                runtimeDirector
                    .invocationDispatch(
                        10,
                        this,
                        arrayOf<Any>(
                            ageGroup,
                            country
                        )
                    )
                return
            }
        }
        // A choice the user saved earlier always wins over the country and age rules.
        if (ConsentModel.getUserAlreadySet()) {
            // 已手动设置过 不再根据国家设置
            return
        }
        if (!isConsentByCountryBoxEnabled()) {
            return
        }
        // Any non-list value is replaced by an empty list, so the is check below always holds.
        // Matching uses equals, so entries must be strings that equal the country exactly.
        val configSetConsentFalseCountryList = com.landaren.combo.config.ConfigCenter.prodConfig()
            .config["set_consent_false_country"]?.takeIf { it is List<*> } ?: emptyList<Any>()
        if (configSetConsentFalseCountryList is List<*>) {
            if (configSetConsentFalseCountryList.contains(country)) {
                com.torvinor.framework.utils.ComboLog.d("ConsentManager [$ageGroup, $country] in configSetConsentFalseCountryList: $configSetConsentFalseCountryList, denied.")
                consentCache.setConsentStatusCache(
                    isGDPR = true,
                    adStatus = false,
                    analyticsStatus = false
                )
                return
            }
        }

        // Age groups are compared as strings. With config {"XX": ["2"]}, country "XX" and ageGroup
        // 2L, "2" is found and consent is denied; a numeric 2 in the list would not match. If
        // neither rule matches, consentCache keeps the plain copy made in onLogin.
        val configSetConsentByAgeCountryMap = com.landaren.combo.config.ConfigCenter.prodConfig()
            .config["set_consent_by_age_country"]?.takeIf { it is Map<*, *> } ?: emptyMap<Any, Any>()
        if (configSetConsentByAgeCountryMap is Map<*, *> && configSetConsentByAgeCountryMap.containsKey(country)) {
            val ageGroupList = configSetConsentByAgeCountryMap[country]
                ?.takeIf { it is List<*> }
            if (ageGroupList is List<*> && ageGroupList.contains(ageGroup.toString())) {
                com.torvinor.framework.utils.ComboLog.d("ConsentManager [$ageGroup, $country] in configSetConsentByAgeCountryMap: $configSetConsentByAgeCountryMap, denied.")
                consentCache.setConsentStatusCache(
                    isGDPR = true,
                    adStatus = false,
                    analyticsStatus = false
                )
                return
            }
        }
    }

    private fun showPrivacyDialog() {
        m__m?.let { runtimeDirector ->
            if (runtimeDirector.isRedirect(5)) {
                runtimeDirector
                    .invocationDispatch(5, this, EmptyArgs.EMPTY)
                return
            }
        }
        // The saved choice is applied again without being saved. shouldShowEdit is true so the
        // caller can offer editing.
        if (ConsentModel.getUserAlreadySet()) {
            setConsentStatus(
                isDenied = true,
                adGranted = ConsentModel.getAdCookiesStatus(),
                analyticalGranted = ConsentModel.getAnalyticsCookiesStatus(),
                saveCookies = false
            )
            callback(
                RETURN_CODE_NOT_SHOWN,
                "",
                hashMapOf("shouldShowEdit" to true)
            )
            return
        }
        // The server flag is checked only after the fetch completes. When the banner is shown, the
        // callback stays pending for the privacy UI to deliver later.
        ConsentModel.fetchFromServer {
            // 服务器配置未开启横幅
            if (!ConsentModel.getServerConfig().enableConsentBanner) {
                // With the banner off on the server, everything is granted and marked non-GDPR,
                // and nothing is persisted.
                setConsentStatus(
                    isDenied = false,
                    adGranted = true,
                    analyticalGranted = true,
                    saveCookies = false
                )
                callback(
                    RETURN_CODE_NOT_SHOWN,
                    "",
                    hashMapOf("shouldShowEdit" to false)
                )
                return@fetchFromServer
            }
            com.landaren.combo.ad.consent.privacy.ConsentPrivacyPluginUIController().show()
        }
    }

    fun callback(
        code: Int,
        returnMessage: String,
        data: Any? = null
    ) {
        m__m?.let { runtimeDirector ->
            if (runtimeDirector.isRedirect(2)) {
                runtimeDirector
                    .invocationDispatch(
                        2,
                        this,
                        arrayOf<Any?>(
                            code,
                            returnMessage,
                            data
                        )
                    )
                return
            }
        }
        // 界面已正常关闭时忽略该回调
        if (code == RETURN_CODE_ERROR && closeUINormal) {
            closeUINormal = false
            return
        }
        closeUINormal = false
        callback?.callback(code, returnMessage, data)
        // Clearing the callback keeps a request from being answered twice, and later calls reach
        // nobody until the next checkAndShowConsentBanner.
        callback = null
    }

    fun checkAndShowConsentBanner(
        level: String,
        callback: IInvokeCallback
    ) {
        m__m?.let { runtimeDirector ->
            if (runtimeDirector.isRedirect(3)) {
                runtimeDirector
                    .invocationDispatch(3, this, arrayOf<Any>(level, callback))
                return
            }
        }
        ConsentDataReporter.logI("invoke checkAndShowConsentBanner")
        // The callback is stored and the flag reset before branching, because several branches
        // below answer synchronously through this.callback.
        this.callback = callback
        closeUINormal = false
        if (level == LEVEL_PRIVACY) {
            // check whether the consent banner is enabled
            val isBoxEnable = isBoxEnabled()
            ConsentDataReporter.logI("isConsentEnable $isBoxEnable")
            // With the banner switched off, a saved choice is reapplied. Otherwise all consent is
            // granted, and in both cases nothing is persisted.
            if (!isBoxEnable) {
                val isSet = ConsentModel.getUserAlreadySet()
                if (isSet) {
                    setConsentStatus(
                        isDenied = true,
                        adGranted = ConsentModel.getAdCookiesStatus(),
                        analyticalGranted = ConsentModel.getAnalyticsCookiesStatus(),
                        saveCookies = false
                    )
                } else {
                    setConsentStatus(
                        isDenied = false,
                        adGranted = true,
                        analyticalGranted = true,
                        saveCookies = false
                    )
                }
                this.callback(
                    RETURN_CODE_NOT_SHOWN,
                    "",
                    hashMapOf("shouldShowEdit" to isSet)
                )
                return
            }
            showPrivacyDialog()
        } else if (level == LEVEL_MANAGE_PREFERENCES) {
            // A non-temporary dialog is registered so onGameReconnection can close it.
            showManagePreferencesDialog(temporary = false)
        } else {
            // An unknown level shows nothing. It is reported to the H5 log and the caller is told
            // nothing was shown.
            ConsentDataReporter.h5logReport(
                "unknown level",
                hashMapOf("level" to level)
            )
            this.callback(
                RETURN_CODE_NOT_SHOWN,
                "",
                hashMapOf("shouldShowEdit" to false)
            )
        }
    }

    fun onGameReconnection() {
        m__m?.let { runtimeDirector ->
            if (runtimeDirector.isRedirect(13)) {
                runtimeDirector
                    .invocationDispatch(13, this, EmptyArgs.EMPTY)
                return
            }
        }
        ConsentDataReporter.logI("onGameReconnection close consent banner")
        // Presenters that have already been collected return null and are skipped.
        closableList.forEach {
            it.get()?.close()
        }
        closableList.clear()
    }

    fun onLogin(accountExtData: String?) {
        m__m?.let { runtimeDirector ->
            if (runtimeDirector.isRedirect(11)) {
                runtimeDirector
                    .invocationDispatch(
                        11,
                        this,
                        arrayOf<Any?>(
                            accountExtData
                        )
                    )
                return
            }
        }
        isUserAlreadyLogin = true
        // A fresh copy is taken so a country denial from an earlier login does not carry over to
        // this account.
        consentCache = ConsentStatusCache(consentCacheUserIndependent)
        var ageGroupData: Long = 0
        var countryData = ""
        // Parsing or a missing key throws, and the error is only logged. Fields parsed before the
        // failure keep their values. For example, if age_group is 3 and country is missing,
        // tracking sends age_group "3" and country "", and no country rule is applied. Tracking
        // and realSetConsentStatusWithCache still run in every case.
        val exception = runCatching {
            if (accountExtData == null) {
                return@runCatching
            }
            val accountExtJsonObj = org.json.JSONObject(accountExtData)
            com.torvinor.framework.utils.ComboLog.d("ConsentManager setConsentStatusWithAccountExtData: $accountExtJsonObj")
            ageGroupData = accountExtJsonObj.getLong("age_group")
            countryData = accountExtJsonObj.getString("country")
            setConsentStatusCacheWithAccountExtData(ageGroupData, countryData)
        }
        if (exception.isFailure) {
            val error = exception.exceptionOrNull()
            ConsentDataReporter.logI("ConsentManager setConsentCacheWithAccount_error: ${error?.message}")
        }
        ConsentDataReporter.trackConsentByCountry(
            ConsentDataReporter.ConsentByCountryEvent.STAGE_AFTER_LOGIN,
            hashMapOf(
                "country" to countryData,
                "age_group" to ageGroupData.toString(),
                "consent_status" to consentCache.mapToJsonString()
            )
        )
        realSetConsentStatusWithCache()
    }

    fun onLogout() {
        m__m?.let { runtimeDirector ->
            if (runtimeDirector.isRedirect(12)) {
                runtimeDirector
                    .invocationDispatch(12, this, EmptyArgs.EMPTY)
                return
            }
        }
        // Only the login flag is cleared. Both caches stay as they are until the next onLogin or
        // setConsentStatus.
        isUserAlreadyLogin = false
    }

    /**
     * false = Consent.Denied
     * true = Consent.Granted
     */
    fun setConsentStatus(
        isDenied: Boolean,
        adGranted: Boolean,
        analyticalGranted: Boolean,
        saveCookies: Boolean = true
    ) {
        m__m?.let { runtimeDirector ->
            if (runtimeDirector.isRedirect(7)) {
                runtimeDirector
                    .invocationDispatch(
                        7,
                        this,
                        arrayOf<Any>(
                            isDenied,
                            adGranted,
                            analyticalGranted,
                            saveCookies
                        )
                    )
                return
            }
        }
        ConsentDataReporter.logI(
            "setConsentStatus " +
                "isGDPRUser: $isDenied, " +
                "adGranted: $adGranted, " +
                "analyticalGranted: $analyticalGranted " +
                "skip_consent: ${consentCacheUserIndependent.skipConsent()}"
        )
        // isDenied is stored as the GDPR flag, which realSetConsentStatusWithCache passes to the
        // attribution calls as isGDPRUser.
        consentCacheUserIndependent.setConsentStatusCache(
            isGDPR = isDenied,
            adStatus = adGranted,
            analyticsStatus = analyticalGranted
        )
        // Replacing consentCache with a copy discards any country or age denial applied at login,
        // so an explicit status overrides those rules.
        consentCache = ConsentStatusCache(consentCacheUserIndependent)
        realSetConsentStatusWithCache()
        // Callers pass saveCookies = false on automatic paths, so only explicit choices update the
        // stored ad and analytics values that later reads return.
        if (saveCookies) {
            ConsentModel.saveAdCookiesStatus(adGranted)
            ConsentModel.saveAnalyticsCookiesStatus(analyticalGranted)
        }
    }

    fun showManagePreferencesDialog(temporary: Boolean) {
        m__m?.let { runtimeDirector ->
            if (runtimeDirector.isRedirect(6)) {
                runtimeDirector
                    .invocationDispatch(
                        6,
                        this,
                        arrayOf<Any>(
                            temporary
                        )
                    )
                return
            }
        }
        // show returns the presenter. Temporary dialogs are not tracked, so a game reconnection
        // does not close them.
        val presenter = ConsentManagePreferencesPluginUIController().show()
        if (!temporary) {
            closableList.add(WeakReference(presenter))
        }
    }

    /**
     * These two levels are the only values checkAndShowConsentBanner acts on.
     */
    const val LEVEL_PRIVACY: String = "privacy"

    const val LEVEL_MANAGE_PREFERENCES: String = "manage_preferences"

    /**
     * These codes are passed to the stored callback. Only RETURN_CODE_ERROR is treated specially,
     * in callback.
     */
    const val RETURN_CODE_SHOWN = 0

    const val RETURN_CODE_NOT_SHOWN = 1

    const val RETURN_CODE_ERROR = 2
    init {
        m__m = null
    }
}
