/*
 * Sends H5 calls made to registered handler names into native code, which fills an armed JS
 * snippet's %@ placeholders with the call's arguments and runs it once per arm. arm stores the
 * bindings and the snippet. The BaseWebViewClient subscriber injects a shim on each page start and
 * finish; the shim replaces the named window functions with forwarders that call
 * ProxyBridge.onTrigger through a JavaScript interface. onTrigger checks the name and posts
 * fireTrigger to the view's thread, which parses a JSON array, fills the placeholders and
 * evaluates the result. Separately, loadUrl resets the success and loadFailed flags, which decide
 * which ProxyCallback load events are sent, and back navigation goes to a CustomBackProcessor when
 * one is set.
 */
package app.webview

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Bitmap
import android.os.SystemClock
import android.util.AttributeSet
import android.view.View
import android.webkit.CookieManager
import android.webkit.JavascriptInterface
import android.webkit.WebChromeClient
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient

import app.jsbridge.BridgeRegistry
import app.jsbridge.WebViewBridge
import app.webbridge.Binding

import account.manager.AgeGateManager

import com.landaren.platform.account.oversea.sdk.internal.shared.logging.LogUtils
import com.landaren.platform.account.oversea.sdk.manager.ServerRegionManager
import com.landaren.platform.account.oversea.sdk.webview.webclient.BaseWebViewClient
import com.landaren.platform.utilities.LogRetentionHelper

import org.json.JSONArray

/**
 * 带第三方回调代理的 WebView。
 *
 * H5 调用方式（由 Binding 声明）：
 *   iOS 风格：window.webkit.messageHandlers.<name>.postMessage(data)
 *   安卓风格：window["<object>"]["<method>"](command, params)
 *
 * arm(binds, onTrigger)               —— 登记要代理的名字与触发时执行的 JS 片段。
 * disarm()                            —— 清除登记。
 * onTrigger(eventName, argsJson)      —— H5 调用已登记的名字时触发，native 按顺序把参数
 *                                       回填到 onTrigger 片段的 %@ 占位并执行（每次 arm 仅一次）。
 *
 * 两种风格同时注入，H5 调哪个就走哪个，未被调用的一种无害。
 */
open class ProxyWebView : WebView {
    /**
     * Receives title and load-outcome events from the chrome client and the subscriber; while
     * null, those events are dropped.
     */
    private var callback: ProxyCallback? = null
    /**
     * Holds the URL actually passed to super.loadUrl, after appendLrsag. Subscriber events compare
     * their url against it, so only the main page reports an outcome, and the title filter also
     * checks against it.
     */
    private var currentUrl: String = ""
    /**
     * Set once finish reports success for currentUrl. While it is true, later start, finish and
     * error events for that URL send no callbacks. loadUrl clears it.
     */
    private var success = false
    /**
     * Set by onReceivedError so that the finish which follows for the same URL does not report
     * success; every finish clears it again.
     */
    private var loadFailed = false

    /**
     * When set, it takes over both canGoBack and goBack.
     */
    private var customBackProcessor: CustomBackProcessor? = null

    /** onTrigger 时执行的 JS 片段（含 %@ 占位）；null = 未 arm */
    private var armedScript: String? = null
    /** arm 时登记的绑定：只有其中的名字会被代理 */
    private var bindings: List<Binding> = emptyList()
    /** 每次 arm 后 onTrigger 只执行一次，后续调用忽略 */
    private var triggered = false

    /**
     * Every constructor ends in init, so each way of creating the view installs the clients, the
     * settings and the JS interfaces.
     */
    constructor(context: Context) : super(context) { init(context, null) }

    constructor(context: Context, attris: AttributeSet?) : super(context, attris) { init(context, attris) }

    constructor(context: Context, attris: AttributeSet?, defStyleAttr: Int) : super(context, attris, defStyleAttr) { init(context, attris) }

    constructor(context: Context, attris: AttributeSet?, defStyleAttr: Int, defStyleRes: Int) : super(context, attris, defStyleAttr, defStyleRes) { init(context, attris) }

    fun setCallback(callback: ProxyCallback) {
        this.callback = callback
    }

    fun setSuccess(success: Boolean) {
        this.success = success
    }

    fun isSuccess(): Boolean = success

    fun setCustomBackProcessor(customBackProcessor: CustomBackProcessor) {
        this.customBackProcessor = customBackProcessor
    }

