package com.landaren.combo.account

import android.Manifest
import android.os.Build
import app.permission2.PermissionV2Utils
import com.landaRen.support.utils.GsonUtils
import com.landaRen.support.utils.Tools
import com.landaren.combo.PermissionWithTips
import com.landaren.combo.base.IInvokeCallback
import com.landaren.combo.common.ComboNetClient
import com.landaren.combo.config.ConfigCenter
import com.landaren.combo.framework.ComboInternal
import com.landaren.combo.framework.ModulesManager
import com.landaren.combo.interf.IGameLifecycle
import com.landaren.combo.language.MultiLangManager
import com.landaren.combo.info.SDKInfo
import com.landaren.combo.interf.IAccountModule
import com.landaren.combo.interf.IChannelModule
import com.torvinor.framework.base.SDKConfig
import com.torvinor.framework.view.ProgressViewUtils
import com.torvinor.module.platform.PlatformApiServer
import com.torvinor.module.platform.data.SDKData
import com.torvinor.module.platform.module.devicelimit.DeviceLimitManager
import com.torvinor.openapi.ComboApplication
import com.torvinor.support.base.BaseInfo
import org.json.JSONObject

/**
 * The account flow between the channel module and the combo server: login verification (then the
 * user agreement), the server's config, will-enter-game checks, orders and role data. The channel
 * module of the build is handed in by AccountModule.
 */
object ComboLoginManager {

    interface IComboLoginVerifyCallback {
        fun onSuccess(verifyEntity: PlatformApiServer.LoginVerifyEntity)
        fun onFailed(internalCode: Int, message: String)
    }

    interface IComboLoginCallback {
        fun onSuccess(verifyEntity: PlatformApiServer.LoginVerifyEntity)
        fun onCanceled()
        fun onFailed(code: Int, message: String)
    }

    interface IComboLogoutCallback {
        fun onLogout()
    }

    interface IWillEnterGameCallback {
        fun onSuccess()
        fun needRealName()
        fun needGuardian()
        fun needVNRealnameWebV4()
        fun needAntiIndulgence(msg: String?)
    }

    interface ICreateOrderIdCallback {
        fun onSuccess(orderId: String?, orderNum: Int?, trackId: String?, eventData: String?)
        fun onFailure(code: Int, message: String)
    }

    interface IFetchPriceTierCallback {
        fun onSuccess(priceTierArr: Any?)
        fun onFailed(errorCode: Int, e: Exception)
    }

    interface IFetchProductListCallback {
        fun onSuccess(productList: ArrayList<HashMap<String?, Any?>>)
        fun onFailed(errorCode: Int, e: Exception)
    }

    lateinit var accountModule: IChannelModule
        private set

    /** The result of the last successful login verification. */
    var loginVerifyEntity: PlatformApiServer.LoginVerifyEntity? = null

    private var logoutCallback: IComboLogoutCallback? = null

    private const val NOTIFICATION_REQUEST_CODE = 10086

    private var autoLoginLoadingListener: IAccountModule.IAutoLoginLoadingListener? = null

    fun setAccountModuleImpl(module: IChannelModule) {
        accountModule = module
    }

    @JvmName("loginVerifyEntityOrNull")
    fun getLoginVerifyEntity(): PlatformApiServer.LoginVerifyEntity? = loginVerifyEntity

    fun setComboLogoutCallback(callback: IComboLogoutCallback) {
        logoutCallback = callback
    }

    // region loading

    fun comboLoginLoadingStart() {
        ProgressViewUtils.show(SDKConfig.instance.activity)
    }

    fun comboLoginLoadingStop() {
        ProgressViewUtils.hide(SDKConfig.instance.activity)
    }

    fun registerAutoLoginLoadingListener(listener: IAccountModule.IAutoLoginLoadingListener?) {
        autoLoginLoadingListener = listener
    }

    fun hasRegisterAutoLoginLoadingListener(): Boolean = autoLoginLoadingListener != null

    fun onAutoLoginLoadingStart() {
        autoLoginLoadingListener?.onLoadingStart()
    }

    fun onAutoLoginLoadingStop() {
        autoLoginLoadingListener?.onLoadingStop()
    }

    // endregion

    // region init and config

    /**
     * The game's SDK init started: from now on the SDK may read the device's facts, so the device
     * id is made; then every module that follows the game hears it, then the config loads.
     */
    fun gameInitStart() {
        BaseInfo.instance.gameInit()
        SDKInfo.initDeviceId(ComboApplication.getContext())
        gameLifecycleModules().forEach { it.onGameInitStart() }
        loadConfig()
    }

