/*
 * Exposes account, login, payment, product-catalogue and game-lifecycle operations as annotated
 * entry points and forwards them to one channel module obtained from `channelModule`. The
 * `...ForInvoke` methods take a generic `IInvokeCallback`, add performance or tracker events, and
 * wrap that callback in an adapter before calling the matching typed interface method. Most
 * interface methods then pass straight through to a delegate field or to `channelModule`, while
 * `ComboLoginManager` handles order creation, price tiers, device limits, user data and the
 * enter-game flow. Shared state lives in `SDKData.instance.gameData`, which `setServerIdForInvoke`
 * writes and the role and server getters read. Loading the object registers the channel module
 * with `ComboLoginManager` and hooks foreground/background events.
 */
package com.landaren.combo.account.os

import android.app.Application
import android.text.TextUtils

import com.torvinor.framework.AbnormalCheck
import com.torvinor.framework.trace.FrameworkTracker
import com.torvinor.module.platform.CommonUIManager
import com.torvinor.module.platform.data.SDKData
import com.torvinor.module.platform.module.ai.AntiIndulgenceManagerV2
import com.torvinor.module.platform.utils.PlatformTools
import com.landaren.combo.SDKInternalTracer
import com.landaren.combo.account.os.AccountModuleKt.channelModule
import com.landaren.combo.account.ComboLoginManager
import com.landaren.combo.base.IInvokeCallback
import com.landaren.combo.base.annotations.ComboInvoke
import com.landaren.combo.base.annotations.ComboInvokeReturn
import com.landaren.combo.base.annotations.ComboModule
import com.landaren.combo.base.annotations.ComboParam
import com.landaren.combo.config.ConfigCenter
import com.landaren.combo.framework.ComboInternal
import com.landaren.combo.framework.LifecycleObservable
import com.landaren.combo.info.SDKInfo
import com.landaren.combo.interf.IAccountModule
import com.landaren.combo.interf.IChannelModule
import com.landaren.combo.interf.IGameLifecycle
import com.landaren.platform.utilities.LifecycleIdHelper
import com.dalvivex.sdk.platform.module.other.passport.CrossTokenLoginHandler
import com.dalvivex.sdk.platform.trace.MDKOSTracker

@ComboModule(moduleName = "account-mdk-os", dispatchPath = "login")
object AccountModule : IChannelModule, IOSChannelModule, IGameLifecycle {
    /**
     * All three delegates are initialised from the same `channelModule` value, so account, product
     * and lifecycle calls reach the same object; the separate names only group the forwarding
     * methods.
     */
    private val accountDelegate: BaseOSAccountModule = channelModule
    private val productDelegate: BaseOSAccountModule = channelModule
    private val lifecycleDelegate: BaseOSAccountModule = channelModule

    /**
     * Runs once, when the object is first accessed, so the login manager has its implementation
     * and the app observer is attached before any entry point runs.
     */
    init {
        ComboLoginManager.setAccountModuleImpl(channelModule)

        LifecycleObservable.registerApplicationObserver(object : LifecycleObservable.ApplicationLifecycleCallback {
            // On returning to the foreground, `AntiIndulgenceManagerV2` is restarted and the
            // widget module, if present, is refreshed with the GAME_FOREGROUND event; the safe
            // call skips the refresh when no widget module exists.
            override fun onForeground() {
                AntiIndulgenceManagerV2.instance.restart()
                ComboInternal.widgetModuleInternal()?.refreshInternal("GAME_FOREGROUND")
            }

            // Mirrors `onForeground`: the anti-indulgence manager is stopped while the game is in
            // the background, and the widget refresh receives GAME_BACKGROUND.
            override fun onBackground() {
                AntiIndulgenceManagerV2.instance.stop()
                ComboInternal.widgetModuleInternal()?.refreshInternal("GAME_BACKGROUND")
            }
        })
    }

