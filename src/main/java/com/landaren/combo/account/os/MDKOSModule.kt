/*
 * Adapts an account, payment, info and config module set taken from MDKModuleProvider to the combo
 * account and channel interfaces, turning each module callback into the matching IAccountModule or
 * IOSChannelModule callback. A channel login goes from accountModule.login into onLoginSuccess,
 * which runs combo login and builds a ComboLoginResponseEntity. When LoginManager reports a
 * ZennoRio login, it goes instead to onZennoRioAlreadyLogin, which reuses the verify result stored
 * by ComboLoginManager. Two values are shared across calls: isInited, which realInit sets and
 * safeInit reads, and priceTier, which pay reads. realInit registers the notify callback and
 * initializes configModule, and safeInit runs it only while isInited is false.
 */
package com.landaren.combo.account.os

import app.env.TorvoVexNonUi
import android.text.TextUtils
import com.torvinor.forMDKOS.data.PayData
import com.torvinor.framework.base.SDKConfig
import com.torvinor.framework.trace.FrameworkTracker
import com.torvinor.framework.utils.ComboLog
import com.torvinor.framework.view.ProgressViewUtils
import com.torvinor.module.platform.PlatformApiServer
import com.torvinor.module.platform.data.SDKData
import com.google.gson.JsonObject
import com.landaRen.support.utils.GsonUtils
import com.landaRen.support.utils.LogUtils
import com.landaren.combo.account.ComboLoginManager
import com.landaren.combo.framework.ActivityStatus
import com.landaren.combo.framework.ComboInternal
import com.landaren.combo.framework.InvokeNotify
import com.landaren.combo.framework.LifecycleManager
import com.landaren.combo.info.SDKInfo
import com.landaren.combo.interf.IAccountModule
import com.landaren.combo.interf.IChannelModule
import com.landaren.combo.interf.IGameLifecycle
import com.landaren.combo.interf.IUAModule
import com.landaren.combo.interf.INormalCallback
import com.landaren.combo.plugin.ui.ReplaceableUIManager
import com.landaren.platform.utilities.LifecycleIdHelper
import com.dalvivex.sdk.platform.PassportOSHelper
import com.dalvivex.sdk.platform.MiHoYoSDKProxy
import com.dalvivex.sdk.platform.callback.BindCallback
import com.dalvivex.sdk.platform.callback.GetGoodsListCallback
import com.dalvivex.sdk.platform.callback.GetProductInfosCallback
import com.dalvivex.sdk.platform.callback.InitCallback
import com.dalvivex.sdk.platform.callback.LoginCallback
import com.dalvivex.sdk.platform.callback.LogoutCallback
import com.dalvivex.sdk.platform.callback.ProductPriceCallback
import com.dalvivex.sdk.platform.callback.PromotionalMessageCallback
import com.dalvivex.sdk.platform.callback.UserCenterCallback
import com.dalvivex.sdk.platform.common.utils.OSTools
import com.dalvivex.sdk.platform.config.SdkConfig
import com.dalvivex.sdk.platform.coordinator.AlertComboUIEvent
import com.dalvivex.sdk.platform.coordinator.IAlertAction
import com.dalvivex.sdk.platform.entity.GoodsPlatProductEntity
import com.dalvivex.sdk.platform.entity.ProductInfoEntity
import com.dalvivex.sdk.platform.entity.ProductPriceEntity
import com.dalvivex.sdk.platform.module.login.LoginCallbackParams
import com.dalvivex.sdk.platform.module.login.LoginManager
import com.landaren.combo.config.ConfigCenter
import com.dalvivex.sdk.platform.module.other.view.MovableImageViewUtils
import java.util.Observer
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

/**
 * As a Kotlin object there is one instance per process, so isInited, priceTier and the observer
 * registered in init are shared by every caller.
 */