    fun gameInitSuccess() {
        gameLifecycleModules().forEach { it.onGameInitSuccess() }
    }

    private fun gameLifecycleModules(): List<IGameLifecycle> =
        ModulesManager.comboModules().filterIsInstance<IGameLifecycle>()

    /** The environment changed: the server's config of the new environment is loaded again. */
    fun loadConfigWhenSetEnvironment() {
        loadConfig()
    }

    private fun loadConfig() {
        ComboNetClient.default()
            .requestWithUrlId("comboConfig")
            .withRequestConfig(LoadConfigRequestModifier)
            .enqueue(ConfigLoadCallback())
    }

    /**
     * Asks for the notification permission once the SDK is up (Android 13 and later), then goes on
     * whatever the answer.
     */
    fun checkNotification(callback: () -> Unit) {
        val activity = ComboApplication.getCurrentActivity()
        if (activity == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
            callback()
            return
        }
        PermissionWithTips.requestPermission(
            activity,
            PermissionWithTips.NewRequestPermissionParam(
                NOTIFICATION_REQUEST_CODE,
                Manifest.permission.POST_NOTIFICATIONS,
                NotificationOSPermissionCallback(callback),
                PermissionWithTips.NewTipsUIParam(MultiLangManager.getString("notification_permission_tips")),
                PermissionWithTips.NewGotoSettingUIParam(
                    MultiLangManager.getString(PermissionV2Utils.buildSingleRejectDescription(Manifest.permission.POST_NOTIFICATIONS))
                )
            )
        )
    }

    // endregion

    // region login

    /** Verifies the channel login with the combo server; the result goes to callback. */
    fun loginVerify(params: JSONObject, callback: IComboLoginVerifyCallback) {
        val bodyMap = HashMap<String, Any?>()
        bodyMap["app_id"] = SDKInfo.envInfo.appId
        bodyMap["channel_id"] = SDKInfo.channelId
        bodyMap["device"] = SDKInfo.deviceId()
        bodyMap["data"] = params.toString()
        // The sign covers the four fields above.
        bodyMap["sign"] = Tools.signNew(bodyMap, SDKInfo.envInfo.appKey)
        ComboNetClient.default()
            .requestWithUrlId("comboLogin")
            .withRequestConfig(LoginVerifyRequestModifier(bodyMap))
            .enqueue(LoginVerifyCallback(callback, params))
    }

    /** Verifies the login with the loading shown, then runs the user agreement step. */
    fun comboLoginVerify(params: JSONObject, callback: IComboLoginCallback) {
        ComboLoginVerifyLambda(params, callback).invoke()
    }

    fun logoutSuccess() {
        loginVerifyEntity = null
        SDKData.instance.userData = null
        logoutCallback?.onLogout()
        ComboInternal.attributionInternal()?.onLogout()
    }

    fun switchRoleSuccess() {
        SDKData.instance.gameData.roleId = ""
        SDKData.instance.gameData.roleLevel = ""
    }

    fun gameReconnection() {
        gameLifecycleModules().forEach { it.onGameReconnection() }
    }

    // endregion

    // region game

    /**
     * Reads the role data the game sends (server_id, server_name, role_id, role_name, role_level
     * and any other string fields) into the SDK's game data, and its account_id into the caller's
     * account id. Missing or bad JSON changes nothing.
     */
    fun resolveUserData(userData: String?) {
        if (userData.isNullOrEmpty()) return
        val json = runCatching { JSONObject(userData) }.getOrNull() ?: return
        val gameData = SDKData.instance.gameData
        for (key in json.keys()) {
            val value = json.opt(key)?.toString() ?: continue
            when (key) {
                "server_id" -> gameData.serverId = value
                "server_name" -> gameData.serverName = value
                "role_id" -> gameData.roleId = value
                "role_name" -> gameData.roleName = value
                "role_level" -> gameData.roleLevel = value
                else -> gameData.extData[key] = value
            }
        }
        // The game's account id, which a pay checks against the signed-in open id; none given, "".
        SDKInfo.callerInfo.accountId = json.optString("account_id")
    }