    /** 默认回退处理器：首次回退发 accountActionBack，1s 内再次回退直接以 -20453 回调 onClose */
    fun setDefaultCustomBackProcessor(onClose: (Int) -> Unit) {
        // Each call builds a new DebouncedBackProcessor with its own lastBackTime, so calling this
        // again restarts the debounce window.
        this.customBackProcessor = DebouncedBackProcessor(onClose, this)
    }

    fun init(context: Context, attrs: AttributeSet?) {
        this.setWebChromeClient(object : WebChromeClient() {
            override fun onReceivedTitle(view: WebView, title: String) {
                val canUse = !title.startsWith("http") && title.isNotEmpty() && !currentUrl.contains(title)
                if (canUse) callback?.onTitleReceived(title)
                super.onReceivedTitle(view, title)
            }
        })
        // Goes through the overridden setWebViewClient, which attaches the subscriber that injects
        // the shim and reports the load outcome. A client that is not a BaseWebViewClient gets
        // neither.
        this.setWebViewClient(BaseWebViewClient())
        this.overScrollMode = View.OVER_SCROLL_NEVER
        configureSettings()
        // The shim looks up ProxyBridge as window[P], with P set to PROXY_NAME, so the name used
        // here must match the one built into the script.
        this.addJavascriptInterface(WebViewBridge(this), "MiHoYoSDKInvoke")
        this.addJavascriptInterface(ProxyBridge(), PROXY_NAME)
    }

    /** shim 转发 H5 调用的 JS 接口：只响应已登记的绑定名 */
    inner class ProxyBridge {
        /**
         * JavascriptInterface methods run on a WebView background thread rather than the UI
         * thread, which is why the work is handed to postTrigger.
         */
        @JavascriptInterface
        fun onTrigger(name: String?, argsJson: String?) {
            // 只接受 arm 时登记过的绑定名，未登记一律忽略
            val registered = name != null && bindings.any { it.key == name }
            // The shim forwards handlerName for a NameBinding and key for an ObjectBinding. A
            // NameBinding call therefore passes this check only when its key equals its
            // handlerName.
            if (!registered) {
                LogUtils.logDebug("VNRealnameWebV4 onTrigger ignored: unregistered name=$name")
                return
            }
            LogUtils.logDebug("VNRealnameWebV4 NATIVE onTrigger name=$name args=$argsJson")
            postTrigger(argsJson)
        }
    }

    /**
     * arm：登记本次代理的绑定与 onTrigger JS 片段，并重置触发状态。
     * 只有 Binding 声明的名字会被 shim 代理，其余不受影响。
     */
    fun arm(binds: List<Binding>, onTrigger: String) {
        // Replaces the earlier bindings rather than merging with them. The new names take effect
        // at the next shim injection.
        this.bindings = binds
        this.armedScript = onTrigger
        // Allows exactly one more fire after each arm.
        this.triggered = false
        LogUtils.logDebug("VNRealnameWebV4 arm binds=$binds onTriggerLen=${onTrigger.length}")
    }

    /** 清除绑定与 onTrigger 片段，之后不再注入 shim */
    fun disarm() {
        // Later page events no longer inject the shim, and ProxyBridge ignores every name. A shim
        // already in the current page still forwards calls, but they are ignored here.
        this.bindings = emptyList()
        this.armedScript = null
        this.triggered = false
    }

    /**
     * onTrigger 入口：在主线程解析参数，按顺序回填到 onTrigger JS 的 `%@` 占位后执行。
     */
    fun postTrigger(driverValuesJson: String?) {
        // post runs fireTrigger on the view's UI thread, so the triggered check and
        // evaluateJavascript happen there, in the order the calls arrived.
        post { fireTrigger(driverValuesJson) }
    }

    private fun fireTrigger(driverValuesJson: String?) {
        if (triggered) {
            LogUtils.logDebug("VNRealnameWebV4 onTrigger ignored: already triggered")
            return
        }
        // When the script is null or empty, this returns before setting triggered.
        val script = armedScript
        if (script.isNullOrEmpty()) {
            LogUtils.logError("VNRealnameWebV4 onTrigger empty, not armed?")
            return
        }
        // Set before evaluation, so a throwing evaluateJavascript still uses up the single fire
        // for this arm.
        triggered = true
        val driverValues = parseTriggerArgs(driverValuesJson)
        val filledScript = fillPlaceholders(script, driverValues)
        LogUtils.logDebug("VNRealnameWebV4 onTrigger firing, argCount=${driverValues.size}")
        try {
            evaluateJavascript(filledScript, null)
        } catch (e: Exception) {
            LogUtils.logError("VNRealnameWebV4 onTrigger evaluate error: $e")
        }
    }

