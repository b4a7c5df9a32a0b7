/*
 * Reports the SDK's user-flow analytics (registration, login, verification, bans, binding, payment
 * routing, age gate and the account center) through ComboTracker. Each public entry point first
 * checks a runtime director; if the director claims that method's index, the arguments are handed
 * to it and the method returns. Otherwise the method builds an extras map, usually holding a
 * lifecycle id, wraps type and stage in one of the nested ComboTraceEvent subclasses, and calls
 * traceInternal. Every report that is made goes through traceInternal, which adds the passport app
 * id, resolves the account type via getAccountType and loginCheck, and logs the event with the
 * role id and account id. The nested classes pair a fixed event id and name with the type and
 * stage constants that callers pass in.
 */
package com.dalvivex.sdk.platform.trace

import account.AccountManager
import com.torvinor.module.platform.data.SDKData
import com.torvinor.openapi.ComboApplication
import com.landaRen.support.utils.PreferenceTools
import com.landaren.combo.MHYCombo
import com.landaren.combo.base.IComboTraceEvent
import com.landaren.combo.tracer.ComboTraceEvent
import com.landaren.combo.tracer.ComboTracker
import com.landaren.hotfix.runtime.patch.RuntimeDirector
import com.landaren.platform.utilities.LifecycleIdHelper
import com.dalvivex.sdk.platform.PassportOSHelper
import com.dalvivex.sdk.platform.config.SdkConfig
import com.dalvivex.sdk.platform.entity.AccountEntity
import com.dalvivex.sdk.platform.module.login.LoginTrackerHelper
import com.dalvivex.sdk.platform.module.login.agent.TwitterLoginAgent
import com.dalvivex.sdk.platform.module.login.passport.AuthLoginManager

/**
 * @description MDK 数据埋点上报
 */
object MDKOSTracker {

    // Set by the hotfix runtime to redirect calls to patched code
    @JvmField
    var m__m: RuntimeDirector? = null

    /**
     * Forwards an event that was built elsewhere. Only ComboTraceEvent instances reach
     * traceInternal; any other IComboTraceEvent implementation produces no report. The extras map
     * is passed through as is, so traceInternal adds passport_app_id to the caller's own map. A
     * null map logs the event without extras.
     */
    @JvmStatic
    fun trackBusinessEvent(e: IComboTraceEvent, extraParams: HashMap<String, Any>?) {
        val director = m__m
        // When a director is set and isRedirect returns true for index 0, the arguments go to its
        // invocationDispatch and the body below is skipped. Within this object, no two guards
        // share an index; indices 0 through 28 are each used once, and they do not follow
        // declaration order.
        if (director != null && director.isRedirect(0)) {
            director.invocationDispatch(0, null, arrayOf<Any?>(e, extraParams))
            return
        }
        if (e is ComboTraceEvent) {
            traceInternal(e, extraParams)
        }
    }

    /**
     * Reports a Firebase stage such as FirebaseEvent.STAGE_GET_INSTANCE_ID. The caller's map, or a
     * fresh empty map by default, receives passport_app_id in traceInternal. Passing null
     * explicitly logs the event with no extras at all.
     */
    @JvmStatic
    fun trackFirebase(stage: Int, extraParams: HashMap<String, Any>? = HashMap()) {
        val director = m__m
        if (director != null && director.isRedirect(1)) {
            director.invocationDispatch(1, null, arrayOf<Any?>(stage, extraParams))
            return
        }
        traceInternal(FirebaseEvent(stage), extraParams)
    }

    /**
     * 注册页面
     * @param type   注册类型
     * @param stage  注册进度
     * @param pageVersion
     */
    @JvmStatic
    fun trackRegister(type: Int, stage: Int, pageVersion: String) {
        val director = m__m
        if (director != null && director.isRedirect(2)) {
            director.invocationDispatch(2, null, arrayOf<Any?>(type, stage, pageVersion))
            return
        }
        // page_version is stored exactly as given. lifecycle_id is taken from the primary
        // lifecycle id at the moment of this call.
        val extras: HashMap<String, Any> = hashMapOf(
            "page_version" to pageVersion,
            "lifecycle_id" to LifecycleIdHelper.getPrimaryLifecycleId()
        )
        traceInternal(RegisterEvent(type, stage), extras)
    }

    /**
     * Extras depend on both stage and type. For example, trackLogin(LoginEvent.TYPE_TWITTER,
     * LoginEvent.STAGE_REVEAL), that is (4, 1), yields lifecycle_id and is_hyl_show but no
     * oauth_version, because stage 1 is not in the set checked below. trackLogin(4, 3) yields
     * lifecycle_id and oauth_version but no is_hyl_show.
     */
    @JvmStatic
    fun trackLogin(type: Int, stage: Int) {
        val director = m__m
        if (director != null && director.isRedirect(3)) {
            director.invocationDispatch(3, null, arrayOf<Any?>(type, stage))
            return
        }
        val params: HashMap<String, Any>
        // Only the reveal stage adds is_hyl_show, which is read from AuthLoginManager when this
        // call runs.
        if (stage == LoginEvent.STAGE_REVEAL) {
            params = hashMapOf<String, Any>(
                Pair<String, Any>(
                    "lifecycle_id",
                    LifecycleIdHelper.getPrimaryLifecycleId()
                ),
                Pair<String, Any>("is_hyl_show", AuthLoginManager.isHoYoLabDisplayed)
            )
        } else {
            params = hashMapOf(
                "lifecycle_id" to LifecycleIdHelper.getPrimaryLifecycleId()
            )
        }
        // oauth_version is added only for the Twitter type and only at stages 2, 3, 4 and 10
        // (login, success, failure and start of third-party login). The value is "2.0" or "1.0",
        // depending on what TwitterLoginAgent reports at the time of this call.
        if (type == LoginEvent.TYPE_TWITTER && setOf(
                LoginEvent.STAGE_LOGIN,
                LoginEvent.STAGE_LOGIN_SUCCESS,
                LoginEvent.STAGE_LOGIN_FAILED,
                LoginEvent.STAGE_START_THIRD_LOGIN
            ).contains(stage)
        ) {
            params["oauth_version"] =
                if (TwitterLoginAgent.isTwitterOAuthV2()) "2.0" else "1.0"
        }
        traceInternal(LoginEvent(type, stage), params)
    }