object MDKOSModule : BaseOSAccountModule(), IGameLifecycle {
    /**
     * Each module reference is read once from MDKModuleProvider when the object is first
     * initialized, and every method below reuses that same reference.
     */
    private val accountModule = MDKModuleProvider.accountModule
    private val payModule = MDKModuleProvider.payModule
    private val infoModule = MDKModuleProvider.infoModule
    private val configModule = MDKModuleProvider.configModule
    private val activityLifecycle = MDKModuleProvider.activityLifecycle
    private val appLifecycle = MDKModuleProvider.appLifecycle

    /**
     * Runs on first access to MDKOSModule, so lifecycle forwarding starts only once something has
     * touched this object. ON_START calls appLifecycle.onAppForward, ON_DESTROY calls
     * activityLifecycle.onDestroy, and every other status is ignored.
     */
    init {
        LifecycleManager.registerActivityObserver(Observer { _, activityStatus ->
            if (activityStatus == ActivityStatus.ON_START) {
                appLifecycle.onAppForward()
            } else if (activityStatus == ActivityStatus.ON_DESTROY) {
                activityLifecycle.onDestroy()
            }
        })
    }

    /**
     * Public and mutable, and read only by pay(). getProductList and onGetProductListSuccess take
     * their own priceTier parameter, which shadows this field and does not assign it, so it stays
     * "" until something outside these methods sets it.
     */
    var priceTier: String? = ""
    /**
     * Becomes true only after init succeeds and ComboLoginManager.checkNotification runs its
     * block, and false again on init failure. safeInit uses it to skip repeated initialization.
     */
    private var isInited: Boolean = false
    /**
     * Registered with accountModule in realInit. Only account switch and guest bind forward
     * anything to the game, and the three real-name hooks do nothing.
     */
    private val gameNotifyCallback = object : IAccountModule.IMiHoYoSDKNotifyCallback {
        // Reports the logout to ComboLoginManager before broadcasting "logout", so listeners of
        // the broadcast run after that state update.
        override fun onAccountSwitch() {
            ComboLoginManager.logoutSuccess()
            InvokeNotify.notify("logout")
        }

        override fun onOpenBind() {
            InvokeNotify.notify("guest_bind_uid")
        }

        /**
         * 實名認證綁定手機號回調
         */
        override fun onBindPhoneNotify(aid: String?) {
        }

        /**
         * 實名認證綁定任意显示渠道回调
         */
        override fun onBindUserCenterNotify(aid: String?, mid: String?, type: String?) {
        }

        /**
         * 實名認證綁定身份证回調
         */
        override fun onRealNameNotify(aid: String?) {
        }
    }