    /** 解析 JSON 数组为字符串列表：String 去引号 / 其余原 JSON token。解析失败整串兜底 */
    private fun parseTriggerArgs(argsJson: String?): List<String> {
        // With no arguments, every %@ is filled with an empty string.
        if (argsJson.isNullOrEmpty()) return emptyList()
        return try {
            val arr = JSONArray(argsJson)
            (0 until arr.length()).map { i -> arr.optString(i, "") }
        } catch (e: Exception) {
            LogUtils.logError("VNRealnameWebV4 parse trigger args error: $e")
            // Input that is not a JSON array becomes a single argument holding the raw text, so it
            // fills the first %@ and every later %@ is empty.
            listOf(argsJson)
        }
    }

    /**
     * 把 Binding 声明里的名字生成 JS 侧代理：
     * - NameBinding（iOS 风格）→ 注入 window.webkit.messageHandlers.<name>.postMessage，onTrigger 回填 1 个 %@
     * - ObjectBinding（安卓风格）→ 注入 window[<object>][<method>]，onTrigger 回填 2 个 %@（command→第 1 个）
     * 只替换声明过的名字。
     */
    private fun buildShimScript(): String {
        val nameBinds = bindings.filterIsInstance<Binding.NameBinding>()
        val nameBindsLiteral = nameBinds.joinToString(",") { "'${it.handlerName}'" }
        val objectBinds = bindings.filterIsInstance<Binding.ObjectBinding>()
        val objectBindsLiteral = objectBinds.joinToString(",") { "{o:'${it.objectName}',m:'${it.methodName}',key:'${it.key}'}" }
        // The shim keeps any existing window.webkit.messageHandlers entries and overwrites only
        // the listed names. Forwarders turn each argument into a string (null becomes '', objects
        // become JSON) before sending the array as JSON.
        return """
            (function(){
              try{
                var P='$PROXY_NAME';
                // 转发有序参数数组，native 按顺序回填 onTrigger 的 %@ 占位（对齐 iOS String(format:) 语义）。
                var toStr=function(v){ return (typeof v==='string')?v:(v==null?'':JSON.stringify(v)); };
                var fwd=function(name,args){
                  try{
                    if(window[P]){ window[P].onTrigger(name, JSON.stringify(args.map(toStr))); }
                  }catch(e){}
                };
                // iOS 风格：webkit.messageHandlers.<name>.postMessage(data) —— 单参，回填 1 个 %@
                var HANDLERS=[$nameBindsLiteral];
                if(HANDLERS.length>0){
                  window.webkit=window.webkit||{};
                  var mh=window.webkit.messageHandlers||{};
                  HANDLERS.forEach(function(n){
                    try{ mh[n]={postMessage:function(d){ fwd(n,[d]); }}; }catch(e){}
                  });
                  window.webkit.messageHandlers=mh;
                }
                // 安卓风格：<object>.<method>(command, params) —— 双参，原样透传，
                // 回填 2 个 %@（command→第1个, params→第2个），如 JsHandler.mobAppSDKexecute
                var OBJMETHODS=[$objectBindsLiteral];
                OBJMETHODS.forEach(function(x){
                  try{ window[x.o]=window[x.o]||{}; window[x.o][x.m]=function(command,params){ fwd(x.key,[command,params]); }; }catch(e){}
                });
              }catch(e){}
            })();
        """.trimIndent()
    }

    /**
     * Runs on both page start and page finish; a second run only reassigns the same forwarders.
     */
    fun injectShim(){
        // 页面开始/结束加载时注入；没有绑定时不注入
        if (bindings.isEmpty()) return
        try { evaluateJavascript(buildShimScript(), null) }
        catch (e: Exception) { LogUtils.logError("VNRealnameWebV4 injectShim error: $e") }
    }

    /**
     * Order matters here. The lrsag cookie is set for the rewritten URL, region headers use the
     * original url, and currentUrl is stored before super.loadUrl so the subscriber's events match
     * it. Both flags are reset so the next outcome gets reported.
     */
    override fun loadUrl(url: String) {
        success = false
        loadFailed = false
        val newUrl = LogRetentionHelper.appendLrsag(url)
        LogRetentionHelper.setLrsagCookie(newUrl)
        ServerRegionManager.applyRegionHeaders(url)
        AgeGateManager.openUrlWithCountry(newUrl)
        currentUrl = newUrl
        super.loadUrl(currentUrl)
        LogUtils.logDebug("WebView loadUrl: $currentUrl")
    }

