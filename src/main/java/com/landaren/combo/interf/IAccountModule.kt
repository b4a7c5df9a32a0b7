/*
 * Declares the contract an account module fulfils: init, login and logout, role and account
 * reporting, payment and exit, along with their callback interfaces and shared string and integer
 * constants. Login results reach ILoginCallback.onSuccess as a ComboLoginResponseEntity, which
 * wraps a ChannelLoginResponseEntity and can flatten both into one map through toResponseMap. A
 * few members have default bodies: canAutoLogin returns false, currentAid and currentMid return
 * null, and safeInit fails at once. Every other method must be supplied by the implementing class.
 */
package com.landaren.combo.interf

import org.json.JSONObject

/**
 * 如果在子类中接口方法被覆盖，
 * 那么被覆盖的接口方法会无效
 */
@ConstFieldGeneration
interface IAccountModule : IComboModuleInterfaceRoot {


    /**
     * Plain value holder returned by getLoginData. Unlike ComboLoginResponseEntity, isNewAccount
     * here is nullable, so callers must handle an unknown value.
     */
    data class LoginData(
        val comboId: Long,
        val openId: String,
        val token: String,
        val heartBeat: Boolean,
        val guest: Boolean,
        val isNewAccount: Boolean?,
        val accountType: Int,
        val channelToken: String,
        val data: String
    )


    /**
     * String keys for notifications. Nothing in this interface reads them, so how they are matched
     * to events is up to the code that uses them.
     */
    @ConstFieldGeneration
    object NotifyEvent {

        const val DOWNLOAD_STATE_CHANGE = "download_state_change"
        const val DOWNLOAD_ALL_PROGRESS = "download_all_progress"
        const val DOWNLOAD_OVER = "download_over"
        const val LOGOUT = "logout"
        const val NOTIFY_FATIGUE_REMINDER = "fatigue_reminder"
        const val NOTIFY_ANTI_INDULGENCE = "anti_addiction"
        const val NOTIFY_RED_POINT = "info_red_point"
        const val GUEST_BIND_UID = "guest_bind_uid"
        const val REAL_NAME_ACCOUNT = "real_name_account"
        const val BIND_MOBILE_ACCOUNT = "bind_mobile_account"
        const val ERROR = "error"
    }