    /**
     * Handles a channel login that happens while LoginManager reports a ZennoRio login. It wraps
     * the channel result in the same ChannelLoginResponseEntity that onLoginSuccess builds, then
     * completes the login with the stored verify result, routing through the UA step if one is
     * present.
     */
    internal fun onZennoRioAlreadyLogin(callback: IAccountModule.ILoginCallback, channelLoginData: LoginCallbackParams) {
        val loginEntity = with(channelLoginData) {
            IAccountModule.ChannelLoginResponseEntity(
                    token,
                    uid ?: "",
                    isGuest,
                    isNewRegister,
                    loginMethod
            )
        }
        // This path reuses the verify result already stored by ComboLoginManager instead of
        // running combo login again. If nothing is stored, combo login runs as for a channel login.
        val loginVerifyEntity = ComboLoginManager.getLoginVerifyEntity()
            ?: return onLoginSuccess(callback, channelLoginData)
        // The stored data string is parsed with the org.json constructor, which throws
        // JSONException if the text is not a JSON object.
        val comboLoginEntity = IAccountModule.ComboLoginResponseEntity(
                loginEntity,
                loginVerifyEntity.openId,
                loginVerifyEntity.comboToken,
                SDKInfo.deviceId(),
                SDKInfo.channelId,
                SDKInfo.envInfo.appId,
                loginVerifyEntity.accountType,
                JSONObject(loginVerifyEntity.data)
        )
        // With no UA internal the login completes at once. The success event is logged in both
        // branches before the result is known, so it is recorded even if the user later refuses
        // UA.
        if (ComboInternal.uaInternal() == null) {
            FrameworkTracker.log(FrameworkTracker.COMBO_LOGIN_SUCCESS)
            callback.onSuccess("login success after cloud game login", comboLoginEntity)
            ProgressViewUtils.hide(SDKConfig.instance.activity)
        } else {
            FrameworkTracker.log(FrameworkTracker.COMBO_LOGIN_SUCCESS)
            // UA gets the channel token, uid and guest flag, not the combo token. Accept and skip
            // both finish the login with the same entity.
            ComboInternal.uaInternal()?.showWithToken(GsonUtils.toString(mapOf(
                "token" to channelLoginData.token,
                "uid" to channelLoginData.uid,
                "guest" to channelLoginData.isGuest,
            )), object : IUAModule.IUACallback {
                override fun onAccept() {
                    callback.onSuccess("login success after cloud game login", comboLoginEntity)
                    ProgressViewUtils.hide(SDKConfig.instance.activity)
                }

                // Refusing cancels the login and also logs out of the channel account. The null
                // callback means the logout result is not reported back to anyone.
                override fun onRefuse() {
                    callback.onCancel()
                    ProgressViewUtils.hide(SDKConfig.instance.activity)
                    logout(null)
                }

                override fun onSkip(reason: String) {
                    callback.onSuccess("login success after cloud game login", comboLoginEntity)
                    ProgressViewUtils.hide(SDKConfig.instance.activity)
                }

                // Only hides the progress view. The login callback waits for accept, refuse or
                // skip.
                override fun onShown() {
                    ProgressViewUtils.hide(SDKConfig.instance.activity)
                }
            })
        }
    }

    /**
     * Builds the combo product list in the order of the priceTier JSON array, not the order of
     * mdkProductList. For example, with
     * [{"product_id":"a","price_tier":"t1"},{"product_id":""},{"product_id":"z"}] and one entity
     * with productId "a" and currencySymbol "$", the result is one map: a's toMap() plus priceTier
     * "t1" and currencySymbol "$". The empty id is skipped, "z" has no match and is dropped, and
     * non-object array elements are skipped by optJSONObject.
     */
    internal fun onGetProductListSuccess(priceTier: String?, mdkProductList: List<ProductPriceEntity>, callback: IOSChannelModule.IProductListCallback) {
        val productListJsonArray = JSONArray(priceTier)
        val comboProductList = arrayListOf<Map<String, Any?>>()
        for (index in 0 until productListJsonArray.length()) {
            productListJsonArray.optJSONObject(index)?.also { productJSONObject ->
                val productId = productJSONObject.optString("product_id")
                val priceTier = productJSONObject.optString("price_tier")
                if (TextUtils.isEmpty(productId)) {
                    return@also
                }
                // The first entity with an equal productId wins, and duplicate product_id entries
                // in the JSON produce duplicate maps.
                val mdkProduct = mdkProductList.find { TextUtils.equals(it.productId, productId) } ?: return@also
                // Map plus a pair replaces an existing key, so priceTier here overrides any
                // priceTier key already returned by toMap().
                var comboProduct = mdkProduct.toMap() + ("priceTier" to priceTier)
                // currencySymbol is re-added only when non-empty, and it overwrites the toMap()
                // value under that key.
                if (!TextUtils.isEmpty(mdkProduct.currencySymbol)) {
                    comboProduct = comboProduct + ("currencySymbol" to mdkProduct.currencySymbol)
                }
                comboProductList.add(comboProduct)
            }
        }
        callback.onSuccess(comboProductList)
    }

