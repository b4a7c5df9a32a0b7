/*
 * Routes game-facing account, payment and lifecycle calls either to a PlatformTemp channel object
 * or to backend requests made by URL id through ComboNetClient, and reports outcomes through
 * CallbackManager. All login-verify overloads end in the five-argument loginVerify. On the UI
 * thread it either replays cloudLoginCallback or posts a signed body to "comboLogin", keeps the
 * parsed LoginVerifyEntity, and, when an agreement URL comes back, finishes through
 * showUserAgreement. Payment runs pay, then createOrderId, then temp.pay with the server's order
 * values. State shared across calls: context from attachBaseContext, the two dialog fields that
 * block duplicate logout and exit prompts, and the ParamsGetListener stored by each verify.
 */
package com.torvinor.module.platform

import android.content.Context
import android.text.TextUtils
import com.torvinor.framework.base.SDKConfig
import com.torvinor.framework.trace.FrameworkTracker
import com.torvinor.framework.utils.ComboLog
import com.torvinor.framework.view.EnsureTwoBtnDialog
import com.torvinor.framework.view.ProgressViewUtils
import com.torvinor.module.platform.data.SDKData
import com.torvinor.module.platform.module.ai.AntiIndulgenceManagerV2
import com.torvinor.module.platform.module.fatigue.FatigueRemindManager
import com.torvinor.module.platform.trace.MDKTracker
import com.torvinor.module.platform.utils.PlatformTools
import com.torvinor.openapi.ComboApplication
import com.torvinor.support.base.Text
import com.torvinor.support.base.utils.ComboDataReportUtils
import com.landaRen.support.utils.GsonUtils
import com.landaRen.support.utils.StringUtils
import com.landaRen.support.utils.Tools
import com.landaren.combo.common.ComboNetClient
import com.landaren.combo.config.ConfigCenter
import com.landaren.combo.framework.ComboInternal
import com.landaren.combo.info.SDKInfo
import com.landaren.combo.interf.IAccountModule
import com.landaren.combo.interf.IUAModule
import com.landaren.combo.language.MultiLangManager
import org.json.JSONArray
import org.json.JSONObject

/**
 * The private constructor and PlatformHolder make instance the only object of this class, so every
 * field below is shared by all callers in the process.
 */
@Deprecated(message = "逻辑迁移至com.mihoyo.combo.account.ComboLoginManager")
class PlatformHandler private constructor() {

    /**
     * Stays null until attachBaseContext runs. While it is null, willEnterGame and setLanguage log
     * and return, init skips the config font sizes, and onAppForward passes null to
     * FatigueRemindManager.resume.
     */
    var context: Context? = null

    /**
     * 云游戏登录数据
     */
    var cloudLoginCallback: Map<String, Any>? = null

    /**
     * Holds the exit confirmation while it is up so a second exit call returns instead of stacking
     * another dialog; each of its three callbacks sets it back to null.
     */
    private var exitDialog: EnsureTwoBtnDialog? = null

    /**
     * Same guard for logout: set right after show and cleared in the left, right and cancel
     * callbacks.
     */
    private var logoutDialog: EnsureTwoBtnDialog? = null

    /**
     * Written by the "comboLogin" success handler before the agreement check, so it holds the
     * entity even when the user later refuses the agreement.
     */
    var loginVerifyEntity: PlatformApiServer.LoginVerifyEntity? = null
        private set

    /**
     * Replaced on every five-argument loginVerify call and read only when the response arrives, so
     * a response uses whichever listener the most recent call stored.
     */
    private var paramsGetListener: ParamsGetListener? = null

    private var isShow: Boolean = false

    companion object {

        const val LANGUAGE_S = "language_s"

        /**
         * Resolves to PlatformHolder.holder; the object is created on first access through the
         * JVM's class initialisation of PlatformHolder.
         */
        val instance: PlatformHandler = PlatformHolder.holder
    }

    object PlatformHolder {
        val holder = PlatformHandler()
    }

    /**
     * Notified after a login result with code 0 has been delivered, both on the direct path and on
     * the agreement accept or skip path; it is not called on failure or refusal.
     */
    interface LoginListener {
        fun onSuccess()
    }

