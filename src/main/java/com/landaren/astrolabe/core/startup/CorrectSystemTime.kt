/*
 * Keeps a server-corrected wall clock for formatted timestamps. correctTimeWithServer sends a GET
 * for the server time. When the reply holds a 13-digit millisecond value more than five minutes
 * off System.currentTimeMillis, it stores that value with the elapsedRealtime tick taken at that
 * moment. getCorrectedSystemTime adds the ticks elapsed since then to the stored server time, so
 * later changes to the device clock do not shift it. Until a correction is stored it returns
 * BaseUtils.getFormattedTime instead.
 */
package com.landaren.astrolabe.core.startup

import android.app.Application
import android.os.SystemClock
import com.landaren.astrolabe.core.Astrolabe
import com.landaren.astrolabe.core.acc.AccTrackManager
import com.landaren.astrolabe.core.event.IServiceInfo
import com.landaren.astrolabe.upload.base.network.BaseRequest
import com.landaren.astrolabe.upload.base.network.HttpMethod
import app.activity.BaseUtils
import com.landaren.astrolabe.upload.base.network.RequestBuilder
import com.landaren.astrolabe.upload.base.network.RequestExecutor
import java.net.URI
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone
import kotlin.math.abs

class CorrectSystemTime {

    companion object {

        private const val TAG = "CorrectSystemTime"

        // 没有矫正过的默认时间点
        private const val NO_CORRECTED_DEFAULT_TIME = -1L

        // 设备开机到现在的毫秒时间，为什么需要，因为系统时间是可以被改的，调用 elapsedRealtime 可以获得不受系统时间影响的增量时间差
        @Volatile
        private var startTickTime = NO_CORRECTED_DEFAULT_TIME

        // 矫正后的时间戳
        @Volatile
        private var correctedStartTime = NO_CORRECTED_DEFAULT_TIME

        // 误差阈值
        private const val SERVER_ERROR_THRESHOLD = 300 * 1000

        fun correctTimeWithServer(app: Application){
            val requestconfig = RequestBuilder()
            // The target is the string from IServiceInfo.switchEnv for the current
            // Astrolabe.internalArea, with "_ts" appended.
            requestconfig.setUri(URI.create(IServiceInfo.switchEnv(Astrolabe.internalArea.value)+"_ts"))
            requestconfig.method = HttpMethod.GET
            val request = BaseRequest<RequestBuilder>()
            request.setData(requestconfig)

            val result : CorrectTimeResult? = RequestExecutor.execute(app,request,CorrectTimeResultParser())
            result?.let {
                try {
                    if (result.code == 0){
                        val serverMilliTs = result.milliTs.toLong()

                        // 为了避免问题扩大，校验时间戳合法性
                        var correct = true
                        // Only 13-digit values pass, so a seconds-based value such as 1700000000
                        // fails the lower bound and is reported, not applied.
                        if (serverMilliTs < 1000000000000L || serverMilliTs > 9999999999999L){//1万亿 not 1970
                            correct = false
                            AccTrackManager.report("correct_server_time_error",null,null,null)
                        }

                        // Small drift is ignored: a gap of 200000 ms keeps the local clock, while
                        // 400000 ms exceeds the 300000 ms threshold and stores the server time.
                        if (correct && abs(System.currentTimeMillis() - serverMilliTs) > SERVER_ERROR_THRESHOLD) { // 本地时间与服务器相差超过5分钟，矫正发送时间
                            // The tick is written before correctedStartTime because readers test
                            // only correctedStartTime, so once they see a value the matching tick
                            // is already visible through the volatile writes.
                            startTickTime = SystemClock.elapsedRealtime()
                            correctedStartTime = serverMilliTs
                        }
                    }
                } catch (e: Throwable) {
                    // just in case
                }
            }
        }

        fun getCorrectedSystemTime(): String {
            try {
                if (correctedStartTime == NO_CORRECTED_DEFAULT_TIME) {
                    return BaseUtils.getFormattedTime()
                }
                // Example: server time 1700000000000 stored at tick 50000; at tick 65000 this
                // gives 1700000015000.
                val currentTime = correctedStartTime + (SystemClock.elapsedRealtime() - startTickTime)
                // The formatter is built on every call and set to GMT, and the trailing Z is a
                // literal character, not an offset pattern.
                val format = SimpleDateFormat("yyyy'-'MM'-'dd'T'HH':'mm':'ss'Z'", Locale.ENGLISH)
                format.timeZone = TimeZone.getTimeZone("GMT")
                return format.format(Date(currentTime))
            } catch (e: Exception) {
                e.printStackTrace()
            }
            // An empty string is what callers get when formatting throws.
            return ""
        }
    }
}