    /**
     * Three constants share the value -1: PAY_GET_GOODS_COMMON_ERROR,
     * PAY_SHOW_PROMOTIONAL_MESSAGE_FAILED and PAY_SET_PRODUCTS_FAILED. A bare -1 can only be told
     * apart by the call it came from. The positive codes (103, 115, 122, 135, 141, 5200, 7000) lie
     * outside the negative range derived from LOGIN_BASE.
     */
    @ConstFieldGeneration
    companion object {

        /**
         * Most codes below are LOGIN_BASE minus an offset, so changing this value shifts all of
         * them. For example, LOGIN_FAILED = -100 - 1 = -101 and EXIT_ERROR = -100 - 13 = -113.
         */
        const val LOGIN_BASE = -100
        const val LOGIN_FAILED = LOGIN_BASE - 1
        const val LOGIN_CANCEL = LOGIN_BASE - 2
        const val LOGIN_ERROR = LOGIN_BASE - 3

        const val LOGOUT_FAILED = LOGIN_BASE - 4
        const val LOGOUT_CANCEL = LOGIN_BASE - 5
        const val LOGOUT_ERROR = LOGIN_BASE - 6

        /**
         * PAY_CANCEL is -108 and PAY_FAILED is -107, so the declaration order does not follow the
         * offsets.
         */
        const val PAY_CANCEL = LOGIN_BASE - 8
        const val PAY_FAILED = LOGIN_BASE - 7
        const val PAY_ERROR = LOGIN_BASE - 9

        const val EXIT_FAILED = LOGIN_BASE - 10
        const val EXIT_NO_DIALOG = LOGIN_BASE - 11
        const val EXIT_CANCEL = LOGIN_BASE - 12
        const val EXIT_ERROR = LOGIN_BASE - 13
        //初始化自定义错误码
        const val INIT_FAILED = LOGIN_BASE - 14
        const val INIT_ERROR = LOGIN_BASE - 15

        const val PAY_UNKONWEN = LOGIN_BASE - 16
        const val PAY_PRICE_TIER_FAILED = LOGIN_BASE - 17
        const val PAY_GET_PRODUCT_LIST_FAILED = LOGIN_BASE - 18

        /**
         * Resolves to -120. The offset 19 is not used by any constant here.
         */
        const val PAY_LAUNCH = LOGIN_BASE - 20
        //Google 获取价格失败返回码
        const val PAY_GET_GOODS_COMMON_ERROR = -1
        //Huawei SKU返回的错误码
        const val PAY_GET_GOODS_SERVER_RESPONSE_ERROR = 103
        //pay_common_error
        const val PAY_ERROR_COMMON = -999
        //H5支付平台无效，错误码，
        const val ERROR_H5_INVALID_PAY_PLATS = 5200
        //原生SDK平台列表拉取为空
        const val ERROR_NATIVE_GET_PAY_LIST_EMPTY = 7000
        //支付过程中Token失效
        const val PAY_ERROR_CAUSE_LOGIN_TOKEN_INVALID = 115
        // AI守护识别风险异常消耗
        const val PAY_ERROR_CAUSE_AI = 122
        //支付过程触发了风控
        const val PAY_ERROR_CAUSE_RISK = 135
        const val PAY_ERROR_CAUSE_GOODS_PLATFORM = 141

        //Google上报 NAVIGATE_TO_STORE
        const val PAY_SHOW_PROMOTIONAL_MESSAGE_NAVIGATE_TO_STORE = 0

        //Google上报 NO_ACTION_NEEDED
        const val PAY_SHOW_PROMOTIONAL_MESSAGE_NO_ACTION_NEEDED = 1


        //Google返回结果错误
        const val PAY_SHOW_PROMOTIONAL_MESSAGE_FAILED = -1

        //set products error
        const val PAY_SET_PRODUCTS_FAILED = -1
    }




    /**
     * loginMethod defaults to null. toResponseMap writes it only when it is non-null.
     */
    data class ChannelLoginResponseEntity(
        val channelToken : String?,
        val uuid : String,
        val isGuest : Boolean,
        val isNewAccount : Boolean,
        val loginMethod: String? = null
    )
    /**
     * Passed to ILoginCallback.onSuccess together with the account id.
     */
    data class ComboLoginResponseEntity(
        val channel : ChannelLoginResponseEntity,
        val openId : String,
        val comboToken : String,
        val deviceId : String,
        val channelId : Int,
        val appId : Int,
        val accountType : Int,
        val extensionParams : JSONObject
    ){
        /**
         * Builds a fresh HashMap with fixed snake_case keys, then merges extensionParams last. An
         * extension key that matches a fixed key replaces it. For example, an extension entry
         * "open_id" overwrites the value taken from openId.
         */
        fun toResponseMap(): java.util.HashMap<String, Any?> {
            return java.util.HashMap<String, Any?>().also { map ->
                map.put("app_id", appId)
                map.put("channel_id", channelId)
                // channel_token is stored even when null, because HashMap accepts null values. As
                // a result, the key is always present.
                map.put("channel_token", channel.channelToken)
                map.put("account_type", accountType)
                map.put("open_id", openId)
                map.put("combo_token", comboToken)
                map.put("device_id", deviceId)
                map.put("guest", channel.isGuest)
                map.put("is_new_register", channel.isNewAccount)
                // Unlike channel_token, login_method is left out of the map entirely when it is
                // null.
                if (channel.loginMethod != null) {
                    map.put("login_method", channel.loginMethod)
                }
                // 扩展参数逐项并入结果
                val jsonKeys = extensionParams.keys()
                // JSONObject.get returns the stored object as-is. Nested JSONObject or JSONArray
                // values go into the map unconverted, and a JSON null arrives as JSONObject.NULL
                // rather than Kotlin null.
                while (jsonKeys.hasNext()) {
                    val key = jsonKeys.next()
                    map.put(key, extensionParams.get(key))
                }
            }
        }
    }