    interface LoginVerifyWithParamsListener {
        fun onFailed(code: Int, msg: String)

        fun onSuccess(entity: PlatformApiServer.LoginVerifyEntity)
    }

    /**
     * Its addParams result goes to LoginVerifyEntity.toMap when the login result map is built,
     * once per successful verify.
     */
    interface ParamsGetListener {
        fun addParams(): JSONObject
    }

    fun attachBaseContext(context: Context) {
        this.context = context
    }

    fun getGameResType(): String {
        return SDKInfo.targetGame()
    }

    /**
     * 进入游戏前校验
     */
    fun willEnterGame(temp: PlatformTemp?, params: Map<String, Any>?) {
        // Null params end the call silently: temp.willEnterGame is not invoked, so the game gets
        // no continuation.
        if (params == null) {
            return
        }
        if (context == null) {
            ComboLog.e("willEnterGame failed because context is null!")
            return
        }
        // open_id and combo_token are read from userData with safe calls, so they are sent as null
        // when no user is logged in; region and uid come from the last map2extData values.
        val bodyMap = HashMap<String, Any?>()
        bodyMap["app_id"] = SDKInfo.envInfo.appId
        bodyMap["channel_id"] = SDKInfo.channelId
        val openId = SDKData.instance.userData?.openId
        bodyMap["open_id"] = openId
        val token = SDKData.instance.userData?.token
        bodyMap["combo_token"] = token
        val roleMap = HashMap<String, Any?>()
        roleMap["region"] = SDKData.instance.gameData.serverId
        roleMap["uid"] = SDKData.instance.gameData.roleId
        bodyMap["role"] = roleMap
        // Both outcomes call temp.willEnterGame with the caller's original params and never read
        // the response, so this check cannot stop entry into the game.
        ComboNetClient.default()
            .requestWithUrlId("beforeVerify")
            .withRequestConfig {
                body = bodyMap
            }
            .enqueue(object : RequestCallback {
                override fun onSuccess(response: BaseResponse<Any?>) {
                    temp?.willEnterGame(params)
                }

                override fun onFailure(response: BaseResponse<Any?>) {
                    temp?.willEnterGame(params)
                }
            })

    }

    fun init() {
        // The anti-indulgence manager is initialised first and whether or not context is set; only
        // the font size adjustments depend on context.
        AntiIndulgenceManagerV2.instance.init()
        context?.let { context ->
            val ksbMap = com.torvinor.support.base.Tools.getConfigMapJson(context, "config_combo.json")

            // A present word_size_add key enlarges text by its value (for example 2 gives
            // Text.changeSize(ADD, 2)), and a null value falls back to 0; word_size_sub shrinks
            // text in the same way.
            if (ksbMap.containsKey("word_size_add")) {
                Text.changeSize(
                    Text.Type.ADD,
                    ksbMap["word_size_add"]?.toInt() ?: 0
                )
            }
            if (ksbMap.containsKey("word_size_sub")) {
                Text.changeSize(
                    Text.Type.SUB,
                    ksbMap["word_size_sub"]?.toInt() ?: 0
                )
            }
        }

    }

    fun login(temp: PlatformTemp?) {
        temp?.login()
    }

    /**
     * 设置环境
     */
    fun setEnv(env: String?) {
        // Fires the comboConfig request with a default request config; success and failure are
        // both ignored.
        ComboNetClient.default()
            .requestWithUrlId("comboConfig")
            .withRequestConfig { }
            .enqueue(object : RequestCallback {
                override fun onSuccess(response: BaseResponse<Any?>) {}

                override fun onFailure(response: BaseResponse<Any?>) {}
            })
    }

    /**
     * 设置语言
     */
    @Deprecated(message = "这里逻辑看起来无用，先不管了")
    fun setLanguage(temp: PlatformTemp?, param: Map<String, Any>?) {
        // A null param is logged and dropped, and temp.setLanguage is never reached.
        if (param == null) {
            ComboLog.e("set language but the param is null!")
            return
        }

        if (context == null) {
            ComboLog.e("parse language failed because context is null!")
            return
        }

        // The key is param["default_key"].toString(), so a missing key becomes the text "null".
        // temp.setLanguage receives the original map only from inside onLanguageChange.
        MultiLangManager.setLanguage(
            ComboApplication.getContext(), param["default_key"]
                .toString(), false, object : MultiLangUtil.LanguageListener {
                override fun onLanguageChange(languageKey: String?) {
                    temp?.setLanguage(param)
                }
            }
        )

    }