    @ComboInvoke(funcName = "init")
    fun realInitForInvoke(@ComboParam callback: IInvokeCallback) {
        // Starts a COMBO_INIT performance action tagged NET; the matching `onActionEnd` runs after
        // `realInit` is dispatched.
        ComboInternal.performanceModule()?.onActionStart("COMBO_INIT", "NET")
        // Init is refused before touching the channel when the abnormal-environment check did not
        // return NORMAL; its message is passed to the caller with the INIT_ERROR code.
        val abnormalInfo = AbnormalCheck.checkResult
        if (abnormalInfo.code != AbnormalCheck.AbnormalCode.NORMAL) {
            callback.callback(IAccountModule.INIT_ERROR, abnormalInfo.msg)
            return
        }
        // Client type 8 with an overseas config reports success without initialising the channel
        if (SDKInfo.clientType == SDKInfo.CLIENT_MIHOYO_CLOUD && ConfigCenter.currentConfig().isOversea) {
            callback.callbackSuccess("init success")
            return
        }
        // Wraps the generic callback so the channel's typed init result is converted into an
        // invoke result.
        channelModule.realInit(RealInitForInvokeCallback(callback))
        ComboInternal.performanceModule()?.onActionEnd("COMBO_INIT")
    }

    @ComboInvoke(funcName = "login")
    fun loginForInvoke(@ComboParam callback: IInvokeCallback) {
        ComboInternal.performanceModule()?.onActionStart("LOGIN", "UI")
        // Sets the primary lifecycle id for the OS area from the device id before login starts, so
        // tracking done during login can use it.
        LifecycleIdHelper.initPrimaryLifecycleId(LifecycleIdHelper.AREA.OS, SDKInfo.deviceId())
        // Two tracker events are logged: one for the game's login call and one for the channel
        // login that follows.
        FrameworkTracker.log(FrameworkTracker.GAME_CALL_LOGIN)
        FrameworkTracker.log(FrameworkTracker.USER_CHANNEL_LOGIN)
        channelModule.login(LoginForInvokeCallback(callback))
    }

    /**
     * This block and the interface methods below forward unchanged to a delegate and add no logic
     * of their own; results, nulls and callbacks come straight from the channel module.
     */
    override fun bindEmail(callback: IAccountModule.IResultCallback) {
        accountDelegate.bindEmail(callback)
    }

    override fun bindMobile(callback: IAccountModule.IResultCallback) {
        accountDelegate.bindMobile(callback)
    }

    override fun bindRealName(callback: IAccountModule.IResultCallback) {
        accountDelegate.bindRealName(callback)
    }

    override fun canAutoLogin(): Boolean {
        return accountDelegate.canAutoLogin()
    }

    override fun zennoRioLogin(callback: IAccountModule.ILoginCallback) {
        accountDelegate.zennoRioLogin(callback)
    }

    override fun createRole() {
        accountDelegate.createRole()
    }

    override fun currentAid(): String? {
        return accountDelegate.currentAid()
    }

    override fun currentCookieToken(resultCallback: (String) -> Unit) {
        accountDelegate.currentCookieToken(resultCallback)
    }

    override fun currentMid(): String? {
        return accountDelegate.currentMid()
    }

    override fun exitGame(callback: IAccountModule.IExitCallback) {
        accountDelegate.exitGame(callback)
    }

    override fun exitType(): IChannelModule.ExitType {
        return accountDelegate.exitType()
    }

    override fun extensionCreateOrderParams(): Map<String, Any>? {
        return accountDelegate.extensionCreateOrderParams()
    }

    override fun getAccountId(): String {
        return accountDelegate.getAccountId()
    }

    override fun getAccountType(): String {
        return accountDelegate.getAccountType()
    }

    override fun getLoginData(): IAccountModule.LoginData? {
        return accountDelegate.getLoginData()
    }

    override fun getPassportAppId(): String {
        return accountDelegate.getPassportAppId()
    }

    /**
     * Product and catalogue calls go through `productDelegate`; the JSON arguments are passed on
     * unparsed and may be null.
     */
    override fun getProductList(
        currencyJson: String?,
        dataJson: String?,
        callback: IOSChannelModule.IProductListCallback
    ) {
        productDelegate.getProductList(currencyJson, dataJson, callback)
    }

    override fun getProductListFromGoodsPlat(
        goodsPlat: String?,
        callback: IOSChannelModule.IGoodsListCallback
    ) {
        productDelegate.getProductListFromGoodsPlat(goodsPlat, callback)
    }

    override fun guestBindPhone(callback: IAccountModule.IGuestBindCallback) {
        accountDelegate.guestBindPhone(callback)
    }

    override fun invalidLoginState() {
        accountDelegate.invalidLoginState()
    }

    /**
     * Read on every access rather than cached, so it reflects the channel module's current value.
     */
    override val isRunningCloud: Boolean
        get() = accountDelegate.isRunningCloud

    override fun levelUp() {
        accountDelegate.levelUp()
    }