    /**
     * String identifiers for module operations. This interface does not map them to its methods.
     */
    @ConstFieldGeneration
    object InvokeName {
        const val INIT = "init"
        const val LOGIN = "login"
        const val IS_ACCOUNT_REAL_NAME = "is_account_real_name"
        const val IS_ACCOUNT_BIND_MOBILE = "is_account_bind_mobile"
        const val GET_ACCOUNT_NAME = "get_account_name"
        const val GET_BIND_STATE = "get_bind_state"
        const val VERIFY_EMAIL = "verify_email"
        const val BIND_EMAIL = "bind_email"
        const val BIND = "bind"
        const val BIND_REAL_NAME = "bind_real_name"
        const val BIND_MOBILE = "bind_mobile"
        const val HAS_USER_CENTER = "has_user_center"
        const val OPEN_USER_CENTER = "open_user_center"
        const val CLOSE_USER_CENTER = "close_user_center"
        const val HAS_SCAN_FUNC = "has_scan_func"
        const val SCAN_CODE = "scan_code"
        const val HAS_CUSTOMER_SERVICE = "has_customer_service"
        const val OPEN_CUSTOMER_SERVICE = "open_customer_service"
        const val HAS_FORUM = "has_forum"
        const val OPEN_FORUM = "open_forum"
        const val ENTER_GAME = "enter_game"
        const val WILL_ENTER_GAME = "will_enter_game"
        const val GET_ASTERISK_NAME = "get_asterisk_name"
        const val EXIT = "exit"
        const val SWITCH_ROLE = "switch_role"
        const val CREATE_ROLE = "create_role"
        const val LEVEL_UP = "level_up"
        const val PAY = "pay"
        const val LOGOUT = "logout"
        const val LOGOUT_WITHOUT_CONFIRM = "logout_without_confirm"
        const val LIST_GOODS = "list_goods"
        const val SET_PRODUCTS = "set_products"
        const val GET_PRODUCT_LIST = "get_product_list"
        const val GET_PRICE_TIER = "get_price_tier"
        const val SHOW_PROMOTIONAL_MESSAGE = "show_promotional_message"
        const val OPEN_URL_WITH_LOGIN_STATUS = "open_url_with_login_status"
        const val OPEN_PERSONAL_INFO = "open_personal_info"
        const val CHECK_DEVICE_LIMIT = "check_device_limit"
        const val GAME_RECONNECTION = "game_reconnection"
        const val SET_ACCOUNT = "set_account"
        const val SET_SERVER_ID = "set_server_id"
    }

    /**
     * Returns false unless the implementing class overrides it.
     */
    fun canAutoLogin() :Boolean{
        return false
    }
    /**
     * Returns null unless overridden, as does currentMid below.
     */
    fun currentAid() : String?{
        return null
    }
    fun currentMid() : String?{
        return null
    }
    fun currentCookieToken(resultCallback : (String) -> Unit){
        // 默认实现不回调
    }

    /**
     * The parameter is nullable, so the signature allows null to be registered.
     */
    fun registerLoginStageListener(
        listener: ILoginStageListener?
    )

    fun registerAutoLoginLoadingListener(
        listener: IAutoLoginLoadingListener?
    )

    fun login(
        callback: ILoginCallback
    )

    fun zennoRioLogin(
        callback: ILoginCallback
    )

    /**
     * Here the callback is nullable, whereas logoutWithoutConfirm below requires a non-null one.
     */
    fun logout(
        callback: ILogoutCallback?
    )

    fun logoutWithoutConfirm(callback: ILogoutCallback)