    /**
     * 进入游戏
     */
    fun enterGame() {
        // Both values come from gameData as set by map2extData.
        val region: String? = SDKData.instance.gameData.serverId
        val roleId: String? = SDKData.instance.gameData.roleId
        val isValid: Boolean = StringUtils.isEmpty(region, roleId)

        // This only logs; nothing is blocked or reported to the caller.
        if (isValid) {
            ComboLog.e("region or role id is empty,please check it")
        }
    }

    /**
     * 登出
     */
    fun logout(temp: PlatformTemp?) {
        // A null temp returns without any logout result callback.
        if (temp == null) {
            return
        }
        var callAuthDialog = false
        // Only logoutType 102 or 103 asks the user first; any other value logs out at once.
        when (temp.logoutType) {
            //需要弹窗
            103, 102 -> {
                callAuthDialog = true
            }
        }
        if (callAuthDialog) {
            //如果已经存在弹窗则不继续去重复弹窗
            val isShowing = logoutDialog?.isShowing ?: false
            // An already visible dialog ends this call without a callback; the result of the
            // visible dialog stands for it.
            if (isShowing) {
                return
            }
            val dialog = EnsureTwoBtnDialog(
                SDKConfig.instance.activity,
                PlatformTools.getString("combo_account_ensure_logout"),
                PlatformTools.getString("combo_platform_cancel"),
                PlatformTools.getString("combo_platform_ensure"),
                true
            )
            // The left button is cancel: it reports -105 through callLogoutResult and does not
            // call temp.logout.
            dialog.setLeftCallback {
                dialog.dismiss()
                logoutDialog = null
                CallbackManager.instance.callLogoutResult(
                    -105,
                    "user logout cancel in combo"
                )
            }
            // The right button confirms: it dismisses, clears the guard, then hands off to
            // temp.logout.
            dialog.setRightCallback {
                dialog.dismiss()
                logoutDialog = null
                temp.logout()
            }
            // The cancel path reports the same -105 cancellation as the left button and clears the
            // guard.
            dialog.setCancelCallback {
                logoutDialog = null
                CallbackManager.instance.callLogoutResult(
                    -105,
                    "user logout cancel in combo"
                )
            }

            dialog.show()
            // Assigned after show, so the guard check above sees this dialog until one of its
            // callbacks clears it.
            logoutDialog = dialog
        } else {
            temp.logout()
        }

    }

    /**
     * 退出
     */
    fun exit(temp: PlatformTemp?) {
        // A null temp returns without reporting any exit result.
        if (temp == null) {
            return
        }
        var callAuthDialog = false
        // Only exitType 200 or 201 asks the user; any other value exits directly through
        // temp.exit.
        when (temp.exitType) {
            //需要弹窗
            200, 201 -> {
                callAuthDialog = true
            }
        }
        if (callAuthDialog) {
            //如果已经存在弹窗则不继续去重复弹窗
            val isShowing = exitDialog?.isShowing ?: false
            // A visible exit dialog ends the repeated call with no result of its own.
            if (isShowing) {
                return
            }
            // without a text for the exit prompt no dialog is shown and the exit counts as cancelled
            if (PlatformTools.getString("combo_platform_ensure_exit") == "combo_platform_ensure_exit") {
                CallbackManager.instance.callExitResult(
                    -112,
                    "user exit cancel in combo"
                )
                return
            }
            val dialog = EnsureTwoBtnDialog(
                SDKConfig.instance.activity,
                PlatformTools.getString("combo_platform_ensure_exit"),
                PlatformTools.getString("combo_platform_cancel"),
                PlatformTools.getString("combo_platform_ensure"),
                true
            )
            // The left button dismisses through the exitDialog field, which by then holds this
            // dialog, reports -112, then clears the field.
            dialog.setLeftCallback {
                exitDialog?.dismiss()
                CallbackManager.instance.callExitResult(
                    -112,
                    "user exit cancel in combo"
                )
                exitDialog = null
            }
            // The field is cleared before temp.exit, so a new exit call made from inside temp.exit
            // is not blocked by the guard.
            dialog.setRightCallback {
                exitDialog?.dismiss()
                exitDialog = null
                temp.exit()
            }
            // The cancel path also reports -112 and clears the field without calling temp.exit.
            dialog.setCancelCallback {
                CallbackManager.instance.callExitResult(
                    -112,
                    "user exit cancel in combo"
                )
                exitDialog = null
            }

            dialog.show()
            exitDialog = dialog
        } else {
            temp.exit()
        }
    }