    override fun login(callback: IAccountModule.ILoginCallback) {
        accountDelegate.login(callback)
    }

    override fun logoutType(): IChannelModule.LogoutType {
        return accountDelegate.logoutType()
    }

    override fun needGuardian() {
        productDelegate.needGuardian()
    }

    override fun needRealName() {
        productDelegate.needRealName()
    }

    /**
     * Game-lifecycle notifications go through `lifecycleDelegate`.
     */
    override fun onGameEnter(userId: String, region: String) {
        lifecycleDelegate.onGameEnter(userId, region)
    }

    override fun onGameExit() {
        lifecycleDelegate.onGameExit()
    }

    override fun onGameReconnection() {
        lifecycleDelegate.onGameReconnection()
    }

    override fun openPersonalInfo() {
        accountDelegate.openPersonalInfo()
    }

    override fun pay(
        accountId: Int?,
        gameBiz: String?,
        province:
        String?,
        currency: String?,
        itemName: String?,
        itemDesc: String?,
        itemCount: String?,
        externalOrderId: String?,
        notifyUrl: String?,
        goodsTitle: String?,
        goodsJson: String?,
        callback: IAccountModule.IPayCallback
    ) {
        // Forwards all eleven payment fields in declared order plus the callback; no field is
        // validated here.
        accountDelegate.pay(
            accountId,
            gameBiz,
            province,
            currency,
            itemName,
            itemDesc,
            itemCount,
            externalOrderId,
            notifyUrl,
            goodsTitle,
            goodsJson,
            callback
        )
    }

    override fun realInit(callback: IAccountModule.IAccountModuleInitCallback) {
        accountDelegate.realInit(callback)
    }

    override fun registerAutoLoginLoadingListener(listener: IAccountModule.IAutoLoginLoadingListener?) {
        accountDelegate.registerAutoLoginLoadingListener(listener)
    }

    override fun registerLoginStageListener(listener: IAccountModule.ILoginStageListener?) {
        accountDelegate.registerLoginStageListener(listener)
    }

    override fun registerNotifyCallback(callback: IAccountModule.IMiHoYoSDKNotifyCallback) {
        accountDelegate.registerNotifyCallback(callback)
    }

    override fun safeInit(callback: IAccountModule.IAccountModuleInitCallback) {
        accountDelegate.safeInit(callback)
    }

    override fun setLanguage(lang: String) {
        accountDelegate.setLanguage(lang)
    }

    override fun setProducts(dataJson: String?, callback: IOSChannelModule.IProductListCallback) {
        productDelegate.setProducts(dataJson, callback)
    }

    override fun showPromotionalMessage(callback: IOSChannelModule.IPromotionalMessageCallback) {
        productDelegate.showPromotionalMessage(callback)
    }

    override fun switchRole(callback: IAccountModule.ISwitchRoleCallback) {
        accountDelegate.switchRole(callback)
    }

    override fun verifyEmail(callback: IAccountModule.IResultCallback) {
        accountDelegate.verifyEmail(callback)
    }

    @ComboInvoke(funcName = "pay")
    fun payForInvoke(
        @ComboParam(paramName = "amount") amount: Int?,
        @ComboParam(paramName = "product_id") productId: String?,
        @ComboParam(paramName = "currency") currency: String?,
        @ComboParam(paramName = "product_name") productName: String?,
        @ComboParam(paramName = "product_desc") productDesc: String?,
        @ComboParam(paramName = "expend") expend: String?,
        @ComboParam(paramName = "order_id") orderId: String?,
        @ComboParam(paramName = "notify_url") notifyUrl: String?,
        @ComboParam(paramName = "price_tier") priceTier: String?,
        @ComboParam(paramName = "goods_plat") goodsPlat: String?,
        @ComboParam(paramName = "biz_meta") bizMeta: String?,
        @ComboParam callback: IInvokeCallback
    ) {
        // The order is created before any payment starts. The argument order differs from this
        // method's parameters, with `expend` passed after `priceTier`, and
        // `extensionCreateOrderParams()` adds the channel's extra order fields. The callback keeps
        // the product fields so the payment step can run once an order id exists; `amount` and
        // `notifyUrl` go to order creation only.
        ComboLoginManager.createOrderId(
            amount,
            productId,
            currency,
            productName,
            productDesc,
            orderId,
            notifyUrl,
            priceTier,
            expend,
            extensionCreateOrderParams(),
            goodsPlat,
            bizMeta,
            PayForInvokeOrderCallback(
                priceTier,
                productId,
                productName,
                productDesc,
                expend,
                currency,
                goodsPlat,
                bizMeta,
                callback
            )
        )
    }

