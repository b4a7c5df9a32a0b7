/*
 * Runs the app's startup work once the user has accepted the agreement, and holds a few small
 * helpers for throttling, phone checks, the clipboard and RSA encryption. initAfterUserAgreement
 * is the entry point. It checks the stored agreement version and the one-shot initCalled flag,
 * then calls checkEnvVersion. That method's callback fires whether the exam-version request
 * succeeds or fails, and it pulls remote config and starts crash reporting, tracking, A/B tests
 * and haptics. Multi-language setup and default preferences run synchronously after the check is
 * scheduled, and envVersionChecked lets later checks skip the network.
 */
package app.shell

import android.app.Application
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import android.text.TextUtils
import app.abtest.AbTestUtils
import app.apkinfo.ApkInfoUtils
import config.AppConfig
import app.config4.AppConstants
import app.input.CloudSDKLoadEvent
import app.input.InputEvent
import app.input.KibanaManager
import app.input.UserSession
import app.interceptor.LoginInfoSavedEvent
import app.language2.LanguageManager
import app.lifecycle.AppCallbacks
import app.log.SoraLog
import app.net.RetrofitClient
import app.netcall.CloudApi
import service.ServiceLocator
import app.track.TrackRequestManager
import app.util.AppContext
import app.util2.EventBus
import android.util.Base64
import com.dalvivex.sdk.platform.module.pay.agegate.RSAUtils
import app.util2.RomDetector
import app.util2.isDebugPanelEnabled as isDebugMode
import app.util2.putBoolean
import app.web.RuntimeConfigManager
import com.landaren.astrolabe.core.Astrolabe
import com.landaren.zennorio.commonlib.config.Box
import com.landaren.zennorio.commonlib.config.CloudConfig
import com.landaren.zennorio.commonlib.utils.DevicesUtils
import com.landaren.zennorio.commonlib.utils.LanguageUtils
import com.landaren.zennorio.commonlib.utils.SPUtils
import com.landaren.zennorio.commonlib.utils.applySchedulers
import com.landaren.zennorio.commonlib.utils.getApplication
import com.landaren.zennorio.commonlib.utils.getVersionName
import com.landaren.zennorio.commonlib.utils.getChannelName
import com.landaren.zennorio.commonlib.utils.showToast
import com.landaren.zennorio.richTap.RichTapManager
import com.landaren.zennorio.track.TrackHelper
import com.landaren.sora.tracker.entities.EventType
import com.landaren.sora.tracker.entities.ReportApplication
import crash.CrashOptions
import crash.CrashPlugin
import lifecycle.bindDestroy
import tracker.DeviceInfoProvider
import track.threads.Logger

/**
 * Application 初始化相关工具。
 *
 * 包含协议同意后的各项初始化：崩溃上报、多语言、埋点、环境配置等。
 */
internal object AppInitializer {
    /**
     * Set only through setEnvVersionChecked, which the checkEnvVersion callback in
     * initAfterUserAgreement calls; once true, checkEnvVersion invokes its callback without a
     * request.
     */
    private var envVersionChecked = false

    /**
     * Uptime timestamp of the last action run by runThrottled; it starts at 0, so the first call
     * runs once uptime exceeds the interval.
     */
    private var lastRunMillis = 0L
    private const val RETRY_LIMIT = 8
    private const val DEFAULT_DELAY = 3000L
    /**
     * Sized by RETRY_LIMIT (8 slots) and replaceable wholesale through setSampleTimes, so callers
     * may swap in an array of another length.
     */
    private var sampleTimes = LongArray(RETRY_LIMIT)

    /** 主线程处理器 */
    private val mainHandler = Handler(Looper.getMainLooper())

    internal fun setEnvVersionChecked(value: Boolean) { envVersionChecked = value }

    internal fun setLastRunMillis(value: Long) { lastRunMillis = value }

    internal fun getLastRunMillis(): Long = lastRunMillis

    internal fun setSampleTimes(value: LongArray) { sampleTimes = value }

    internal fun runThrottled(intervalMs: Long, action: () -> Unit) {
        val now = SystemClock.uptimeMillis()
        // The comparison is strict: with intervalMs 500 and lastRunMillis 1000, a call at 1400 or
        // at 1500 is dropped, while a call at 1501 runs and records 1501.
        if (now - lastRunMillis > intervalMs) {
            lastRunMillis = now
            action()
        }
    }