    /**
     * 获取产品列表
     */
    fun getProductList(temp: PlatformTemp?, map: Map<String, Any>?) {
        // A null map is reported as -118 under the "login_get_product_list" key.
        if (map == null) {
            CallbackManager.instance.callOtherResult(
                "login_get_product_list",
                -118,
                "getProductList failed | params are empty"
            )
            return
        }

        // With an oversea config the channel object handles the whole request; none of the checks
        // or requests below run.
        if (ConfigCenter
                .currentConfig()
                .isOversea
        ) {
            temp?.getProductList(map)
            return
        }

        // The casts throw ClassCastException when currency is not a String or data is not a
        // JSONArray; the catch below reports that as -118.
        try {
            var currency = map["currency"] as String?
            val priceTierIdList = map["data"] as JSONArray?
            if (TextUtils.isEmpty(currency)) {
                // Both a missing and an empty currency become "CNY".
                currency = "CNY"
            }
            // A missing or empty array is reported as -118 before any pay trace is recorded.
            if (priceTierIdList == null || priceTierIdList.length() == 0) {
                CallbackManager.instance.callOtherResult(
                    "login_get_product_list",
                    -118,
                    "getProductList failed | param data is empty"
                )
                return
            }

            // Only the currency goes into the request body; the price tier list is echoed back in
            // the success result.
            val bodyMap = hashMapOf(
                "currency" to currency
            )
            // Recorded before the request; the catch below records tracePay(0, 3) instead.
            MDKTracker.tracePay(0, 1)

            ComboNetClient.default()
                .requestWithUrlId("listPriceTier")
                .withRequestConfig {
                    body = bodyMap
                }
                .enqueue(object : RequestCallback {
                    override fun onSuccess(response: BaseResponse<Any?>) {
                        // The result carries the resolved currency, the caller's data array
                        // unchanged, and the server's data as price_tiers.
                        CallbackManager.instance.callOtherResult(
                            "login_get_product_list",
                            0,
                            "getProductList success",
                            mapOf(
                                "currency" to currency,
                                "data" to priceTierIdList,
                                "price_tiers" to response.data
                            )
                        )
                    }

                    override fun onFailure(response: BaseResponse<Any?>) {
                        CallbackManager.instance.callOtherResult(
                            "login_get_product_list",
                            -118,
                            "getProductList failed | errmsg = ${response.msg}"
                        )
                    }
                })
        } catch (e: Exception) {
            // This catch covers only the synchronous part above; exceptions thrown later inside
            // the request callbacks do not reach it.
            CallbackManager.instance.callOtherResult(
                "login_get_product_list",
                -118,
                "getProductList failed | param productId_list does not exists"
            )
            MDKTracker.tracePay(0, 3)
            ComboLog.w("getProductList failed | param productId_list does not exists", e)
        }
    }

    /**
     * pause
     */
    fun onAppBackground() {
        FatigueRemindManager.pause()
    }

    /**
     * resume
     */
    fun onAppForward() {
        // Passes the stored context, which is null if attachBaseContext never ran.
        FatigueRemindManager.resume(context)
    }

    /**
     * login verify simple
     */
    @Deprecated(message = "请勿使用")
    fun loginVerify(params: JSONObject) {
        // Same as loginVerify(null, params): no channel object, no listener, and the default login
        // callback.
        loginVerify(null, params)
    }

