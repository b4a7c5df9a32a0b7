/*
 * Exposes launch-time device services to callers that address them by string function names under
 * the "launch" path. These cover permission requests, notification controls, user agreement and
 * consent dialogs, safe-area queries, vibration, disk space and auto-test switches. Calls enter
 * through the nested Dispatcher, which turns the argument string into raw text or a JSONObject,
 * routes by name to the annotated methods, and wraps callback ids in DefaultInvokeCallback so
 * asynchronous results return as integer codes. Most methods delegate to the LaunchHandler
 * singleton or to optional modules fetched from ComboInternal, and null-safe calls tolerate a
 * missing module. Overrides of ILaunchModuleInternal serve native callers directly, and init,
 * given the Application, reports the previous process's abnormal exit and forwards production
 * config once it is ready.
 */
package com.torvinor.framework

import app.permission2.PermissionCallback
import com.torvinor.framework.base.SDKConfig
import com.torvinor.framework.module.launch.LaunchCloseEventManager
import com.torvinor.framework.module.launch.LaunchHandler
import com.landaren.combo.base.IInvokeCallback
import com.landaren.combo.base.annotations.ComboInvoke
import com.landaren.combo.base.IComboDispatcher
import com.landaren.combo.base.annotations.ComboDispatcher
import com.landaren.combo.base.annotations.ComboInvokeReturn
import com.landaren.combo.base.annotations.ComboModule
import com.landaren.combo.base.annotations.ComboParam
import com.landaren.combo.config.ComboProdConfig
import com.landaren.combo.config.ConfigCenter
import com.landaren.combo.framework.ComboInternal
import com.landaren.combo.framework.DefaultInvokeCallback
import com.landaren.combo.interf.ILaunchModuleInternal
import com.landaren.combo.interf.IUAModule
import com.landaren.combo.interf.PermissionRequestInfoV2
import com.landaren.combo.trace.H5LogProxy
import android.app.Activity
import android.app.ActivityManager
import android.app.Application
import android.app.ApplicationExitInfo
import android.content.Context
import android.content.res.Configuration
import android.os.Build
import android.os.Environment
import android.util.Log
import androidx.core.app.NotificationManagerCompat
import org.json.JSONObject

/**
 * The dispatchPath "launch" here matches the nested Dispatcher's annotation and the module tag
 * passed to every DefaultInvokeCallback, so these three must change together.
 */
@ComboModule(dispatchPath = "launch", moduleName = "launch-module")
object LaunchModule : ILaunchModuleInternal {


    /**
     * The named parameters mirror the JSON keys the Dispatcher reads. The three prompt settings
     * are bundled into one PermissionRequestInfoV2, so LaunchHandler receives them as a unit
     * together with the callback that reports the outcome.
     */
    @ComboInvoke(funcName = REQUEST_PERMISSION_V2)
    fun requestPermissionV2(
        @ComboParam(paramName = "permission") permission: String?,
        @ComboParam(paramName = "silence_request") silenceRequest: Boolean,
        @ComboParam(paramName = "request_description") requestDescription: String?,
        @ComboParam(paramName = "reject_description") rejectDescription: String?,
        @ComboParam callback: IInvokeCallback,
    ) {
        val requestInfo = PermissionRequestInfoV2(silenceRequest, requestDescription, rejectDescription)
        LaunchHandler.getInstance().requestPermissionV2(permission, requestInfo, callback)
    }

    @ComboInvoke(funcName = REQUEST_PERMISSION)
    fun requestPermission(permission: String?, callback: IInvokeCallback) {
        LaunchHandler.getInstance().requestPermission(permission, callback)
    }

    @ComboInvokeReturn(funcName = IS_NOTIFICATION_OPEN)
    fun isNotificationOpen(): Boolean {
        // Without a current activity from SDKConfig there is no context to build
        // NotificationManagerCompat from, so the answer is false rather than an exception.
        val activity = SDKConfig.instance.activity ?: return false
        val notificationManagerCompat = NotificationManagerCompat.from(activity)
        return notificationManagerCompat.areNotificationsEnabled()
    }

    @ComboInvokeReturn(funcName = IS_TAPTAP_INSTALLED)
    fun isTapTapInstalled(): Boolean {
        return LaunchHandler.getInstance().isTapTapInstalled
    }

