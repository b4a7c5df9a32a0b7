/*
 * Estimates frame rate from Choreographer frame timestamps held in a sliding window of about ten
 * seconds. doFrame records each frame, counts one-second spans with fewer than 15, 30 or 45
 * frames, and re-registers itself so it runs on every frame until removed. getFpsData turns the
 * window into an average fps and the three counts, or calls fail when there is too little data.
 */
package com.torvinor.support.basewebview.track

import android.view.Choreographer
import com.landaRen.support.utils.LogUtils

/**
 * fps统计器
 */
internal class FPSFrameCallback : Choreographer.FrameCallback {
    private val nanoTimePerSecond = (1e+9).toInt() // 1秒
    private val nanoTimeTenSecond = (10 * 1e+9).toLong() // 10秒
    private val frameTimeList = ArrayList<Long>() // 帧时间统计
    /**
     * Where the current one-second span began in frameTimeList; it is decremented when the oldest
     * entry is dropped so it still points at the same frame.
     */
    private var oneSecondAgoIndex = 0 // 1s前的帧位置
    private var fpsLowerThen15Count = 0 // fps低于15的次数
    private var fpsLowerThen30Count = 0 // fps低于30的次数
    private var fpsLowerThen45Count = 0 // fps低于45的次数

    override fun doFrame(frameTimeNanos: Long) {
        frameTimeList += frameTimeNanos
        // 如果最新一帧与第一帧的间隔超过10s,则删除第一帧
        if (frameTimeNanos - frameTimeList.first() > nanoTimeTenSecond) {
            frameTimeList.removeAt(0)
            if (oneSecondAgoIndex > 0) oneSecondAgoIndex--
        }
        // 最新的帧与1s前的帧的大小超过1s,则进行一次fps低的统计
        if (frameTimeList.lastIndex > oneSecondAgoIndex && frameTimeNanos - frameTimeList[oneSecondAgoIndex] > nanoTimePerSecond) {
            /**
             * 使用 frameTimeList 的index 代替 帧数来进行统计低fps的次数,
             *  frameTimeList.lastIndex - oneSecondAgoIndex < 15 实际上就是 15 > 1s前的帧到最后的帧的数量
             */
            if (frameTimeList.lastIndex - oneSecondAgoIndex < 15) { // fps 小于15
                // Example: 20 frames recorded after the span start gives a difference of 20, so
                // the 30 and 45 counts rise but the 15 count does not.
                fpsLowerThen15Count++
            }
            if (frameTimeList.lastIndex - oneSecondAgoIndex < 30) { // fps 小于30
                fpsLowerThen30Count++
            }
            if (frameTimeList.lastIndex - oneSecondAgoIndex < 45) { // fps 小于45
                fpsLowerThen45Count++
            }
            oneSecondAgoIndex = frameTimeList.lastIndex
        }
        // A Choreographer callback fires once per registration, so re-posting keeps counting
        // alive.
        Choreographer.getInstance().postFrameCallback(this)
    }

    /**
     * 获取fps数据
     */
    fun getFpsData(fpsData: (fps: Long, fpsLevel: String) -> Unit, fail: () -> Unit) {
        LogUtils.v("getFpsData")
        try {
            val tempCopyList = ArrayList<Long>()
            tempCopyList.addAll(frameTimeList)
            if (tempCopyList.lastIndex <= 0) {
                fail()
                return
            }
            // Whole seconds by integer division: 570 frames over 9.5 s gives time 9 and fps 63,
            // while a span under one second gives 0 and fails.
            val time = (frameTimeList.last() - frameTimeList.first()) / nanoTimePerSecond
            if (time <= 0) {
                fail()
                return
            }
            fpsData(
                (frameTimeList.size / time),
                "$fpsLowerThen15Count:$fpsLowerThen30Count:$fpsLowerThen45Count"
            )
        } catch (e: Exception) {
            fail()
            LogUtils.e("getFpsData except,error is $e")
        }
    }
}
