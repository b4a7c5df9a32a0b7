/*
 * Holds app-wide helpers that read the global APPLICATION, so setApplication must run before any
 * helper that touches resources, preferences or system services. Toasts share one current Toast
 * field, which lets a new toast cancel the one before it. Click helpers wrap RxBinding click
 * streams with a throttle or a double-tap debounce. Other helpers parse text with defaults, build
 * request headers from device, channel and config data, copy and list files in the cache and asset
 * folders, measure text and screens, and move Observables onto the io and main schedulers.
 */
package com.landaren.zennorio.commonlib.utils

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.app.Application
import android.app.Dialog
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.content.res.Resources
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.net.ConnectivityManager
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.TextUtils
import android.util.DisplayMetrics
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager
import android.widget.Toast
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.core.app.ActivityCompat
import androidx.core.app.NotificationManagerCompat
import androidx.core.content.ContextCompat
import androidx.core.content.FileProvider
import app.apkinfo.ApkInfoUtils
import config.AppConfig
import app.web.RuntimeConfigManager
import service.ServiceLocator
import app.databinding.ToastLayoutBinding
import app.input.WalletDataCenter
import app.language2.LanguageManager
import app.log.SoraLog
import app.res.R
import app.util2.DeviceLock
import app.util2.FontApplier
import app.util2.ScreenUtils2
import app.util2.isCoverSessionEnabled
import app.util2.isPreviewAvailable
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.landaRen.support.utils.Tools
import com.jakewharton.rxbinding2.view.RxView
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import io.reactivex.functions.Consumer
import java.io.BufferedReader
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.io.InputStreamReader
import java.util.Calendar
import java.util.Collections
import java.util.Locale
import java.util.concurrent.TimeUnit
import kotlin.system.exitProcess
import app.util.getInt

/**
 * One Gson built when the file loads and handed out by getGson, so fromJsonString reuses it
 * instead of building a parser per call.
 */
private val gson: Gson = Gson()

/**
 * 全局Application，使用前需先赋值
 */
lateinit var APPLICATION: Application

/**
 * APPLICATION is lateinit, so calling this before setApplication throws
 * UninitializedPropertyAccessException.
 */
fun getApplication(): Application = APPLICATION

/**
 * Must run before any other helper here that reads APPLICATION, or those calls throw.
 */
fun setApplication(application: Application) {
    APPLICATION = application
}

@Volatile
private var channelName: String = ""

/**
 * Both overloads return the same flag from the shared tracker.
 */
fun isAppInForeground() = AppForegroundTracker.instance.isInForeground
fun isAppInForeground(context: Context) = AppForegroundTracker.instance.isInForeground

// 当前显示的toast
var toast: Toast? = null

/**
 * Resolves the text through APPLICATION and forwards it with the default duration, so an unknown
 * id throws here before any toast is built.
 */
fun showToastRes(
    @StringRes res: Int,
    dismiss: Boolean = true, isForce: Boolean = false,
    @DrawableRes icon: Int = R.drawable.toast_notice
) {
    showToast(APPLICATION.getString(res), dismiss, isForce, icon = icon)
}

// dismiss == true则取消前面播放的 若未播放过就忽略
fun showToast(message: String?, dismiss: Boolean = true, isForce: Boolean = false, duration: Int = Toast.LENGTH_SHORT, @DrawableRes icon: Int = R.drawable.toast_notice) {
    // A null or empty message shows nothing and leaves any current toast untouched.
    if (message.isNullOrEmpty()) {
        return
    }

    // Unless isForce is set, nothing is shown while the app is in the background; isForce=true
    // skips this check.
    if (!isForce && !isAppInForeground(APPLICATION)) {
        return
    }

    // With dismiss=false the older toast keeps running, but the field below is still overwritten,
    // so dismissToast can then reach only the newest one.
    if (dismiss) {
        toast?.cancel()
    }

    // Each call inflates its own view, so toasts never share text or icon state.
    val toastBinding = ToastLayoutBinding.inflate(LayoutInflater.from(APPLICATION), null, false)
    val toastView = toastBinding.root

    val messageRes = toastBinding.toastContent
    messageRes.text = message

    // -1 keeps the icon that the layout itself declares; any other value is loaded as a drawable
    // resource.
    if (icon != -1) {
        toastBinding.toastIcon.setImageResource(icon)
    }

    FontApplier.applyFont(toastView)

    // Built on the application context and centered with zero offsets; the custom view goes in
    // through setView.
    val t = Toast(APPLICATION)
    t.setGravity(Gravity.CENTER, 0, 0)
    t.view = toastView
    t.duration = duration

    // Stored before show() so a later showToast or dismissToast can cancel it.
    toast = t
    t.show()
}

