/*
 * Samples a share of devices and, on those devices, reports WebView lifecycle, load-error and
 * frame-rate events as performance records through ComboTracker. init must run first: it uses a
 * remote divisor and the device id to decide whether the enableTrack flag turns on, and every
 * reporting method returns early while that flag is false. Each event starts from a fresh base
 * JSON built by generateCommonParam, which carries the app launch id and a per-page id from
 * generateWebViewId. For frame rates, performance injects a script that keeps counters in a window
 * object, and generateFpsParamAndUpload later reads that object back, flattens it into the base
 * JSON and uploads it.
 */
package com.torvinor.support.basewebview.track

import android.webkit.WebView

import com.landaRen.support.utils.LogUtils
import com.landaren.combo.config.ConfigCenter
import com.landaren.combo.framework.LaunchTrace
import com.landaren.combo.info.SDKInfo
import com.landaren.combo.tracer.ComboTracker

import org.json.JSONObject

/**
 * A single process-wide instance, so the tracking flag and the id counter are shared by all
 * WebViews.
 */
object WebViewTracker {

    /**
     * Its value is either the caller-supplied native string or the three JS low-frame counters
     * joined with colons.
     */
    private const val LOW_FPS_ARRAY = "fpsMinThreshold"
    private const val JS_KEY_FPS = "fps"
    /**
     * Keys written by the injected script: fps and aFps are dropped before upload, and fp10s and
     * the lFps counters are folded into avgFps and fpsMinThreshold.
     */
    private const val JS_KEY_A_FPS = "aFps"
    private const val JS_KEY_A_PERFORMANCE = "performanceTiming"
    private const val JS_KEY_A_FPS_10 = "fp10s"
    private const val JS_KEY_L_FPS_15 = "lFps15"
    private const val JS_KEY_L_FPS_30 = "lFps30"
    private const val JS_KEY_L_FPS_45 = "lFps45"
    private const val WEB_VIEW_URL = "webViewUrl"
    private const val EXCEPTION_CAUSE = "exceptionCause"
    private const val FPS_SAMPLE_TYPE = "fpsSampleType"
    private const val AVERAGE_FPS = "avgFps"
    private const val USED_MEMORY = "usedMemory"
    /**
     * Values for fpsSampleType that record which source produced avgFps and fpsMinThreshold.
     */
    private const val SAMPLE_TYPE_JS = "js"
    private const val SAMPLE_TYPE_NATIVE = "native"

    // 网页种类
    // 公告
    const val WEB_VIEW_TYPE_NOTICE = 1
    // 游戏活动
    const val WEB_VIEW_TYPE_GAME_ACTIVITY = 2
    // 账户页面相关网页
    const val WEB_VIEW_TYPE_USER_CENTER = 3
    // 用户协议
    const val WEB_VIEW_TYPE_USER_AGGREMENT = 4

    /**
     * Only init sets this, and only to true; it stays false when init is never called or when any
     * of its checks returns early.
     */
    private var enableTrack = false
    /**
     * Read once when the object is first used, so every id and event in the process carries the
     * same launch id.
     */
    private val launchId = LaunchTrace.launchTraceId
    /**
     * Next sequence number handed out by generateWebViewId, starting at 1.
     */
    private var webViewID = 1