    /**
     * login verify
     */
    fun loginVerify(temp: PlatformTemp? = null, params: JSONObject) {
        // Each loginVerify overload adds one null or default argument in turn until the
        // five-argument version, which gets CallbackManager.instance.loginCallback as its
        // callback.
        loginVerify(temp, params, null)
    }

    //region create order

    fun pay(temp: PlatformTemp?, params: Map<String, Any>?) {

        // Null params return silently, and no pay result is sent.
        if (params == null) {
            return
        }

        // Without a logged-in user the call only logs; neither an order nor a pay result is
        // produced.
        SDKData.instance.userData ?:kotlin.run(){
            ComboLog.e("未登录")
            return
        }

        // getParams returns "" for a missing amount, and "".toInt() throws NumberFormatException,
        // so the caller must supply an integer value, for example 600 or "600", which both give
        // 600.
        val amount = getParams(params, "amount").toInt()
        val itemCode = getParams(params, "product_id")
        val itemName = getParams(params, "product_name")
        val itemDesc = getParams(params, "product_desc")
        val orderId = getParams(params, "order_id")
        val currency = getParams(params, "currency")
        val notifyUrl = getParams(params, "notify_url")
        val priceTier = getParams(params, "price_tier")
        val goodsPlat = getParams(params, "goods_plat")
        val bizMeta = getParams(params, "biz_meta")
        val expend = getParams(params, "expend")

        // goods_plat and biz_meta skip order creation and go straight into the map for temp.pay.
        // The lambda's order id, amount, tier and URL come from the server, or, for channel 1, are
        // the caller's own values.
        createOrderId(
            amount,
            itemCode,
            currency,
            itemName,
            itemDesc,
            orderId,
            notifyUrl,
            priceTier,
            expend,
            temp?.createOrderSpecialInfo
        ) { createdOrderId, totalFee, tier, deliveryUrl ->
            temp?.pay(
                hashMapOf(
                    "order_id" to createdOrderId,
                    "amount" to totalFee,
                    "price_tier" to tier,
                    "notify_url" to deliveryUrl,
                    "product_id" to itemCode,
                    "product_name" to itemName,
                    "product_desc" to itemDesc,
                    "expend" to expend,
                    "currency" to currency,
                    "goods_plat" to goodsPlat,
                    "biz_meta" to bizMeta
                )
            )
        }
    }

    private fun createOrderId(
        amount: Int?,
        productId: String,
        currency: String,
        productName: String,
        productDesc: String,
        orderId: String,
        notifyUrl: String,
        priceTier: String,
        note: String,
        specialInfo: Map<String, Any>?,
        callback: (String, Int?, String, String) -> Unit
    ) {
        // Channel 1 skips the server: the caller's order id, amount, price tier and notify URL go
        // straight to the callback, and no progress view is shown.
        if (SDKInfo.channelId == 1) {
            ComboLog.i("mdk does not create order in combo sdk!")
            callback(orderId, amount, priceTier, notifyUrl)
            return
        }
        // openId.toString() gives the text "null" when userData is absent at this point.
        val whoMap = hashMapOf(
            "channel_id" to SDKInfo.channelId,
            "account" to SDKData.instance.userData?.openId.toString(),
            "token" to SDKData.instance.userData?.token
        )
        // goods_num is always 1, and the caller's expend value is sent as note.
        val orderMap = mapOf(
            "app_id" to SDKInfo.envInfo.appId,
            "channel_id" to SDKInfo.channelId,
            "account" to SDKData.instance.userData?.openId.toString(),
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
            "note" to note,
            "delivery_url" to notifyUrl,
            "price_tier" to priceTier
        )
        val bodyMap = hashMapOf<String, Any>(
            "who" to whoMap,
            "order" to orderMap
        )
        // special_info is added as a JSON string from GsonUtils.
        if (specialInfo != null) {
            bodyMap["special_info"] = GsonUtils.toString(specialInfo)
        }
        // The signature covers orderMap only; the who map and special_info are not part of it.
        bodyMap["sign"] = Tools.sign(orderMap, SDKInfo.envInfo.appKey)
        // Shown here and hidden in both request outcomes before anything else runs.
        ProgressViewUtils.show(SDKConfig.instance.activity)
        ComboNetClient.default()
            .requestWithUrlId("comboCreateOrder")
            .withRequestConfig {
                body = bodyMap
            }
            .enqueue(object : RequestCallback {
                override fun onSuccess(response: BaseResponse<Any?>) {
                    ProgressViewUtils.hide(SDKConfig.instance.activity)
                    // Data is parsed from its string form. org.json's optString gives "" and
                    // optInt gives 0 for missing fields, so for example a reply without order_no
                    // reaches temp.pay with order_id "".
                    val orderJson = JSONObject(response.data.toString())
                    callback(
                        orderJson.optString("order_no"),
                        orderJson.optInt("amount"),
                        orderJson.optString("price_tier"),
                        orderJson.optString("delivery_url")
                    )
                }

                // The callback is not run, so temp.pay is not reached; the failure is reported as
                // pay result -109.
                override fun onFailure(response: BaseResponse<Any?>) {
                    ProgressViewUtils.hide(SDKConfig.instance.activity)
                    ComboLog.e("create order failed | errmsg = ${response.msg}")
                    CallbackManager.instance.callPayResult(-109, "create order failed | errmsg = ${response.msg}")
                }
            })
    }

