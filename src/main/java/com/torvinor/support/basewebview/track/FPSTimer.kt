/*
 * Drives periodic fps reporting for one WebView. startTimer attaches the frame counter to the
 * Choreographer and starts a background looper that posts a report task to the main thread every
 * ten seconds. Each report goes to fpsStatisticsNative when the counter has data and to
 * fpsStatisticsJS otherwise. closeTimer stops the loop and the frame counting, then posts one
 * final report.
 */
package com.torvinor.support.basewebview.track

import android.os.Handler
import android.os.HandlerThread
import android.os.Looper
import android.view.Choreographer
import android.webkit.WebView
import com.landaRen.support.utils.LogUtils

/**
 * 打开WebView时启动计时器，关闭页面时关闭计时器
 */
class FPSTimer(webView: WebView, webViewID: String, webViewType: Int) {
    /**
     * Keeps a second start from running and stops a close when nothing was started.
     */
    private var hasStart = false

    // 计时主线程的handler
    private var mainThreadHandler: Handler = Handler(Looper.getMainLooper())

    /**
     * The same counter is kept across restarts, so its frame list and low-fps counts carry over.
     */
    private var fpsCounter: FPSFrameCallback = FPSFrameCallback()

    init {
        LogUtils.v("init")
    }

    //主线程任务thread
    private var mainThreadRunnable = Runnable {
        fpsCounter.getFpsData({ fps: Long, lowFpsArrayString: String ->
            WebViewTracker.fpsStatisticsNative(webView, fps, lowFpsArrayString, webViewID, webViewType)
        }) {
            WebViewTracker.fpsStatisticsJS(webView, webViewID, webViewType)
        }
    }

    //每十秒开启任务，运行在开启计时器的线程上
    // Its thread runs from startTimer to closeTimer, so a timer never started holds none.
    private var timerHandler: Handler? = null

    // 计数器turnable
    var timerRunnable: Runnable = object : Runnable {
        override fun run() {
            mainThreadHandler.post(mainThreadRunnable)
            // Re-schedules itself, giving a report every ten seconds while the looper runs.
            timerHandler?.postDelayed(this, 10000)
        }
    }

    /**
     * 开启计时器
     */
    fun startTimer() {
        if (!WebViewTracker.enableTrack()) {
            return
        }
        LogUtils.v("startTimer,$hasStart")
        if (hasStart) {
            //已经在监控了不重复开启
            return
        }
        hasStart = true
        timerHandler = Handler(HandlerThread("FPSCount").apply { start() }.looper)
        //每10秒开始记录
        timerHandler?.postDelayed(timerRunnable, 10 * 1000L)
        Choreographer.getInstance().postFrameCallback(fpsCounter)
    }

    /**
     * 关闭计时器
     */
    fun closeTimer() {
        if (!WebViewTracker.enableTrack()) {
            return
        }
        LogUtils.v("closeTimer,$hasStart")
        if (!hasStart) {
            return
        }
        //关闭
        timerHandler?.removeCallbacks(timerRunnable)
        // Quitting the looper ends the HandlerThread made in startTimer, and each start builds a
        // new one.
        timerHandler?.looper?.quit()
        Choreographer.getInstance().removeFrameCallback(fpsCounter)
        mainThreadHandler.post(mainThreadRunnable)
        hasStart = false
    }
}