    fun init() {
        LogUtils.v("init")

        // A missing key returns early; the value may be of any type and is used through its string
        // form.
        val configDivisor =
            ConfigCenter.prodConfig().config["webview_track_divisor"]?.toString()
                ?: return
        if (configDivisor.isEmpty()) {
            return
        }

        // Keeps only ASCII letters, digits and spaces, so the sum below depends on those
        // characters alone.
        val deviceId = SDKInfo.deviceId().replace(Regex("[^A-Za-z0-9 ]"), "")
        if (deviceId.isEmpty()) {
            // deviceId为空
            return
        }

        // Parsing through Double accepts values such as "10.0" or "2.7"; the fraction is dropped,
        // so "2.7" gives 2 and "0.5" gives 0, which the next check rejects.
        val divisor = try {
            configDivisor.toDouble().toInt()
        } catch (e: NumberFormatException) {
            // 格式异常
            return
        }

        if (divisor == 0) {
            // 0不能作为除数
            return
        }

        // Sums the character codes: the id "AB12" gives 65+66+49+50 = 230, which divisor 10
        // selects (230 % 10 == 0) and divisor 3 does not (230 % 3 == 2).
        var total = 0
        try {
            for (element in deviceId) {
                total += element.code
            }
        } catch (e: Exception) {
            return
        }

        // Only an exact multiple of the divisor is sampled; a negative divisor behaves the same,
        // because only a zero remainder matters.
        if (total % divisor == 0) {
            // 采集这部分手机的数据
            enableTrack = true
        }
    }

    /**
     * Exposes the sampling decision, so callers can skip their own work when tracking is off.
     */
    fun enableTrack(): Boolean = enableTrack

    /**
     * Synchronized so that concurrent callers never receive the same number; with launch id "L",
     * successive calls return "wlaunch-L-1", "wlaunch-L-2" and so on.
     */
    @Synchronized
    @JvmStatic
    fun generateWebViewId(): String {
        return "wlaunch-$launchId-${webViewID++}"
    }

    /**
     * 页面创建并开始加载时
     */
    @JvmStatic
    fun webViewCreated(webViewLaunchId: String, webViewType: Int) {
        LogUtils.v("webViewCreated:$webViewLaunchId,$webViewType,$enableTrack")

        if (!enableTrack) {
            return
        }
        // Each reporting method tags its event with a fixed id: wp-00 for a click, wp-01 for
        // creation, wp-02 for load start, wp-03 for frame rate and wp-10 for a load error.
        val eventId = "wp-01"
        val commonParam = generateCommonParam(eventId, webViewLaunchId, webViewType)
        ComboTracker.logPerformanceEvent(commonParam)
    }

    /**
     * 页面点进去后
     */
    @JvmStatic
    fun beforeWebViewClick(webViewLaunchId: String, webViewType: Int) {
        LogUtils.v("beforeWebViewClick:$webViewLaunchId,$webViewType,$enableTrack")

        if (!enableTrack) {
            return
        }
        val eventId = "wp-00"
        val commonParam = generateCommonParam(eventId, webViewLaunchId, webViewType)
        ComboTracker.logPerformanceEvent(commonParam)
    }

