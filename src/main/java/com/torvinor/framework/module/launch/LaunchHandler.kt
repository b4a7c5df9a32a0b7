package com.torvinor.framework.module.launch

import android.Manifest
import android.app.Activity
import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.content.res.Configuration
import android.net.Uri
import android.os.Build
import android.os.VibrationEffect
import android.os.Vibrator
import android.provider.Settings
import android.view.View
import androidx.core.app.ActivityCompat
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import androidx.core.content.ContextCompat
import app.permission2.PermissionCallback
import app.permission2.PermissionV2ShowInfo
import app.permission2.PermissionV2Utils
import com.google.gson.Gson
import com.landaRen.sdk.webview.framework.activity.WebActivity
import com.torvinor.framework.base.SDKConfig
import com.torvinor.framework.utils.ComboLog
import com.torvinor.openapi.ComboApplication
import com.torvinor.support.base.Icon
import com.landaren.combo.base.IInvokeCallback
import com.landaren.combo.common.ComboNetClient
import com.landaren.combo.framework.ComboInternal
import com.landaren.combo.framework.InvokeNotify
import com.landaren.combo.interf.PermissionRequestInfoV2
import com.landaren.combo.language.MultiLangManager
import org.json.JSONArray
import org.json.JSONObject
import kotlin.math.roundToInt

/**
 * The work of the launch module: runtime permissions, local notifications, links, the safe area
 * of the game window, vibration and the auto-test switches.
 *
 * Permission results go back as plain text: "0" granted, "1" denied, "2" denied for good (the
 * system no longer asks), "3" the request could not be made.
 */
class LaunchHandler private constructor() {

    /** Set by the auto-test switch: calls named in the mock config are answered without running. */
    var globalAutoTest = false
        private set

    private var autoTestMock: AutoTestMock? = null

    private var safeAreaChangedNotify = false
    private var safeArea = SafeArea()

    /** Requests made through ActivityCompat, answered in [onRequestPermissionsResult]. */
    private val permissionCallbacks = HashMap<Int, IInvokeCallback>()
    private var requestCode = REQUEST_CODE_BASE

    val isTapTapInstalled: Boolean
        get() = try {
            context().packageManager.getPackageInfo(TAPTAP_PACKAGE, 0)
            true
        } catch (e: PackageManager.NameNotFoundException) {
            false
        }

    /** "2" amplitude can be set, "1" on and off only, "0" no vibrator. */
    val vibrationSupportedType: String
        get() {
            val vibrator = vibrator() ?: return "0"
            return when {
                !vibrator.hasVibrator() -> "0"
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && vibrator.hasAmplitudeControl() -> "2"
                else -> "1"
            }
        }

    private fun context(): Context = ComboApplication.getContext()

    private fun activity(): Activity? = ComboApplication.getCurrentActivity()
        ?: if (SDKConfig.instance.activityInit()) SDKConfig.instance.activity else null

    private fun vibrator(): Vibrator? = context().getSystemService(Context.VIBRATOR_SERVICE) as Vibrator?

    // ---------------------------------------------------------------- permissions

    fun isPermissionOpen(permission: String?): Boolean {
        if (permission.isNullOrEmpty()) {
            return false
        }
        return ContextCompat.checkSelfPermission(context(), permission) == PackageManager.PERMISSION_GRANTED
    }

    fun isMultiPermissionOpen(permissions: String?): Boolean {
        val list = parsePermissions(permissions)
        return list.isNotEmpty() && list.all { isPermissionOpen(it) }
    }

    fun requestPermission(permission: String?, callback: IInvokeCallback) {
        requestPermissions(parsePermissions(permission).take(1), callback)
    }

    fun requestMultiPermission(permissions: String?, callback: IInvokeCallback) {
        requestPermissions(parsePermissions(permissions), callback)
    }

    private fun requestPermissions(permissions: List<String>, callback: IInvokeCallback) {
        val activity = activity()
        if (permissions.isEmpty() || activity == null) {
            callback.callbackPlainText(RESULT_FAILED)
            return
        }
        if (permissions.all { isPermissionOpen(it) }) {
            callback.callbackPlainText(RESULT_GRANTED)
            return
        }
        val code = ++requestCode
        permissionCallbacks[code] = callback
        ActivityCompat.requestPermissions(activity, permissions.toTypedArray(), code)
    }

    fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        val callback = permissionCallbacks.remove(requestCode) ?: return
        val activity = activity()
        val result = when {
            grantResults.isEmpty() -> RESULT_FAILED
            grantResults.all { it == PackageManager.PERMISSION_GRANTED } -> RESULT_GRANTED
            activity != null && permissions.any {
                ContextCompat.checkSelfPermission(activity, it) != PackageManager.PERMISSION_GRANTED &&
                        !ActivityCompat.shouldShowRequestPermissionRationale(activity, it)
            } -> RESULT_REJECTED
            else -> RESULT_DENIED
        }
        callback.callbackPlainText(result)
    }

    fun requestPermissionV2(permission: String?, requestInfo: PermissionRequestInfoV2, callback: IInvokeCallback) {
        val activity = activity()
        if (permission.isNullOrEmpty() || activity == null) {
            callback.callbackPlainText(RESULT_FAILED)
            return
        }
        requestPermissionV2ForNative(activity, permission, requestInfo, object : PermissionCallback {
            override fun onPermissionGranted() = callback.callbackPlainText(RESULT_GRANTED)
            override fun onPermissionDenied() = callback.callbackPlainText(RESULT_DENIED)
            override fun onPermissionRejectRequest() = callback.callbackPlainText(RESULT_REJECTED)
            override fun onFailure() = callback.callbackPlainText(RESULT_FAILED)
        })
    }

    /**
     * A silent request asks nothing: it answers with the current state. Otherwise the request
     * and reject descriptions are shown around the system prompt.
     */
    fun requestPermissionV2ForNative(
        activity: Activity,
        permission: String,
        requestInfo: PermissionRequestInfoV2,
        callback: PermissionCallback,
    ) {
        if (ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED) {
            callback.onPermissionGranted()
            return
        }
        if (requestInfo.silenceRequest == true) {
            callback.onPermissionDenied()
            return
        }
        val requestDescription = requestInfo.requestDescription.takeUnless { it.isNullOrEmpty() }
            ?: MultiLangManager.getString(PermissionV2Utils.buildSingleRequestDescription(permission))
        val rejectDescription = requestInfo.rejectDescription.takeUnless { it.isNullOrEmpty() }
            ?: MultiLangManager.getString(PermissionV2Utils.buildSingleRejectDescription(permission))
        val showInfo = PermissionV2ShowInfo(
            false,
            requestDescription,
            "",
            rejectDescription,
            MultiLangManager.getString("permission_go_setting_cancel"),
            MultiLangManager.getString("permission_go_setting_confirm"),
            null
        )
        PermissionV2Utils.requestPermission(activity, permission, showInfo, callback)
    }

    /** Accepts one permission name, a comma separated list or a JSON array of names. */
    private fun parsePermissions(permissions: String?): List<String> {
        if (permissions.isNullOrBlank()) {
            return emptyList()
        }
        val text = permissions.trim()
        if (text.startsWith("[")) {
            return try {
                val array = JSONArray(text)
                (0 until array.length()).map { array.getString(it) }.filter { it.isNotEmpty() }
            } catch (e: Exception) {
                emptyList()
            }
        }
        return text.split(",").map { it.trim() }.filter { it.isNotEmpty() }
    }

    // ---------------------------------------------------------------- notifications

    fun openNotificationSetting() {
        val context = activity() ?: context()
        val intent = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS)
                .putExtra(Settings.EXTRA_APP_PACKAGE, context.packageName)
        } else {
            Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:" + context.packageName))
        }
        if (context !is Activity) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        }
        try {
            context.startActivity(intent)
        } catch (e: ActivityNotFoundException) {
            ComboLog.w("no notification settings page", e)
        }
    }

    /** From Android 13 the notification permission is asked for; before it, the settings open. */
    fun openNotificationSettingV2(requestInfo: PermissionRequestInfoV2) {
        val activity = activity()
        if (NotificationManagerCompat.from(context()).areNotificationsEnabled()) {
            return
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU && activity != null) {
            requestPermissionV2ForNative(activity, Manifest.permission.POST_NOTIFICATIONS, requestInfo,
                object : PermissionCallback {
                    override fun onPermissionGranted() = Unit
                    override fun onPermissionDenied() = Unit
                    override fun onPermissionRejectRequest() = openNotificationSetting()
                    override fun onFailure() = Unit
                })
        } else {
            openNotificationSetting()
        }
    }

    /**
     * Posts a local notification from {"msg_id", "title", "content"}; the message id names it
     * for [delNotification].
     */
    fun showNotification(msg: String?) {
        val json = try {
            JSONObject(msg ?: "")
        } catch (e: Exception) {
            ComboLog.w("show notification: not a json object: $msg")
            return
        }
        val context = context()
        val manager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(
                NotificationChannel(CHANNEL_ID, CHANNEL_ID, NotificationManager.IMPORTANCE_DEFAULT)
            )
        }
        val icon = context.resources.getIdentifier(Icon.NOTICE_ICON_LOCAL_NAME, "drawable", context.packageName)
            .takeIf { it != 0 } ?: context.applicationInfo.icon
        val launch = context.packageManager.getLaunchIntentForPackage(context.packageName)
        val builder = NotificationCompat.Builder(context, CHANNEL_ID)
            .setSmallIcon(icon)
            .setContentTitle(json.optString("title"))
            .setContentText(json.optString("content"))
            .setAutoCancel(true)
        if (launch != null) {
            builder.setContentIntent(
                android.app.PendingIntent.getActivity(context, 0, launch, android.app.PendingIntent.FLAG_IMMUTABLE)
            )
        }
        manager.notify(notificationId(json.optString("msg_id")), builder.build())
    }

    fun delNotification(msgId: String?) {
        val manager = context().getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        manager.cancel(notificationId(msgId ?: ""))
    }

    private fun notificationId(msgId: String): Int = msgId.toIntOrNull() ?: msgId.hashCode()

    // ---------------------------------------------------------------- links

    fun openUrl(url: String?) {
        if (url.isNullOrEmpty()) {
            return
        }
        val context = activity() ?: context()
        // A link the web view module lets open inside shows in the SDK's own web page; any other
        // goes to the browser.
        val intent = if (ComboInternal.webViewInternal()?.canOpenUseInnerWebView(url) == true) {
            Intent(context, WebActivity::class.java).putExtra(WebActivity.EXTRA_URL, url)
        } else {
            Intent(Intent.ACTION_VIEW, Uri.parse(url))
        }
        if (context !is Activity) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        }
        try {
            context.startActivity(intent)
        } catch (e: ActivityNotFoundException) {
            ComboLog.w("open url failed: $url", e)
        }
    }

    fun openTapTapLink(deepLink: String?, onSuccess: () -> Unit, onFail: (String) -> Unit) {
        if (deepLink.isNullOrEmpty()) {
            onFail("deep link is empty")
            return
        }
        if (!isTapTapInstalled) {
            onFail("taptap is not installed")
            return
        }
        val context = activity() ?: context()
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(deepLink)).setPackage(TAPTAP_PACKAGE)
        if (context !is Activity) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        }
        try {
            context.startActivity(intent)
            onSuccess()
        } catch (e: ActivityNotFoundException) {
            onFail(e.message ?: "no activity for $deepLink")
        }
    }

    fun onActivityResult(activity: Activity?, requestCode: Int, resultCode: Int, data: Intent?) {
        ComboLog.d("launch onActivityResult $requestCode $resultCode")
    }

    // ---------------------------------------------------------------- safe area

    fun setSafeAreaChangedNotifySwitch(enable: Boolean) {
        safeAreaChangedNotify = enable
    }

    fun getSafeArea(callback: IInvokeCallback) {
        activity()?.let { updateSafeArea(it.window.decorView) }
        callback.callbackSuccess("", safeArea.toMap())
    }

    /** Keeps [safeArea] up to date with the insets of the game window. */
    fun initActivityWindowInsetApplyListener(activity: Activity) {
        val decor = activity.window.decorView
        decor.setOnApplyWindowInsetsListener { view, insets ->
            updateSafeArea(view)
            view.onApplyWindowInsets(insets)
        }
        decor.post { updateSafeArea(decor) }
    }

    fun onConfigurationChanged(activity: Activity, configuration: Configuration) {
        val decor = activity.window.decorView
        decor.post { updateSafeArea(decor) }
    }

    /** The screen less the display cutout; the game is notified when it changes. */
    private fun updateSafeArea(view: View) {
        val width = view.width.takeIf { it > 0 } ?: view.resources.displayMetrics.widthPixels
        val height = view.height.takeIf { it > 0 } ?: view.resources.displayMetrics.heightPixels
        var left = 0
        var top = 0
        var right = 0
        var bottom = 0
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            view.rootWindowInsets?.displayCutout?.let {
                left = it.safeInsetLeft
                top = it.safeInsetTop
                right = it.safeInsetRight
                bottom = it.safeInsetBottom
            }
        }
        val area = SafeArea(left, top, width - left - right, height - top - bottom, width, height)
        if (area != safeArea) {
            safeArea = area
            if (safeAreaChangedNotify) {
                InvokeNotify.notify(SAFE_AREA_CHANGED, area.toMap())
            }
        }
    }

    // ---------------------------------------------------------------- vibration

    /** A missing amplitude (NaN) or one outside 0..1 uses the device's default strength. */
    fun triggerVibration(msTime: Long, amplitude: Double) {
        val vibrator = vibrator() ?: return
        if (msTime <= 0 || !vibrator.hasVibrator()) {
            return
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val strength = if (amplitude.isNaN() || amplitude <= 0.0 || amplitude > 1.0) {
                VibrationEffect.DEFAULT_AMPLITUDE
            } else {
                (amplitude * 255).roundToInt().coerceIn(1, 255)
            }
            vibrator.vibrate(VibrationEffect.createOneShot(msTime, strength))
        } else {
            @Suppress("DEPRECATION")
            vibrator.vibrate(msTime)
        }
    }

    // ---------------------------------------------------------------- auto test

    fun addHeaderForUiTest(enable: Boolean) {
        ComboNetClient.switchUiAutoTest(enable)
    }

    /**
     * "true" or "false", or a mock config {"ignore_module": [...], "mock_function": [{"method",
     * "response"}]}, which also switches auto test on.
     */
    fun setGlobalAutoTest(enable: String?) {
        val text = enable?.trim().orEmpty()
        if (text.startsWith("{")) {
            autoTestMock = try {
                Gson().fromJson(text, AutoTestMock::class.java)
            } catch (e: Exception) {
                ComboLog.w("auto test mock config is invalid", e)
                null
            }
            globalAutoTest = autoTestMock != null
        } else {
            globalAutoTest = text.toBoolean()
        }
    }

    /** Calls of an ignored module, or named in the mock functions, are mocked in auto test. */
    fun needMockFunction(functionDesc: String?): Boolean {
        if (!globalAutoTest || functionDesc.isNullOrEmpty()) {
            return false
        }
        val mock = autoTestMock ?: return false
        val module = functionDesc.substringBefore("_")
        return mock.ignoreModule?.contains(module) == true ||
                mock.mockFunctions?.any { it.method == functionDesc } == true
    }

    /**
     * The answer to a mocked call: the configured response, or success. A call that returns its
     * result directly ([success]) gets the response itself; an asynchronous one gets it wrapped
     * with its callback index ([retCode]) as the game's invoke responses are.
     */
    fun mockFunctionDueAutoTest(callbackType: String?, retCode: Int, success: Boolean): String {
        val response = autoTestMock?.mockFunctions?.firstOrNull { it.method == callbackType }?.response
            ?: JSONObject().put("ret", 0).put("msg", "auto test mock").toString()
        if (success) {
            return response
        }
        return JSONObject().put("index", retCode).put("data", response).toString()
    }

    companion object {
        const val RESULT_GRANTED = "0"
        const val RESULT_DENIED = "1"
        const val RESULT_REJECTED = "2"
        const val RESULT_FAILED = "3"

        const val SAFE_AREA_CHANGED = "safe_area_changed"

        private const val TAPTAP_PACKAGE = "com.taptap"
        private const val CHANNEL_ID = "combo_notification"
        private const val REQUEST_CODE_BASE = 0x1200

        private val sInstance by lazy { LaunchHandler() }

        @JvmStatic
        fun getInstance(): LaunchHandler = sInstance
    }
}