    /**
     * MDK (用户系统)登录成功的下一步操作
     */
    internal fun onLoginSuccess(callback: IAccountModule.ILoginCallback, loginParams: LoginCallbackParams) {
        // A failed put is only logged, and combo login still runs with whatever fields were
        // already added.
        val jsonResult = JSONObject()
        try {
            jsonResult.put("uid", loginParams.uid)
            jsonResult.put("token", loginParams.token)
            jsonResult.put("guest", loginParams.isGuest)
            jsonResult.put("country_code", loginParams.country)
        } catch (exception: JSONException) {
            LogUtils.d("login result is not type of json", exception)
        }
        // On success it shows the success tips, logs the event and returns a
        // ComboLoginResponseEntity built from the channel params and the fresh verify result.
        // Cancel and failure are forwarded to the caller unchanged.
        startComboLogin(jsonResult, object : ComboLoginManager.IComboLoginCallback {
            override fun onCanceled() {
                callback.onCancel()
            }

            override fun onFailed(errorCode: Int, comboErrorMsg: String) {
                FrameworkTracker.log(FrameworkTracker.USER_CHANNEL_LOGIN_FAILED)
                callback.onFailed(errorCode, RuntimeException(comboErrorMsg))
            }

            override fun onSuccess(verifyEntity: PlatformApiServer.LoginVerifyEntity) {
                MiHoYoSDKProxy.getInstance().showLoginSuccessTips()
                FrameworkTracker.log(FrameworkTracker.USER_CHANNEL_LOGIN_SUCCESS)
                val loginEntity = with(loginParams) {
                    IAccountModule.ChannelLoginResponseEntity(
                            token,
                            uid ?: "",
                            isGuest,
                            isNewRegister,
                            loginMethod
                    )
                }
                // Parsing verifyEntity.data with the JSONObject constructor throws JSONException
                // when the text is not a JSON object, and that exception is not caught here.
                val comboLoginEntity = IAccountModule.ComboLoginResponseEntity(
                        loginEntity,
                        verifyEntity.openId,
                        verifyEntity.comboToken,
                        SDKInfo.deviceId(),
                        SDKInfo.channelId,
                        SDKInfo.envInfo.appId,
                        verifyEntity.accountType,
                        JSONObject(verifyEntity.data)
                )
                // The message is empty here, whereas onZennoRioAlreadyLogin passes a descriptive
                // text.
                callback.onSuccess("", comboLoginEntity)
            }
        })
    }

    /**
     * 云游戏登录
     */
    override fun zennoRioLogin(callback: IAccountModule.ILoginCallback) {
        // The primary lifecycle id is set from the device id before login starts, so it exists
        // before any login callback runs.
        LifecycleIdHelper.initPrimaryLifecycleId(LifecycleIdHelper.AREA.OS, SDKInfo.deviceId())
        accountModule.login(object : LoginCallback {
            // The ZennoRio mark is set before onLoginSuccess. login() later checks
            // LoginManager.isZennoRioLogin() to choose the stored-result path.
            override fun onSuccess(loginResponse: LoginCallbackParams) {
                // 标志为云游戏登录
                LoginManager.getInstance().loginWithZennoRio()
                onLoginSuccess(callback, loginResponse)
            }

            override fun onFailed(loginError: String?) {
                // Failures always carry code 0, and a null error text is replaced with a fixed
                // message.
                callback.onFailed(0, RuntimeException(loginError ?: "miHoYo sdk zennoRioLogin failed"))
            }

            override fun onCancel() {
                callback.onCancel()
            }
        })
    }

    /**
     * Get current AID (user id)
     */
    override fun currentAid(): String? {
        return SdkConfig.getInstance().currentAccountEntity?.uid
    }

    /**
     * A non-empty saved cookie token is returned synchronously. Otherwise the value comes
     * asynchronously from the passport internal, and if passportPlatformOSInternal() returns null,
     * resultCallback is not invoked.
     */
    override fun currentCookieToken(resultCallback: (String) -> Unit) {
        val cached = TorvoVexNonUi.getSavedAccount()?.cToken?.token
        if (!cached.isNullOrEmpty()) {
            resultCallback(cached)
            return
        }
        ComboInternal.passportPlatformOSInternal()?.refreshCookieTokenCloud(resultCallback)
    }