    internal fun isValidPhoneNumber(phone: String?): Boolean {
        // The pattern needs a leading 1, a second digit from 2 to 9, then nine more digits, for 11
        // digits in total; a null phone is matched as an empty string, which fails.
        val m = java.util.regex.Pattern.compile("^1[23456789]\\d{9}$").matcher(phone ?: "")
        // TextUtils.isEmpty treats null and "" as empty, so either returns false before the length
        // check matters.
        return !TextUtils.isEmpty(phone) && m.matches() && phone?.length == 11
    }

    internal fun getSampleTimes(): LongArray = sampleTimes

    internal fun getRetryLimit(): Int = RETRY_LIMIT

    internal fun getDefaultDelayMillis(): Long = DEFAULT_DELAY

    /** 判断环境版本是否已检查 */
    internal fun isEnvVersionChecked(): Boolean = envVersionChecked

    /** 创建 Astrolabe 插件 */
    private fun createHttpClient(): CrashPlugin {
        // Builds the crash plugin with default builder options; setupAstrolabe registers it and
        // later posts custom keys to it.
        val options = CrashOptions.CrashOptionsBuilder().build()
        return CrashPlugin(options)
    }

    /** 获取策略 */
    internal fun getStrategy(context: Context): String {
        val apkMetaMap = ApkInfoUtils.getApkMetaMap(context)
        // Falls back to "0" when the APK metadata map is null, lacks a "strategy" entry, or holds
        // an empty one.
        return if (TextUtils.isEmpty(apkMetaMap?.get("strategy"))) "0" else apkMetaMap?.get("strategy") ?: "0"
    }

    /** 是否已执行过协议后的初始化 */
    private var initCalled = false

    /**
     * 用户同意协议后进行的初始化。
     *
     * @param application Application 实例
     * @param isCheckNeeded 是否需要检查协议版本
     */
    internal fun initAfterUserAgreement(
        application: Application,
        isCheckNeeded: Boolean
    ) {
        // 检查已同意的协议版本
        val sp = SPUtils.getPreferences(SPUtils.SpName.SP_TABLE_COMMON)
        val agreedVersion = sp.getString("comm_app_first_run_dia_agree_new", "")
        // When a check is requested, the stored agreement must equal the current version name; an
        // empty default or an older version aborts without setting initCalled, so a later call can
        // retry.
        if (isCheckNeeded && agreedVersion != AppContext.getVersionName()) {
            SoraLog.debug("initAfterUserAgreement : versionOfAgreeUA")
            return
        }
        if (initCalled) {
            SoraLog.debug("initAfterUserAgreement : hasCallInit, return")
            return
        }

        SoraLog.debug("init after user-agreement")

        // Runs before the environment check so lifecycle hooks are in place before any SDK starts.
        AppCallbacks.onApplicationReady(application)

        // If the environment was already checked, this callback runs synchronously here, before
        // the multi-language and preference setup below; otherwise it runs after the network reply
        // or error.
        checkEnvVersion {
            SoraLog.debug("initAfterUserAgreement: checkDispatchEnvVersion complete")
            setEnvVersionChecked(true)
            // Config readiness is flagged only inside the pull's completion callback, so readers
            // of Box see it as ready only after the pull completes.
            Box.pullClientConfig(application) {
                SoraLog.debug("initAfterUserAgreement: Box.pullClientConfig complete")
                Box.setConfigReady(true)
            }
            CloudConfig.pullFunctionShieldConfig(application)
            KibanaManager.instance.init(application)
            // Channel and device ID are assigned before initAstrolabe so they are already set when
            // Astrolabe.init runs.
            Astrolabe.channel = getChannelName(application)
            Astrolabe.userDeviceId = DevicesUtils.getDeviceId(application)
            initAstrolabe(application)
            initTracking(application, application)
            AbTestUtils.initAbTest(application)
            RichTapManager.init(application)
            val payManager = ServiceLocator.payService
            payManager?.fetchStorePage()
        }
        // These two steps do not wait for the environment check, so the language setup and the
        // default preferences run on every successful entry.
        LanguageUtils.initMultiLanguage(application)
        initDefaultSpSettings()
        // Set synchronously, so a second call returns early even while the first call's
        // environment request is still pending.
        initCalled = true
    }

