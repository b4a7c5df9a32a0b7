/*
 * Adapts a channel plugin, loaded by reflection from the class name it is given, to the account
 * module interface. Most operations follow one pattern: register a callback on the plugin, then
 * start the plugin action, and translate the plugin's result into the caller's combo callback.
 * Because each setter runs right before its action, the plugin reports to whichever callback was
 * registered most recently. A login counts as successful only after the plugin's credentials pass
 * combo login verification. The shared plugin instance also receives activity start and destroy
 * events through a lifecycle observer.
 */
package com.landaren.combo.account.os

import app.env.TorvoVexNonUi

import android.text.TextUtils
import android.view.View

import com.torvinor.forMDKOS.PluginImpl
import com.torvinor.framework.base.SDKConfig
import com.torvinor.framework.trace.FrameworkTracker
import com.torvinor.framework.utils.ComboLog
import com.torvinor.framework.view.EnsureTipsDialog
import com.torvinor.module.platform.PlatformApiServer
import com.torvinor.module.platform.data.GameData
import com.torvinor.module.platform.data.SDKData
import com.torvinor.module.platform.utils.PlatformTools
import com.landaRen.support.utils.LogUtils
import com.landaren.combo.account.ComboLoginManager
import com.landaren.combo.framework.ActivityStatus
import com.landaren.combo.framework.ComboInternal
import com.landaren.combo.framework.InvokeNotify
import com.landaren.combo.framework.LifecycleManager
import com.landaren.combo.info.SDKInfo
import com.landaren.combo.interf.IAccountModule
import com.landaren.combo.interf.IAccountModule.ILoginCallback
import com.landaren.combo.interf.IAccountModule.ILogoutCallback
import com.landaren.combo.interf.IAccountModule.IMiHoYoSDKNotifyCallback
import com.landaren.combo.interf.IAccountModule.IPayCallback
import com.landaren.combo.interf.IAccountModule.ISwitchRoleCallback
import com.landaren.combo.interf.IAccountModule.IUserCenterCallback
import com.landaren.combo.interf.IChannelModule
import com.dalvivex.sdk.platform.MiHoYoSDKProxy
import com.dalvivex.sdk.platform.PassportOSHelper
import com.dalvivex.sdk.platform.callback.BindCallback
import com.dalvivex.sdk.platform.callback.GetProductInfosCallback
import com.dalvivex.sdk.platform.callback.InitCallback
import com.dalvivex.sdk.platform.callback.LoginCallback
import com.dalvivex.sdk.platform.callback.LogoutCallback
import com.dalvivex.sdk.platform.callback.ProductPriceCallback
import com.dalvivex.sdk.platform.callback.PromotionalMessageCallback
import com.dalvivex.sdk.platform.callback.UserCenterCallback
import com.dalvivex.sdk.platform.config.SdkConfig
import com.dalvivex.sdk.platform.entity.ProductInfoEntity
import com.dalvivex.sdk.platform.entity.ProductPriceEntity
import com.dalvivex.sdk.platform.module.login.LoginCallbackParams
import com.dalvivex.sdk.platform.module.login.LoginManager

import java.util.Observable
import java.util.Observer

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

/**
 * Every plugin call uses a safe call on channelImpl, so a null instance makes those calls do
 * nothing and makes the getters return their fallback values.
 */
internal class ChannelProxyModule(private val className: String) : BaseOSAccountModule() {

    /**
     * Resolved once, at construction, by calling the static getInstance on className with a null
     * receiver. A missing class or method throws from the constructor, while a null result leaves
     * the field null.
     */
    @Suppress("UNCHECKED_CAST")
    private val channelImpl: PluginImpl? = (Class.forName(className)
            .getMethod("getInstance")
            ?.invoke(null) as PluginImpl?)

    init {
        // Registered once per instance. It compares against the enum constants by identity,
        // forwards only ON_START and ON_DESTROY, and ignores every other status.
        LifecycleManager.registerActivityObserver(object : Observer {
            override fun update(o: Observable?, arg: Any?) {
                if (arg === ActivityStatus.ON_START) {
                    channelImpl?.onAppForward()
                } else if (arg === ActivityStatus.ON_DESTROY) {
                    channelImpl?.onDestroy()
                }
            }
        })
    }