    /**
     * 游客自动登陆
     * @param type
     * @param autologinType
     * @param stage
     */
    @JvmStatic
    fun trackAutoLogin(type: Int, autologinType: Int, stage: Int) {
        val director = m__m
        if (director != null && director.isRedirect(4)) {
            director.invocationDispatch(4, null, arrayOf<Any?>(type, autologinType, stage))
            return
        }
        // The second argument never becomes the event's type. It travels only as the
        // autologin_type extra, while LoginEvent receives the first argument as type together with
        // the stage.
        val extras: HashMap<String, Any> = hashMapOf(
            "autologin_type" to autologinType,
            "lifecycle_id" to LifecycleIdHelper.getPrimaryLifecycleId(),
        )

        traceInternal(LoginEvent(type, stage), extras)
    }

    /**
     * Unlike the other login reporters, this one writes lifecycle_id straight into the caller's
     * map, and traceInternal then adds passport_app_id to the same map. A map reused across calls
     * therefore keeps both keys. The default argument gives each call a fresh map.
     */
    @JvmStatic
    fun trackUserProtocol(type: Int, stage: Int, ext: HashMap<String, Any> = HashMap()) {
        val director = m__m
        if (director != null && director.isRedirect(5)) {
            director.invocationDispatch(5, null, arrayOf<Any?>(type, stage, ext))
            return
        }
        // The key is overwritten if the caller already put a lifecycle_id into ext.
        ext["lifecycle_id"] = LifecycleIdHelper.getPrimaryLifecycleId()
        traceInternal(LoginEvent(type, stage), ext)
    }

    /**
     * Passes no extras, so traceInternal's default empty map is used and the report carries only
     * passport_app_id. LogoutEvent fixes the type at 0.
     */
    @JvmStatic
    fun trackLogout(stage: Int) {
        val director = m__m
        if (director != null && director.isRedirect(6)) {
            director.invocationDispatch(6, null, arrayOf<Any?>(stage))
            return
        }
        traceInternal(LogoutEvent(stage))
    }

    /**
     * chosen_account_id is included only when a non-null id is supplied. A null id leaves just
     * lifecycle_id in the extras.
     */
    @JvmStatic
    fun trackAccountList(stage: Int, chooseAccountId: String? = null) {
        val director = m__m
        if (director != null && director.isRedirect(7)) {
            director.invocationDispatch(7, null, arrayOf<Any?>(stage, chooseAccountId))
            return
        }
        val extras = if (chooseAccountId != null) {
            hashMapOf<String, Any>(
                "chosen_account_id" to chooseAccountId,
                "lifecycle_id" to LifecycleIdHelper.getPrimaryLifecycleId()
            )
        } else {
            hashMapOf<String, Any>(
                "lifecycle_id" to LifecycleIdHelper.getPrimaryLifecycleId()
            )
        }
        traceInternal(AccountListEvent(stage), extras)
    }

    /**
     * AccountBanEvent takes stage first and type second, so this call reports type 0 with the
     * given stage.
     */
    @JvmStatic
    fun trackAccountBan(stage: Int) {
        val director = m__m
        if (director != null && director.isRedirect(8)) {
            director.invocationDispatch(8, null, arrayOf<Any?>(stage))
            return
        }
        traceInternal(AccountBanEvent(stage, 0), hashMapOf<String, Any>(
            "lifecycle_id" to LifecycleIdHelper.getPrimaryLifecycleId()
        ))
    }

    /**
     * Uses the same stage-then-type constructor order as the account ban event, so the reported
     * type is always 0.
     */
    @JvmStatic
    fun trackProtectiveBan(stage: Int) {
        val director = m__m
        if (director != null && director.isRedirect(9)) {
            director.invocationDispatch(9, null, arrayOf<Any?>(stage))
            return
        }
        traceInternal(ProtectiveBanEvent(stage, 0), hashMapOf<String, Any>(
            "lifecycle_id" to LifecycleIdHelper.getPrimaryLifecycleId()
        ))
    }

    @JvmStatic
    fun trackActive(stage: Int) {
        val director = m__m
        if (director != null && director.isRedirect(10)) {
            director.invocationDispatch(10, null, arrayOf<Any?>(stage))
            return
        }
        // The type is not a parameter here. It is read from LoginTrackerHelper.reactivateLoginType
        // at call time and passed to ActiveEvent after the stage. No lifecycle id is attached.
        val reactivateLoginType = LoginTrackerHelper.reactivateLoginType
        traceInternal(ActiveEvent(stage, reactivateLoginType))
    }

    /**
     * Reports with type 0 and no lifecycle id; only passport_app_id is added downstream.
     */
    @JvmStatic
    fun traceVisitorDelete(stage: Int) {
        val director = m__m
        if (director != null && director.isRedirect(11)) {
            director.invocationDispatch(11, null, arrayOf<Any?>(stage))
            return
        }
        traceInternal(VisitorDeleteEvent(stage))
    }

    /**
     * Type and stage come straight from the caller, typically BindEvent constants. No lifecycle id
     * is attached.
     */
    @JvmStatic
    fun trackBind(type: Int, stage: Int) {
        val director = m__m
        if (director != null && director.isRedirect(12)) {
            director.invocationDispatch(12, null, arrayOf<Any?>(type, stage))
            return
        }
        traceInternal(BindEvent(type, stage))
    }