    /**
     * Get current MID
     */
    override fun currentMid(): String? {
        return SdkConfig.getInstance().currentAccountEntity?.mid
    }

    /**
     * Exit Game
     */
    override fun exitType(): IChannelModule.ExitType {
        // Maps module codes to exit types. For example, 201 gives EXIT_TYPE_NOT_DIALOG, while any
        // unlisted code such as 203 gives EXIT_TYPE_NO_IMPLEMENT, the same as 200.
        return when (accountModule.getExitType()) {
            200 -> IChannelModule.ExitType.EXIT_TYPE_NO_IMPLEMENT
            201 -> IChannelModule.ExitType.EXIT_TYPE_NOT_DIALOG
            202 -> IChannelModule.ExitType.EXIT_TYPE_OPEN_DIALOG
            else -> IChannelModule.ExitType.EXIT_TYPE_NO_IMPLEMENT
        }
    }

    /**
     * Game Disconnected
     */
    override fun gameReconnection() {
        ComboLoginManager.gameReconnection()
    }

    /**
     * Get current account aid
     */
    override fun getAccountId(): String {
        // Prefers the configured accountId, then the current entity's uid, then "". The result is
        // never null.
        return SdkConfig.getInstance().accountId ?: SdkConfig.getInstance().currentAccountEntity?.uid ?: ""
    }

    /**
     * Get current account type
     */
    override fun getAccountType(): String {
        // Same fallback order as getAccountId, with the entity type converted to a string.
        return SdkConfig.getInstance().accountType
            ?: SdkConfig.getInstance().currentAccountEntity?.type?.toString()
            ?: ""
    }

    /**
     * Get asterisk account name
     */
    override val asteriskAccountName: String
        get() = accountModule.getAsteriskName() ?: ""

    /**
     * Get account bind data
     */
    override val bindState: String
        get() = infoModule.getBindState()

    /**
     * Get current App ID
     */
    override fun getPassportAppId(): String {
        return PassportOSHelper.getPassportAppId() ?: ""
    }

    /**
     * Single Shop Product
     */
    override fun getProductList(callBackID: String?, priceTier: String?, callback: IOSChannelModule.IProductListCallback) {
        // The priceTier parameter is passed to the module and again to onGetProductListSuccess,
        // where it is parsed as a JSON array of product_id and price_tier entries.
        payModule.getProductList(callBackID, priceTier, object : ProductPriceCallback {
            override fun onSuccess(data: List<ProductPriceEntity>, isInit: Boolean) {
                onGetProductListSuccess(priceTier, data, callback)
            }

            override fun onFailed(message: String) {
                callback.onFailure(message)
            }
        })
    }

    /**
     * Goods Shop Product
     */
    override fun getProductListFromGoodsPlat(params: String?, callback: IOSChannelModule.IGoodsListCallback) {
        payModule.getProductListFromGoodsPlat(params, object : GetGoodsListCallback {
            // Only the state and extension reach the caller, and the goods entity list is not
            // passed on.
            override fun onSuccess(state: Int, list: List<GoodsPlatProductEntity>, extension: JsonObject?) {
                callback.onSuccess(state, extension)
            }

            override fun onFailed(code: Int, desc: String) {
                ComboLog.d("getListgoods failed. $desc")
                callback.onFailure(code, desc)
            }
        })
    }