    @ComboInvoke(funcName = OPEN_TAPTAP_LINK)
    fun openTapTapLink(deepLink: String?, @ComboParam callback: IInvokeCallback) {
        // Adapts LaunchHandler's success and failure lambdas into the single callback. Success
        // replies code 0 with an empty message, and failure replies -1 carrying the handler's
        // message.
        LaunchHandler.getInstance().openTapTapLink(deepLink,
            { callback.callback(0, "") }
        ) { msg -> callback.callback(-1, msg) }
    }

    @ComboInvokeReturn(funcName = IS_PERMISSION_OPEN)
    fun isPermissionOpen(permission: String?): Boolean {
        return LaunchHandler.getInstance().isPermissionOpen(permission)
    }

    @ComboInvoke(funcName = ENABLE_UI_AUTO_TEST)
    fun enableUiAutoTest(enableString: String?) {
        //是否开启ui自动化测试
        LaunchHandler.getInstance().addHeaderForUiTest(enableString.toBoolean())
        // Kotlin's toBoolean is true only for "true" in any letter case, so "TRUE" enables both
        // flags, while null, "1" or "yes" turn off both the UI-test header and the passport
        // auto-test flag. The passport step is skipped when no such module is registered.
        ComboInternal.passportPlatformInternal()?.setAutoTestEnable(enableString.toBoolean())
    }

    /**
     * Uses the same toBoolean parsing as the UI-test switch. The call has no effect when
     * ComboInternal has no OAID module.
     */
    @ComboInvoke(funcName = ENABLE_OAID)
    fun enableOAID(enableString: String?) {
        //是否开启OAID的sdk信息获取
        ComboInternal.oaidInternal()?.setEnable(enableString.toBoolean())
    }

    @ComboInvoke(funcName = CHECK_NOTIFICATION_PERMISSION)
    fun checkNotificationPermission(callback: IInvokeCallback) {
        val activity = SDKConfig.instance.activity
        // A missing activity and disabled notifications both reply -1 with an empty message. Only
        // the enabled case uses callbackSuccess.
        if (activity == null) {
            callback.callback(-1, "")
            return
        }
        val notificationManagerCompat = NotificationManagerCompat.from(activity)
        if (notificationManagerCompat.areNotificationsEnabled()) {
            callback.callbackSuccess("")
        } else {
            callback.callback(-1, "")
        }
    }

    /**
     * Sets the user agreement module's skip flag using the same toBoolean parsing, so null
     * disables it. There is no effect when that module is absent.
     */
    @ComboInvoke(funcName = ENABLE_AUTO_TEST)
    fun enableAutoTest(enableString: String?) {
        //是否开启自动化测试
        ComboInternal.uaInternal()?.setSkipFlag(enableString.toBoolean())
    }

    /**
     * Both mock hooks hand the decision and the mocked result string to LaunchHandler unchanged.
     * This object adds no logic of its own.
     */
    override fun needMockFunction(functionDesc: String?): Boolean {
        return LaunchHandler.getInstance().needMockFunction(functionDesc)
    }

    override fun mockFunctionDueAutoTest(
        callbackType: String?, retCode: Int, success: Boolean,
    ): String {
        return LaunchHandler.getInstance().mockFunctionDueAutoTest(callbackType, retCode, success)
    }

    /**
     * Unlike the other switches, the raw string is passed through unparsed, so LaunchHandler alone
     * decides how the text is read.
     */
    @ComboInvoke(funcName = ENABLE_ALL_AUTO_TEST)
    override fun setGlobalAutoTest(enable: String?) {
        //是否开启自动化测试
        LaunchHandler.getInstance().setGlobalAutoTest(enable)
    }

    /**
     * File.getFreeSpace gives unallocated bytes on the external storage volume and returns 0 when
     * the path names no partition. The Long is sent as decimal text, e.g. "52428800" for 50 MiB.
     */
    @get:ComboInvokeReturn(funcName = GET_DISK_FREE_SPACE)
    val diskFreeSpace: String
        get() = Environment.getExternalStorageDirectory().freeSpace.toString()


    @ComboInvoke(funcName = DEL_NOTIFICATION)
    fun deleteNotification(msgId: String?) {
        LaunchHandler.getInstance().delNotification(msgId)
    }

    @ComboInvoke(funcName = SHOW_NOTIFICATION)
    fun showNotification(msg: String?) {
        LaunchHandler.getInstance().showNotification(msg)
    }

    @ComboInvoke(funcName = OPEN_NOTIFICATION_SETTING)
    fun openNotificationSetting() {
        LaunchHandler.getInstance().openNotificationSetting()
    }

