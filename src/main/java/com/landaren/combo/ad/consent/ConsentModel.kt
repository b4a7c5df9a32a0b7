/*
 * Keeps the consent banner server config and the user's ad and analytics cookie choices, backed by
 * one SharedPreferences file. fetchFromServer shows a loading UI and requests the dynamic client
 * config. On success it stores the result in memory and in preferences, so later getServerConfig
 * calls return the in-memory copy; before that, getServerConfig rebuilds a config from preferences
 * on each call. The save methods also set the already-set flag that getUserAlreadySet reads. Every
 * read falls back to false or null when no application context is available.
 */
package com.landaren.combo.ad.consent

import android.content.Context

import com.torvinor.openapi.ComboApplication
import com.google.gson.annotations.SerializedName
import com.landaren.combo.common.ComboNetClient
import com.landaren.combo.common.ComboResponseCallback
import com.landaren.combo.plugin.ui.ReplaceableUIManager
import com.dalvivex.sdk.platform.coordinator.SimpleLoadingUIEvent

object ConsentModel {

        /**
         * All keys below live in this one preferences file: saveConfigToSP writes the banner flag
         * and region, and the save methods write the cookie statuses and the already-set flag.
         */
        const val SP_NAME = "analytics_consent_sp"
        const val SP_KEY_STATUS_AD_COOKIES = "status_ad_cookies"
        const val SP_KEY_STATUS_ANALYTICS_COOKIES = "status_analytics_cookies"
        const val SP_KEY_CONSENT_REGION = "consent_region"
        const val SP_KEY_CONSENT_NEED_SET = "consent_need_set"
        const val SP_KEY_CONSENT_USER_ALREADY_SET = "consent_user_already_set"

        /**
         * Null until a fetchFromServer call succeeds with a non-null body; nothing in this object
         * clears it afterwards.
         */
        private var serverConfig: ConsentServerConfig? = null

        data class ConsentServerConfig(
            @SerializedName("enable_consent_banner")
            var enableConsentBanner: Boolean = false,
            @SerializedName("region_code")
            var regionCode: String? = null
        )

        /**
         * 获取config
         */
        fun getServerConfig(): ConsentServerConfig {
            serverConfig?.let {
                return it
            }
            /**
             * The preferences fallback is not stored in serverConfig, so each call before a
             * successful fetch reads preferences and logs again; with no context it returns the
             * defaults false and null.
             */
            return ConsentServerConfig()
                .apply {
                    openSP()?.let { sp ->
                        enableConsentBanner = sp.getBoolean(SP_KEY_CONSENT_NEED_SET, false)
                        regionCode = sp.getString(SP_KEY_CONSENT_REGION, null)
                    }
                }.also {
                    ConsentDataReporter.logI("getConfigFromSP: $it")
                }
        }

        /**
         * 从服务器获取，获取完成更新本地缓存和内存数据
         */
        fun fetchFromServer(
            onFinished: () -> Unit
        ) {
            val event = SimpleLoadingUIEvent()
            // The loading event is registered before it is shown, and both callbacks close it by
            // the same name before calling onFinished.
            ReplaceableUIManager.registerDefaultInterfaceImpl(event)
            ReplaceableUIManager.showUserInterface("Common.Loading")
            ComboNetClient.default().requestWithUrlId("getDynamicClientConfig")
                .withRequestConfig {
                    it.sortQueries("check_consent_banner" to "true")
                }
                .enqueue(object : ComboResponseCallback<ConsentServerConfig>() {
                    override fun onSuccess(result: ConsentServerConfig?) {
                        ReplaceableUIManager.getInterfaceEvent("Common.Loading").closeUI()
                        // A successful call with a null body leaves both the in-memory and the
                        // stored config as they were.
                        result?.let {
                            serverConfig = it
                            saveConfigToSP(it)
                        }
                        // onFinished runs on success and on failure alike, so callers must read
                        // getServerConfig afterwards to learn whether anything changed.
                        onFinished.invoke()
                    }

                    override fun onFailure(errCode: Int, t: Throwable) {
                        ReplaceableUIManager.getInterfaceEvent("Common.Loading").closeUI()
                        ConsentDataReporter.h5logReport("fetchFromServer errCode: $errCode, msg: ${t.message}")
                        onFinished.invoke()
                    }
                })
        }

        /**
         * 保存服务器返回的config到sp
         */
        private fun saveConfigToSP(config: ConsentServerConfig?) {
            ConsentDataReporter.logI("saveToSP: $config")
            // Logging happens before the null check, so a null config is still logged.
            config ?: return
            openSP()?.edit()?.apply {
                putBoolean(SP_KEY_CONSENT_NEED_SET, config.enableConsentBanner)
                putString(SP_KEY_CONSENT_REGION, config.regionCode)
                apply()
            }
        }

        /**
         * 是否曾经设置过consent状态
         */
        fun getUserAlreadySet(): Boolean {
            return openSP()?.getBoolean(SP_KEY_CONSENT_USER_ALREADY_SET, false) ?: false
        }

        /**
         * 保存Ad cookie consent状态
         */
        fun saveAdCookiesStatus(ad: Boolean) {
            openSP()?.edit()?.apply {
                putBoolean(SP_KEY_STATUS_AD_COOKIES, ad)
                // Saving either status also marks consent as set by the user, so getUserAlreadySet
                // returns true after the first save of ad or analytics.
                putBoolean(SP_KEY_CONSENT_USER_ALREADY_SET, true)
                apply()
            }
        }

        /**
         * 保存 Analytics cookie consent状态
         */
        fun saveAnalyticsCookiesStatus(analytics: Boolean) {
            openSP()?.edit()?.apply {
                putBoolean(SP_KEY_STATUS_ANALYTICS_COOKIES, analytics)
                putBoolean(SP_KEY_CONSENT_USER_ALREADY_SET, true)
                apply()
            }
        }

        /**
         * 获取 Ad cookie consent状态
         */
        fun getAdCookiesStatus() = openSP()?.getBoolean(SP_KEY_STATUS_AD_COOKIES, false) ?: false

        /**
         * 获取 Analytics cookie consent状态
         */
        fun getAnalyticsCookiesStatus() = openSP()?.getBoolean(SP_KEY_STATUS_ANALYTICS_COOKIES, false) ?: false

        /**
         * Returns null when ComboApplication has no context, which every caller turns into a no-op
         * or a false or null default.
         */
        private fun openSP() = ComboApplication.getContext()
            ?.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE)
    }