    /**
     * Guest Bind Phone
     */
    override fun guestBindPhone(callback: IAccountModule.IGuestBindCallback) {
        // A successful bind is re-verified through comboLoginVerify, using the returned aid as uid
        // and the ticket as token, with guest forced to false. The caller hears success only after
        // that verification succeeds.
        accountModule.bindGuest(object : BindCallback {
            override fun onSuccess(code: String, aid: String, ticket: String) {
                val jsonResult = JSONObject()
                try {
                    jsonResult.put("uid", aid)
                    jsonResult.put("token", ticket)
                    jsonResult.put("guest", false)
                } catch (exception: JSONException) {
                    ComboLog.d("bind", exception)
                }
                comboLoginVerify(jsonResult, object : ComboLoginManager.IComboLoginVerifyCallback {
                    override fun onFailed(code: Int, msg: String) {
                        callback.onFailed(code, RuntimeException(msg))
                        // The failure is reported to the caller first, then a re-login alert is
                        // shown, so the caller's handling runs before the user responds.
                        AlertComboUIEvent.showAlertUI(
                                OSTools.getString("combo_re_login"),
                                OSTools.getString("combo_platform_ensure"),
                                true,
                                object : IAlertAction {
                                    override fun onConfirmButtonClick(alertJson: JSONObject?, alertCb: INormalCallback?) {
                                        // Only confirm broadcasts "logout" with "Token invalid".
                                        // Close and back just dismiss the alert and leave the
                                        // session as it is.
                                        InvokeNotify.notify("logout", "Token invalid")
                                        ReplaceableUIManager.getInterfaceEvent("Common.Alert").closeUI()
                                    }

                                    override fun onCloseButtonClick(alertJson: JSONObject?, alertCb: INormalCallback?) {
                                        ReplaceableUIManager.getInterfaceEvent("Common.Alert").closeUI()
                                    }

                                    override fun onBackPressed() {
                                        ReplaceableUIManager.getInterfaceEvent("Common.Alert").closeUI()
                                    }
                                }
                        )
                    }

                    override fun onSuccess(loginVerify: PlatformApiServer.LoginVerifyEntity) {
                        callback.onSuccess("miHoYo sdk guest bind phone success.")
                    }
                })
            }

            override fun onFailed(errorMsg: String) {
                // Bind failures use -999, which keeps them apart from verification failures that
                // carry the server code.
                callback.onFailed(-999, RuntimeException(errorMsg))
            }
        }
        )
    }

    /**
     * Platform Account Has User Center
     */
    override fun hasUserCenter(): Boolean {
        return accountModule.hasUserCenter()
    }

    /**
     * Already Invalid Login State
     */
    override fun invalidLoginState() {
        // The current account entity is cleared before the callbacks run, so each onAccountSwitch
        // sees no current account.
        SdkConfig.getInstance().clearCurrentAccountEntity()
        val notifyCbs = LoginManager.getInstance().notifyCallbacks
        notifyCbs.forEach {
            it.onAccountSwitch()
        }
    }

    /**
     * Channel Login
     */
    override fun login(callback: IAccountModule.ILoginCallback) {
        // A successful channel login goes to onZennoRioAlreadyLogin while LoginManager reports a
        // ZennoRio login, and to the full combo login in onLoginSuccess otherwise.
        accountModule.login(object : LoginCallback {
            override fun onSuccess(loginResponse: LoginCallbackParams) {
                if (LoginManager.getInstance().isZennoRioLogin()) {
                    onZennoRioAlreadyLogin(callback, loginResponse)
                    return
                }
                onLoginSuccess(callback, loginResponse)
            }

            override fun onFailed(loginError: String?) {
                // Failures carry code 0, and a null error becomes an empty message.
                callback.onFailed(0, RuntimeException(loginError ?: ""))
            }

            override fun onCancel() {
                callback.onCancel()
            }
        })
    }

    /**
     * Logout
     */
    override fun logout(callback: IAccountModule.ILogoutCallback?) {
        // callback is nullable because onZennoRioAlreadyLogin calls this with null. The ZennoRio
        // logout mark is applied only on success.
        accountModule.logout(object : LogoutCallback {
            override fun onSuccess() {
                // 标志为云游戏退出登录
                LoginManager.getInstance().logoutWithZennoRio()
                callback?.onSuccess("")
            }

            override fun onFailed(errorMsg: String?) {
                callback?.onFailed(0, RuntimeException(errorMsg))
            }
        })
    }