    override fun login(callback: ILoginCallback) {
        callback.apply {
            // This must be set before channelImpl.login() at the end of the method, so that the
            // plugin's result reaches these handlers and not an older callback.
            channelImpl?.setLoginCallback(object : LoginCallback {

                override fun onFailed(msg: String?) {
                    // A null plugin message becomes an empty exception message, and the error code
                    // is always 0 here.
                    callback.onFailed(0, RuntimeException(msg ?: ""))
                }

                override fun onCancel() {
                    callback.onCancel()
                }

                override fun onSuccess(loginParams: LoginCallbackParams) {
                    loginParams.apply {
                        // If a put throws, the exception is logged and the partly filled object is
                        // still sent for verification.
                        val params = JSONObject().apply {
                            try {
                                put("uid", uid)
                                put("token", token)
                                put("guest", isGuest)
                                put("country_code", country)
                            } catch (e: JSONException) {
                                LogUtils.d("login result is not type of json", e)
                            }
                        }
                        // The plugin's success is not passed on directly. The caller learns the
                        // outcome only through the combo login callbacks below.
                        startComboLogin(params,
                                object : ComboLoginManager.IComboLoginCallback {
                                    override fun onCanceled() {
                                        callback.onCancel()
                                    }

                                    override fun onFailed(errCode: Int, errMsg: String) {
                                        FrameworkTracker.log(FrameworkTracker.USER_CHANNEL_LOGIN_FAILED)
                                        callback.onFailed(errCode, RuntimeException(errMsg))
                                    }

                                    override fun onSuccess(verifyEntity: PlatformApiServer.LoginVerifyEntity) {
                                        MiHoYoSDKProxy.getInstance().showLoginSuccessTips()
                                        FrameworkTracker.log(FrameworkTracker.USER_CHANNEL_LOGIN_SUCCESS)
                                        // The response combines the plugin's login parameters with
                                        // the verify entity and SDKInfo values. A null uid becomes
                                        // "", and the message argument is always empty.
                                        callback.onSuccess(
                                                "",
                                                IAccountModule.ComboLoginResponseEntity(
                                                        IAccountModule.ChannelLoginResponseEntity(
                                                                loginParams.token,
                                                                loginParams.uid ?: "",
                                                                loginParams.isGuest,
                                                                loginParams.isNewRegister,
                                                                loginParams.loginMethod
                                                        ),
                                                        verifyEntity.openId,
                                                        verifyEntity.comboToken,
                                                        SDKInfo.deviceId(),
                                                        SDKInfo.channelId,
                                                        SDKInfo.envInfo.appId,
                                                        verifyEntity.accountType,
                                                        verifyEntity.data.run {
                                                            // verifyEntity.data is parsed as a JSON string. Text
                                                            // that is not valid JSON throws JSONException inside
                                                            // this success handler.
                                                            JSONObject(this)
                                                        }
                                                )
                                        )
                                    }
                                })
                    }
                }
            })
        }
        channelImpl?.login()
    }

    override fun currentAid(): String? {
        // Returns null when SdkConfig holds no current account entity.
        return SdkConfig.getInstance().currentAccountEntity?.uid
    }

    override fun currentCookieToken(resultCallback: (String) -> Unit) {
        // The saved account's cookie token is preferred. A null or empty token triggers a cloud
        // refresh, which delivers the value asynchronously. If passportPlatformOSInternal()
        // returns null, resultCallback is not invoked.
        val cToken = TorvoVexNonUi.getSavedAccount()?.let {
            it.cToken?.token
        }
        if (cToken.isNullOrEmpty()) {
            ComboInternal.passportPlatformOSInternal()
                    ?.refreshCookieTokenCloud(resultCallback)
        } else {
            resultCallback(cToken)
        }
    }

    override fun currentMid(): String? {
        return SdkConfig.getInstance().currentAccountEntity?.mid
    }

    override fun zennoRioLogin(callback: ILoginCallback) {
        TODO("Not yet implemented")
    }

    override fun exitType(): IChannelModule.ExitType {
        // Exit type codes reported by the channel plugin
        return channelImpl?.getExitType()
                ?.let {
                    // Example: the plugin returns 202, so OPEN_DIALOG is chosen. An unknown code
                    // such as 203, a null code, or a null plugin all resolve to
                    // EXIT_TYPE_NOT_DIALOG.
                    when (it) {
                        200 -> IChannelModule.ExitType.EXIT_TYPE_NO_IMPLEMENT
                        201 -> IChannelModule.ExitType.EXIT_TYPE_NOT_DIALOG
                        202 -> IChannelModule.ExitType.EXIT_TYPE_OPEN_DIALOG
                        else -> IChannelModule.ExitType.EXIT_TYPE_NOT_DIALOG
                    }
                }
                ?: IChannelModule.ExitType.EXIT_TYPE_NOT_DIALOG
    }

    override fun gameReconnection() {
        ComboLoginManager.gameReconnection()
    }