    @ComboInvoke(funcName = "logout")
    fun logoutForInvoke(@ComboParam callback: IInvokeCallback) {
        // The LOGOUT action and the logout-start tracker stage are recorded before the confirm
        // dialog opens, so their timing includes the time the user spends in the dialog.
        ComboInternal.performanceModule()?.onActionStart("LOGOUT", "UI")
        MDKOSTracker.trackLogout(MDKOSTracker.LogoutEvent.STAGE_LOGOUT_START)
        // Calls this object's `logout`, which shows a confirm dialog, not the channel's logout
        // directly.
        logout(LogoutForInvokeCallback(callback))
    }

    /**
     * These bind and verify helpers only convert the generic callback into a result callback and
     * call the forwarding methods above.
     */
    fun bindEmailForInvoke(@ComboParam callback: IInvokeCallback) {
        bindEmail(BindEmailResultCallback(callback))
    }

    fun bindMobileForInvoke(@ComboParam callback: IInvokeCallback) {
        bindMobile(BindMobileResultCallback(callback))
    }

    fun bindRealNameForInvoke(@ComboParam callback: IInvokeCallback) {
        bindRealName(BindRealNameResultCallback(callback))
    }

    @ComboInvoke(funcName = "check_device_limit")
    fun checkDeviceLimitForInvoke(userData: String?, @ComboParam callback: IInvokeCallback) {
        // Both the user-data string and the generic callback go to `ComboLoginManager` unchanged,
        // with no adapter.
        ComboLoginManager.checkDeviceLimit(userData, callback)
    }

    override fun closeUserCenter() {
        channelModule.closeUserCenter()
    }

    @ComboInvoke(funcName = "create_role")
    fun createRoleForInvoke(userData: String?) {
        // User data is resolved first so the login manager holds the role details before the
        // channel is told that a role was created.
        ComboLoginManager.resolveUserData(userData)
        channelModule.createRole()
    }

    @ComboInvoke(funcName = "exit")
    fun exitForInvoke(@ComboParam callback: IInvokeCallback) {
        // Exit asks for confirmation using localised strings for the message, cancel and confirm
        // labels; the exit action and the callback run only through
        // `AccountModuleExitConfirmAction`.
        CommonUIManager.showDefaultConfirm(
            PlatformTools.getString("combo_platform_ensure_exit"), PlatformTools.getString("combo_platform_cancel"),
            PlatformTools.getString("combo_platform_ensure"), AccountModuleExitConfirmAction(callback)
        )
    }

    @ComboInvoke(funcName = "game_reconnection")
    override fun gameReconnection() {
        channelModule.gameReconnection()
    }

    /**
     * These annotated getters return the channel module's current values each time they are read.
     */
    @get:ComboInvokeReturn(funcName = "get_account_name")
    override val accountName: String
        get() = channelModule.accountName

    @get:ComboInvokeReturn(funcName = "get_asterisk_name")
    override val asteriskAccountName: String
        get() = channelModule.asteriskAccountName

    @get:ComboInvokeReturn(funcName = "get_bind_state")
    override val bindState: String
        get() = channelModule.bindState

    @ComboInvoke(funcName = "list_goods")
    fun getGoodsListForInvoke(
        goodsPlat: String?,
        @ComboParam callback: IInvokeCallback
    ) {
        // Goods-platform listing uses `getProductListFromGoodsPlat`; the adapter converts the
        // typed goods result for the generic callback.
        getProductListFromGoodsPlat(goodsPlat, GoodsListResultCallback(callback))
    }

    @Deprecated(message = "use GET_PRODUCT_LIST")
    @ComboInvoke(funcName = "get_price_tier")
    fun getPriceTierForInvoke(
        priceTier: String?,
        @ComboParam callback: IInvokeCallback
    ) {
        // Price tiers are fetched through `ComboLoginManager`, not the channel module, and the
        // result is adapted for the generic callback.
        ComboLoginManager.fetchPriceTier(
            priceTier,
            PriceTierResultCallback(callback)
        )
    }

    @ComboInvoke(funcName = "get_product_list")
    fun getProductListForInvoke(
        @ComboParam(paramName = "currency") currency: String?,
        @ComboParam(paramName = "data") data: String?,
        @ComboParam callback: IInvokeCallback
    ) {
        // `currency` and `data` are passed through as raw strings to the product delegate.
        getProductList(currency, data, ProductListResultCallback(callback))
    }