    //endregion create order

    private fun getParams(map: Map<String, Any>?, key: String): String {
        // Returns "" for a null map, a missing key or a null value; otherwise the value's
        // toString, so an Int 6 becomes "6".
        if (map == null) {
            return ""
        }
        if (!map.containsKey(key)) {
            return ""
        }
        if (map[key] == null) {
            return ""
        }
        return map[key].toString()
    }

    private fun runOnUiThread(run: () -> Unit) {
        // Activity.runOnUiThread runs the block at once when already on the UI thread and posts it
        // otherwise, so callers must not rely on it being deferred.
        SDKConfig.instance.activity.runOnUiThread {
            run()
        }
    }

    fun ping() {
        AntiIndulgenceManagerV2.instance.start()
    }

    fun getPriceTier(priceTier: String?) {
    }

    //region 获取应用版本号

    fun getVersion(): String {
        return PlatformModule.moduleVersion
    }

    fun getString(key: String): String? {
        return MultiLangManager.getString(key)
    }

    //endregion

    //region login verify

    fun map2extData(map: Map<String, Any>?){
        // A null map changes nothing, including the account id in the caller info.
        if(map == null){
            return
        }
        // Works on a copy so the caller's map is untouched; each known field is removed from the
        // copy so it does not also land in extData.
        val copyMap = map.toMutableMap()
        val gameData = SDKData.instance.gameData
        if (copyMap.containsKey("server_id")) {
            // These use toString, so numeric ids are accepted: server_id 1001 becomes "1001".
            gameData.serverId = copyMap["server_id"].toString()
            copyMap.remove("server_id")
        }

        if (copyMap.containsKey("server_name")) {
            gameData.serverName = copyMap["server_name"].toString()
            copyMap.remove("server_name")
        }

        if (copyMap.containsKey("role_id")) {
            gameData.roleId = copyMap["role_id"].toString()
            copyMap.remove("role_id")
        }

        if (copyMap.containsKey("role_name")) {
            gameData.roleName = copyMap["role_name"].toString()
            copyMap.remove("role_name")
        }

        if (copyMap.containsKey("role_level")) {
            gameData.roleLevel = copyMap["role_level"].toString()
            copyMap.remove("role_level")
        }

        // Every remaining entry, account_id included, is cast to String; a non-String value such
        // as a role_vip of 3 throws ClassCastException after the known fields have already been
        // written.
        copyMap.forEach {
            gameData.extData[it.key] = it.value as String
        }
        // Read from the original map; a missing account_id sets "", and a non-String value throws.
        SDKInfo.getCallerInfo().setAccountId((map["account_id"] as String?) ?: "")
    }