    /** Asks the server whether the player may enter now (real name, guardian, play time). */
    fun startWillEnterGame(callback: IWillEnterGameCallback) {
        val bodyMap = HashMap<String, Any?>()
        bodyMap["app_id"] = SDKInfo.envInfo.appId
        bodyMap["channel_id"] = SDKInfo.channelId
        bodyMap["open_id"] = SDKData.instance.userData?.openId
        bodyMap["combo_token"] = SDKData.instance.userData?.token
        bodyMap["role"] = hashMapOf(
            "region" to SDKData.instance.gameData.serverId,
            "uid" to SDKData.instance.gameData.roleId
        )
        ComboNetClient.default()
            .requestWithUrlId("beforeVerify")
            .withRequestConfig(WillEnterGameRequestModifier(bodyMap))
            .enqueue(WillEnterGameCallback(callback))
    }

    fun enterGameSuccess(roleInfo: String?) {
        resolveUserData(roleInfo)
        val gameData = SDKData.instance.gameData
        gameLifecycleModules().forEach { it.onGameEnter(gameData.roleId, gameData.serverId) }
    }

    fun exitGameSuccess() {
        gameLifecycleModules().forEach { it.onGameExit() }
    }

    /**
     * Checks the account's device count when the runtime config turns the limit on for this
     * environment; otherwise the check passes at once.
     */
    fun checkDeviceLimit(userData: String?, callback: IInvokeCallback) {
        resolveUserData(userData)
        val config = ConfigCenter.runtimeConfig().deviceLimitConfig()
        val env = SDKInfo.envInfo.env.toString()
        if (config == null || !config.enable || config.envs?.contains(env) != true) {
            callback.callbackSuccess("")
            return
        }
        DeviceLimitManager.checkDeviceLimit(SDKData.instance.gameData.serverId, callback)
    }

    // endregion

    // region pay

    /**
     * Creates the combo order for a purchase; the order number, amount and the server's extra
     * fields go to callback.
     */
    fun createOrderId(
        amount: Int?,
        productId: String?,
        currency: String?,
        productName: String?,
        productDesc: String?,
        orderId: String?,
        notifyUrl: String?,
        priceTier: String?,
        expend: String?,
        specialInfo: Map<String, Any>?,
        goodsPlat: String?,
        bizMeta: String?,
        callback: ICreateOrderIdCallback
    ) {
        val account = SDKData.instance.userData?.openId.toString()
        val whoMap = hashMapOf(
            "channel_id" to SDKInfo.channelId,
            "account" to account,
            "token" to SDKData.instance.userData?.token
        )
        val orderMap = mapOf(
            "app_id" to SDKInfo.envInfo.appId,
            "channel_id" to SDKInfo.channelId,
            "account" to account,
            "country" to SDKInfo.countryCode(),
            "currency" to currency,
            "amount" to amount,
            "region" to SDKData.instance.gameData.serverId,
            "uid" to SDKData.instance.gameData.roleId,
            "goods_num" to 1,
            "goods_id" to productId,
            "goods_title" to productName,
            "goods_extra" to productDesc,
            "client_type" to SDKInfo.clientType,
            "device" to SDKInfo.deviceId(),
            "note" to expend,
            "delivery_url" to notifyUrl,
            "price_tier" to priceTier,
            "cp_order_id" to orderId,
            "goods_plat" to goodsPlat,
            "biz_meta" to bizMeta
        )
        val bodyMap = hashMapOf<String, Any?>(
            "who" to whoMap,
            "order" to orderMap
        )
        if (specialInfo != null) {
            bodyMap["special_info"] = GsonUtils.toString(specialInfo)
        }
        // Only the order is signed.
        bodyMap["sign"] = Tools.sign(orderMap, SDKInfo.envInfo.appKey)
        ProgressViewUtils.show(SDKConfig.instance.activity)
        ComboNetClient.default()
            .requestWithUrlId("comboCreateOrder")
            .withRequestConfig(CreateOrderIdRequestLambda(bodyMap))
            .enqueue(CreateOrderIdResponseCallback(callback, productId))
    }

    /** The prices of one price tier; the server's tier list goes to callback as it is. */
    fun fetchPriceTier(priceTier: String?, callback: IFetchPriceTierCallback) {
        ComboNetClient.default()
            .requestWithUrlId("listPriceTier")
            .withRequestConfig {
                it.post(hashMapOf("price_tier" to priceTier))
                ComboNetClient.fullCommonHeader(it)
            }
            .enqueue(object : com.landaren.combo.common.ComboResponseCallback<Any>() {
                override fun onSuccess(data: Any?) {
                    callback.onSuccess(data)
                }

                override fun onFailure(code: Int, t: Throwable) {
                    callback.onFailed(code, RuntimeException(t.message))
                }
            })
    }

    // endregion
}