    /**
     * Sends no extras beyond passport_app_id. Typical types and stages are ForeignDeviceEvent
     * constants.
     */
    @JvmStatic
    fun trackForeignDevice(type: Int, stage: Int) {
        val director = m__m
        if (director != null && director.isRedirect(18)) {
            director.invocationDispatch(18, null, arrayOf<Any?>(type, stage))
            return
        }
        traceInternal(ForeignDeviceEvent(type, stage))
    }

    /**
     * As with trackFirebase, the caller's map travels unchanged apart from the passport_app_id
     * that traceInternal adds. No lifecycle id is inserted here.
     */
    @JvmStatic
    fun trackGoodsPlat(stage: Int, extraParams: HashMap<String, Any>? = HashMap()) {
        val director = m__m
        if (director != null && director.isRedirect(19)) {
            director.invocationDispatch(19, null, arrayOf<Any?>(stage, extraParams))
            return
        }
        traceInternal(GoodsPlatEvent(stage), extraParams)
    }

    /**
     * Payment-routing reports carry the secondary lifecycle id under pay_lifecycle_id. Caller
     * entries are copied in afterwards, so a caller key named pay_lifecycle_id replaces the
     * computed one. The caller's map itself is not modified, because only the new payParams map
     * reaches traceInternal.
     */
    @JvmStatic
    fun trackListAppPayPlat(type: Int, stage: Int, extraParams: Map<String, Any>? = HashMap()) {
        val director = m__m
        if (director != null && director.isRedirect(21)) {
            director.invocationDispatch(21, null, arrayOf<Any?>(type, stage, extraParams))
            return
        }
        val payParams: HashMap<String, Any> = hashMapOf(
            "pay_lifecycle_id" to LifecycleIdHelper.getSecondaryLifecycleId()
        )
        // Null and empty maps are both skipped.
        if (!extraParams.isNullOrEmpty()) {
            payParams.putAll(extraParams)
        }
        traceInternal(ListAppPayPlatEvent(type, stage), payParams)
    }

    /**
     * Unlike the other payment reporters, this one uses the primary lifecycle id under
     * lifecycle_id rather than the secondary one under pay_lifecycle_id. Example:
     * trackPay(PayEvent.TYPE_GOOGLE, PayEvent.STAGE_PAY_SUCCESS, mapOf("k" to v)) logs type 2 and
     * stage 9, with lifecycle_id, k and passport_app_id as extras.
     */
    @JvmStatic
    fun trackPay(type: Int, stage: Int, extraParams: Map<String, Any>? = HashMap()) {
        val director = m__m
        if (director != null && director.isRedirect(20)) {
            director.invocationDispatch(20, null, arrayOf<Any?>(type, stage, extraParams))
            return
        }
        val payParams: HashMap<String, Any> = hashMapOf(
            "lifecycle_id" to LifecycleIdHelper.getPrimaryLifecycleId()
        )
        if (!extraParams.isNullOrEmpty()) {
            payParams.putAll(extraParams)
        }
        traceInternal(PayEvent(type, stage), payParams)
    }

    /**
     * Builds its map the same way as trackListAppPayPlat, with caller entries overriding
     * pay_lifecycle_id on a key clash.
     */
    @JvmStatic
    fun trackExternalOffer(type: Int, stage: Int, extraParams: Map<String, Any>? = HashMap()) {
        val director = m__m
        if (director != null && director.isRedirect(22)) {
            director.invocationDispatch(22, null, arrayOf<Any?>(type, stage, extraParams))
            return
        }
        val payParams: HashMap<String, Any> = hashMapOf(
            "pay_lifecycle_id" to LifecycleIdHelper.getSecondaryLifecycleId()
        )
        if (!extraParams.isNullOrEmpty()) {
            payParams.putAll(extraParams)
        }
        traceInternal(ExternalOfferEvent(type, stage), payParams)
    }

    /**
     * Same map construction as the other secondary-lifecycle payment reporters. Types and stages
     * come from UserChoiceBillingEvent.
     */
    @JvmStatic
    fun trackUserChoiceBilling(type: Int, stage: Int, extraParams: Map<String, Any>? = HashMap()) {
        val director = m__m
        if (director != null && director.isRedirect(23)) {
            director.invocationDispatch(23, null, arrayOf<Any?>(type, stage, extraParams))
            return
        }
        val payParams: HashMap<String, Any> = hashMapOf(
            "pay_lifecycle_id" to LifecycleIdHelper.getSecondaryLifecycleId()
        )
        if (!extraParams.isNullOrEmpty()) {
            payParams.putAll(extraParams)
        }
        traceInternal(UserChoiceBillingEvent(type, stage), payParams)
    }

    /**
     * Same map construction as trackExternalOffer. Stages 3 to 5 of ExternalPaymentsEvent cover
     * the token submission steps.
     */
    @JvmStatic
    fun trackExternalPayments(type: Int, stage: Int, extraParams: Map<String, Any>? = HashMap()) {
        val director = m__m
        if (director != null && director.isRedirect(24)) {
            director.invocationDispatch(24, null, arrayOf<Any?>(type, stage, extraParams))
            return
        }
        val payParams: HashMap<String, Any> = hashMapOf(
            "pay_lifecycle_id" to LifecycleIdHelper.getSecondaryLifecycleId()
        )
        if (!extraParams.isNullOrEmpty()) {
            payParams.putAll(extraParams)
        }
        traceInternal(ExternalPaymentsEvent(type, stage), payParams)
    }

