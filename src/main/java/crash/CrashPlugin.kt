/*
 * Connects the xCrash library to the Astrolabe plugin lifecycle. parseInitACCConfigData copies the
 * CrashOptions into a new CrashConfig. init then reads that config, installs the xCrash handlers,
 * sets the base keys and schedules a delayed DumpCheckTask when reporting is on. Each Java, native
 * or ANR callback first calls the caller's CrashCallback and then dispatchCrash, which appends
 * metadata via CrashMetaWriter and submits an upload task. Custom keys are cached in memory on the
 * main thread and mirrored into xCrash.
 */
package crash

import adapter.LoggerAdapter
import android.content.Context
import android.os.Handler
import android.os.Looper
import com.landaren.astrolabe.core.Astrolabe
import com.landaren.astrolabe.core.common.Params
import com.landaren.astrolabe.core.common.executor
import com.landaren.astrolabe.core.meta.CallerCustomData
import com.landaren.astrolabe.core.plugin.BasePlugin
import com.landaren.astrolabe.crash_plugin.CrashType
import logging.Logger
import org.json.JSONObject
import app.crash2.CrashTrackManager
import app.crash.upload.AnrUploadTask
import app.crash.upload.CrashUploadTask
import app.crash.upload.DumpCheckTask
import app.activity.DeviceInfo2
import xcrash.TombstoneManager
import xcrash.XCrash

/**
 * These options supply both the values copied into CrashConfig and the CrashCallback that the
 * xCrash callbacks invoke.
 */