    /**
     * Get current logout type
     */
    override fun logoutType(): IChannelModule.LogoutType {
        // Codes 100 to 104 map one to one, and any other code falls back to LOGOUT_NOT_LOGIN, the
        // same as 100.
        return when (accountModule.getLogoutType()) {
            100 -> IChannelModule.LogoutType.LOGOUT_NOT_LOGIN
            101 -> IChannelModule.LogoutType.LOGOUT_OPEN_LOGIN
            102 -> IChannelModule.LogoutType.LOGOUT_TYPE_NO_IMPLEMENT
            103 -> IChannelModule.LogoutType.LOGOUT_TYPE_NOT_DIALOG
            104 -> IChannelModule.LogoutType.LOGOUT_TYPE_OPEN_DIALOG
            else -> IChannelModule.LogoutType.LOGOUT_NOT_LOGIN
        }
    }

    /**
     * Open Gurdian
     */
    override fun needGuardian() {
        accountModule.doGuardian()
    }

    /**
     * 实名认证
     */
    override fun needRealName() {
        accountModule.doRealName()
    }

    /**
     * 进游戏调用
     */
    override fun onGameEnter(userId: String, region: String) {
        infoModule.enterGame(SDKData.instance.gameData)
    }

    /**
     * Open User Center
     */
    override fun openUserCenter(callback: IAccountModule.IUserCenterCallback) {
        accountModule.openUserCenter(object : UserCenterCallback {
            override fun onSuccess(message: String) {
                callback.onSuccess(message)
            }

            override fun onFailed(errorCode: Int, errorMsg: String) {
                callback.onFailed(errorCode, errorMsg)
            }
        })
    }

    /**
     * Pay
     */
    override fun pay(
            serialNumber: Int?,
            aid: String?,
            cpOrderNumber: String?,
            cpTransFeeHookLevel: String?,
            extraData: String?,
            productId: String?,
            productName: String?,
            productDesc: String?,
            productUnitName: String?,
            productSourcePrice: String?,
            productPrice: String?,
            callback: IAccountModule.IPayCallback
    ) {
        // serialNumber defaults to 0 when null, and every other argument is passed as given.
        // priceTier is the object field, not a parameter.
        val payData = PayData(
            amount = serialNumber ?: 0,
            gameProductId = aid,
            productName = cpOrderNumber,
            productDesc = cpTransFeeHookLevel,
            expand = extraData,
            orderId = productId,
            currency = productName,
            foreignSerial = productDesc,
            encodeOrder = productUnitName,
            goodsPlat = productSourcePrice,
            bizMeta = productPrice,
            priceTier = priceTier
        )
        // The caller's callback is stored before pay starts, so ProxyPayCallback can reach it when
        // the module reports back.
        CallbackManager.INSTANCE.setPayCallback(callback)
        payModule.pay(payData, ProxyPayCallback())
    }

    /**
     * Init Channel and Account Module
     */
    override fun realInit(callback: IAccountModule.IAccountModuleInitCallback) {
        // Calling realInit again registers gameNotifyCallback again. safeInit avoids that only
        // after an earlier init has completed.
        ComboLoginManager.gameInitStart()
        registerNotifyCallback(gameNotifyCallback)
        configModule.init(object : InitCallback {
            override fun onSuccess() {
                ComboLoginManager.gameInitSuccess()
                // isInited is set and success reported only after checkNotification runs its
                // block, so the init callback waits for it.
                ComboLoginManager.checkNotification {
                    isInited = true
                    callback.onSuccess("init success")
                }

                // The logo shows only when both the SDK init config and the runtime config enable
                // it. It is decided as soon as init succeeds, without waiting for
                // checkNotification.
                if (SdkConfig.getInstance().getInitConfig().enableLogo18 &&
                    ConfigCenter.runtimeConfig().vietnamRunTimeConfig().enableLogo18) {
                    MovableImageViewUtils.show(SDKConfig.instance.activity)
                }
            }

            override fun onFailed(errorMsg: String?) {
                // Clearing the flag lets a later safeInit retry the full initialization.
                isInited = false
                callback.onFailed(0, RuntimeException(errorMsg ?: ""))
            }
        })
    }