    override fun getRoleId(): String {
        // Role, level and server id come from shared game data rather than the channel module, so
        // they reflect whatever was last stored there, such as by `setServerIdForInvoke`.
        return SDKData.instance.gameData.roleId
    }

    override fun getRoleLevel(): String {
        return SDKData.instance.gameData.roleLevel
    }

    override fun getServerId(): String {
        return SDKData.instance.gameData.serverId
    }

    @ComboInvoke(funcName = "bind")
    fun guestBindPhoneForInvoke(@ComboParam callback: IInvokeCallback) {
        guestBindPhone(GuestBindPhoneResultCallback(callback))
    }

    @ComboInvokeReturn(funcName = "has_customer_service")
    override fun hasCustomerService(): Boolean {
        return channelModule.hasCustomerService()
    }

    @ComboInvokeReturn(funcName = "has_forum")
    override fun hasForum(): Boolean {
        return channelModule.hasForum()
    }

    @ComboInvokeReturn(funcName = "has_scan_func")
    override fun hasScanLogin(): Boolean {
        return channelModule.hasScanLogin()
    }

    @ComboInvokeReturn(funcName = "has_user_center")
    override fun hasUserCenter(): Boolean {
        // The user-center flag is read from the init data held by `SDKData`, not asked of the
        // channel module.
        return SDKData.instance.initData.enableUserCenter
    }

    override fun init(context: Application) {
        // Order: the anti-indulgence manager is set up and the combo logout callback is registered
        // before the channel module receives the application context.
        AntiIndulgenceManagerV2.instance.init()
        ComboLoginManager.setComboLogoutCallback(AccountModuleInitLogoutCallback())
        channelModule.init(context)
    }

    override val isAccountBindMobile: Boolean
        get() = channelModule.isAccountBindMobile

    override val isAccountRealName: Boolean
        get() = channelModule.isAccountRealName

    @ComboInvoke(funcName = "level_up")
    fun levelUpForInvoke(userData: String?) {
        ComboLoginManager.resolveUserData(userData)
        // The notice module, if present, receives the raw user data as well; the channel module is
        // told last.
        ComboInternal.noticeInternal()?.levelUp(userData)
        channelModule.levelUp()
    }

    override fun logout(callback: IAccountModule.ILogoutCallback?) {
        // Logout is gated by a confirm dialog; `LogoutConfirmAction` holds the possibly-null
        // callback and performs the logout once the user confirms.
        CommonUIManager.showDefaultConfirm(
            PlatformTools.getString("combo_account_ensure_logout"), PlatformTools.getString("combo_platform_cancel"),
            PlatformTools.getString("combo_platform_ensure"), LogoutConfirmAction(callback)
        )
    }

    override fun logoutWithoutConfirm(callback: IAccountModule.ILogoutCallback) {
        // Skips the dialog entirely and asks the channel module to log out right away.
        channelModule.logoutWithoutConfirm(callback)
    }

    @ComboInvoke(funcName = "logout_without_confirm")
    fun logoutWithoutConfirmForInvoke(@ComboParam callback: IInvokeCallback) {
        logoutWithoutConfirm(LogoutWithoutConfirmForInvokeCallback(callback))
    }

    /**
     * Both game-init hooks are required by `IGameLifecycle` and have empty bodies here.
     */
    override fun onGameInitStart() {

    }

    override fun onGameInitSuccess() {

    }

    @ComboInvoke(funcName = "enter_game")
    fun enterGameForInvoke(
        roleInfo: String?,
        @ComboParam callback: IInvokeCallback
    ) {
        ComboInternal.performanceModule()?.onActionStart("ENTER_GAME", "LOCAL")
        // Success is reported to the caller before the tracker events, role-info storage and
        // anti-indulgence start run, so the caller does not wait for those steps.
        callback.callbackSuccess("enter_game success")
        FrameworkTracker.log(FrameworkTracker.GAME_ENTER_GAME)
        enterGameSuccess(roleInfo)
        ComboInternal.performanceModule()?.onActionEnd("ENTER_GAME")
    }