    override fun getAccountId(): String {
        // The fallback order is the configured accountId, then the current entity's uid, then "".
        return SdkConfig.getInstance().accountId ?: (SdkConfig.getInstance().currentAccountEntity?.uid ?: "")
    }

    override fun getAccountType(): String {
        // Same fallback order as getAccountId. The entity's type is converted with toString, so a
        // numeric type 1 becomes "1".
        return SdkConfig.getInstance().accountType
                ?: (SdkConfig.getInstance().currentAccountEntity?.type?.toString() ?: "")
    }

    override val asteriskAccountName: String
        get() = channelImpl?.getAsteriskName(HashMap()) ?: ""

    override val bindState: String
        get() = channelImpl?.getBindState() ?: ""

    override fun getPassportAppId(): String {
        return PassportOSHelper.getPassportAppId() ?: ""
    }

    override fun getProductList(goodsUrl: String?, productIds: String?, callback: IOSChannelModule.IProductListCallback) {
        // The plugin's price list is not returned as is. It is filtered and annotated against
        // productIds in onGetProductListSuccess.
        channelImpl?.setProductPriceCallback(object : ProductPriceCallback {
            override fun onSuccess(productList: List<ProductPriceEntity>, needAdaptPrice: Boolean) {
                onGetProductListSuccess(productIds, productList, callback)
            }

            override fun onFailed(msg: String) {
                callback.onFailure(msg)
            }
        })
        channelImpl?.getProductList(goodsUrl, productIds)
    }

    override fun guestBindPhone(callback: IAccountModule.IGuestBindCallback) {
        channelImpl?.setBindCallback(object : BindCallback {
            override fun onFailed(msg: String) {
                // Bind failures from the plugin always carry error code -999.
                callback.onFailed(-999, RuntimeException(msg))
            }

            override fun onSuccess(bindPhone: String, uid: String, token: String) {
                // After a successful bind, the account is verified as a non-guest with the uid and
                // token the plugin returned.
                val params = JSONObject().apply {
                    try {
                        put("uid", uid)
                        put("token", token)
                        put("guest", false)
                    } catch (e: JSONException) {
                        ComboLog.w("bind", e)
                    }
                }
                comboLoginVerify(params, object : ComboLoginManager.IComboLoginVerifyCallback {
                    override fun onFailed(errCode: Int, errMsg: String) {
                        callback.onFailed(errCode, RuntimeException(errMsg))
                        //游客账号登录失败为登录态失效
                        val dialog = EnsureTipsDialog(SDKConfig.instance.activity, PlatformTools.getString("combo_re_login"),
                                PlatformTools.getString("combo_platform_ensure"))
                        dialog.ensureListener = View.OnClickListener { v ->
                            dialog.dismiss()
                            InvokeNotify.notify("logout", "Token invalid")
                        }
                        dialog.setCancelable(false)
                        dialog.show()
                    }

                    override fun onSuccess(verifyEntity: PlatformApiServer.LoginVerifyEntity) {
                        // The caller is told of success only after verification succeeds. A plugin
                        // bind success alone is not enough.
                        callback.onSuccess("miHoYo sdk guest bind phone success.")
                    }
                })
            }
        })
        channelImpl?.bind()
    }

    override fun hasUserCenter(): Boolean {
        return channelImpl?.hasUserCenter() ?: false
    }

    override fun invalidLoginState() {
        // The stored account is cleared first, so that every registered notify callback sees no
        // current account when onAccountSwitch runs.
        SdkConfig.getInstance().clearCurrentAccountEntity()
        LoginManager.getInstance().notifyCallbacks.forEach { it.onAccountSwitch() }
    }

    override fun levelUp() {
        // The plugin receives the shared game data from SDKData, not a per-call value.
        channelImpl?.onLevelUp(SDKData.instance.gameData)
    }

    override fun logout(callback: ILogoutCallback?) {
        channelImpl?.setLogoutCallback(object : LogoutCallback {
            override fun onFailed(msg: String?) {
                // A null callback is allowed, and the result is then dropped. A null msg gives an
                // exception with a null message.
                callback?.onFailed(0, RuntimeException(msg))
            }

            override fun onSuccess() {
                callback?.onSuccess("")
            }
        })
        channelImpl?.logout()
    }