    /**
     * 注册自动登录加载监听器
     */
    override fun registerAutoLoginLoadingListener(listener: IAccountModule.IAutoLoginLoadingListener?) {
        ComboLoginManager.registerAutoLoginLoadingListener(listener)
    }

    /**
     * Register the callback of notification
     */
    override fun registerNotifyCallback(notifyCallback: IAccountModule.IMiHoYoSDKNotifyCallback) {
        return accountModule.registerNotifyCallbacks(notifyCallback)
    }

    /**
     * 已初始化，不重复初始化
     */
    override fun safeInit(callback: IAccountModule.IAccountModuleInitCallback) {
        // Once initialized, success is reported synchronously without contacting any module.
        if (isInited) {
            ComboLog.i("safeInit callback onSuccess")
            callback.onSuccess("init success")
        } else {
            ComboLog.i("safeInit call realInit")
            realInit(callback)
        }
    }

    /**
     * Set Enviorment
     */
    override fun setEnvironment(mode: Int) {
        // The integer mode is passed as its decimal string, for example 1 becomes "1".
        configModule.setEnv(mode.toString())
    }

    /**
     * Set Language
     */
    override fun setLanguage(lang: String) {
        configModule.setLanguage(lang)
    }

    /**
     * Product List
     */
    override fun setProducts(json: String?, callback: IOSChannelModule.IProductListCallback) {
        // Each ProductInfoEntity becomes one map via toMap(), in the order the module returned
        // them.
        payModule.setProducts(json, object : GetProductInfosCallback {
            override fun onSuccess(product: MutableList<ProductInfoEntity>) {
                val products = mutableListOf<Map<String, Any?>>()
                product.forEach {
                    products.add(it.toMap())
                }
                callback.onSuccess(products)
            }

            override fun onFailed(errorMsg: String) {
                callback.onFailure(errorMsg)
            }
        })
    }

    /**
     * Show Product Show Message
     */
    override fun showPromotionalMessage(callback: IOSChannelModule.IPromotionalMessageCallback) {
        payModule.showPromotionalMessage(object : PromotionalMessageCallback {

            override fun onError(errorMsg: String?) {
                callback.onFailure(errorMsg)
            }

            // Success code 1 means no action is needed, and 0 (below) means the game should open
            // the store.
            override fun noActionNeeded() {
                callback.onSuccess(1, "No action needed")
            }

            override fun navigateToStore() {
                callback.onSuccess(0, "Need navigate to store")
            }
        })
    }

    /**
     * 游戏接入切换角色接口
     */
    override fun switchRole(callback: IAccountModule.ISwitchRoleCallback) {
        // Role switching reuses LogoutCallback. ComboLoginManager is told of the switch before the
        // caller's callback runs.
        accountModule.switchRole(object : LogoutCallback {
            override fun onSuccess() {
                ComboLoginManager.switchRoleSuccess()
                callback.onSuccess("")
            }

            override fun onFailed(errorMsg: String?) {
                callback.onFailed(0, RuntimeException(errorMsg))
            }
        })
    }

    /**
     * The bind, verify and stage-listener members below do nothing, so their callbacks are never
     * invoked. The two flags are fixed at false, and extensionCreateOrderParams always returns
     * null.
     */
    override fun bindEmail(callback: IAccountModule.IResultCallback) = Unit

    override fun bindMobile(callback: IAccountModule.IResultCallback) = Unit

    override fun bindRealName(callback: IAccountModule.IResultCallback) = Unit

    override fun closeUserCenter() {
    }

    override fun extensionCreateOrderParams(): Map<String, Any>? = null

    override val isAccountBindMobile: Boolean = false

    override val isAccountRealName: Boolean = false

    override fun levelUp() = Unit

    override fun registerLoginStageListener(listener: IAccountModule.ILoginStageListener?) = Unit

    override fun verifyEmail(callback: IAccountModule.IResultCallback) = Unit
}