    /**
     * The account center event always uses type 0; only the stage varies.
     */
    @JvmStatic
    fun trackUserCenter(stage: Int) {
        val director = m__m
        if (director != null && director.isRedirect(25)) {
            director.invocationDispatch(25, null, arrayOf<Any?>(stage))
            return
        }
        traceInternal(
            UserCenterEvent(0, stage), hashMapOf<String, Any>(
                ("lifecycle_id" to LifecycleIdHelper.getPrimaryLifecycleId())
            )
        )
    }

    @JvmStatic
    fun traceAgeGate(type: Int, stage: Int, ticketId: String? = null) {
        val director = m__m
        if (director != null && director.isRedirect(14)) {
            director.invocationDispatch(14, null, arrayOf<Any?>(type, stage, ticketId))
            return
        }

        // age_gate_type is read from the passport platform only when PassportOSHelper returns one.
        // The key is added below only if a non-null value was obtained, because the map does not
        // accept null values.
        var ageGateType: String? = null
        PassportOSHelper.passportPlatform()?.let {
            ageGateType = it.getAgeGateType()
        }
        val extras: HashMap<String, Any> = hashMapOf(
            "lifecycle_id" to LifecycleIdHelper.getPrimaryLifecycleId()
        )
        // ticket_id is added only when the caller supplies a non-null id. The same pattern applies
        // in the two parent-consent and payment-restriction reporters below.
        ticketId?.let { extras["ticket_id"] = ticketId }
        ageGateType?.let { extras["age_gate_type"] = it }
        traceInternal(AgeGateEvent(type, stage), extras)
    }

    fun tracePaymentRestrict(type: Int, stage: Int, ticketId: String? = null) {
        val director = m__m
        if (director != null && director.isRedirect(17)) {
            director.invocationDispatch(17, this, arrayOf<Any?>(type, stage, ticketId))
            return
        }
        val extras: HashMap<String, Any> = hashMapOf(
            "lifecycle_id" to LifecycleIdHelper.getPrimaryLifecycleId()
        )
        ticketId?.let { extras["ticket_id"] = ticketId }
        traceInternal(AgeGatePaymentRestrictEvent(type, stage), extras)
    }

    /**
     * Reports through AgeGateParentConsentEvent with the primary lifecycle id and an optional
     * ticket_id.
     */
    fun traceParentConsent(type: Int, stage: Int, ticketId: String? = null) {
        val director = m__m
        if (director != null && director.isRedirect(16)) {
            director.invocationDispatch(16, this, arrayOf<Any?>(type, stage, ticketId))
            return
        }
        val extras: HashMap<String, Any> = hashMapOf(
            "lifecycle_id" to LifecycleIdHelper.getPrimaryLifecycleId()
        )
        ticketId?.let { extras["ticket_id"] = ticketId }
        traceInternal(AgeGateParentConsentEvent(type, stage), extras)
    }

    /**
     * Callers normally pass AgeGateBanEvent.TYPE_UNSPECIFIC and one of its two stages. The primary
     * lifecycle id is attached.
     */
    @JvmStatic
    fun traceAgeGateBan(type: Int, stage: Int) {
        val director = m__m
        if (director != null && director.isRedirect(15)) {
            director.invocationDispatch(15, null, arrayOf<Any?>(type, stage))
            return
        }
        traceInternal(AgeGateBanEvent(type, stage), hashMapOf<String, Any>(
            "lifecycle_id" to LifecycleIdHelper.getPrimaryLifecycleId()
        ))
    }

    /**
     * Carries no lifecycle id, only the passport_app_id that traceInternal adds.
     */
    @JvmStatic
    fun traceVerify(type: Int, stage: Int) {
        val director = m__m
        if (director != null && director.isRedirect(13)) {
            director.invocationDispatch(13, null, arrayOf<Any?>(type, stage))
            return
        }
        traceInternal(VerifyEvent(type, stage))
    }

    /**
     * Common sink for every report. The account type is resolved first. passport_app_id is added
     * only when extras is non-null, and it becomes an empty string when the helper returns null.
     * The role id comes from SDKData game data, and the account id comes from the combo account
     * module, falling back to an empty string when that module is absent.
     */
    private fun traceInternal(
            event: ComboTraceEvent,
            extras: HashMap<String, Any>? = HashMap()
        ) {
            val director = m__m
            if (director != null && director.isRedirect(26)) {
                director.invocationDispatch(26, this, arrayOf<Any?>(event, extras))
                return
            }
            val accountType = getAccountType()
            // Writes into whatever map was passed in. For trackBusinessEvent, trackFirebase,
            // trackGoodsPlat and trackUserProtocol, that is the caller's own map.
            extras?.put("passport_app_id", PassportOSHelper.getPassportAppId().orEmpty())
            ComboTracker.log(
                event,
                SDKData.instance.gameData.roleId,
                accountType,
                MHYCombo.accountModule()?.getAccountId().orEmpty(),
                extras
            )
        }

    /**
     * Decides whether getAccountType may report a type. Without the open passport, it returns the
     * negation of the stored login_status_os preference, so a stored true gives false. With the
     * passport, it returns true exactly when AccountManager.getCurrentAccount(true) returns an
     * account.
     */
    private fun loginCheck(): Boolean {
        val director = m__m
        if (director != null && director.isRedirect(28)) {
            return director.invocationDispatch(28, this, arrayOf<Any?>()) as Boolean
        }
        return if (!PassportOSHelper.isOpenPassport()) {
            !PreferenceTools.getBoolean(
                ComboApplication.getContext(),
                "login_status_os"
            )
        } else {
            AccountManager.getCurrentAccount(true) != null
        }
    }