    @SuppressLint("SetJavaScriptEnabled")
    fun configureSettings() {
        val settings: WebSettings = getSettings();

        // 设置javaScriptEnabled 是否允许支持JavaScript
        settings.userAgentString = settings.userAgentString + " miHoYoLogin/2.3.0"
        settings.javaScriptEnabled = true
        settings.blockNetworkImage = false
        // 设置是否允许WebView缩包
        settings.useWideViewPort = true
        // 设置WebView是否缩放。
        settings.loadWithOverviewMode = true
        // 设置WebView是否保存表单数据
        settings.saveFormData = true
        // 设置WebView是否可以保存密码
        settings.savePassword = true
        // CookieManager is process-wide, so this affects every WebView in the app.
        CookieManager.getInstance().setAcceptCookie(true)
        // 设置WebView是否支持多窗口
        settings.setSupportMultipleWindows(true)
        // 设置WebView是否开启数据库存储
        settings.databaseEnabled = true
        // 设置WebView是否启用地理定位
        settings.setGeolocationEnabled(true)
        // 设置WebView是否允许访问文件
        settings.setAllowFileAccess(true)
        // 设置WebView是是否开启DOM 存储接口
        settings.domStorageEnabled = true
        settings.pluginState = WebSettings.PluginState.ON_DEMAND
        settings.cacheMode = WebSettings.LOAD_DEFAULT
        settings.builtInZoomControls = true
        settings.displayZoomControls = false
        // Together with the next line, this stops pages loaded from file URLs from reading other
        // file or web origins.
        settings.setAllowFileAccessFromFileURLs(false)
        settings.setAllowUniversalAccessFromFileURLs(false)
        settings.layoutAlgorithm = WebSettings.LayoutAlgorithm.SINGLE_COLUMN
        settings.mediaPlaybackRequiresUserGesture = false
        settings.textZoom = 100
        // Pages loaded over HTTPS will not load HTTP subresources.
        settings.mixedContentMode = WebSettings.MIXED_CONTENT_NEVER_ALLOW
    }

    /**
     * The output can sit inside a single- or double-quoted JS string literal; for example it's
     * becomes it\'s.
     */
    fun escapeJs(input: String): String {
        return input
            .replace("\\", "\\\\")   // 反斜杠必须先处理
            .replace("'", "\\'")     // 单引号
            .replace("\"", "\\\"")   // 双引号
            .replace("\n", "\\n")    // 换行
            .replace("\r", "\\r")
            .replace("\u2028", "\\u2028")  // Line Separator
            .replace("\u2029", "\\u2029")  // Paragraph Separator
    }

    /**
     * 按序把 onTrigger 的 `%@` 占位符依次替换为转义后的参数（每个最多取 MAX_ARG_LENGTH 个字符，顺序填充，不跳号）。
     * 缺位补空、多余参数丢弃；非 `%@` 的裸 `%` 原样保留。
     */
    private fun fillPlaceholders(script: String, driverValues: List<String>): String {
        // Example: "cb('%@','%@')" with ["x", "{\"a\":1}"] gives cb('x','{\"a\":1}'); with only
        // ["x"] it gives cb('x',''); a lone %d is copied unchanged.
        val sb = StringBuilder(script.length + 64)
        var argIndex = 0
        var i = 0
        while (i < script.length) {
            val c = script[i]
            // A % at the end of the script, or a % followed by any other character, falls through
            // to a plain copy.
            if (c == '%' && i + 1 < script.length && script[i + 1] == '@') {
                val raw = if (argIndex in driverValues.indices) driverValues[argIndex] else ""
                // Truncation to 8192 characters happens before escaping, so the inserted text can
                // be up to twice that long.
                sb.append(escapeJs(raw.take(MAX_ARG_LENGTH)))
                argIndex++
                i += 2
            } else {
                sb.append(c)
                i++
            }
        }
        return sb.toString()
    }