    override fun logoutType(): IChannelModule.LogoutType {
        // Logout type codes reported by the channel plugin
        return channelImpl?.getLogoutType()
                ?.let {
                    // Branch order does not matter because each code matches exactly. For example,
                    // 104 resolves to LOGOUT_TYPE_OPEN_DIALOG and 102 to LOGOUT_TYPE_NO_IMPLEMENT.
                    // Unknown codes, a null code, or a null plugin resolve to
                    // LOGOUT_TYPE_NOT_DIALOG.
                    when (it) {
                        100 -> IChannelModule.LogoutType.LOGOUT_NOT_LOGIN
                        101 -> IChannelModule.LogoutType.LOGOUT_OPEN_LOGIN
                        103 -> IChannelModule.LogoutType.LOGOUT_TYPE_NOT_DIALOG
                        102 -> IChannelModule.LogoutType.LOGOUT_TYPE_NO_IMPLEMENT
                        104 -> IChannelModule.LogoutType.LOGOUT_TYPE_OPEN_DIALOG
                        else -> IChannelModule.LogoutType.LOGOUT_TYPE_NOT_DIALOG
                    }
                }
                ?: IChannelModule.LogoutType.LOGOUT_TYPE_NOT_DIALOG

    }

    override fun needGuardian() {
        channelImpl?.guardian()
    }

    override fun needRealName() {
        channelImpl?.realName()
    }

    override fun onGameEnter(userId: String, server: String) {
        channelImpl?.onEnterGame(SDKData.instance.gameData)
    }

    override fun openUserCenter(callback: IUserCenterCallback) {
        callback.apply {
            channelImpl?.setUserCenterCallback(object : UserCenterCallback {
                override fun onSuccess(msg: String) {
                    callback.onSuccess(msg)
                }

                override fun onFailed(code: Int, msg: String) {
                    callback.onFailed(code, msg)
                }

            })
        }
        channelImpl?.openUserCenter()
    }

    override fun pay(
            payType: Int?, orderNo: String?, productName: String?, productDesc: String?, amount: String?, currency: String?,
            callbackUrl: String?, roleId: String?, serverId: String?, roleName: String?, ext: String?,
            callback: IPayCallback
    ) {

        // The caller's callback is stored in the CallbackManager singleton, and the plugin gets a
        // new ProxyPayCallback. Both must be in place before pay starts, and a later pay call
        // replaces the stored callback.
        CallbackManager.INSTANCE.setPayCallback(callback)
        channelImpl?.setPayCallback(ProxyPayCallback())
        // A freshly constructed GameData is passed here, unlike levelUp and onGameEnter, which
        // pass SDKData's shared game data.
        channelImpl?.pay(
                payType, orderNo, productName, productDesc, amount, currency,
                callbackUrl, roleId, serverId, roleName, ext, GameData()
        )
    }

    override fun realInit(callback: IAccountModule.IAccountModuleInitCallback) {
        callback.apply {
            // The game init start is recorded and the notify callback is registered before the
            // plugin's init begins, so notifications raised during init are handled.
            ComboLoginManager.gameInitStart()
            registerNotifyCallback(channelNotifyCallback)
            channelImpl?.setInitCallback(object : InitCallback {

                override fun onFailed(msg: String?) {
                    callback.onFailed(0, RuntimeException(msg ?: ""))
                }

                override fun onSuccess() {
                    // Success is reported only once checkNotification runs its block. If that
                    // block never runs, the caller never hears back.
                    ComboLoginManager.gameInitSuccess()
                    ComboLoginManager.checkNotification {
                        callback.onSuccess("init success")
                    }
                }
            })
        }
        channelImpl?.init()
    }

    override fun registerNotifyCallback(callback: IMiHoYoSDKNotifyCallback) {
        channelImpl?.setNotifyCallback(callback)
    }

    override fun registerAutoLoginLoadingListener(autoLoginLoadingListener: IAccountModule.IAutoLoginLoadingListener?) {
    }

    override fun registerLoginStageListener(loginStageListener: IAccountModule.ILoginStageListener?) {
    }

    override fun setEnvironment(env: Int) {
        // The integer is passed as decimal text, so env 2 becomes "2".
        channelImpl?.setEnv(env.toString())
    }

    override fun setLanguage(lang: String) {
        // The language is sent as a single-entry map under "default_key".
        channelImpl?.setLanguage(mapOf("default_key" to lang))
    }

    override fun setProducts(productIds: String?, callback: IOSChannelModule.IProductListCallback) {
        callback.apply {
            channelImpl?.setProductInfoCallback(object : GetProductInfosCallback {
                override fun onSuccess(productIds: List<ProductInfoEntity>) {
                    // Each product info entity is converted with toMap and kept in the order the
                    // plugin returned it.
                    callback.onSuccess(ArrayList<Map<String, Any?>>().apply {
                        for (productInfo in productIds) {
                            add(productInfo.toMap())
                        }
                    })
                }

                override fun onFailed(msg: String) {
                    callback.onFailure(msg)
                }

            })
        }
        channelImpl?.setProducts(productIds)
    }