    @ComboInvoke(funcName = OPEN_NOTIFICATION_SETTING_V2)
    fun openNotificationSettingV2(
        @ComboParam(paramName = "silence_request") silenceRequest: Boolean,
        @ComboParam(paramName = "request_description") requestDescription: String?,
        @ComboParam(paramName = "reject_description") rejectDescription: String?,
    ) {
        // Builds the same prompt bundle as requestPermissionV2, but with no permission name and no
        // callback, so the caller receives no result from this request.
        val requestInfo = PermissionRequestInfoV2(silenceRequest, requestDescription, rejectDescription)
        LaunchHandler.getInstance().openNotificationSettingV2(requestInfo)
    }

    @ComboInvoke(funcName = OPEN_URL)
    fun openUrl(url: String?) {
        LaunchHandler.getInstance().openUrl(url)
    }

    @ComboInvoke(funcName = REQUEST_MULTI_PERMISSION)
    fun requestMultiPermission(permission: String?, callback: IInvokeCallback) {
        LaunchHandler.getInstance().requestMultiPermission(permission, callback)
    }

    @ComboInvokeReturn(funcName = IS_MULTI_PERMISSION_OPEN)
    fun isMultiPermissionOpen(permission: String?): Boolean {
        return LaunchHandler.getInstance().isMultiPermissionOpen(permission)
    }

    /**
     * Reply codes are 0 when accepted, -1 when refused, and 1 when skipped. The skip reason is
     * dropped and the message reports the agreement as agreed but not updated. onShown sends
     * nothing to the caller.
     */
    @ComboInvoke(funcName = SHOW_USER_AGREEMENT)
    fun showUserAgreement(@ComboParam callback: IInvokeCallback) {
        ComboInternal.uaInternal()
            ?.show(object : IUAModule.IUACallback {
                override fun onAccept() {
                    callback.callback(0, "agree user agreement")
                }

                override fun onRefuse() {
                    callback.callback(-1, "refuse user agreement")
                }

                override fun onSkip(reason: String) {
                    callback.callback(1, "agree user agreement | not updated")
                }

                override fun onShown() {
                }
            })
    }

    @ComboInvoke(funcName = SHOW_USER_AGREEMENT_WITH_PARAMETERS)
    fun showUserAgreementWithParams(parameters: String?, @ComboParam callback: IInvokeCallback) {
        // parameters is forced non-null with !!, so a null value throws NullPointerException when
        // a user agreement module exists. Because of the safe call, a missing module skips the
        // whole expression, including that check. Reply codes match showUserAgreement: 0, -1 and
        // 1.
        ComboInternal.uaInternal()
            ?.showWithParams(
                parameters!!,
                object : IUAModule.IUACallback {
                    override fun onAccept() {
                        callback.callback(0, "agree user agreement")
                    }

                    override fun onRefuse() {
                        callback.callback(-1, "refuse user agreement")
                    }

                    override fun onSkip(reason: String) {
                        callback.callback(1, "agree user agreement | not updated")
                    }

                    override fun onShown() {
                    }
                })
    }

    @ComboInvoke(funcName = SHOW_USER_AGREEMENT_WITH_PARAMETERS_COMPLIANCE)
    fun showUserAgreementWithParamsCompliance(parameters: String?, @ComboParam callback: IInvokeCallback) {
        // Mirrors showUserAgreementWithParams but calls showWithParamsCompliance. It has the same
        // non-null requirement on parameters and the same 0, -1 and 1 reply codes.
        ComboInternal.uaInternal()
            ?.showWithParamsCompliance(
                parameters!!,
                object : IUAModule.IUACallback {
                    override fun onAccept() {
                        callback.callback(0, "agree user agreement")
                    }

                    override fun onRefuse() {
                        callback.callback(-1, "refuse user agreement")
                    }

                    override fun onSkip(reason: String) {
                        callback.callback(1, "agree user agreement | not updated")
                    }

                    override fun onShown() {
                    }
                })
    }

    @ComboInvoke(funcName = SET_SAFE_AREA_CHANGED_NOTIFY_SWITCH)
    fun setSafeAreaChangedNotifySwitch(enable: String?) {
        // This is an exact, case-sensitive match, so only "true" enables. "TRUE" or "1" disables
        // here, even though the toBoolean-based test switches would accept "TRUE".
        LaunchHandler.getInstance().setSafeAreaChangedNotifySwitch("true" == enable)
    }