    /**
     * Returns an empty string when loginCheck is false or SDKData has no user data. Otherwise it
     * returns the user's accountType converted with toString().
     */
    private fun getAccountType(): String {
        val director = m__m
        if (director != null && director.isRedirect(27)) {
            return director.invocationDispatch(27, this, arrayOf<Any?>()) as String
        }
        if (!loginCheck()) return ""
        val account = SDKData.instance.userData ?: return ""
        return account.accountType.toString()
    }

    /**
     * Each nested event class passes a fixed numeric id and name to ComboTraceEvent, followed by
     * the type and stage. The constants in each companion are the values callers use for those two
     * slots.
     */
    class RegisterEvent(type: Int, stage: Int) :
        ComboTraceEvent(
            101,
            "register",
            type,
            stage
        ) {
        companion object {
            const val TYPE_ACCOUNT = 1
            const val STAGE_REVEAL = 1
            const val STAGE_REGISTER_SUCCESS = 6
        }
    }

    /**
     * Shared by trackLogin, trackAutoLogin and trackUserProtocol, so the login, protocol, captcha
     * and password stages all live in this one table. trackLogin compares against TYPE_TWITTER and
     * the four login stages to decide whether to add oauth_version.
     */
    class LoginEvent(type: Int, stage: Int) :
        ComboTraceEvent(
            102,
            "login",
            type,
            stage
        ) {

        companion object {
            // Set by the hotfix runtime to redirect calls to patched code
            @JvmField
            var m__m: RuntimeDirector? = null

            const val TYPE_UNSPECIFIC = 0
            const val TYPE_ACCOUNT = 1
            const val TYPE_AUTO = 2
            const val TYPE_FACEBOOK = 3
            const val TYPE_TWITTER = 4
            const val TYPE_GOOGLE = 6
            const val TYPE_FACEBOOK_AUTO = 10
            const val TYPE_TWITTER_AUTO = 11
            const val TYPE_GOOGLE_AUTO = 13
            const val TYPE_LOGIN_AFTER_REGISTER = 24
            const val TYPE_DISCORD = 26
            const val TYPE_DISCORD_AUTO = 27
            const val TYPE_HOYOLAB = 20
            const val TYPE_HOYOLAB_AUTO = 21
            const val STAGE_REVEAL = 1
            const val STAGE_LOGIN = 2
            const val STAGE_LOGIN_SUCCESS = 3
            const val STAGE_LOGIN_FAILED = 4
            const val STAGE_ACCEPT_PROTOCOL = 8
            const val STAGE_REFUSE_PROTOCOL = 9
            const val STAGE_START_THIRD_LOGIN = 10
            const val STAGE_CAPTCHA_START = 12
            const val STAGE_CAPTCHA_SUCCESS = 13
            const val STAGE_CAPTCHA_FAILURE = 14
            const val STAGE_CAPTCHA_CANCEL = 15
            const val STAGE_REGISTER_START = 16
            const val STAGE_FORGET_PWD_START = 17
            const val STAGE_FORGET_PWD_SUCCESS = 18

            // Maps the current account entity type to the login trace type
            val loginLoginType: Int
                get() {
                    val director = m__m
                    if (director != null && director.isRedirect(0)) {
                        return director.invocationDispatch(0, this, arrayOf<Any?>()) as Int
                    }
                    // Both inputs are read fresh on every access, and a missing current entity is
                    // matched as 0. Every mapped kind except login-after-register switches to its
                    // auto constant when auto-login is on. For example, a Google entity gives
                    // TYPE_GOOGLE_AUTO (13) with auto-login and TYPE_GOOGLE (6) without it, and an
                    // account entity gives TYPE_AUTO (2) or TYPE_ACCOUNT (1). Anything unmatched
                    // gives TYPE_UNSPECIFIC (0).
                    val isAutoLogin = SdkConfig.getInstance().accountAutoLogin
                    val currentLoginAccountType =
                        SdkConfig.getInstance().currentAccountEntity?.type ?: 0

                    return when (currentLoginAccountType) {
                        AccountEntity.TYPE_ACCOUNT -> {
                            if (isAutoLogin) TYPE_AUTO else TYPE_ACCOUNT
                        }

                        AccountEntity.TYPE_LOGIN_AFTER_REGISTER -> {
                            TYPE_LOGIN_AFTER_REGISTER
                        }

                        AccountEntity.TYPE_GOOGLE -> {
                            if (isAutoLogin) TYPE_GOOGLE_AUTO else TYPE_GOOGLE
                        }

                        AccountEntity.TYPE_FACEBOOK -> {
                            if (isAutoLogin) TYPE_FACEBOOK_AUTO else TYPE_FACEBOOK
                        }

                        AccountEntity.TYPE_TWITTER -> {
                            if (isAutoLogin) TYPE_TWITTER_AUTO else TYPE_TWITTER
                        }

                        AccountEntity.TYPE_DISCORD -> {
                            if (isAutoLogin) TYPE_DISCORD_AUTO else TYPE_DISCORD
                        }

                        AccountEntity.TYPE_HOYOLAB -> {
                            if (isAutoLogin) TYPE_HOYOLAB_AUTO else TYPE_HOYOLAB
                        }


                        else -> {
                            TYPE_UNSPECIFIC
                        }

                    }
                }
        }
    }