    override fun showPromotionalMessage(callback: IOSChannelModule.IPromotionalMessageCallback) {
        callback.apply {
            channelImpl?.setPromotionalMessageCallback(object : PromotionalMessageCallback {
                override fun navigateToStore() {
                    // Outcomes are encoded as result codes: 0 means navigate to the store and 1
                    // means no action is needed. Errors go to onFailure with the plugin's message.
                    onSuccess(0, "Need navigate to store")
                }

                override fun noActionNeeded() {
                    onSuccess(1, "No action needed")
                }

                override fun onError(msg: String?) {
                    onFailure(msg)
                }

            })
        }
        channelImpl?.showPromotionalMessage()
    }

    override fun switchRole(callback: ISwitchRoleCallback) {
        callback.apply {
            // The switch role result reuses the LogoutCallback shape. Failures carry error code 0.
            channelImpl?.setSwitchRoleCallback(object : LogoutCallback {
                override fun onFailed(msg: String?) {
                    callback.onFailed(0, RuntimeException(msg))
                }

                override fun onSuccess() {
                    callback.onSuccess("")
                }

            })
        }
        // The role switch is started with an empty parameter map.
        channelImpl?.switchRole(HashMap())
    }

    override fun bindEmail(callback: IAccountModule.IResultCallback) {

    }

    override fun bindMobile(callback: IAccountModule.IResultCallback) {

    }

    override fun bindRealName(callback: IAccountModule.IResultCallback) {

    }

    override fun closeUserCenter() {

    }

    override fun extensionCreateOrderParams(): Map<String, Any>? {
        return null
    }

    override fun getProductListFromGoodsPlat(productIds: String?, callback: IOSChannelModule.IGoodsListCallback) {
    }

    override val isAccountBindMobile: Boolean
        get() = false

    override val isAccountRealName: Boolean
        get() = false

    override fun verifyEmail(callback: IAccountModule.IResultCallback) {

    }

    /**
     * Builds the product list in the order of the productIds JSON array. Each element with a
     * non-empty product_id is matched to the first price entity with an equal productId, and that
     * entity's map is returned with priceTier and, when non-empty, currencySymbol added. For
     * example, for [{"product_id":"a","price_tier":"t1"},{"product_id":"b"}] and prices only for
     * "a", one map is returned: the entity for "a" plus priceTier "t1". Unmatched ids are left
     * out, and the callback is called even when the result is empty.
     */
    private fun onGetProductListSuccess(
            productIds: String?,
            productList: List<ProductPriceEntity>,
            callback: IOSChannelModule.IProductListCallback
    ) {
        // productIds must be JSON array text. Text that does not parse throws JSONException inside
        // the plugin's success callback.
        val jsonArray = JSONArray(productIds)
        val result = mutableListOf<Map<String, Any?>>()
        for (index in 0 until jsonArray.length()) {
            // Array elements that are not JSON objects are skipped.
            val obj = jsonArray.optJSONObject(index) ?: continue

            val productId = obj.optString("product_id")
            // A missing price_tier becomes "", and that empty value is still attached as
            // priceTier.
            val priceTier = obj.optString("price_tier")
            if (productId.isNotEmpty()) {
                productList
                        .find {
                            TextUtils.equals(it.productId, productId)
                        }
                        ?.let {
                            // Map plus creates a new map, and a priceTier key already present in
                            // the entity's map is overwritten.
                            var data = it.toMap() + ("priceTier" to priceTier)
                            if (it.currencySymbol?.isNotEmpty() == true) {
                                data = data + ("currencySymbol" to it.currencySymbol)
                            }
                            result.add(data)
                        }
            }
        }
        callback.onSuccess(result)
    }

    /**
     * This property is initialized during construction, even though it is declared after the
     * methods, so it is set before realInit registers it with the plugin.
     */
    private val channelNotifyCallback = object : IMiHoYoSDKNotifyCallback {

        override fun onAccountSwitch() {
            // Combo login state is marked as logged out before listeners receive the "logout"
            // notification.
            ComboLoginManager.logoutSuccess()
            InvokeNotify.notify("logout")
        }

        override fun onOpenBind() {
            // A request from the plugin to open binding is forwarded as the "guest_bind_uid"
            // notification.
            InvokeNotify.notify("guest_bind_uid")
        }

        override fun onBindPhoneNotify(phone: String?) {

        }

        override fun onRealNameNotify(uid: String?) {

        }

        override fun onBindUserCenterNotify(type: String?, aimUid: String?, selfUid: String?) {

        }
    }
}
