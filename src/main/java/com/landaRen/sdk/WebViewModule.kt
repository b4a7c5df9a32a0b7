/*
 * Acts as the game-facing front for in-game webviews. It forwards load, show, close, user-agent
 * and volume calls to the webview and volume helpers, and stores joypad settings in JoyPadConfig.
 * It also hides webviews when an activity pauses and shows them again when it resumes. Calls made
 * by string name arrive through the nested Dispatcher, which maps each function name to a module
 * method and passes the raw argument string straight through.
 */
package com.landaRen.sdk

import android.app.Activity
import android.app.Application
import com.torvinor.framework.toIntSafely
import com.torvinor.support.basewebview.WebViewVolume
import com.torvinor.support.basewebview.autotest.AutoTestConfig
import com.torvinor.support.basewebview.joypad.JoyPadConfig
import com.torvinor.support.basewebview.track.WebViewTracker
import com.landaRen.sdk.inner.LinkInnerOpenManager
import com.landaRen.sdk.inner.WebViewActivityTracker
import com.landaRen.sdk.inner.utils.MemTools
import com.landaRen.sdk.webview.MiHoYoWebview
import com.landaRen.support.utils.LogUtils
import com.landaRen.sdk.webview.module.preload.PreloadManager
import com.landaren.combo.base.IComboDispatcher
import com.landaren.combo.base.annotations.ComboDispatcher
import com.landaren.combo.base.annotations.ComboInvoke
import com.landaren.combo.base.annotations.ComboInvokeReturn
import com.landaren.combo.base.annotations.ComboModule
import com.landaren.combo.config.ComboProdConfig
import com.landaren.combo.config.ConfigCenter
import com.landaren.combo.framework.ActivityStatus
import com.landaren.combo.framework.DefaultInvokeCallback
import com.landaren.combo.framework.LifecycleManager
import com.landaren.combo.info.SDKInfo
import com.landaren.combo.interf.IGameLifecycle
import com.landaren.combo.interf.IWebViewModuleInternal
import org.json.JSONObject

@ComboModule(
    dispatchPath = "web",
    moduleName = "webview"
)
object WebViewModule: IGameLifecycle, IWebViewModuleInternal {

    /**
     * Runs once, on first access to the object. It registers an observer so that every ON_RESUME
     * shows webviews and every ON_PAUSE hides them, except when SDKInfo.clientType is 8.
     */
    init {
        LifecycleManager.registerActivityObserver { _, o ->
            if (o === ActivityStatus.ON_RESUME) {
                LogUtils.d("WebViewModule ON_RESUME clientType = " + SDKInfo.clientType)
                if (SDKInfo.clientType != 8) {
                    MiHoYoWebview.showDueToLifeCycle()
                }
            } else if (o === ActivityStatus.ON_PAUSE) {
                LogUtils.d("WebViewModule ON_PAUSE clientType = " + SDKInfo.clientType)
                if (SDKInfo.clientType != 8) {
                    MiHoYoWebview.hideDueToLifeCycle()
                }
            }
        }
    }

    override fun init(context: Application) {
        // WebViewTracker.init waits until the prod config is ready. The callback unregisters
        // itself inside whenReady, so the tracker is set up once per registration. On failure
        // nothing runs and the callback stays registered.
        ConfigCenter.prodConfig().registerConfigReadyCallback(object :
            ComboProdConfig.IConfigReadyCallback {
            override fun whenReady(config: Map<String, Any>) {
                WebViewTracker.init()
                ConfigCenter.prodConfig().unregisterConfigReadyCallback(this)
            }

            override fun whenFail(config: Map<String, Any>) {}
        })
    }

    override fun setGameVolumes(jsonVolumesStr: String) {
        WebViewVolume.setGameVolumes(jsonVolumesStr)
    }

    override fun show(name: String) {
        MiHoYoWebview.show(name)
    }

    /**
     * The named instance is initialised first, so the listener and user agent are attached to it
     * before the URL load starts. An empty userAgent leaves the agent untouched.
     */
    override fun load(
        activity: Activity,
        url: String,
        name: String,
        userAgent: String,
        listener: ((String) -> Unit)?
    ) {
        // 1.初始化 MiHoYoWebview
        MiHoYoWebview.init(activity, name)

        // 2.设置监听
        MiHoYoWebview.setUniWebViewListener(name, listener)

        // 3.设置 UA
        if (userAgent.isNotEmpty()) {
            MiHoYoWebview.setUserAgentCloud(name, userAgent)
        }

        // 4.加载 URL
        MiHoYoWebview.load(name, url)
    }

    /**
     * A null or empty URL returns true without consulting LinkInnerOpenManager.
     */
    override fun canOpenUseInnerWebView(url: String?): Boolean {
        if (url == null || url.isEmpty())
            return true
        // 是否被 ABTest 拦截
        val isAbTestIntercept = LinkInnerOpenManager.accessOne(url, "ab_test")
        // The result comes only from access(). The ab_test check feeds the trace and the
        // memory_limit config request but never changes the returned value.
        val result = LinkInnerOpenManager.access(url)
        WebViewActivityTracker.traceActivityPageBeforeOpen(url, result, isAbTestIntercept)
        if (isAbTestIntercept)
            LinkInnerOpenManager.requestConfig("memory_limit")
        return result
    }

    override fun close(name: String) {
        MiHoYoWebview.close(name)
    }

    override fun setWebViewVolume(volume: Int) {
        WebViewVolume.setWebViewVolume(volume)
    }

    override fun onGameEnter(userId: String, region: String) {
        PreloadManager.notifyEnterGame()
    }