    /**
     * Stages 1 to 7 cover the email flow and 8 to 14 repeat the same seven steps for phone, so
     * phone stage = email stage + 7.
     */
    class VerifyEvent(type: Int, stage: Int) :
        ComboTraceEvent(
            1003,
            "verify",
            type,
            stage
        ) {

        companion object {
            // Set by the hotfix runtime to redirect calls to patched code
            @JvmField
            var m__m: RuntimeDirector? = null

            const val STAGE_EMAIL_REVEAL = 1
            const val STAGE_EMAIL_CAPTCHA = 2
            const val STAGE_EMAIL_CAPTCHA_SUCCESS = 3
            const val STAGE_EMAIL_CAPTCHA_FAILED = 4
            const val STAGE_EMAIL_VERIFY = 5
            const val STAGE_EMAIL_VERIFY_SUCCESS = 6
            const val STAGE_EMAIL_VERIFY_FAILED = 7
            const val STAGE_PHONE_REVEAL = 8
            const val STAGE_PHONE_CAPTCHA = 9
            const val STAGE_PHONE_CAPTCHA_SUCCESS = 10
            const val STAGE_PHONE_CAPTCHA_FAILED = 11
            const val STAGE_PHONE_VERIFY = 12
            const val STAGE_PHONE_VERIFY_SUCCESS = 13
            const val STAGE_PHONE_VERIFY_FAILED = 14

            // Maps the temporary account entity type to the login trace type
            val verifyLoginType: Int
            get() {
                val director = m__m
                if (director != null && director.isRedirect(0)) {
                    return director.invocationDispatch(0, this, arrayOf<Any?>()) as Int
                }
                // Reads the temporary entity rather than the current one and never yields an
                // auto-login constant. Login-after-register has no branch here, so it falls to
                // TYPE_UNSPECIFIC, as does a missing entity matched as 0.
                return when (SdkConfig.getInstance().getTempAccountEntity()?.type ?: 0) {
                    AccountEntity.TYPE_ACCOUNT -> {
                        LoginEvent.TYPE_ACCOUNT
                    }

                    AccountEntity.TYPE_HOYOLAB -> {
                        LoginEvent.TYPE_HOYOLAB
                    }

                    AccountEntity.TYPE_GOOGLE -> {
                        LoginEvent.TYPE_GOOGLE
                    }

                    AccountEntity.TYPE_FACEBOOK -> {
                        LoginEvent.TYPE_FACEBOOK
                    }

                    AccountEntity.TYPE_TWITTER -> {
                        LoginEvent.TYPE_TWITTER
                    }

                    AccountEntity.TYPE_DISCORD -> {
                        LoginEvent.TYPE_DISCORD
                    }
                    else -> {
                        LoginEvent.TYPE_UNSPECIFIC
                    }
                }
            }
        }
    }

    /**
     * The type is fixed at 0, so only the stage distinguishes logout reports.
     */
    class LogoutEvent(stage: Int) :
        ComboTraceEvent(
            107,
            "logout",
            0,
            stage
        ) {
        companion object {
            const val STAGE_LOGOUT_START = 1
            const val STAGE_LOGOUT_SUCCESS = 2
            const val STAGE_LOGOUT_FAILURE = 3
            const val STAGE_LOGOUT_CANCEL = 4
        }
    }

    /**
     * The type is fixed at 0. The two stages report the outcome of the delete.
     */
    class VisitorDeleteEvent(stage: Int) :
        ComboTraceEvent(
            104,
            "visitorDelete",
            0,
            stage
        ) {
        companion object {
            const val STAGE_DELETE_SUCCESS = 1
            const val STAGE_DELETE_FAILED = 2
        }
    }

    /**
     * The constructor takes stage before type and swaps them when calling ComboTraceEvent. Callers
     * must keep that order, as trackActive does.
     */
    class ActiveEvent(stage: Int, type: Int) :
        ComboTraceEvent(
            103,
            "active",
            type,
            stage
        ) {
        companion object {
            const val STAGE_REVEAL = 1
            const val STAGE_ACTIVE = 2
            const val STAGE_ACTIVE_SUCCESS = 3
            const val STAGE_ACTIVE_FAILURE = 4
            const val STAGE_CLOSE = 5
        }
    }

    /**
     * The type is fixed at 0. The stages run from showing the list through choosing, deleting,
     * logging in and leaving it.
     */
    class AccountListEvent(stage: Int) :
        ComboTraceEvent(
            108,
            "listAccount",
            0,
            stage
        ) {

        companion object {
            const val STAGE_REVEAL = 1
            const val STAGE_CHOOSE_ACCOUNT = 2
            const val STAGE_DELETE_ACCOUNT = 3
            const val STAGE_LOGIN_START = 4
            const val STAGE_LOGIN_SUCCESS = 5
            const val STAGE_LOGIN_FAILURE = 6
            const val STAGE_CLICK_OTHER = 7
            const val STAGE_CLICK_EXIT = 8
        }
    }

    /**
     * Stage comes before type in the constructor. trackAccountBan always passes 0 for the type.
     */
    class AccountBanEvent(stage: Int, type: Int) :
        ComboTraceEvent(
            1022,
            "banNotice",
            type,
            stage
        ) {

        companion object {
            const val STAGE_REVEAL = 1
            const val STAGE_CONFIRM = 2
        }
    }

    /**
     * Same argument order as AccountBanEvent, with an extra cancel stage.
     */
    class ProtectiveBanEvent(stage: Int, type: Int) :
        ComboTraceEvent(
            1023,
            "protectiveBan",
            type,
            stage
        ) {

        companion object {
            const val STAGE_REVEAL = 1
            const val STAGE_CONFIRM = 2
            const val STAGE_CANCEL = 3
        }
    }

