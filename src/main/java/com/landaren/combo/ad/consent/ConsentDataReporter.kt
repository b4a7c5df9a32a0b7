/*
 * Logs consent activity and sends it to tracking, attribution and H5 log sinks. Each method first
 * asks the shared m__m director whether its own index is redirected. If so, it hands its arguments
 * to invocationDispatch and stops. Otherwise it logs through logI and forwards the data.
 * trackConsent and trackConsentByCountry wrap a stage value in ConsentEvent or
 * ConsentByCountryEvent for MDKOSTracker.
 */
package com.landaren.combo.ad.consent

import com.dalvivex.sdk.platform.trace.MDKOSTracker

internal object ConsentDataReporter {
    const val TAG = "consent"

    /**
     * This is null after init. When set, isRedirect(index) decides per method whether
     * invocationDispatch takes the call instead. Indexes here are 0 trackConsentByCountry, 1
     * trackConsent, 2 reportAttribution, 3 logI and 4 h5logReport. The two static methods pass
     * null as the receiver and the rest pass this.
     */
    @JvmField
    var m__m: com.landaren.hotfix.runtime.patch.RuntimeDirector?

    @JvmStatic
    fun trackConsentByCountry(consentStatus: Int, ext: HashMap<String, Any> = HashMap()) {
        m__m?.let { runtimeDirector ->
            if (runtimeDirector.isRedirect(0)) {
                runtimeDirector
                    .invocationDispatch(0, null, arrayOf<Any>(consentStatus, ext))
                return
            }
        }
        logI("trackConsentByCountry: $consentStatus, $ext")
        MDKOSTracker.trackBusinessEvent(ConsentByCountryEvent(consentStatus), ext)
    }

    @JvmStatic
    fun trackConsent(
        consentStatus: Int,
        ext: HashMap<String, Any> = HashMap()
    ) {
        m__m?.let { runtimeDirector ->
            if (runtimeDirector.isRedirect(1)) {
                runtimeDirector
                    .invocationDispatch(1, null, arrayOf<Any>(consentStatus, ext))
                return
            }
        }
        // This writes into the caller's map, or into a fresh one when the default is used. A null
        // regionCode becomes "", so the region_code key is always present before logging and
        // tracking.
        ext["region_code"] = ConsentModel.getServerConfig().regionCode ?: ""
        logI("trackConsent: $consentStatus, $ext")
        MDKOSTracker.trackBusinessEvent(ConsentEvent(consentStatus), ext)
    }

    fun reportAttribution(ext: HashMap<String, String> = HashMap()) {
        m__m?.let { runtimeDirector ->
            if (runtimeDirector.isRedirect(2)) {
                runtimeDirector
                    .invocationDispatch(2, this, arrayOf<Any>(ext))
                return
            }
        }
        com.landaren.combo.framework.ComboInternal
            .attributionInternal()?.reportConsent(ext)
    }

    fun h5logReport(msg: String, ext: Map<String, String> = HashMap()) {
        m__m?.let { runtimeDirector ->
            if (runtimeDirector.isRedirect(4)) {
                runtimeDirector
                    .invocationDispatch(4, this, arrayOf<Any>(msg, ext))
                return
            }
        }
        logI("$TAG: $msg")
        // The fixed keys go in first and ext is merged after. An ext entry named module or msg
        // therefore replaces the fixed value.
        val tempParam = hashMapOf<String, String>(
            "module" to TAG,
            "msg" to msg
        )
        tempParam.putAll(ext)
        com.landaren.combo.trace.H5LogProxy.recordEvent(tempParam)
    }

    fun logI(msg: String?) {
        m__m?.let { runtimeDirector ->
            if (runtimeDirector.isRedirect(3)) {
                runtimeDirector
                    .invocationDispatch(3, this, arrayOf<Any?>(msg))
                return
            }
        }
        // A null message is dropped without logging, but only after the redirect check has run.
        msg ?: return
        com.torvinor.framework.utils.ComboLog.i(msg)
    }

    /**
     * The typeValue argument is the stage of the banner flow and is expected to be one of the
     * STAGE_ constants in the companion object. The style is always TYPE_UI_STYLE_1.
     */
    class ConsentEvent(typeValue: Int) :
        com.landaren.combo.tracer.ComboTraceEvent(
            1015,
            "consentBanner",
            TYPE_UI_STYLE_1,
            typeValue
        ) {
        companion object {
            const val TYPE_UI_STYLE_1 = 1

            // Privacy Dialog shown
            const val STAGE_PRIVACY_DIALOG_REVEAL = 1

            // Privacy Dialog click Agree button
            const val STAGE_PRIVACY_DIALOG_AGREE = 2

            // Privacy Dialog click Manage Preferences button
            const val STAGE_PRIVACY_DIALOG_MANAGE = 3

            // Manage Dialog shown
            const val STAGE_MANAGE_DIALOG_REVEAL = 4

            // Manage Dialog click Save & Agree button
            const val STAGE_MANAGE_DIALOG_SAVE_AGREE = 5

            // Manage Dialog click Agree Necessary button
            const val STAGE_MANAGE_DIALOG_AGREE_NECESSARY = 6

            // Privacy Dialog click Agree Necessary button
            const val STAGE_PRIVACY_DIALOG_AGREE_NECESSARY = 7
        }
    }

    /**
     * Only one stage is defined, STAGE_AFTER_LOGIN, and ConsentManager.onLogin sends it once per
     * login.
     */
    class ConsentByCountryEvent(typeValue: Int) :
        com.landaren.combo.tracer.ComboTraceEvent(
            1033,
            "consentStatus",
            TYPE_UI_STYLE_1,
            typeValue
        ) {
        companion object {
            const val TYPE_UI_STYLE_1 = 1

            // after login
            const val STAGE_AFTER_LOGIN = 1
        }
    }

    init {
        m__m = null
    }
}