    /**
     * login verify
     */
    fun loginVerify(
        temp: PlatformTemp?,
        params: JSONObject,
        listener: LoginListener? = null
    ) {
        // Passes no ParamsGetListener, so the stored listener is replaced with null for this
        // verify.
        loginVerify(temp, params, listener, null)
    }

    /**
     * login verify
     */
    fun loginVerify(
        temp: PlatformTemp?,
        params: JSONObject,
        listener: LoginListener? = null,
        paramsGetListener: ParamsGetListener? = null
    ) {
        // The default result target is CallbackManager.instance.loginCallback.
        loginVerify(
            temp, params, listener, paramsGetListener,
            CallbackManager.instance.loginCallback
        )
    }

    /**
     * login verify
     */
    fun loginVerify(
        temp: PlatformTemp?,
        params: JSONObject, listener: LoginListener? = null,
        paramsGetListener: ParamsGetListener? = null,
        callback: IAccountModule.ILoginCallback?
    ) {

        // The whole body, including building and sending the request, runs on the activity's UI
        // thread.
        runOnUiThread {

            // When cloud login data is set, the network verify, the progress view, listener and
            // the callback argument are all bypassed; the result goes through
            // CallbackManager.callLoginResult instead.
            if (cloudLoginCallback != null) {
                //云游戏登录直接回调登录成功并不走游戏后端校验
                justCallbackVerify()
                return@runOnUiThread
            }

            val bodyMap: MutableMap<String, Any?> = HashMap()
            bodyMap["app_id"] = SDKInfo.envInfo.appId
            bodyMap["channel_id"] = SDKInfo.channelId
            bodyMap["device"] = SDKInfo.deviceId()
            // The caller's JSON is sent as a string under data.
            bodyMap["data"] = params.toString()
            // Signs the four fields above; sign is added only after it is computed, so it does not
            // sign itself.
            bodyMap["sign"] = Tools.signNew(
                bodyMap,
                SDKInfo.envInfo.appKey
            )
            // Stored on the singleton so the success handler can read it later.
            instance.paramsGetListener = paramsGetListener

            // Hidden in the failure handler, in the direct success branch, or by the agreement
            // callbacks.
            ProgressViewUtils.show(SDKConfig.instance.activity)
            FrameworkTracker.log(FrameworkTracker.COMBO_LOGIN)
            // Fetched before the request so the failure handler can log the channel account out.
            val module = ComboInternal.accountChannelInternal()

            ComboNetClient.default()
                .requestWithUrlId("comboLogin")
                .withRequestConfig {
                    body = bodyMap
                }
                .enqueue(object : RequestCallback {
                    override fun onSuccess(response: BaseResponse<Any?>) {
                        val resultJson = JSONObject(response.data?.toString())
                        val verifyEntity =
                            PlatformApiServer.LoginVerifyEntity.parseFromResultJson(resultJson)
                        // Kept on the singleton as loginVerifyEntity.
                        loginVerifyEntity = verifyEntity
                        // No agreement URL means immediate success through the callback argument.
                        // In the other branch the result goes through
                        // CallbackManager.callLoginResult rather than this callback.
                        if (TextUtils.isEmpty(verifyEntity.agreementUrl)) {
                            val resultMap = verifyEntity.toMap(this@PlatformHandler.paramsGetListener?.addParams())
                            callback?.onSuccess(resultMap)
                            listener?.onSuccess()
                            ComboDataReportUtils.setAccount(resultMap)
                            ProgressViewUtils.hide(SDKConfig.instance.activity)
                        } else {
                            // Only the url and app_id are passed; the
                            // LoginVerifyWithParamsListener slot gets null and listener is
                            // forwarded as the result listener.
                            val agreementParams: MutableMap<String, String> = HashMap()
                            agreementParams["url"] = verifyEntity.agreementUrl
                            agreementParams["app_id"] = SDKInfo.envInfo.appId
                            showUserAgreement(
                                agreementParams,
                                verifyEntity,
                                this@PlatformHandler.paramsGetListener,
                                null,
                                listener
                            )
                        }
                    }

                    override fun onFailure(response: BaseResponse<Any?>) {
                        // Failure hides the progress view, logs the channel account out if one
                        // exists, and passes the server's code to callback.onFailure; listener is
                        // not notified.
                        ProgressViewUtils.hide(SDKConfig.instance.activity)
                        //通知渠道退出帐号
                        module?.logout()
                        callback?.onFailure(
                            response.code,
                            "login server verify failed ${response.msg}"
                        )
                    }
                })

        }
    }