    /**
     * 开始加载页面
     */
    @JvmStatic
    fun performance(view: WebView?, webViewLaunchId: String, webViewType: Int) {
        LogUtils.v("performance:$webViewLaunchId,$webViewType,$enableTrack")

        if (!enableTrack) {
            return
        }

        val eventId = "wp-02"
        // Injects a script that creates the window analysis object only if it is absent, so its
        // counters survive repeated calls on the same page, and then starts a
        // requestAnimationFrame loop. On each frame the loop keeps the timestamps from the last 1
        // s and the last 10 s. fps divides the 1 s count by the elapsed time capped at 1 s, so 30
        // frames after 0.5 s read as 60. fp10s does the same over 10 s, aFps blends the old
        // average with the current fps weighted by time, and lFps15/30/45 count frames whose fps
        // fell below each bound.
        view?.evaluateJavascript(
            "javascript:(function (self) {\n" +
                    "  function getBrowserVersion() {\n" +
                    "    const ua = navigator.userAgent;\n" +
                    "    let tem;\n" +
                    "    let M = ua.match(/(opera|chrome|safari|firefox|msie|trident(?=\\/))\\/?\\s*(\\d+)/i) || [];\n" +
                    "    if (/trident/i.test(M[1])) {\n" +
                    "      tem = /\\brv[ :]+(\\d+)/g.exec(ua) || [];\n" +
                    "      return `IE \${tem[1] || ''}`;\n" +
                    "    }\n" +
                    "    if (M[1] === 'Chrome') {\n" +
                    "      tem = ua.match(/\\b(OPR|Edge)\\/(\\d+)/);\n" +
                    "      if (tem != null) {\n" +
                    "        return tem.slice(1)\n" +
                    "          .join(' ')\n" +
                    "          .replace('OPR', 'Opera');\n" +
                    "      }\n" +
                    "    }\n" +
                    "    M = M[2] ? [M[1], M[2]] : [navigator.appName, navigator.appVersion, '-?'];\n" +
                    "    if ((tem = ua.match(/version\\/(\\d+)/i)) != null) M.splice(1, 1, tem[1]);\n" +
                    "    return M.join(' ');\n" +
                    "  }\n" +
                    "\n" +
                    "  let startTime = 0;\n" +
                    "  const fpsTimes = [];\n" +
                    "  const fp10sTimes = [];\n" +
                    "\n" +
                    "  function fpsLoop(rafId) {\n" +
                    "    window.cancelAnimationFrame(rafId);\n" +
                    "    var id = window.requestAnimationFrame(() => {\n" +
                    "      const now = performance.now();\n" +
                    "      if (!startTime) startTime = now;\n" +
                    "      const dTime = +((now - startTime) / 1000).toFixed(8);\n" +
                    "      if (dTime <= 0) {\n" +
                    "        fpsLoop(id);\n" +
                    "        return;\n" +
                    "      }\n" +
                    "      const fpsRatio = dTime < 1 ? dTime : 1;\n" +
                    "      const fp10sRatio = dTime < 10 ? dTime / 10 : 1;\n" +
                    "\n" +
                    "      while (fpsTimes.length > 0 && fpsTimes[0] <= now - 1000) {\n" +
                    "        fpsTimes.shift();\n" +
                    "      }\n" +
                    "      while (fp10sTimes.length > 0 && fp10sTimes[0] <= now - 1000 * 10) {\n" +
                    "        fp10sTimes.shift();\n" +
                    "      }\n" +
                    "      fpsTimes.push(now);\n" +
                    "      fp10sTimes.push(now);\n" +
                    "\n" +
                    "      try {\n" +
                    "        const fps = +(fpsTimes.length / fpsRatio).toFixed(1);\n" +
                    "\n" +
                    "        self.mhySdkAnalysis.fps = fps;\n" +
                    "        self.mhySdkAnalysis.fp10s = +(fp10sTimes.length / (fp10sRatio * 10)).toFixed(1);\n" +
                    "\n" +
                    "        if (fpsTimes.length > 1) {\n" +
                    "          const frameTime = +((now - fpsTimes[0]) / 1000).toFixed(8);\n" +
                    "          if (!self.mhySdkAnalysis.aFps) self.mhySdkAnalysis.aFps = fps;\n" +
                    "          self.mhySdkAnalysis.aFps = +((self.mhySdkAnalysis.aFps * dTime + fps * frameTime) / (dTime + frameTime)).toFixed(1);\n" +
                    "        }\n" +
                    "\n" +
                    "        if (self.mhySdkAnalysis.fps < 15) self.mhySdkAnalysis.lFps15++;\n" +
                    "        if (self.mhySdkAnalysis.fps < 30) self.mhySdkAnalysis.lFps30++;\n" +
                    "        if (self.mhySdkAnalysis.fps < 45) self.mhySdkAnalysis.lFps45++;\n" +
                    "      } catch (e) {\n" +
                    "      }\n" +
                    "\n" +
                    "      fpsLoop(id);\n" +
                    "    });\n" +
                    "  }\n" +
                    "\n" +
                    "  if (!self.mhySdkAnalysis) {\n" +
                    "    self.mhySdkAnalysis = {\n" +
                    "      browserVersion: getBrowserVersion(),\n" +
                    "      get performanceTiming() {\n" +
                    "        return self.performance.timing;\n" +
                    "      },\n" +
                    "      aFps: 0,\n" +
                    "      lFps15: 0,\n" +
                    "      lFps30: 0,\n" +
                    "      lFps45: 0,\n" +
                    "      fp10s: 0,\n" +
                    "      fps: 0\n" +
                    "    };\n" +
                    "  }\n" +
                    "\n" +
                    "  fpsLoop();\n" +
                    "}(window));\n", null
        )

        // Uses the JS sample path, so avgFps and fpsMinThreshold come from the window object
        // rather than from native values.
        val commonParam = generateCommonParam(eventId, webViewLaunchId, webViewType)
        generateFpsParamAndUpload(view, commonParam = commonParam)
    }