    fun getServerId(): String
    fun getRoleId(): String
    fun getAccountId(): String
    fun getPassportAppId(): String
    fun getAccountType(): String
    /**
     * Nullable, so callers must handle the case where no LoginData is available.
     */
    fun getLoginData(): LoginData?
    fun getRoleLevel(): String

    fun guestBindPhone(callback: IGuestBindCallback)

    fun switchRole(callback: ISwitchRoleCallback)

    fun exitGame(callback: IExitCallback)

    /**
     * Every parameter except payCallback may be null. The outcome is reported through exactly one
     * of the IPayCallback methods chosen by the implementation.
     */
    fun pay(
        payType: Int?,
        singleGoodsPrice: String?,
        goodsName: String?,
        callbackExt: String?,
        requestId: String?,
        extInfo: String?,
        extParam: String?,
        goodsParam: String?,
        tier: String?,
        currencyCode: String?,
        externalBussId: String?,
        payCallback : IPayCallback
    )

    fun levelUp()
    fun gameReconnection()
    fun setAccount(accountId: String?, accountType: String?, serverId: String?)
    fun createRole()

    /**
     * The default body reports failure synchronously through callback.onFailed, with
     * PAY_ERROR_COMMON (-999) and a RuntimeException. It never reaches realInit, which has no
     * default and must be implemented.
     */
    fun safeInit(callback: IAccountModuleInitCallback) {
        callback.onFailed(
            PAY_ERROR_COMMON,
            RuntimeException("safeInit no implementation")
        )
    }

    fun realInit(
        callback: IAccountModuleInitCallback
    )

    /**
     * Only onSuccess guarantees a non-null game order id. onUnknown and onCancel may deliver a
     * null order id.
     */
    interface IPayCallback {

        fun onSuccess(gameOrderId: String, stitchApiOrderId: String?, result: Map<String, Any>)

        fun onFailure(code: Int, exception: Exception)

        fun onUnknown(payOrderId: String?)

        fun onCancel(payOrderId: String?)
    }

    interface IResultCallback {
        fun onResult(
            result : String?
        )
    }

    interface ILoginCallback {
        fun onSuccess(accountId: String, data: IAccountModule.ComboLoginResponseEntity)

        fun onFailed(code: Int, e: Exception)

        fun onCancel()
    }

    /**
     * Has a single hook, onShowLoginView, with no arguments.
     */
    interface ILoginStageListener {
        fun onShowLoginView()
    }



    /**
     * Start and stop are separate calls, so a listener that tracks loading state depends on both
     * being delivered.
     */
    interface IAutoLoginLoadingListener {
        fun onLoadingStart()

        fun onLoadingStop()
    }

    interface IMiHoYoSDKNotifyCallback {
        fun onOpenBind()

        fun onAccountSwitch()

        fun onBindPhoneNotify(
            phone : String?
        )

        fun onRealNameNotify(
            idcard : String?
        )

        /**
         * Delivers aid, mid and cookieToken, all nullable. These share their names with the values
         * read by currentAid, currentMid and currentCookieToken.
         */
        fun onBindUserCenterNotify(
            aid : String?,
            mid : String?,
            cookieToken : String?
        )
    }

    /**
     * Adds onCancel to INormalCallback. The four callback types below add nothing and share
     * INormalCallback's methods unchanged. As safeInit shows, the init callback receives onFailed
     * with a code and an exception.
     */
    interface ILogoutCallback : INormalCallback {
        fun onCancel()
    }

    interface ISwitchRoleCallback : INormalCallback
    interface IExitCallback : INormalCallback
    interface IGuestBindCallback : INormalCallback
    interface IAccountModuleInitCallback : INormalCallback
    /**
     * Does not extend INormalCallback. Its onFailed carries a message string instead of an
     * exception.
     */
    interface IUserCenterCallback {
        fun onSuccess(data: String)

        fun onFailed(code : Int , message: String)
    }
}