/**
 * Clearing the field means a following dismiss-mode showToast has nothing left to cancel.
 */
fun dismissToast() {
    toast?.cancel()
    toast = null
}

/**
 * Only VISIBLE counts; INVISIBLE and GONE both give false, and the visibility of parent views is
 * not checked.
 */
fun View.isVisible(): Boolean {
    return visibility == View.VISIBLE
}

/**
 * false maps to GONE, not INVISIBLE, so the view also gives up its layout space.
 */
fun View.setVisibilityFlag(flag: Boolean) {
    visibility = if (flag) View.VISIBLE else View.GONE
}

fun View.setInvisible() {
    visibility = View.INVISIBLE
}

fun View.setGone() {
    visibility = View.GONE
}

fun View.setVisible() {
    visibility = View.VISIBLE
}

/**
 * When the context is null or the id is negative, an empty ColorDrawable comes back in place of a
 * resource.
 */
fun getDrawableSafe(context: Context?, drawable: Int): Drawable? {
    return if (context != null && context.resources != null && drawable > -1) ContextCompat.getDrawable(context, drawable) else ColorDrawable()
}

/**
 * The fallback 0 is a fully transparent color int.
 */
fun getColorSafe(context: Context?, color: Int): Int {
    return if (context != null && context.resources != null && color > -1) ContextCompat.getColor(context, color) else 0
}

/**
 * Resolved through APPLICATION; an unknown id throws Resources.NotFoundException.
 */
fun getStringRes(stringRes: Int): String = APPLICATION.getString(stringRes)

@SuppressLint("CheckResult")
fun View.subscribeClick(action: Consumer<Any>) {
    // throttleFirst lets the first click through and drops any click within 500 ms after it. For
    // example, taps at 0, 300 and 600 ms run the action at 0 and 600. Stream errors are only
    // printed.
    RxView.clicks(this).throttleFirst(500, TimeUnit.MILLISECONDS).subscribe(action, Consumer { it.printStackTrace() })
}

@SuppressLint("CheckResult")
fun View.setDebouncedClickListener(action: () -> Unit) {
    // share() gives buffer and its debounce boundary one upstream. RxView.clicks sets the view's
    // single OnClickListener per subscription, so two separate subscriptions would replace each
    // other's listener.
    val viewClickObservable = RxView.clicks(this).share()
    // 点击以200ms的停顿分组，组内点击不少于2次时触发
    viewClickObservable.buffer(viewClickObservable.debounce(200, TimeUnit.MILLISECONDS))
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                    {
                        // A group closes after 200 ms without a click, and one-click groups are
                        // dropped. Taps at 0 and 150 ms form one group that closes at 350 ms and
                        // fire once; taps at 0 and 250 ms form two groups and fire nothing.
                        // debounce emits on the computation scheduler, hence the observeOn to the
                        // main thread before the action.
                        if (it.size >= 2) {
                            action()
                        }
                    },
                    { })
}

/**
 * Uses the same fixed 500 ms throttle as subscribeClick.
 */
fun View.setClickListener(onClick: () -> Unit) {
    subscribeClick(Consumer { onClick() })
}

@SuppressLint("CheckResult")
fun View.subscribeThrottledClick(millis: Long, action: Consumer<Any>) {
    // Same as subscribeClick, with a window the caller chooses; for example, millis=1000 drops
    // every click within one second of the last accepted one.
    RxView.clicks(this).throttleFirst(millis, TimeUnit.MILLISECONDS).subscribe(action, Consumer { it.printStackTrace() })
}

fun View.setThrottledClickListener(millis: Long, onClick: () -> Unit) {
    subscribeThrottledClick(millis, Consumer { onClick() })
}

/**
 * finishAffinity closes this activity and the ones below it in the task with the same affinity.
 * exitProcess then ends the process, so no code after this call runs.
 */
fun Activity.exitApp() {
    ActivityCompat.finishAffinity(this)
    exitProcess(0)
}

/**
 * Null, malformed or out-of-range text gives default: "12" gives 12, " 12" and "3000000000" both
 * give default, because parseInt neither trims nor accepts values outside Int.
 */
fun parseIntOrDefault(intStr: String?, default: Int = 0): Int {
    return intStr?.let {
        try {
            Integer.parseInt(intStr)
        } catch (e: NumberFormatException) {
            default
        }
    } ?: default
}

/**
 * "1.5", "" and values beyond Long's range all give 0.
 */