public class CrashPlugin(
    val config: CrashOptions
) : BasePlugin<CrashConfig>() {

    companion object {
        const val pluginName = "CrashPlugin"
    }

    /**
     * The same version string is reused for the AnrPlugin entry in getStartUpTraceInfo.
     */
    override fun getVERSION(): String = "2.4.9"

    override fun getNAME(): String = pluginName

    override fun getID(): Int = 1006

    /**
     * This stays false until init copies it from the config, so a crash dispatched before init, or
     * with reporting off, is never uploaded.
     */
    private var reportEnabled: Boolean = false

    /**
     * Written only inside mainHandler posts from postCustomKey; dispatchCrash reads it to build
     * the CustomData JSON.
     */
    private var callerCustomData = CallerCustomData()

    private var mainHandler: Handler = Handler(Looper.getMainLooper())

    /**
     * 初始化原生 Crash 跟踪模块 xcrash
     */
    fun initNativeHandler(context: Context, options: CrashOptions, accConfig: CrashConfig) {
        // Handler switches and custom data come from accConfig, while the callbacks come from
        // options.
        val builder = XCrash.InitParameters()
        if (accConfig.javaEnabled) {
            builder.enableJavaCrashHandler()
        } else {
            builder.disableJavaCrashHandler()
        }
        if (accConfig.nativeEnabled) {
            builder.enableNativeCrashHandler()
        } else {
            builder.disableNativeCrashHandler()
        }
        if (accConfig.anrEnabled) {
            builder.enableAnrCrashHandler()
        } else {
            builder.disableAnrCrashHandler()
        }
        builder.setAppVersion(Params.App.appVersionName) //设置应用版本号
        builder.setCustomData(accConfig.customData) // 自定义信息
        builder.setLogger(LoggerAdapter(Logger.getInstance()))
        // onCrash receives "" in place of null, but dispatchCrash gets the raw values, so a null
        // path is caught by processCrashLog's empty-path check.
        builder.setJavaCallback { logPath, emergency ->
            options.callback?.onCrash(CrashType.JAVA, logPath ?: "", emergency ?: "")
            dispatchCrash(CrashType.JAVA, logPath, emergency, options.callback)
        }
        builder.setNativeCallback { logPath, emergency ->
            options.callback?.onCrash(CrashType.NATIVE, logPath ?: "", emergency ?: "")
            dispatchCrash(CrashType.NATIVE, logPath, emergency, options.callback)
        }
        builder.setAnrCallback { logPath, emergency ->
            options.callback?.onCrash(CrashType.ANR, logPath ?: "", emergency ?: "")
            dispatchCrash(CrashType.ANR, logPath, emergency, options.callback)
        }
        builder.setJavaRethrow(false)
        builder.setNativeRethrow(false)
        builder.setAnrCheckProcessState(true)

        val result = XCrash.init(context, builder)
        // Only the codes -1, -2 and -3 are reported; any other result, including success, reports
        // nothing.
        when (result) {
            -1 ->
                CrashTrackManager.getInstance().reportError("err_init_ctx_null")
            -2 ->
                CrashTrackManager.getInstance().reportError("err_init_load_so_failed")
            -3 ->
                CrashTrackManager.getInstance().reportError("err_init_native_init_failed")
        }

    }

    /**
     * 初始化插件
     */
    override fun init() {
        // With no config the method returns without logging; state 0 means the plugin is switched
        // off.
        val accConfig = getPluginConfig() ?: return
        if (accConfig.state == 0) {
            Logger.getInstance().e(pluginName, "close this crash plugin")
            return
        }
        Logger.getInstance().i(pluginName, "init CrashPlugin start")
        if (context == null) {
            Logger.getInstance().e(pluginName, "init failed, context == null")
            return
        }

        reportEnabled = accConfig.reportEnabled

        initNativeHandler(context!!, config, accConfig)
        // The first upload check is delayed by timeoutMillis, 5000 ms by default.
        if (reportEnabled) {
            // 延时进行上报检查
            DumpCheckTask.schedule(this, accConfig.timeoutMillis)
        }
        // Base keys are set even when XCrash.init returned one of the error codes above.
        setBaseNativeKeys()
        Logger.getInstance().i(pluginName, "init CrashPlugin finish")
    }

    /**
     * 根据构造时传入的 CrashOptions 生成插件配置
     */
    override fun parseInitACCConfigData(data: Any): CrashConfig? {
        runCatching {
            accConfig = CrashConfig()
            val crashConfig = getPluginConfig()
            // Setting state to 1 is what keeps init from treating the plugin as closed.
            crashConfig!!.state = 1
            crashConfig.javaEnabled = config.javaEnabled
            crashConfig.anrEnabled = config.anrEnabled
            crashConfig.nativeEnabled = config.nativeEnabled
            crashConfig.reportEnabled = config.reportEnabled
            crashConfig.dumpEnabled = config.dumpEnabled
            crashConfig.timeoutMillis = config.timeoutMillis
            crashConfig.customData = config.customData
        }
        return getPluginConfig()
    }

    /**
     * 获取当前插件配置
     */
    fun getPluginConfig(): CrashConfig? {
        // This is null until parseInitACCConfigData has run.
        return accConfig
    }

    fun getCustomKeys(): Map<String, String> {
        return callerCustomData.getCustomKeys()
    }

    override fun getStartUpTraceInfo(): Map<String, Any> {
        val infoMap = mutableMapOf<String, Any>()
        val accConfig = getPluginConfig()
        // The ANR entry is nested inside this check, so a config with only anrEnabled true yields
        // an empty map.
        if (accConfig != null && (accConfig.javaEnabled || accConfig.nativeEnabled)) {
            infoMap["1006"] = kotlin.collections.mapOf(
                "PluginName" to pluginName,
                "PluginId" to "1006",
                "PluginVersion" to getVERSION()
            )
            if (accConfig.anrEnabled) {
                infoMap["1002"] = kotlin.collections.mapOf(
                    "PluginName" to "AnrPlugin",
                    "PluginId" to "1002",
                    "PluginVersion" to getVERSION()
                )
            }
        }
        return infoMap
    }

    fun setBaseNativeKeys() {
        // 写入固定的基础字段，不包括 init 参数设置的 userDeviceId、userId 等
        XCrash.setKeyData("BuildId", Params.App.buildId)
        XCrash.setKeyData("DeviceId", DeviceInfo2.deviceId)
        XCrash.setKeyData("Rom", DeviceInfo2.romType)
        XCrash.setKeyData("AppId", Params.App.appId)
        if (Params.App.globalUseDeviceName())
            XCrash.setKeyData("DeviceName", DeviceInfo2.getBluetoothName())
        XCrash.setKeyData("SDKVersion", Astrolabe.sdkVersion)
        XCrash.setKeyData("CompileType", Params.App.compileType)
        XCrash.setKeyData("Area", Astrolabe.internalArea.value)
        XCrash.setKeyData("SymbolId", Params.App.symbolId)
        XCrash.setKeyData("LifecycleId", Params.App.lifecycleId)
    }

    /**
     * 自定义字段在主线程进行内存缓存 & NativeCrash 缓存
     */
    fun postCustomKey(logKey: String?, logValue: String?) {
            // Both caches are updated on the main thread; XCrash.setCustomKey runs only when
            // callerCustomData.setCustomKey returns true.
            mainHandler.post {
                //内存缓存
                if (callerCustomData.setCustomKey(logKey, logValue)) {
                    //native缓存
                    XCrash.setCustomKey(logKey, logValue)
                }
            }
    }

    override fun setKeyData(logKey: String?, logValue: String?) {
        // This goes straight to XCrash.setKeyData without the memory cache, so the key never
        // appears in getCustomKeys or the CustomData JSON.
        XCrash.setKeyData(logKey, logValue)
    }

    /**
     * 上报队列检查
     */
    fun scheduleUploadCheck() {
        // Unlike init, this schedules the check after 1 ms and does not look at reportEnabled.
        DumpCheckTask.schedule(this, 1L)
    }

    /**
     * 资源释放方法（空实现）
     */
    override fun destroy() {

    }

    /**
     * 启动插件（空实现）
     */
    override fun start() {
    }

    /**
     * 停止插件服务（空实现）
     */
    override fun stop() {
    }

    fun clearCrashCache() {
        TombstoneManager.clearAllTombstones()
    }

    /**
     * 发送崩溃事件
     *
     * 为日志附加元数据后进行上报
     */
    fun dispatchCrash(crashType: CrashType, path: String?, emergency: String?, callback: CrashCallback?) {
        Logger.getInstance().i(pluginName,
            "crashHappen: type: " + crashType.name + ", path: "
                    + path + ", emergency: " + emergency
        )
        val metaWriter = CrashMetaWriter()
        // org.json escapes "/" as "\/", so the replace turns {"page":"a\/b"} back into
        // {"page":"a/b"}.
        metaWriter.processCrashLog(context, path, crashType,
            JSONObject(getCustomKeys()).toString()
                .replace("\\/", "/")
        ) {
            // reportEnabled is read when the log has been processed, not when the crash was
            // registered.
            if (reportEnabled) {
                // ANRs go to AnrUploadTask, and Java and native crashes go to CrashUploadTask;
                // both run on the shared executor.
                if (crashType == CrashType.ANR) {
                    executor.submit(
                        AnrUploadTask(this, path, emergency, crashType,callback)
                    )
                } else {
                    executor.submit(
                        CrashUploadTask(this, path, emergency, crashType, false,callback)
                    )
                }
            } else {
                Logger.getInstance().i(pluginName, "enableReport is false, skip crash upload")
            }
        }
    }
}