    /**
     * 显示用户协议
     */
    private fun showUserAgreement(
        agreementParams: Map<String, String>,
        loginVerifyEntity: PlatformApiServer.LoginVerifyEntity,
        paramsGetListener: ParamsGetListener?,
        listener: LoginVerifyWithParamsListener?,
        result: LoginListener?
    ) {
        // With no UA module, login completes as if the agreement had been accepted.
        val uaInternal = ComboInternal.uaInternal()
        if (uaInternal != null) {
            val agreementParamsStr = GsonUtils.toString(agreementParams)
            uaInternal.showWithToken(
                agreementParamsStr,
                object : IUAModule.IUACallback {
                    override fun onShown() {
                        // The progress view is hidden here so the agreement UI is not covered
                        // while the user decides.
                        isShow = true
                        ProgressViewUtils.hide(SDKConfig.instance.activity)
                    }

                    // Accepting reports code 0 with the entity map, then notifies result and
                    // records the account for data reports.
                    override fun onAccept() {
                        val map = loginVerifyEntity.toMap(paramsGetListener?.addParams())
                        CallbackManager.instance.callLoginResult(
                            0,
                            "login success!!",
                            map
                        )
                        result?.onSuccess()
                        ComboDataReportUtils.setAccount(map)
                        ProgressViewUtils.hide(SDKConfig.instance.activity)
                    }

                    // Refusal reports -102, and only on channel 1 also logs out through
                    // PlatformModule.mTemp.
                    override fun onRefuse() {
                        CallbackManager.instance.callLoginResult(
                            -102,
                            "login cancel!"
                        )
                        ProgressViewUtils.hide(SDKConfig.instance.activity)
                        //用户未同意则退出登录态
                        if (SDKInfo.channelId == 1) {
                            PlatformModule.mTemp?.logout()
                        }
                    }

                    // A skip is handled exactly like accept; the reason is not used.
                    override fun onSkip(reason: String) {
                        val map = loginVerifyEntity.toMap(paramsGetListener?.addParams())
                        CallbackManager.instance.callLoginResult(
                            0,
                            "login success!!",
                            map
                        )
                        result?.onSuccess()
                        ComboDataReportUtils.setAccount(map)
                        ProgressViewUtils.hide(SDKConfig.instance.activity)
                    }
                })
        } else {
            val map = loginVerifyEntity.toMap(paramsGetListener?.addParams())
            CallbackManager.instance.callLoginResult(
                0,
                "login success!!",
                map
            )
            result?.onSuccess()
            ComboDataReportUtils.setAccount(map)
            ProgressViewUtils.hide(SDKConfig.instance.activity)
        }

    }

    /**
     * 云游戏进行回调验证
     */
    fun justCallbackVerify() {
        // Forwards the stored cloud map unchanged; called directly while no cloud data is set, it
        // reports success with a null map.
        val resultMap = cloudLoginCallback
        CallbackManager.instance.callLoginResult(0, "login success!!", resultMap)
    }

    /**
     * login verify
     */
    fun loginVerify(params: JSONObject, listener: LoginListener? = null) {
        // Shorthand with no channel object and no ParamsGetListener; the listener is forwarded.
        loginVerify(null, params, listener, null)
    }

    fun loginVerify(
        params: JSONObject,
        listener: LoginListener? = null,
        paramsGetListener: ParamsGetListener? = null
    ) {
        loginVerify(null, params, listener, paramsGetListener)
    }

    /**
     * login verify
     */
    fun justLoginVerify(
        params: JSONObject,
        listener: LoginListener? = null,
        paramsGetListener: ParamsGetListener? = null
    ) {
        // Posts to the UI thread, and the five-argument loginVerify posts its body again through
        // runOnUiThread.
        runOnUiThread {
            loginVerify(null, params, null, paramsGetListener)
        }
    }

    //endregion
}