    /**
     * 上传 js 采集的帧率数据
     */
    @JvmStatic
    fun fpsStatisticsJS(view: WebView?, webViewLaunchId: String, webViewType: Int) {
        LogUtils.v("fpsStatisticsJS:$webViewLaunchId,$webViewType,$enableTrack")

        if (!enableTrack) {
            return
        }
        val eventId = "wp-03"
        val commonParam = generateCommonParam(eventId, webViewLaunchId, webViewType)
        // Relies on the window object that performance injected into this page; if the object is
        // missing, the callback fails to parse and the only result is a debug log.
        generateFpsParamAndUpload(view, commonParam = commonParam)
    }

    /**
     * 上传原生采集的帧率数据
     */
    fun fpsStatisticsNative(
        view: WebView?,
        avgFps: Long,
        lowFpsArrayString: String,
        webViewLaunchId: String,
        webViewType: Int
    ) {
        LogUtils.v("fpsStatisticsNative:$avgFps,$lowFpsArrayString,$webViewLaunchId,$webViewType,$enableTrack")

        if (!enableTrack) {
            return
        }
        // Unlike the other reporting methods this one has no @JvmStatic, so Java callers must go
        // through the object instance.
        val eventId = "wp-03"
        val commonParam = generateCommonParam(eventId, webViewLaunchId, webViewType)
        // Sends the native figures, with avgFps as its decimal string; the call below then sends a
        // second wp-03 event with the JS figures, and each event gets its own logTime.
        generateFpsParamAndUpload(
            view,
            true,
            avgFps,
            lowFpsArrayString = lowFpsArrayString,
            commonParam = commonParam
        )
        // 原生不采集每帧的 fps，但如果 js 有采集，还需要单独采集一次 js 的帧率数据
        fpsStatisticsJS(view, webViewLaunchId, webViewType)
    }

    /**
     * 发生 Error 级别的 web 资源加载错误
     */
    @JvmStatic
    fun webLoadError(errorMsg: String, webViewLaunchId: String, webViewType: Int) {
        LogUtils.v("webLoadError:$errorMsg,$webViewLaunchId,$webViewType,$enableTrack")

        if (!enableTrack) {
            return
        }
        val eventId = "wp-10"
        val commonParam = generateCommonParam(eventId, webViewLaunchId, webViewType)
        // The error text is added on top of the common fields under exceptionCause.
        commonParam.put(EXCEPTION_CAUSE, errorMsg)
        ComboTracker.logPerformanceEvent(commonParam)
    }

    /**
     * Builds the base record shared by every event; callers add fields to the returned object, so
     * each call creates a new one.
     */
    private fun generateCommonParam(
        eventId: String,
        webViewLaunchId: String,
        webViewType: Int
    ): JSONObject {
        val commonParam = JSONObject()
        // logTime is whole seconds since the epoch, sent as a string.
        commonParam.put("logTime", (System.currentTimeMillis() / 1000).toString())
        commonParam.put("performanceType", "webview")
        commonParam.put("appLaunchId", launchId)
        commonParam.put("webViewLaunchId", webViewLaunchId)
        commonParam.put("webViewType", webViewType)
        commonParam.put("eventId", eventId)
        // Runtime.totalMemory is the heap currently reserved by the VM, in bytes; dividing by
        // 1048576 gives whole MiB, so 50,331,648 bytes gives "48".
        commonParam.put(USED_MEMORY, (Runtime.getRuntime().totalMemory() / 1048576).toString())
        return commonParam
    }