    override fun setWebViewClient(client: WebViewClient) {
        super.setWebViewClient(client)
        // Only a BaseWebViewClient gets the subscriber. With any other client there is no shim
        // injection and no ProxyCallback load events.
        if (client is BaseWebViewClient) {
            client.subscriber = (object : BaseWebViewClient.WebViewSubscriber {
                override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
                    super.onPageStarted(view, url, favicon)
                    injectShim()
                    // Can fire on every start of currentUrl until success is set, so a reload
                    // before finish sends onPageLoaded again.
                    if (url == currentUrl && !success) callback?.onPageLoaded()
                }

                override fun finish(view: WebView?, url: String?) {
                    injectShim()
                    // loadFailed from an error earlier in the same load blocks success here; it is
                    // then cleared for the next load.
                    if (url == currentUrl && !success && !loadFailed) {
                        setSuccess(true)
                        callback?.onLoadFinished()
                        callback?.onSuccess()
                    }
                    loadFailed = false
                }

                override fun onReceivedError(view: WebView?, request: WebResourceRequest?, error: WebResourceError?) {
                    val url = request?.url?.toString()
                    // Only errors whose request URL exactly equals currentUrl count; failures of
                    // other resources are ignored. Each matching error sends onLoadFinished and
                    // onFailure again.
                    if (url == currentUrl && !success) {
                        loadFailed = true
                        setSuccess(false)
                        callback?.onLoadFinished()
                        callback?.onFailure()
                    }
                }

                override fun updateTitle(title: String?) {
                    super.updateTitle(title)
                }
            })
        }
    }

    override fun canGoBack(): Boolean {
        val processor = customBackProcessor
        // DebouncedBackProcessor always returns true, so the host keeps sending back presses to
        // goBack even when the page has no history.
        return if (processor != null) {
            processor.canHandleBack(this)
        } else {
            super.canGoBack()
        }
    }

    override fun goBack() {
        val processor = customBackProcessor
        if (processor != null) {
            processor.handleBack(this)
        } else {
            super.goBack()
        }
    }

    /** 向 H5 发 accountActionBack；H5 无返回值时以 -20452 回调 onClose */
    fun publishActionBack(onClose: (Int) -> Unit) {
        val script = "javascript:miHoYoGameJSSDK.publish({type:'accountActionBack'})"
        // The callback receives the JS result as JSON text, so a missing return value arrives as
        // "null" or empty and leads to onClose(-20452).
        evaluateJavascript(script) { value ->
            if (value.isNullOrEmpty() || value == "null") { onClose(-20452) }
        }
    }

    /**
     * Removes these fixed names from the shared BridgeRegistry, then clears the proxy bindings.
     */
    fun unregisterBridges() {
        BridgeRegistry.unregister("closeWeb")
        BridgeRegistry.unregister("resultCallback")
        BridgeRegistry.unregister("getHTTPRequestHeaders")
        BridgeRegistry.unregister("getActionTicketInfo")
        BridgeRegistry.unregister("getThirdToken")
        BridgeRegistry.unregister("errorCallback")
        BridgeRegistry.unregister("getRoleInfo")
        BridgeRegistry.unregister("registerThirdPartyBridge")
        BridgeRegistry.unregister("openVNWebviewRealname")
        disarm()
    }

    /**
     * In the subscriber, onLoadFinished always comes just before onSuccess or onFailure. onSuccess
     * is sent at most once per loadUrl.
     */
    interface ProxyCallback {
        fun onTitleReceived(title: String)
        fun onPageLoaded()
        fun onLoadFinished()
        fun onSuccess()
        fun onFailure()
    }

    interface CustomBackProcessor {
        fun handleBack(webView: ProxyWebView)
        fun canHandleBack(webView: ProxyWebView): Boolean
    }

    companion object {
        const val PROXY_NAME = "MHYThirdPartyProxy"
        /**
         * The limit is counted in characters, per argument, before escaping.
         */
        const val MAX_ARG_LENGTH = 8 * 1024
    }

    /** 防抖回退处理器：首次回退发 accountActionBack，1s 内再次回退直接以 -20453 回调 onClose */
    class DebouncedBackProcessor(
        private val onClose: (Int) -> Unit,
        private val proxyView: ProxyWebView
    ) : CustomBackProcessor {
        /**
         * -1 means no back press has been recorded yet, which the > 0 check relies on.
         */
        private var lastBackTime: Long = -1L
        override fun handleBack(webView: ProxyWebView) {
            val now = SystemClock.uptimeMillis()
            val lastExecTime = lastBackTime
            // Example: a press at 5000 ms publishes and records 5000. A press at 5600 (600 ms
            // later) calls onClose(-20453) without recording. A press at 6200 (1200 ms after 5000)
            // publishes again.
            if (lastExecTime > 0 && now - lastExecTime < 1000L) {
                // 1s 内再次回退：直接关闭，不再注入 JS
                onClose(-20453)
                return
            }
            lastBackTime = now
            // Uses the view captured at construction, not the webView argument.
            proxyView.publishActionBack(onClose)
        }

        override fun canHandleBack(webView: ProxyWebView): Boolean {
            return true
        }
    }
}