fun parseLongOrZero(longStr: String?): Long {
    return longStr?.let {
        try {
            it.toLong()
        } catch (e: NumberFormatException) {
            0L
        }
    } ?: 0L
}

/**
 * Accepts exponent forms: "1e3" gives 1000.0; a null or malformed string gives 0.
 */
fun parseFloatOrZero(floatStr: String?): Float {
    return floatStr?.let {
        try {
            it.toFloat()
        } catch (e: NumberFormatException) {
            0f
        }
    } ?: 0f
}

/**
 * Same rules as the Float parser, with a caller-chosen default; "abc" with default 1.5 gives 1.5.
 */
fun parseDoubleOrDefault(double: String?, default: Double = 0.0): Double {
    return double?.let {
        try {
            double.toDouble()
        } catch (e: NumberFormatException) {
            default
        }
    } ?: default
}

/**
 * applyDimension scales by density and toInt() truncates: at density 1.5, 3.dp is 4.5, which
 * becomes 4. sp also follows the user's font scale.
 */
val Number.dp: Int get() = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, this.toFloat(), APPLICATION.resources.displayMetrics).toInt()
val Number.sp: Int get() = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, this.toFloat(), APPLICATION.resources.displayMetrics).toInt()

/**
 * Alias for dp with the same truncation.
 */
fun Number.dpToPx(): Int = dp

/**
 * The JvmName keeps the Java name apart from the Number.dpToPx extension above.
 */
@JvmName("dpToPxOf")
fun dpToPx(value: Number): Int = value.dp

/**
 * The spans cover only the newly appended text, from the old length to the new one: "ab" plus "cd"
 * spans 2..4. With INCLUSIVE_EXCLUSIVE, text inserted at the span's start joins it and text
 * inserted at its end does not.
 */