    /**
     * The upload happens inside the evaluateJavascript callback, so this method returns before the
     * event is sent, and a null view sends nothing.
     */
    private fun generateFpsParamAndUpload(
        view: WebView?,
        isNativeSample: Boolean = false,
        avgFps: Long = 0,
        lowFpsArrayString: String = "",
        commonParam: JSONObject
    ) {
        if (view != null) {
            view.evaluateJavascript(
                "javascript:JSON.stringify(window.mhySdkAnalysis)",
                { s ->
                    try {
                        // The callback receives the stringified object as a JSON string literal
                        // with its inner quotes escaped; dropping every backslash and the first
                        // character restores the object text for parsing.
                        val replaceBackSlash = s.replace("\\", "").substring(1)
                        LogUtils.v("Javascript call back:$replaceBackSlash")

                        val jsParam = JSONObject(replaceBackSlash)
                        // 额外的字段
                        jsParam.remove(JS_KEY_FPS)
                        jsParam.remove(JS_KEY_A_FPS)
                        // remove returns the removed value or null, and these captured values feed
                        // avgFps and fpsMinThreshold below.
                        val fp10s = jsParam.remove(JS_KEY_A_FPS_10)
                        val lFps15 = jsParam.remove(JS_KEY_L_FPS_15)
                        val lFps30 = jsParam.remove(JS_KEY_L_FPS_30)
                        val lFps45 = jsParam.remove(JS_KEY_L_FPS_45)

                        if (isNativeSample) {
                            // native采集原始数据
                            jsParam.put(AVERAGE_FPS, avgFps.toString())
                            jsParam.put(LOW_FPS_ARRAY, lowFpsArrayString)
                            jsParam.put(FPS_SAMPLE_TYPE, SAMPLE_TYPE_NATIVE)
                        } else {
                            // js采集原始数据
                            jsParam.put(AVERAGE_FPS, fp10s)
                            // For example, counters 3, 12 and 40 give "3:12:40"; lFps15 ≤ lFps30 ≤
                            // lFps45 holds, because a frame under 15 is also under 30 and 45.
                            jsParam.put(LOW_FPS_ARRAY, "$lFps15:$lFps30:$lFps45")
                            jsParam.put(FPS_SAMPLE_TYPE, SAMPLE_TYPE_JS)
                        }

                        // 压平 performanceTiming
                        val performanceJSONObject =
                            jsParam.getJSONObject(JS_KEY_A_PERFORMANCE)
                        // getJSONObject above throws if the timing object is missing, which ends
                        // in the catch below; keys copied to the top level replace any key of the
                        // same name already there.
                        val keysItr = performanceJSONObject.keys()
                        while (keysItr.hasNext()) {
                            val key = keysItr.next()
                            val value = performanceJSONObject[key]
                            jsParam.put(key, value)
                        }
                        // Removed after copying so that the nested object is not sent as well.
                        jsParam.remove(JS_KEY_A_PERFORMANCE)

                        // 请求地址
                        jsParam.put(WEB_VIEW_URL, view.url)

                        // 所有字段都到这一层
                        val jsKeysItr = jsParam.keys()
                        // Copying into commonParam overwrites a base field whenever the page
                        // object has a key of the same name, such as eventId.
                        while (jsKeysItr.hasNext()) {
                            val key = jsKeysItr.next()
                            val value = jsParam[key]
                            commonParam.put(key, value)
                        }

                        // 上传数据
                        ComboTracker.logPerformanceEvent(commonParam)
                    } catch (e: Exception) {
                        // Any parse or lookup failure is only logged, and no event is uploaded for
                        // that call.
                        LogUtils.d("generateFpsParamAndUpload exception,msg is $e")
                    }
                }
            )
        } else {
            LogUtils.d("generateFpsParamAndUpload webview,null")
        }
    }
}