    /**
     * Stages 1 to 7 cover phone verification, 8 to 11 email code retrieval, 12 to 14 the bind
     * itself, and 15 and 16 closing the phone or email screen.
     */
    class BindEvent(type: Int, stage: Int) :
        ComboTraceEvent(
            1001,
            "bind",
            type,
            stage
        ) {

        companion object {
            const val TYPE_ACCOUNT = 1
            const val TYPE_FOREIGN_DEVICE_NOTICE = 3

            const val STAGE_VERIFY_PHONE_REVEAL = 1
            const val STAGE_VERIFY_PHONE_GET_VERIFICATION_CODE = 2
            const val STAGE_VERIFY_PHONE_GET_VERIFICATION_CODE_SUCCEED = 3
            const val STAGE_VERIFY_PHONE_GET_VERIFICATION_CODE_FAILED = 4
            const val STAGE_VERIFY_PHONE = 5
            const val STAGE_VERIFY_PHONE_SUCCEED = 6
            const val STAGE_VERIFY_PHONE_FAILED = 7
            const val STAGE_BIND_EMAIL_REVEAL = 8
            const val STAGE_BIND_EMAIL_GET_VERIFICATION_CODE = 9
            const val STAGE_BIND_EMAIL_GET_VERIFICATION_CODE_SUCCEED = 10
            const val STAGE_BIND_EMAIL_GET_VERIFICATION_CODE_FAILED = 11
            const val STAGE_BIND = 12
            const val STAGE_BIND_SUCCEED = 13
            const val STAGE_BIND_FAILED = 14
            const val STAGE_BIND_CLOSE_PHONE = 15
            const val STAGE_BIND_CLOSE_EMAIL = 16
        }
    }

    /**
     * A single type constant is defined. The stages record which control was used on the
     * foreign-device screen.
     */
    class ForeignDeviceEvent(type: Int, stage: Int) :
        ComboTraceEvent(
            1007,
            "device",
            type,
            stage
        ) {

        companion object {
            const val TYPE_FOREIGN_DEVICE_LOGIN = 1
            const val STAGE_UI_REVEAL = 1
            const val STAGE_CLICK_BIND = 2
            const val STAGE_CLICK_CLOSE = 3
            const val STAGE_CLICK_BACK = 4
            const val STAGE_CLICK_NOT_REMIND = 5
        }
    }

    /**
     * The type is fixed at 0. The stages trace a single request from start to its final callback.
     */
    class GoodsPlatEvent(stage: Int) :
        ComboTraceEvent(
            1030,
            "goods_platform",
            0,
            stage
        ) {

        companion object {
            const val STAGE_START_REQUEST_GOODS_PLAT = 1
            const val STAGE_SUCCESS_REQUEST_GOODS_PLAT = 2
            const val STAGE_FAILURE_REQUEST_GOODS_PLAT = 3
            const val STAGE_FINAL_CALLBACK_GOODS_PLAT = 4
        }

    }

    /**
     * The stage constants are not declared in numeric order (4 precedes 3, and 9 precedes 8). Only
     * the numeric value reaches the event.
     */
    class ListAppPayPlatEvent(type: Int, stage: Int) :
        ComboTraceEvent(
            1010,
            "listAppPayPlat",
            type,
            stage
        ) {
        companion object {
            const val TYPE_APPLE_PAY = 0
            const val TYPE_GOOGLE_PAY = 1

            const val STAGE_REQUEST = 1
            const val STAGE_INVALID_RESPONSE_FALLBACK = 2
            const val STAGE_OPEN_ROUTER_PAGE = 4
            const val STAGE_REQUEST_FAILED = 3
            const val STAGE_ROUTER_PAGE_SUCCESS = 5
            const val STAGE_ROUTER_PAGE_FAILED = 6
            const val STAGE_OPEN_IAP = 7
            const val STAGE_USER_CANCEL = 9
            const val STAGE_OPEN_CUSTOM_PAY = 8
            const val STAGE_OPEN_GOOGLE_PLAY = 10
            const val STAGE_OPEN_WEB_CHECKOUT = 11

            const val STAGE_OPEN_EXTERNAL_OFFER = 12

            const val STAGE_OPEN_USER_CHOICE_BILLING = 13
            const val STAGE_OPEN_EXTERNAL_PAYMENTS = 14
        }

    }

    /**
     * The only open event class here, so it can be subclassed.
     */
    open class PayEvent(type: Int, stage: Int) :
        ComboTraceEvent(
            1008,
            "pay",
            type,
            stage
        ) {

        companion object {
            const val STAGE_GET_PRODUCT_DETAIL = 1
            const val STAGE_GET_PRODUCT_DETAIL_SUCCESS = 2
            const val STAGE_GET_PRODUCT_DETAIL_FAILURE = 3
            const val STAGE_PAY = 4
            const val STAGE_CHECKOUT_DISPLAYED = 5
            const val STAGE_CREATE_ORDER = 6
            const val STAGE_CREATE_ORDER_SUCCESS = 7
            const val STAGE_CREATE_ORDER_FAILURE = 8
            const val STAGE_PAY_SUCCESS = 9
            const val STAGE_PAY_FAILURE = 10
            const val STAGE_PAY_TIMEOUT = 11

            /**
             * Pay events use 2 for Google, while the routing and billing events below use
             * TYPE_GOOGLE_PAY = 1, so these type constants are not interchangeable across classes.
             */
            const val TYPE_GOOGLE = 2

            const val TYPE_EXTERNAL_PAY = 18
        }

    }

    /**
     * Shares stage numbers 1 and 2 with ExternalPaymentsEvent but reports under its own id and
     * name.
     */
    class UserChoiceBillingEvent(type: Int, stage: Int) :
        ComboTraceEvent(
            1058,
            "gp_us_user_choice_billing",
            type,
            stage
        ) {

        companion object {
            const val STAGE_LAUNCH_BILLING = 1
            const val STAGE_CHOSE_DEVELOPER_BILLING = 2

            const val TYPE_GOOGLE_PAY = 1
        }

    }