fun SpannableStringBuilder.appendSpans(str: String, vararg whats: Any): SpannableStringBuilder {
    val start = length
    append(str)
    for (what in whats) {
        setSpan(what, start, start + str.length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
    }
    return this
}

/**
 * Only the first occurrence gets the span: in "pay 10 or 10", "10" spans 4..6. Absent text leaves
 * the builder unchanged.
 */
fun SpannableStringBuilder.setSpanForText(str: String, what: Any) {
    val start = indexOf(str)
    if (start < 0) {
        return
    }
    setSpan(what, start, start + str.length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
}

/**
 * All spans get the same range, the first occurrence of str.
 */
fun SpannableStringBuilder.setSpansForText(str: String, vararg spans: Any) {
    val start = indexOf(str)
    if (start < 0) {
        return
    }
    for (span in spans) {
        setSpan(span, start, start + str.length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
    }
}

@Suppress("Deprecation")
@SuppressLint("MissingPermission")
fun isNetworkAvailable(): Boolean {
    // Uses the deprecated NetworkInfo API. The result is true only when an active network exists,
    // is available and is connected. It needs the ACCESS_NETWORK_STATE permission.
    val manager = APPLICATION.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
    val info = manager.activeNetworkInfo
    return !(info == null || !info.isAvailable) && info.isConnected
}

/**
 * reified lets TypeToken keep the full generic type, such as List<Item>; with an erased type, Gson
 * would fill a list with maps. Malformed JSON throws JsonSyntaxException.
 */
inline fun <reified T> String.fromJsonString(): T {
    val type = object : TypeToken<T>() {}.type
    return getGson().fromJson(this, type)
}

/**
 * Same reified-type parse on a caller-supplied Gson.
 */
inline fun <reified T> Gson.fromJson(s: String): T {
    val type = object : TypeToken<T>() {}.type
    return fromJson(s, type)
}

fun getGson(): Gson {
    return gson
}

/**
 * Gives "" only when the package is not found.
 */
fun Context.getVersionName(): String {
    return try {
        packageManager.getPackageInfo(packageName, 0).versionName.toString()
    } catch (e: PackageManager.NameNotFoundException) {
        e.printStackTrace()
        ""
    }
}

/**
 * From Android 13 the runtime POST_NOTIFICATIONS grant is checked; earlier versions read the
 * app-level notification switch.
 */
fun Context.areNotificationsEnabled(): Boolean {
    return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
        ContextCompat.checkSelfPermission(
                this,
                Manifest.permission.POST_NOTIFICATIONS
        ) == PackageManager.PERMISSION_GRANTED
    } else {
        NotificationManagerCompat.from(this).areNotificationsEnabled()
    }
}

fun isPackageInstalled(context: Context, packageName: String): Boolean {
    // An empty name gives false without a query. MATCH_UNINSTALLED_PACKAGES also finds apps
    // removed with their data kept. From Android 11 the result also depends on package visibility
    // declared in the manifest.
    return !TextUtils.isEmpty(packageName) && try {
        @Suppress("Deprecation")
        context.packageManager.getApplicationInfo(packageName, PackageManager.MATCH_UNINSTALLED_PACKAGES)
        true
    } catch (e: PackageManager.NameNotFoundException) {
        false
    }
}

/**
 * Opens the app's notification settings. If no activity handles that screen, it falls back to the
 * app details screen.
 */
fun Activity.openNotificationSettings() {
    val intent = Intent()
    try {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            intent.action = "android.settings.APP_NOTIFICATION_SETTINGS"
            intent.putExtra("android.provider.extra.APP_PACKAGE", packageName)
            intent.putExtra(
                    "android.provider.extra.CHANNEL_ID",
                    applicationInfo.uid
            )
        } else {
            intent.action = "android.settings.APP_NOTIFICATION_SETTINGS"
        }
        intent.putExtra("app_package", packageName)
        intent.putExtra("app_uid", applicationInfo.uid)
        startActivity(intent)
    } catch (e: ActivityNotFoundException) {
        try {
            // The fallback reuses the same intent with the earlier extras still attached and
            // sets the action and the package data. A failure here is only printed.
            intent.action = "android.settings.APPLICATION_DETAILS_SETTINGS"
            intent.data = Uri.fromParts("package", packageName, null)
            startActivity(intent)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}

/**
 * With mounted external storage, the external cache dir is used, or the internal cache dir when
 * that is null. Otherwise the internal cache dir is used, and "" only when even that is null.
 */
fun getExternalCacheDirPath(): String {
    return if (Environment.getExternalStorageState() == Environment.MEDIA_MOUNTED) {
        APPLICATION.externalCacheDir?.path ?: APPLICATION.cacheDir.path
    } else {
        APPLICATION.cacheDir?.path ?: ""
    }
}

/**
 * Same choice for files dirs; getExternalFilesDir(null) is the app's root external files folder.
 */
fun getExternalFilesDirPath(): String {
    return if (Environment.getExternalStorageState() == Environment.MEDIA_MOUNTED) {
        APPLICATION.getExternalFilesDir(null)?.path ?: APPLICATION.filesDir.path
    } else {
        APPLICATION.filesDir?.path ?: ""
    }
}

/**
 * A missing file is logged and skipped. The intent starts only when some activity resolves it.
 * NEW_TASK is added because the receiver may not be an Activity. Any throwable, including
 * FileProvider's rejection of a path it does not cover, is printed.
 */
fun Context.installApk(path: String) {
    val apkFile = File(path)
    if (!apkFile.exists()) {
        SoraLog.debug("download installapk file not exits $path")
        return
    }
    SoraLog.debug("download installapk apkFile : ${apkFile.absoluteFile}")
    try {
        val intent = getInstallApkIntent(path)
        if (packageManager.queryIntentActivities(intent, 0).size > 0) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            startActivity(intent)
        }
    } catch (throwable: Throwable) {
        throwable.printStackTrace()
    }
}

fun Context.getInstallApkIntent(localPath: String): Intent {
    val apkFile = File(localPath)
    val intent = Intent(Intent.ACTION_VIEW)
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
        intent.flags = Intent.FLAG_GRANT_READ_URI_PERMISSION
        val contentUri = FileProvider.getUriForFile(
                this, packageName + ".fileProvider", apkFile
        )
        intent.setDataAndType(contentUri, "application/vnd.android.package-archive")
    } else {
        intent.setDataAndType(
                Uri.fromFile(apkFile),
                "application/vnd.android.package-archive"
        )
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
    }
    return intent
}

/**
 * An empty url or name gives null, as does an absent parameter. Opaque URIs such as "mailto:a@b"
 * make getQueryParameter throw, and that case gives "".
 */
fun getQueryParam(url: String, queryName: String): String? {
    if (TextUtils.isEmpty(url) || TextUtils.isEmpty(queryName)) {
        return null
    }
    val uri = Uri.parse(url)
    return try {
        uri.getQueryParameter(queryName)
    } catch (e: Exception) {
        e.printStackTrace()
        ""
    }
}

/**
 * Null or empty text gives null; anything else goes to Uri.parse, which does not validate.
 */
fun parseUri(uriString: String?): Uri? {
    return if (TextUtils.isEmpty(uriString)) null else Uri.parse(uriString)
}

/**
 * Depth-first: children go first so that the directory is empty when its own delete runs. Delete
 * results are not checked.
 */
fun deleteRecursively(file: File) {
    if (file.isDirectory) {
        SoraLog.debug("删除本地cache目录 :" + file.absolutePath)
        val files = file.listFiles()
        for (child in files) {
            deleteRecursively(child)
        }
        file.delete()
    } else if (file.exists()) {
        SoraLog.debug("删除本地文件 :" + file.name)
        file.delete()
    }
}

/**
 * pathPattern is a regex that must match the whole file name, not a glob: "log_.*\.txt" matches
 * "log_1.txt" but not "old_log_1.txt". Only direct children are tested; subdirectories are
 * skipped.
 */
fun deleteFilesByPattern(filePath: String, pathPattern: String) {
    SoraLog.debug("deleteFilesWithWildPathPattern: filePath=$filePath, pathPattern=$pathPattern")
    val file = File(filePath)
    if (file.exists()) {
        val files = file.listFiles()!!
        files.forEach { fileItem ->
            // 跳过目录
            if (!fileItem.isDirectory) {
                val fileName = fileItem.name
                if (fileName.matches(pathPattern.toRegex())) {
                    // 删除符合条件的文件
                    fileItem.delete()
                    SoraLog.debug("已成功删除文件 ${fileItem.absolutePath}")
                }
            }
        }
    }
}

/**
 * The renameTo result is discarded, so a failed rename goes unnoticed; an empty path does nothing.
 */
fun renameFile(oldPath: String, newPath: String) {
    if (!TextUtils.isEmpty(oldPath) && !TextUtils.isEmpty(newPath)) {
        val oldFile = File(oldPath)
        val newFile = File(newPath)
        oldFile.renameTo(newFile)
    }
}

/**
 * Both the device check and the stored switch, which defaults to off, must be true.
 */
fun isPreviewEnabled(): Boolean {
    return isPreviewAvailable(APPLICATION) && SPUtils.getPreferences().getBoolean("key_switch_preview", false)
}

/**
 * A new map is built on each call, so header values follow current device, channel, wallet and
 * language state. The language header uses the no-argument language code when
 * getSpLanguageCode(true) returns "zh", and the true-argument code otherwise.
 */
fun getCommonHeaders(): Map<String, String> {
    return mutableMapOf(
            Pair("x-rpc-client_type", "2"),
            Pair("x-rpc-app_version", getAppVersion()),
            Pair("x-rpc-sys_version", Build.VERSION.RELEASE),
            Pair("x-rpc-channel", getChannelName(APPLICATION)),
            Pair("x-rpc-device_id", DevicesUtils.getDeviceId(APPLICATION)),
            Pair("x-rpc-device_name", DevicesUtils.getDeviceModelName()),
            Pair("x-rpc-device_model", Build.MODEL),
            Pair("x-rpc-app_id", RuntimeConfigManager.getConfig().appEnv.appUpgrade.appId),
            Pair("x-rpc-vendor_id", WalletDataCenter.getCloudType()),
            Pair("x-rpc-cg_game_biz", "hk4e_global"),
            Pair("x-rpc-op_biz", "clgm_global"),
            Pair("x-rpc-language", if (LanguageUtils.getSpLanguageCode(true) == "zh") LanguageUtils.getSpLanguageCode().lowercase(Locale.ROOT) else LanguageUtils.getSpLanguageCode(true).lowercase(Locale.ROOT)),
            Pair("x-rpc-cps", getChannelName(APPLICATION)),
            Pair("x-rpc-cg_game_id", WalletDataCenter.getProductId()),
    ).apply {
        // The optional headers are added only when their feature is on; when it is off, the key is
        // absent rather than "0".
        if (isPreviewEnabled()) {
            this["x-rpc-preview"] = "1"
        }

        if (isCoverSessionEnabled()) {
            this["x-rpc-cover-session"] = "ZennoRio_Android_7.2.0_hk4e_global"
        }

        // The private-server header is a signature over a one-entry map holding the device id,
        // made with the key from AppConfig.
        if (AppConfig.isPrivateServer) {
            val did = DevicesUtils.getDeviceId(APPLICATION)
            val args = mapOf("did" to did)
            this["x-rpc-cg_private_server"] = Tools.signNew(args, AppConfig.getSignKey())
        }
    }
}

/**
 * The same version text also appears inside the cover-session header value.
 */
fun getAppVersion(): String {
    return "7.2.0"
}

/**
 * Each of the five stored fields must differ from -1, or 0 is returned. month goes to Calendar
 * unchanged, so it is zero-based: 0 is January. Seconds and milliseconds are not reset and keep
 * the current time's values.
 */
fun getSignInTime(): Long {
    val year = SPUtils.getPreferences().getInt("sign_in_year")
    val month = SPUtils.getPreferences().getInt("sign_in_month")
    val dayOfMonth = SPUtils.getPreferences().getInt("sign_in_day_of_month")
    val hourOfDay = SPUtils.getPreferences().getInt("sign_in_hour_of_day")
    val minute = SPUtils.getPreferences().getInt("sign_in_minute")
    return if (year != -1 && month != -1 && dayOfMonth != -1 && hourOfDay != -1 && minute != -1) {
        val calendar: Calendar = Calendar.getInstance()
        calendar.set(year, month, dayOfMonth, hourOfDay, minute)
        calendar.time.time
    } else {
        0L
    }
}

/**
 * Resolved once and cached. A null or empty channel from ApkInfoUtils falls back to a fixed
 * default name. Two threads can both resolve on first use; each ends with the same value.
 */
fun getChannelName(context: Context): String {
    if (channelName.isNotEmpty()) {
        return channelName
    }
    channelName = ApkInfoUtils.getChannel(context) ?: "examplevendor"
    if (TextUtils.isEmpty(channelName)) {
        channelName = "examplevendor"
    }
    return channelName
}

/**
 * One gate shared by every caller of executeWithInterval.
 */
var lastExecuteTime: Long = 0

/**
 * Runs only when strictly more than interval ms have passed since the last run ended. With
 * interval 1000 and a last end at 5000, a call at 5800 is skipped and one at 6001 runs. If execute
 * throws, the timestamp is not updated.
 */
fun executeWithInterval(interval: Long, execute: () -> Unit) {
    val currentTime: Long = System.currentTimeMillis()
    if (currentTime - lastExecuteTime > interval) {
        execute.invoke()
        lastExecuteTime = System.currentTimeMillis()
    }
}

/**
 * A detached view has a null windowToken, and then nothing is hidden.
 */
fun View.hideKeyboard() {
    val imm = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
    imm.hideSoftInputFromWindow(windowToken, 0)
}

/**
 * showSoftInput needs the view focused and attached to take effect.
 */
fun View.showKeyboard() {
    val imm = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
    imm.showSoftInput(this, 0)
}

@JvmName("applySchedulersTo")
fun <T> applySchedulers(observable: Observable<T>): Observable<T> = observable.applySchedulers()

/**
 * Subscription and disposal run on io, and emissions arrive on the main thread. Operators chained
 * after this call also run on the main thread.
 */
fun <T> Observable<T>.applySchedulers(): Observable<T> {
    return subscribeOn(Schedulers.io()).unsubscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
}

/**
 * In multi-window mode the app window's size replaces the full screen size. The result is [width,
 * height].
 */
fun getScreenResolution(activity: Activity): IntArray {
    var widthPixels: Int
    var heightPixels: Int
    var isInMultiWindowMode = false
    // multi window mode
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && activity.isInMultiWindowMode) {
        isInMultiWindowMode = true
        widthPixels = DeviceLock.getWindowWidth(activity)
        heightPixels = DeviceLock.getWindowHeight(activity)
    } else {
        widthPixels = ScreenUtils2.getScreenWidth(activity)
        heightPixels = ScreenUtils2.getScreenHeight(activity)
    }
    SoraLog.debug("getActivityResolution : activity.isInMultiWindowMode = $isInMultiWindowMode, ${widthPixels}x$heightPixels")
    return intArrayOf(widthPixels, heightPixels)
}