    override fun onGameExit() {
        // Leaving the game turns safe-area change notifications off. A later session must call
        // setSafeAreaChangedNotifySwitch again with "true" to get them back.
        LaunchHandler.getInstance().setSafeAreaChangedNotifySwitch(false)
    }

    @ComboInvoke(funcName = GET_SAFE_AREA)
    fun getSafeArea(@ComboParam callback: IInvokeCallback) {
        LaunchHandler.getInstance().getSafeArea(callback)
    }

    override fun initActivityWindowInsetApplyListener(activity: Activity) {
        Log.e("safe-area", "real call initActivityWindowInsetApplyListener")
        LaunchHandler.getInstance().initActivityWindowInsetApplyListener(activity)
    }

    override fun onConfigurationChanged(activity: Activity, configuration: Configuration) {
        Log.e("safe-area", "real call onConfigurationChanged $configuration")
        LaunchHandler.getInstance().onConfigurationChanged(activity, configuration)
    }

    @ComboInvoke(funcName = CLOSE_ALL_UI)
    fun closeAllUI() {
        // The close request is broadcast through LaunchCloseEventManager instead of LaunchHandler.
        // It takes no arguments and produces no result.
        LaunchCloseEventManager.notifyCloseEvent()
    }

    @ComboInvoke(funcName = TRIGGER_VIBRATION)
    override fun triggerVibration(@ComboParam msTime: Long, @ComboParam amplitude: Double) {
        LaunchHandler.getInstance().triggerVibration(msTime, amplitude)
    }

    @ComboInvokeReturn(funcName = VIBRATION_SUPPORTED_TYPE)
    override fun getVibrationSupportedType(): String {
        return LaunchHandler.getInstance().vibrationSupportedType
    }

    /**
     * Native counterpart of requestPermissionV2. It takes an explicit activity and a
     * PermissionCallback instead of a name-addressed IInvokeCallback.
     */
    override fun requestPermissionV2ForNative(
        activity: Activity, permission: String, permissionInfo: PermissionRequestInfoV2,
        callback: PermissionCallback,
    ) {
        LaunchHandler.getInstance().requestPermissionV2ForNative(activity, permission, permissionInfo, callback)
    }

    /**
     * This key is shared by the paramName annotation below and the Dispatcher's optString lookup,
     * which keeps both readers of the level in step.
     */
    const val SHOW_CONSENT_BANNER_PARAM_LEVEL = "level"

    @ComboInvoke(funcName = SHOW_CONSENT_BANNER)
    override fun showConsentBanner(
        @ComboParam(paramName = SHOW_CONSENT_BANNER_PARAM_LEVEL) level: String?,
        @ComboParam callback: IInvokeCallback,
    ) {
        // The guards run in order, and the first one that fails decides the logged reason: a
        // non-oversea config, then a missing ad module, then an empty level. For example, a
        // non-oversea build with level "strict" still reports "not oversea". Only when all three
        // pass does the ad module decide and answer through the callback.
        if (!ConfigCenter.currentConfig().isOversea) {
            showConsentBannerEdgeCase(callback, "not oversea")
            return
        }
        val adModuleInternal = ComboInternal.adReportInternal()
        if (adModuleInternal == null) {
            showConsentBannerEdgeCase(callback, "adModule is null")
            return
        }
        if (level.isNullOrEmpty()) {
            showConsentBannerEdgeCase(callback, "level is null or empty")
            return
        }
        adModuleInternal.checkAndShowConsentBanner(level, callback)
    }

    override fun requestPermissionNative(permission: String, callback: IInvokeCallback) {
        LaunchHandler.getInstance().requestPermission(permission, callback)
    }

    @ComboInvokeReturn(funcName = IS_HEADSET_BLUETOOTH_PERMISSION_OPEN)
    override fun headSetBluetoothPermissionOpen(permission: String?): Boolean {
        // With no headset module registered the answer is false.
        return ComboInternal.headsetBlueToothModuleInternal()?.headSetBluetoothPermissionOpen() ?: false
    }

    @ComboInvoke(funcName = REQUEST_HEADSET_BLUETOOTH_PERMISSION)
    override fun requestHeadSetPermission(@ComboParam callback: IInvokeCallback) {
        // When the safe call yields null, as with no headset module, the elvis branch replies at
        // once with the plain text "3" instead of a coded result.
        ComboInternal.headsetBlueToothModuleInternal()
            ?.requestHeadSetPermission(callback) ?: callback.callbackPlainText("3")
    }