    /**
     * Stages 1 and 2 match UserChoiceBillingEvent, and 3 to 5 add the token submission result.
     */
    class ExternalPaymentsEvent(type: Int, stage: Int) :
        ComboTraceEvent(
            1059,
            "gp_jp_external_payment",
            type,
            stage
        ) {

        companion object {
            const val STAGE_LAUNCH_BILLING = 1
            const val STAGE_CHOSE_DEVELOPER_BILLING = 2
            const val STAGE_SUBMIT_TOKEN_REQUEST = 3
            const val STAGE_SUBMIT_TOKEN_SUCCESS = 4
            const val STAGE_SUBMIT_TOKEN_FAILED = 5

            const val TYPE_GOOGLE_PAY = 1
        }

    }

    /**
     * The six stages cover availability, token retrieval and the disclosure dialog outcomes.
     */
    class ExternalOfferEvent(type: Int, stage: Int) :
        ComboTraceEvent(
            1054,
            "externalOffer",
            type,
            stage
        ) {

        companion object {
            const val STAGE_AVAILABILITY_FAILED = 1
            const val STAGE_GET_TOKEN = 2
            const val STAGE_DISCLOSURE_FAILED = 3
            const val STAGE_DISCLOSURE_SHOWN = 4
            const val STAGE_DISCLOSURE_CANCEL = 5
            const val STAGE_DISCLOSURE_CONTINUE = 6

            const val TYPE_GOOGLE_PAY = 1
        }

    }

    /**
     * The type separates the register flow (1) from the login flow (2). traceAgeGate attaches
     * age_gate_type and ticket_id when available.
     */
    class AgeGateEvent(type: Int, stage: Int) :
        ComboTraceEvent(
            1017,
            "ageGate",
            type,
            stage
        ) {

        companion object {
            const val TYPE_REGISTER = 1
            const val TYPE_LOGIN = 2

            const val STAGE_START_AGE_GATE = 1
            const val STAGE_AGE_VERIFY_REVEAL = 2
            const val STAGE_AGE_VERIFY_CLICK_NEXT = 3
            const val STAGE_AGE_VERIFY_CLICK_CANCEL = 4
            const val STAGE_BIRTH_SELECT_REVEAL = 5
            const val STAGE_BIRTH_SELECT_CLICK_NEXT = 6
            const val STAGE_BIRTH_SELECT_CLICK_BACK = 7
            const val STAGE_BIRTH_SELECT_DOUBLE_CONFIRM_REVEAL = 8
            const val STAGE_BIRTH_SELECT_DOUBLE_CONFIRM_CONFIRM = 9
            const val STAGE_BIRTH_SELECT_DOUBLE_CONFIRM_CANCEL = 10
            const val STAGE_REACH_AGE = 11
            const val STAGE_UN_REACH_AGE = 12
            const val STAGE_UNKNOWN_ERROR = 13
            const val STAGE_SHOW_FAIL_TIPS = 14
            const val STAGE_AGE_APPEAL = 15
        }

    }

    /**
     * Reported by tracePaymentRestrict. Only the unspecified type is defined, alongside three
     * parent-consent dialog stages.
     */
    class AgeGatePaymentRestrictEvent(type: Int, stage: Int) :

        ComboTraceEvent(
            1025,
            "paymentRestriction",
            type,
            stage
        ) {

        companion object {
            const val TYPE_UNSPECIFIC = 0

            const val STAGE_PARENT_CONSENT_REVEAL = 1
            const val STAGE_PARENT_CONSENT_RESEND = 2
            const val STAGE_PARENT_CONSENT_CLOSE = 3
        }
    }

    /**
     * Reported by traceParentConsent. TYPE_PAYMENT is 3, and the stages cover email input, its
     * confirmation dialog and the resend dialog.
     */
    class AgeGateParentConsentEvent(type: Int, stage: Int) :
        ComboTraceEvent(
            1019,
            "parentConsent",
            type,
            stage
        ) {

        companion object {
            const val TYPE_PAYMENT = 3

            const val STAGE_EMAIL_INPUT_REVEAL = 1
            const val STAGE_EMAIL_INPUT_INPUT = 2
            const val STAGE_EMAIL_INPUT_NEXT = 3
            const val STAGE_EMAIL_INPUT_VIEW_DETAIL = 4
            const val STAGE_EMAIL_INPUT_CONFIRM_REVEAL = 5
            const val STAGE_EMAIL_INPUT_CONFIRM_CONFIRM = 6
            const val STAGE_EMAIL_INPUT_CONFIRM_CANCEL = 7
            const val STAGE_EMAIL_RESEND_REVEAL = 8
            const val STAGE_EMAIl_RESEND_RESEND = 9
            const val STAGE_EMAIl_RESEND_CLOSE = 10
        }
    }

    /**
     * Reported by traceAgeGateBan with the primary lifecycle id.
     */
    class AgeGateBanEvent(type: Int, stage: Int) :
        ComboTraceEvent(
            1024,
            "age_gateBan",
            type,
            stage
        ) {

        companion object {
            const val TYPE_UNSPECIFIC = 0
            const val STAGE_AGE_GATE_BAN_REVEAL = 1
            const val STAGE_AGE_GATE_BAN_CONFIRM = 2
        }
    }

    /**
     * The type is fixed at 0. STAGE_GET_INSTANCE_ID is 3, and no other stage constant is defined
     * here.
     */
    class FirebaseEvent(stage: Int) :
        ComboTraceEvent(
            105,
            "firebase",
            0,
            stage
        ) {

        companion object {
            const val STAGE_GET_INSTANCE_ID = 3
        }
    }

    /**
     * trackUserCenter always passes 0 as the type, so only STAGE_OPEN_USER_CENTER varies the
     * report.
     */
    class UserCenterEvent(type: Int, stage: Int) :

        ComboTraceEvent(
            1032,
            "accountCenter",
            type,
            stage) {

        companion object {
            const val STAGE_OPEN_USER_CENTER = 1
        }

    }
}