/**
 * Width over height below 1.7 counts as small: 1440x1080 gives 1.33, which is small; 1920x1080
 * gives 1.78, which is not.
 */
fun isSmallScreen(activity: Activity): Boolean {
    return getAspectRatio(activity) < 1.7
}

/**
 * Float division, width over height: 2400x1080 gives about 2.22.
 */
fun getAspectRatio(activity: Activity): Float {
    val resolution = getScreenResolution(activity)
    var aspectRatio = 0.0f
    try {
        aspectRatio = resolution[0].toFloat() / resolution[1].toFloat()
    } catch (ignored: Exception) {

    }
    return aspectRatio
}

/**
 * Height over 375dp, times 0.55. At density 3, 375.dp is 1125, so a height of 1080 gives 1080 /
 * 1125 * 0.55 = 0.528.
 */
fun getHeightRatio(activity: Activity): Float {
    val resolution = getScreenResolution(activity)
    var heightRatio = (resolution[1].toFloat()) / (375.dp.toFloat()) * 0.55
    return heightRatio.toFloat()
}

/**
 * Skips dismiss while the host is finishing or destroyed, when the dialog's window may already be
 * detached and dismiss can throw.
 */
fun Dialog.dismissSafely(activity: Activity) {
    if (isShowing && !activity.isFinishing && !activity.isDestroyed) {
        dismiss()
    }
}