    override fun onGameEnter(userId: String, region: String) {
    }

    override fun onGameInitStart() {
    }

    override fun onGameInitSuccess() {

    }

    override fun onGameReconnection() {
    }

    override fun setEnvironment(environment: Int) {
    }

    override fun setLanguage(lang: String) {
    }

    override fun isGlobalAutoTest(): Boolean {
        return LaunchHandler.getInstance().globalAutoTest
    }

    /**
     * Any Throwable raised while reading the exit record is swallowed, so the config registration
     * below always runs.
     */
    override fun init(context: Application) {
        //上报上一次进程非主动退出的信息
        try {
            // getHistoricalProcessExitReasons exists only from Android 11 (API 30). pid 0 matches
            // any process of this package, and maxNum 1 keeps only the most recent record.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                val am = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
                val processes = am.getHistoricalProcessExitReasons(context.packageName, 0, 1)
                if (processes.isNotEmpty()) {
                    val exitInfo = processes[0]
                    // Exits the process made itself are not reported. Any other reason, such as a
                    // crash, ANR or low-memory kill, is recorded with its trace text, which is ""
                    // when the system kept no trace stream.
                    if (exitInfo.reason != ApplicationExitInfo.REASON_EXIT_SELF) {
                        val stream = exitInfo.traceInputStream
                        val traceStr = stream?.bufferedReader()?.use { it.readText() } ?: ""
                        val description = exitInfo.description ?: ""
                        val eventMap: MutableMap<String, Any> = HashMap()
                        eventMap["exitInfo"] = exitInfo.toString()
                        eventMap["description"] = description
                        eventMap["trace"] = traceStr
                        H5LogProxy.recordEvent(eventMap)
                    }
                }
            }
        } catch (ignore: Throwable) {
        }