    override fun onGameInitStart() {
        LinkInnerOpenManager.init()
    }

    override fun onGameInitSuccess() {
    }

    override fun onGameExit() {
    }

    override fun onGameReconnection() {
    }

    override fun setEnvironment(env: Int) {
        LinkInnerOpenManager.setEnv()
    }

    override fun setLanguage(lang: String) {
    }

    @ComboInvoke(funcName = "set_joypad_enable")
    override fun setJoYPadEnable(enable: String?) {
        // Parses the value with fallback 0 and clamps it to 0..1. For example, "5" becomes 1, "-2"
        // becomes 0 and null becomes 0.
        JoyPadConfig.joyPadEnable = enable?.let { it.toIntSafely(0).coerceIn(0, 1) } ?: 0
    }

    @ComboInvoke(funcName = "set_joypad_type")
    override fun setJoYPadType(type: String?) {
        // Same pattern with range 0..3, so "7" becomes 3 and null becomes 0.
        JoyPadConfig.joyPadType = type?.let { it.toIntSafely(0).coerceIn(0, 3) } ?: 0
    }

    @ComboInvoke(funcName = "set_joypad_exchange")
    override fun setJoYPadExchange(exchange: String?) {
        JoyPadConfig.joyPadExchange =
            exchange?.let { it.toIntSafely(0).coerceIn(0, 1) } ?: 0
    }

    @ComboInvoke(funcName = "set_joypad_close_button_type")
    override fun setJoYPadCloseButtonType(type: String?) {
        // Unlike the other joypad setters, the fallback here is 1. Null gives 1, and "9" is
        // clamped to 3.
        JoyPadConfig.joyPadCloseButtonType =
            type?.let { it.toIntSafely(1).coerceIn(0, 3) } ?: 1
    }

    override fun setJoYPadCloseEnable(enable: Boolean) {
        JoyPadConfig.joyPadCloseEnable = enable
    }

    override fun appendUserAgent(name: String, content: String) {
        MiHoYoWebview.appendUserAgent(name, content)
    }

    override fun appendGlobalUserAgent(name: String) {
        MiHoYoWebview.appendGlobalUserAgent(name)
    }

    override fun setGlobalUserAgentAppend(name: String) {
        MiHoYoWebview.setGlobalUserAgentAppend(name)
    }

    @ComboInvoke(funcName = "begin_test")
    override fun beginTest() {
        try {
            // Records a baseline of available system memory, Java heap headroom and start time. A
            // throw part way keeps the values already set and skips the later ones, because the
            // Throwable is only printed.
            val memory = MemTools.getSysMemInfo().sysAvailMem
            AutoTestConfig.INSTANCE.setBeginMemory(memory)
            // Converts maxMemory from bytes to MiB before subtracting javaHeap, so 536870912 bytes
            // gives 512.
            val heapMax = Runtime.getRuntime().maxMemory() / (1024 * 1024)
            AutoTestConfig.INSTANCE.setBeginJavaHeapMemory(
                (heapMax - MemTools.getAppMemInfo().javaHeap).toInt()
            )
            AutoTestConfig.INSTANCE.setBeginTime(System.currentTimeMillis())

        } catch (e: Throwable) {
            e.printStackTrace()
        }
    }

    /**
     * Exposed as get_runtime_mem and read through Dispatcher.invokeReturn.
     */
    @get:ComboInvokeReturn(funcName = "get_runtime_mem")
    override val runtimeMem: String
        get() = LinkInnerOpenManager.getRuntimeMem()

    @ComboDispatcher(dispatchPath = "web", moduleName = "webview")
    object Dispatcher : IComboDispatcher {
        // Each joypad setter receives the whole raw args string rather than a JSON field, so an
        // args string of "1" enables the joypad directly. Null args become an empty string.
        override fun invoke(functionName: String, args: String?, callbackId: Int) {
            val mArgs = args ?: ""
            val jsonObject = try {
                JSONObject(mArgs)
            } catch (e: Exception) {
                JSONObject()
            }
            // A matched name returns early, so no callback is sent for it.
            when (functionName) {
                "set_joypad_enable" -> {
                    return WebViewModule.setJoYPadEnable(mArgs)
                }
                "set_joypad_type" -> {
                    return WebViewModule.setJoYPadType(mArgs)
                }
                "set_joypad_exchange" -> {
                    return WebViewModule.setJoYPadExchange(mArgs)
                }
                "set_joypad_close_button_type" -> {
                    return WebViewModule.setJoYPadCloseButtonType(mArgs)
                }
                "begin_test" -> {
                    return WebViewModule.beginTest()
                }
            }
            val cbId = callbackId
            // Only non-negative callback ids get a reply. An unknown name with a negative id is
            // dropped silently.
            if (cbId >= 0) {
                val callback = DefaultInvokeCallback(cbId, "", "")
                // Code -10 reports an unknown function name back through the callback.
                callback.callback(-10, "no such method: $functionName found in combo.")
            }
        }

        // Only get_runtime_mem is handled. Any other name yields a JSON error string whose ret is
        // the string "-10" and whose message includes the Dispatcher class name.
        override fun invokeReturn(functionName: String, args: String?): String {
            val mArgs = args ?: ""
            val jsonObject = try {
                JSONObject(mArgs)
            } catch (e: Exception) {
                JSONObject()
            }
            return when (functionName) {
                "get_runtime_mem" -> WebViewModule.runtimeMem
                else -> "{\"ret\":\"-10\",\"msg\":\"no such method: " +
                        "$functionName found in ${Dispatcher::class.java.name}\"}"
            }
        }
    }
}