/**
 * abs drops the sign of leftTime, so -5 and 5 give the same text. The same color hex fills the
 * first and last format arguments.
 */
fun formatFreeTime(leftTime: Long, context: Context, flag: Int): String {
    return LanguageManager.translate(
            "format_free_time_min",
            colorToHex(ContextCompat.getColor(context, R.color.text_home_notice_present)),
            flag,
            kotlin.math.abs(leftTime),
            colorToHex(ContextCompat.getColor(context, R.color.text_home_notice_present))
    )
}

/**
 * getTextBounds gives the tight ink box, which can be narrower than the advance width, since side
 * bearings are left out. Only a strictly wider text returns true.
 */
fun isTextWiderThan(text: String, textSize: Float, targetWidth: Int): Boolean {
    val paint = Paint()
    val bounds = Rect()

    // 设置文字大小
    paint.textSize = textSize

    // 获取文字的边界
    paint.getTextBounds(text, 0, text.length, bounds)

    val textWidth = bounds.width()

    SoraLog.debug("text width = $textWidth")

    // 返回文字宽度是否大于目标宽度
    return textWidth > targetWidth
}

/**
 * Same ink-box width as isTextWiderThan, so leading and trailing spaces add nothing.
 */
fun measureTextWidth(text: String, textSize: Float): Int {
    val paint = Paint()
    val bounds = Rect()

    // 设置文字大小
    paint.textSize = textSize

    // 获取文字的边界
    paint.getTextBounds(text, 0, text.length, bounds)

    val textWidth = bounds.width()

    SoraLog.debug("text width = $textWidth")

    return textWidth
}