        // The callback may fire later than init returns, once production config is ready. whenFail
        // does nothing.
        ConfigCenter.prodConfig().registerConfigReadyCallback(object :
            ComboProdConfig.IConfigReadyCallback {
            override fun whenReady(config: Map<String, Any>) {
                try {
                    // An empty map is not forwarded. Otherwise the whole map becomes one JSON
                    // object sent to apm_set_box_config with callback id -1, and any error from
                    // conversion or invocation is swallowed.
                    if (!config.isEmpty()) {
                        val jsonObject = JSONObject(config)
                        ComboInternal.invoke("apm_set_box_config", jsonObject.toString(), -1)
                    }
                } catch (e: Throwable) {
                }
            }

            override fun whenFail(config: Map<String, Any>) {
            }
        })

    }

    /**
     * invoke serves fire-and-forget or asynchronous calls, whose results go back through
     * callbackId. invokeReturn serves synchronous queries answered with a string.
     */
    @ComboDispatcher(dispatchPath = "launch", moduleName = "launch-module")
    object Dispatcher : IComboDispatcher {
        override fun invoke(functionName: String, args: String?, callbackId: Int) {
            // Null args become "", which JSONObject rejects, so argsObj falls back to an empty
            // object. Raw-text methods then get "", and key readers get org.json defaults: "" from
            // optString, false from optBoolean, 0 from optLong and NaN from optDouble.
            val params = args ?: ""
            val argsObj = try {
                JSONObject(params)
            } catch (ignore: Exception) {
                JSONObject()
            }
            when (functionName) {
                // Single-value functions receive the args text itself, unparsed. For open_url the
                // whole string is the URL, and for request_permission it is the permission name.
                OPEN_URL -> openUrl(params)
                REQUEST_PERMISSION -> requestPermission(params, DefaultInvokeCallback(callbackId,
                    REQUEST_PERMISSION, "launch"))
                OPEN_TAPTAP_LINK -> openTapTapLink(params, DefaultInvokeCallback(callbackId,
                    OPEN_TAPTAP_LINK, "launch"))
                ENABLE_OAID -> enableOAID(params)
                OPEN_NOTIFICATION_SETTING -> openNotificationSetting()
                DEL_NOTIFICATION -> deleteNotification(params)
                CLOSE_ALL_UI -> closeAllUI()
                ENABLE_UI_AUTO_TEST -> enableUiAutoTest(params)
                // These keys are read from the parsed object, so a missing "permission" arrives as
                // "" rather than null. For example, {"silence_request":true} calls
                // requestPermissionV2 with permission "" and silence true.
                REQUEST_PERMISSION_V2 -> requestPermissionV2(argsObj.optString("permission"),
                    argsObj.optBoolean("silence_request"),
                    argsObj.optString("request_description"),
                    argsObj.optString("reject_description"),
                    DefaultInvokeCallback(callbackId, REQUEST_PERMISSION_V2, "launch"))
                OPEN_NOTIFICATION_SETTING_V2 -> openNotificationSettingV2(argsObj.optBoolean("silence_request"),
                    argsObj.optString("request_description"),
                    argsObj.optString("reject_description"))
                REQUEST_MULTI_PERMISSION -> requestMultiPermission(params, DefaultInvokeCallback(callbackId,
                    REQUEST_MULTI_PERMISSION, "launch"))
                SHOW_USER_AGREEMENT -> showUserAgreement(DefaultInvokeCallback(callbackId,
                    SHOW_USER_AGREEMENT, "launch"))
                SHOW_USER_AGREEMENT_WITH_PARAMETERS -> showUserAgreementWithParams(params,
                    DefaultInvokeCallback(callbackId, SHOW_USER_AGREEMENT_WITH_PARAMETERS, "launch"))
                SHOW_USER_AGREEMENT_WITH_PARAMETERS_COMPLIANCE -> showUserAgreementWithParamsCompliance(
                    params,
                    DefaultInvokeCallback(callbackId,
                        SHOW_USER_AGREEMENT_WITH_PARAMETERS_COMPLIANCE, "launch"))
                SET_SAFE_AREA_CHANGED_NOTIFY_SWITCH -> setSafeAreaChangedNotifySwitch(params)
                GET_SAFE_AREA -> getSafeArea(DefaultInvokeCallback(callbackId, GET_SAFE_AREA, "launch"))
                SHOW_CONSENT_BANNER -> showConsentBanner(argsObj.optString(SHOW_CONSENT_BANNER_PARAM_LEVEL),
                    DefaultInvokeCallback(callbackId, SHOW_CONSENT_BANNER, "launch"))
                ENABLE_ALL_AUTO_TEST -> setGlobalAutoTest(params)
                // For example, {"msTime":200,"amplitude":0.5} calls triggerVibration(200, 0.5). A
                // missing amplitude arrives as NaN and a missing msTime as 0.
                TRIGGER_VIBRATION -> triggerVibration(argsObj.optLong("msTime"), argsObj.optDouble("amplitude"))
                CHECK_NOTIFICATION_PERMISSION -> checkNotificationPermission(DefaultInvokeCallback(callbackId,
                    CHECK_NOTIFICATION_PERMISSION, "launch"))
                REQUEST_HEADSET_BLUETOOTH_PERMISSION -> requestHeadSetPermission(DefaultInvokeCallback(callbackId,
                    REQUEST_HEADSET_BLUETOOTH_PERMISSION, "launch"))
                ENABLE_AUTO_TEST -> enableAutoTest(params)
                SHOW_NOTIFICATION -> showNotification(params)
                else -> {
                    // An unknown name replies INVOKE_NO_SUCH_METHOD only when callbackId is
                    // non-negative. With a negative id it produces no reply at all.
                    if (callbackId >= 0)
                        DefaultInvokeCallback(callbackId, "", "").callback(IInvokeCallback.INVOKE_NO_SUCH_METHOD, "no such method: $functionName found in combo.")
                }
            }
        }

        override fun invokeReturn(functionName: String, args: String?): String {
            val params = args ?: ""
            val argsObj = try {
                JSONObject(params)
            } catch (ignore: Exception) {
                JSONObject()
            }
            when (functionName) {
                // Boolean answers are returned as "true" or "false". The params text is passed raw
                // to the permission queries.
                IS_MULTI_PERMISSION_OPEN -> return isMultiPermissionOpen(params).toString()
                IS_NOTIFICATION_OPEN -> return isNotificationOpen().toString()
                IS_TAPTAP_INSTALLED -> return isTapTapInstalled().toString()
                IS_PERMISSION_OPEN -> return isPermissionOpen(params).toString()
                GET_DISK_FREE_SPACE -> return diskFreeSpace.toString()
                IS_HEADSET_BLUETOOTH_PERMISSION_OPEN -> return headSetBluetoothPermissionOpen(params).toString()
                VIBRATION_SUPPORTED_TYPE -> return getVibrationSupportedType().toString()
                else -> {
                    // An unknown name returns a JSON error string with ret "-10" and the
                    // Dispatcher's class name. invoke instead uses the INVOKE_NO_SUCH_METHOD code.
                    return "{\"ret\":\"-10\",\"msg\":\"no such method: $functionName found in ${Dispatcher::class.java.name}\"}"
                }
            }
        }
    }

    /**
     * 不展示consent banner 时返回
     */
    private fun showConsentBannerEdgeCase(callback: IInvokeCallback, reason: String?) {
        // Logs the skipped banner with its reason, then replies code 1 with shouldShowEdit false.
        // Every guard in showConsentBanner therefore answers the caller identically, and only the
        // logged reason differs.
        H5LogProxy.recordEvent(mapOf("module" to "consent",
            "msg" to "edgeCase", "reason" to reason))
        callback.callback(1, "", mapOf("shouldShowEdit" to false))
    }

    /**
     * Each constant serves as both a funcName in an annotation and a case label in Dispatcher, so
     * changing a value changes the name that callers must send.
     */
    const val OPEN_URL = "open_url"
    const val OPEN_TAPTAP_LINK = "open_taptap_link"
    const val IS_TAPTAP_INSTALLED = "is_taptap_installed"

    const val IS_PERMISSION_OPEN = "is_permission_open"

    const val REQUEST_PERMISSION = "request_permission"

    //约定ui自动化测试
    const val ENABLE_UI_AUTO_TEST = "enable_ui_auto_test"

    //开启oaid信息获取
    const val ENABLE_OAID = "enable_oaid"

    //删除通知
    const val DEL_NOTIFICATION = "del_notification"

    //拉起操作系统设置通知权限页
    const val OPEN_NOTIFICATION_SETTING = "open_notification_setting"

    const val OPEN_NOTIFICATION_SETTING_V2 = "open_notification_setting_v2"

    //判断通知权限是否开启
    const val IS_NOTIFICATION_OPEN = "is_notification_open"

    //检查通知权限
    const val CHECK_NOTIFICATION_PERMISSION = "check_notification_permission"

    //判断多个手机权限是否开启
    const val IS_MULTI_PERMISSION_OPEN = "is_multi_permission_open"

    //请求多个手机权限
    const val REQUEST_MULTI_PERMISSION = "request_multi_permission"

    //显示用户协议
    const val SHOW_USER_AGREEMENT = "show_user_agreement"

    //关闭所有ui
    const val CLOSE_ALL_UI = "close_all_ui"

    //显示用户协议（根据参数）
    const val SHOW_USER_AGREEMENT_WITH_PARAMETERS = "show_user_agreement_with_parameters"
    /**
     * Routed to showWithParamsCompliance rather than showWithParams. Both take the same parameters
     * string and callback.
     */
    const val SHOW_USER_AGREEMENT_WITH_PARAMETERS_COMPLIANCE = "show_user_agreement_with_parameters_compliance"

    //约定SDK开启自动化测试模式
    const val ENABLE_AUTO_TEST = "enable_auto_test"

    //显示消息通知
    const val SHOW_NOTIFICATION = "show_notification"

    //约定全局自动化测试
    const val ENABLE_ALL_AUTO_TEST = "enable_all_auto_test"

    //请求单个手机权限
    const val REQUEST_PERMISSION_V2 = "request_permission_v2"

    //获取磁盘空闲空间
    const val GET_DISK_FREE_SPACE = "get_disk_free_space"

    // 获取安全区
    const val GET_SAFE_AREA = "get_safe_area"

    // 安全区变化通知开关
    const val SET_SAFE_AREA_CHANGED_NOTIFY_SWITCH = "set_safe_area_changed_notify_switch"

    //consent banner显示
    const val SHOW_CONSENT_BANNER = "show_consent_banner"

    //触发震动
    const val TRIGGER_VIBRATION = "trigger_vibration"

    // 支持的震动类型
    const val VIBRATION_SUPPORTED_TYPE = "vibration_supported_type"

    // 请求设备蓝牙权限
    const val REQUEST_HEADSET_BLUETOOTH_PERMISSION = "request_headset_bluetooth_permission"

    // 判断蓝牙权限是否打开
    const val IS_HEADSET_BLUETOOTH_PERMISSION_OPEN = "is_headset_bluetooth_permission_open"
}