    /**
     * 检查是否需要切换到 exam 环境。
     *
     * @param callback 检查完成后的回调
     */
    internal fun checkEnvVersion(callback: (() -> Unit)? = null) {
        // Repeat calls short-circuit; the flag is set by the caller's callback, not by this
        // method.
        if (isEnvVersionChecked()) {
            callback?.invoke()
            return
        }
        // Builds a client with both timeouts set to 5, then reports the current version name to
        // ask whether this build must use the exam environment.
        val subscribe = RetrofitClient.createServiceWithTimeouts(CloudApi::class.java, 5L, 5L, null)
            .getExamVersion(2, AppContext.getVersionName())
            .applySchedulers()
            .subscribe(
                { response ->
                    if (response?.data?.isExam == true) {
                        SoraLog.debug("checkDispatchEnvVersion onResponse: need change exam env")
                        val config = RuntimeConfigManager
                        // The exam config asset is parsed only when the current env is not already
                        // 6 and the asset could be read; a null read leaves the current config in
                        // place.
                        if (config.getConfig().appEnv.env != 6) {
                            SoraLog.debug(
                                "checkDispatchEnvVersion: current env is ${config.getConfig().appEnv.env}, need change exam env"
                            )
                            val json = config.readExamConfigAsset(getApplication())
                            if (json != null) {
                                config.parseLocalConfig(json)
                            }
                        }
                    }
                    // The callback runs in both branches, so downstream initialization never
                    // depends on the request succeeding.
                    callback?.invoke()
                },
                { error ->
                    SoraLog.error(
                        "checkDispatchEnvVersion error: ${error.javaClass.simpleName}, msg=${error.message}",
                        error
                    )
                    callback?.invoke()
                }
            )
        // Ties the subscription to the application's destroy lifecycle.
        subscribe.bindDestroy(getApplication())
    }

    /** 判断是否以 http:// 或 https:// 开头 */
    internal fun isLanguageInvalid(language: String?): Boolean {
        // Returns true only for non-empty values starting with an http or https scheme; null and
        // "" return false.
        return if (TextUtils.isEmpty(language)) {
            false
        } else {
            language!!.startsWith("http://") || language.startsWith("https://")
        }
    }

    /**
     * 复制文本到剪贴板。
     *
     * @param text 要复制的文本
     */
    internal fun copyToClipboard(text: String?) {
        // Null, empty or whitespace-only text shows the empty-text toast and leaves the clipboard
        // untouched.
        if (text.isNullOrBlank()) {
            showToast(LanguageManager.getText("copy_to_clipboard_empty"))
            return
        }
        val clipboard = getApplication()
            .getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        val clip = ClipData.newPlainText("text", text)
        clipboard.setPrimaryClip(clip)
        showToast(LanguageManager.getText("copy_to_clipboard_finished"))
    }

    /** 使用公钥加密 */
    internal fun encryptWithPublicKey(plainText: String): String {
        // Decodes the Base64 public key, encrypts the string's UTF-8 bytes, and returns Base64
        // without line breaks so the result stays on one line.
        return Base64.encodeToString(RSAUtils.encryptByPublicKey(
            plainText.toByteArray(),
            Base64.decode(AppConstants.defaults.getPublicKey(), Base64.DEFAULT)
        ), Base64.NO_WRAP)
    }

    /** 初始化 Astrolabe */
    private fun setupAstrolabe(application: Application) {
        SoraLog.debug("init Astrolabe")
        // 设置配置参数
        val config = Astrolabe.ConfigParams(
            "YOUR_ASTROLABE_APP_ID",
            "YOUR_ASTROLABE_APP_KEY",
            compileType = if (isDebugMode()) Astrolabe.CompileType.DEBUG else Astrolabe.CompileType.RELEASE,
            area = if (AppConfig.isOversea) Astrolabe.AREA.OS else Astrolabe.AREA.CN
        )
        val builder = Astrolabe.Builder(config)

        // 通过Plugable扩展Astrolabe默认功能
        val crashPlugin = createHttpClient()
        // The plugin must be added to the builder before Astrolabe.init so it takes part in
        // initialization.
        builder.addPlugin(crashPlugin)
        Astrolabe.init(application, builder)

        // These keys are posted after init, so they are attached to the already-active crash
        // plugin.
        crashPlugin.postCustomKey("cloudSdkBuildVersion", "6.0.0.4")
        crashPlugin.postCustomKey("torviNorVersion", "2.57.0-20260920-103410")
        // Each CloudSDKLoadEvent overwrites the cloudSdkLoadVersion key with the version it
        // reports.
        EventBus.eventsOfType(CloudSDKLoadEvent::class.java)
            .subscribe({ crashPlugin.postCustomKey("cloudSdkLoadVersion", it.version) })
            .bindDestroy(application)
    }