fun isNumeric(input: String): Boolean {
    // containsMatchIn with start and end anchors requires the whole string to be digits: "abc123"
    // gives false, "12a" gives false, "" gives false.
    val numericRegex = "^\\d+$".toRegex()
    return numericRegex.containsMatchIn(input)
}

/**
 * Secondary processes, whose names carry a suffix after the package, give false, as does the ""
 * that getProcessName returns on failure.
 */
fun Context.isMainProcess(): Boolean {
    return getProcessName() == packageName
}

@SuppressLint("DiscouragedPrivateApi", "PrivateApi")
fun getProcessName(): String {
    // API 28 and later has a public static method. Older versions call a hidden ActivityThread
    // method by reflection, and any failure there gives "".
    return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) Application.getProcessName() else {
        try {
            val activityThread = Class.forName(
                    "android.app.ActivityThread",
                    false, Application::class.java.classLoader
            )
            val methodName = "currentProcessName"

            val getProcessName = activityThread.getDeclaredMethod(methodName)
            getProcessName.isAccessible = true
            val name = getProcessName.invoke(null)
            name as? String ?: ""

        } catch (throwable: Throwable) {
            throwable.printStackTrace()
            ""
        }
    }
}

/**
 * Directories and missing paths give false.
 */
fun isValidFile(file: File): Boolean {
    return file.exists() && file.isFile
}

/**
 * Only regular files, oldest first by lastModified. A null listing, as on an I/O error, gives an
 * empty list.
 */
fun listSortedFiles(file: File): List<File> {
    return if (file.isDirectory) {
        // 按修改时间排序
        file.listFiles()?.filter { it.isFile }?.toMutableList()?.apply {
            sortBy { it.lastModified() }
        } ?: emptyList()
    } else {
        emptyList()
    }
}

/**
 * Sorts the passed list in place, oldest first, so the object behind the List must allow element
 * changes.
 */
fun sortFilesByLastModified(fileList: List<File>) {
    Collections.sort(fileList) { file1, file2 -> file1.lastModified().compareTo(file2.lastModified()) }
}

/**
 * Not recursive, and the prefix match is case-sensitive. Paths come back in listing order, which
 * the platform does not sort.
 */
fun listFilesWithPrefix(directoryPath: String, prefix: String): List<String> {
    val result = mutableListOf<String>()

    val directory = File(directoryPath)

    if (directory.exists() && directory.isDirectory) {
        val files = directory.listFiles()

        if (files != null) {
            for (file in files) {
                if (file.isFile && file.name.startsWith(prefix)) {
                    result.add(file.absolutePath)
                }
            }
        }
    } else {
        println("Directory does not exist or is not a directory.")
    }
    return result
}