    /**
     * Shared enter-game completion: logs success, stores the role info for tracing, starts
     * anti-indulgence and notifies the login manager, in that order; `internal` lets other code in
     * the module finish entering the game the same way.
     */
    internal fun enterGameSuccess(roleInfo: String?) {
        FrameworkTracker.log(FrameworkTracker.GAME_ENTER_GAME_SUCCESS)
        SDKInternalTracer.setGameRoleInfo(roleInfo)
        AntiIndulgenceManagerV2.instance.start()
        ComboLoginManager.enterGameSuccess(roleInfo)
    }

    @ComboInvoke(funcName = "open_forum")
    override fun openForum() {
        channelModule.openForum()
    }

    override fun openUserCenter(callback: IAccountModule.IUserCenterCallback) {
        channelModule.openUserCenter(callback)
    }

    @ComboInvoke(funcName = "scan_code")
    override fun openScanCode(params: String) {
        channelModule.openScanCode(params)
    }

    override fun openCustomerService() {
        channelModule.openCustomerService()
    }

    @ComboInvoke(funcName = "open_url_with_login_status")
    fun openUrlWithLoginStatus(@ComboParam url: String, @ComboParam actionType: String) {
        // Both arguments are required to be non-null and go to `CrossTokenLoginHandler` without
        // checks.
        CrossTokenLoginHandler.openUrlWithLoginStatus(url, actionType)
    }

    @ComboInvoke(funcName = "open_user_center")
    fun openUserCenterForInvoke(@ComboParam callback: IInvokeCallback) {
        openUserCenter(OpenUserCenterForInvokeCallback(callback))
    }

    @ComboInvoke(funcName = "set_account")
    override fun setAccount(
        @ComboParam adiParam: String?,
        @ComboParam fo: String?,
        @ComboParam serverId: String?
    ) {
        // The three account values are forwarded to the channel module as given; nulls are not
        // filtered here.
        channelModule.setAccount(adiParam, fo, serverId)
    }

    override fun setEnvironment(environment: Int) {
        // The login manager reloads its configuration before the channel module switches
        // environment.
        ComboLoginManager.loadConfigWhenSetEnvironment()
        channelModule.setEnvironment(environment)
    }

    @ComboInvoke(funcName = "set_products")
    fun setProductsForInvoke(
        @ComboParam(paramName = "data") data: String?,
        @ComboParam callback: IInvokeCallback
    ) {

        // Product data is passed to the product delegate as raw JSON, and the adapter turns its
        // result into an invoke result.
        setProducts(
            data,
            SetProductsForInvokeCallback(callback)
        )
    }

    @ComboInvoke(funcName = "set_server_id")
    fun setServerIdForInvoke(serverId: String?) {
        // Null or empty ids are ignored, leaving the stored server id unchanged; for example ""
        // does nothing, while "s1" is stored and sent to the notice module. `TextUtils.isEmpty`
        // returns true for null, so the `!!` below runs only for a non-null value.
        if (!TextUtils.isEmpty(serverId)) {
            SDKData.instance.gameData.serverId = serverId!!
            ComboInternal.noticeInternal()?.setServerID(serverId)
        }
    }

    @ComboInvoke(funcName = "show_promotional_message")
    fun showPromotionalMessageForInvoke(@ComboParam callback: IInvokeCallback) {
        showPromotionalMessage(PromotionalMessageCallback(callback))
    }

    @ComboInvoke(funcName = "switch_role")
    fun switchRoleForInvoke(@ComboParam callback: IInvokeCallback) {
        ComboInternal.performanceModule()?.onActionStart("SWITCH_ROLE", "LOCAL")
        // Starts a SWITCH_ROLE action here; ending it depends on `SwitchRoleCallback`.
        switchRole(SwitchRoleCallback(callback))
    }

    fun verifyEmailForInvoke(@ComboParam callback: IInvokeCallback) {
        verifyEmail(VerifyEmailCallback(callback))
    }

    @ComboInvoke(funcName = "will_enter_game")
    fun willEnterGameForInvoke(userData: String?, @ComboParam callback: IInvokeCallback) {
        ComboInternal.performanceModule()?.onActionStart("WILL_ENTER_GAME", "NET")
        ComboLoginManager.resolveUserData(userData)
        FrameworkTracker.log(FrameworkTracker.GAME_ENTER_GAME)
        // The start timestamp is passed into the callback along with the user data so it can use
        // the elapsed time once the will-enter-game step finishes.
        val starTime = System.currentTimeMillis()
        ComboLoginManager.startWillEnterGame(
            WillEnterGameCallback(
                callback,
                userData,
                starTime
            )
        )
    }
}