    internal fun initAstrolabe(application: Application) {
        setupAstrolabe(application)
    }

    /** 写入默认的 SP 设置 */
    private fun initDefaultSpSettings() {
        // Returns early once AppConfig marks defaults as initialized; otherwise all five flags are
        // written again on each call.
        if (AppConfig.defaultSpInitialized) return

        SPUtils.getPreferences().putBoolean("key_mi_coin_enqueue_speedup_settings", true)
        SPUtils.getPreferences().putBoolean("key_auto_select_recommend_checked", true)
        SPUtils.getPreferences().putBoolean("key_enqueue_vibrate_settings", true)
        SPUtils.getPreferences().putBoolean("KEY_KEEP_SCREEN_ON_WHEN_ENQUEUE", true)
        SPUtils.getPreferences(SPUtils.SpName.SP_TABLE_COMMON).putBoolean(
            "key_super_resolution_compatible",
            false
        )
    }

    // ==================== 埋点 ====================
    internal fun initTracking(context: Context, application: Application) {
        TrackHelper.registerActivityCallbacks(application)

        // Reads the tracker gateway from the runtime config, so an exam config parsed in
        // checkEnvVersion is already in effect here.
        val tracker = RuntimeConfigManager.getConfig().appEnv.tracker

        val config = DeviceInfoProvider.Config(
            isTest = isDebugMode(),
            gateWay = tracker,
            project = "YOUR_TRACKER_PROJECT",
            company = "1.0.0",
            app = context.getVersionName(),
            eventType = EventType(100004L, "ClientReport"),
            report = ReportApplication(900005L, "cloudys")
        )

        DeviceInfoProvider.initialize(
            context,
            config,
            object : DeviceInfoProvider.ProviderInfo {
                // The user ID, channel and extras are read from UserSession on each call rather
                // than captured once, so they reflect later logins.
                override fun getUserId(): String = UserSession.getUserId()
                override fun getChannel(): String = getChannelName(context)
                override fun getExtras(): Map<String, String> = mapOf(
                    "gameUid" to UserSession.getSdkVersion()
                )
            },
            TrackRequestManager()
        )
        // 按调试模式设置日志开关
        Logger.setDebugEnabled(isDebugMode())

        // 将操作系统品牌和版本追加到 systemInfo
        val infoHolder = DeviceInfoProvider.getInfoHolder()
        // On HarmonyOS with a known brand, systemInfo gains ",brand" and then " version" when
        // present; for example "Android 12" becomes "Android 12,Brand 4.0".
        if (RomDetector.isHarmonyOs()) {
            val osBrand = RomDetector.getOsBrand()
            if (osBrand != null) {
                infoHolder.getDeviceInfo()?.let { deviceInfo ->
                    deviceInfo.setSystemInfo(deviceInfo.systemInfo + "," + osBrand)
                    RomDetector.getHwPlatformVersion()?.let { version ->
                        deviceInfo.setSystemInfo(deviceInfo.systemInfo + " " + version)
                    }
                }
            }
        }

        // Periodic reporting and lifecycle observation start only after DeviceInfoProvider is
        // initialized above.
        TrackHelper.schedulePeriodicReport(context)

        TrackHelper.observeAppLifecycle()

        // Login saves and InputEvent both refresh the tracked user info, each through a
        // subscription tied to the application's destroy lifecycle.
        EventBus.eventsOfType(LoginInfoSavedEvent::class.java)
            .subscribe({
                TrackHelper.updateUserInfo()
            })
            .bindDestroy(application)

        EventBus.eventsOfType(InputEvent::class.java)
            .subscribe({
                TrackHelper.updateUserInfo()
            })
            .bindDestroy(application)

        // 每 10 秒循环执行一次
        val autoTrackRunnable = object : Runnable {
            override fun run() {
                SoraLog.debug("autoTrackRunnable run")
                DeviceInfoProvider.refresh()
                // Reposts itself on the main looper every 10000 ms, so each run schedules the next
                // one.
                mainHandler.postDelayed(this, 10000L)
            }
        }
        // The first refresh runs synchronously on the calling thread; later runs come from
        // mainHandler.
        autoTrackRunnable.run()
    }
}