@Throws(IOException::class)
fun getFileFromAssets(context: Context, assetFileName: String): File {
    // Once a copy exists in cacheDir it is returned without copying again, so a changed asset is
    // only picked up after that file is removed. On a copy failure the partial file is deleted,
    // yet the File is still returned; isValidFile tells callers whether it exists.
    val cacheFile = File(context.cacheDir, assetFileName)
    if (!cacheFile.exists()) {
        var inputStream: InputStream? = null
        var outputStream: FileOutputStream? = null
        try {
            inputStream = context.assets.open(assetFileName)
            outputStream = FileOutputStream(cacheFile)
            val buffer = ByteArray(1024)
            var bytesRead: Int
            // Copies up to 1024 bytes per pass; read returns -1 at the end of the stream, which
            // ends the loop.
            while (inputStream.read(buffer).also { bytesRead = it } > 0) {
                outputStream.write(buffer, 0, bytesRead)
            }
        } catch (e: Exception) {
            SoraLog.debug("getFileFromAssets: Exception e = ${e.message}")
            cacheFile.delete()
        } finally {
            inputStream?.close()
            outputStream?.close()
        }
    }
    return cacheFile
}

@Throws(IOException::class)
fun readAssetAsString(context: Context, fileName: String): String {
    val assetManager = context.assets
    val stringBuilder = StringBuilder()

    var inputStream: InputStream? = null
    var bufferedReader: BufferedReader? = null
    try {
        inputStream = assetManager.open(fileName)
        bufferedReader = BufferedReader(InputStreamReader(inputStream))
        var line: String?
        while (bufferedReader.readLine().also { line = it } != null) {
            stringBuilder.append(line).append("\n")
        }
    } catch (e: Exception) {
        e.printStackTrace()
        SoraLog.debug("readFileFromAssets: $Unit")
    } finally {
        bufferedReader?.close()
        inputStream?.close()
    }
    return stringBuilder.toString()
}

@Suppress("Deprecation")
fun hasNavigationBar(windowManager: WindowManager): Boolean {
    val d = windowManager.defaultDisplay

    val realDisplayMetrics: DisplayMetrics = DisplayMetrics()
    d.getRealMetrics(realDisplayMetrics)

    val realHeight: Int = realDisplayMetrics.heightPixels
    val realWidth: Int = realDisplayMetrics.widthPixels

    val displayMetrics: DisplayMetrics = DisplayMetrics()
    d.getMetrics(displayMetrics)

    val displayHeight: Int = displayMetrics.heightPixels
    val displayWidth: Int = displayMetrics.widthPixels

    return realWidth - displayWidth > 0 || realHeight - displayHeight > 0
}

/**
 * ARGB order, two upper-case hex digits per channel: 0xFF336699 gives "#FF336699".
 */
fun colorToHex(color: Int): String {
    var alpha = Color.alpha(color)
    var red = Color.red(color)
    var green = Color.green(color)
    var blue = Color.blue(color)
    return String.format("#%02X%02X%02X%02X", alpha, red, green, blue)
}

@JvmName("colorToHexOf")
fun Int.colorToHex(): String = colorToHex(this)

/**
 * Read from system Resources, independent of any Activity or its window.
 */
fun getScreenWidth(): Int {
    return Resources.getSystem().displayMetrics.widthPixels
}

fun getScreenHeight(): Int {
    return Resources.getSystem().displayMetrics.heightPixels
}

/** The app id's environment code for the streaming core: the id with the runtime env, e.g. "900005_2". */
fun String.buildRuntimeEnvCode(): String = "${this}_${RuntimeConfigManager.getConfig().appEnv.env}"

/** A user id as the number the red-dot service takes; 0 when it is not one. */
fun formatUid(uid: String?): Int = uid.signUserId()

/** The user id as a signed 32-bit number, as the feedback service keys it; 0 when it is not one. */
fun String?.signUserId(): Int = this?.trim()?.toLongOrNull()?.toInt() ?: 0

/**
 * Forwards to SoraLog.debug.
 */
fun logMessage(message: String) {
    SoraLog.debug(message)
}

/** Starts the app again from its splash, as after a pay or a maintenance break. */
fun restartAppAfterPay(activity: Activity) {
    // When routerService is null, only finish() runs and no restart is requested.
    ServiceLocator.routerService?.restartApp(activity)
    activity.finish()
}
