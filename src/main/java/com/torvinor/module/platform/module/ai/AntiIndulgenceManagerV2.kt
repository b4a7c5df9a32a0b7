/*
 * Runs a repeating report on its own background thread that posts app, channel, login, device and
 * role identifiers plus an accumulated time value to the "comboPing" request, then takes its next
 * interval from the reply. init must run first to create the looper thread and handler; until then
 * start, restart and stop only change flags. start resets the counters and sends at once, restart
 * keeps them and waits one interval, and stop cancels the pending report. time, lastSendTime and
 * isStop are shared between the calling thread and the worker thread.
 */
package com.torvinor.module.platform.module.ai

import android.os.Handler
import android.os.HandlerThread

import com.torvinor.framework.utils.ComboLog
import com.torvinor.module.platform.data.SDKData
import com.landaRen.support.utils.GsonUtils
import com.landaRen.support.utils.StringUtils
import com.landaren.combo.common.ComboNetClient
import com.landaren.combo.framework.InvokeNotify
import com.landaren.combo.info.SDKInfo

import org.json.JSONException
import org.json.JSONObject

class AntiIndulgenceManagerV2 private constructor() {

    /**
     * Seconds between reports. The server's "interval" value replaces it, with a floor of 60.
     */
    private var time = 5L * 60L

    /**
     * Value sent as "time". It grows by the current interval before each send, so after start with
     * time 300 the first report carries 300 and the next 600.
     */
    @Volatile
    private var lastSendTime = 0L

    private var workHandler: Handler? = null

    /**
     * Read by the handler after each report. While false, the callback schedules the next one.
     */
    @Volatile
    var isStop = true

    companion object {
        const val WHAT = 0x1234
        const val WORK_THREAD_NAME = "anti_indulgence_v2"

        val instance: AntiIndulgenceManagerV2 = AntiInduHolder.holder
    }


    object AntiInduHolder {
        val holder = AntiIndulgenceManagerV2()
    }

    fun init() {
        val workThread = HandlerThread(WORK_THREAD_NAME)
        workThread.start()
        // The request result is read directly inside this callback, so the call runs on the worker
        // thread and not the caller's.
        workHandler = Handler(workThread.looper, Handler.Callback {
            ComboLog.d("start report")
            lastSendTime += time
            val roleHashMap = hashMapOf(
                "region" to SDKData.instance.gameData.serverId,
                "uid" to SDKData.instance.gameData.roleId
            )
            val hashMap: HashMap<String, Any?> = hashMapOf(
                "app_id" to SDKInfo.envInfo.appId,
                "channel_id" to SDKInfo.channelId,
                "client_type" to SDKInfo.clientType,
                "combo_token" to SDKData.instance.userData?.token,
                "open_id" to SDKData.instance.userData?.openId,
                "device_id" to SDKInfo.deviceId(),
                "role" to roleHashMap,
                "time" to lastSendTime
            )
            val result = ComboNetClient.default().requestWithUrlId("comboPing").withRequestConfig {
                it.post(hashMap)
            }.executeCall(String::class.java)
            ComboLog.d("AntiIndulgence result：$result")
            if (result != null) {
                try {
                    // Null data becomes an empty string, which JSONObject rejects. The catch below
                    // handles it, and time keeps its previous value.
                    val jsonObject = JSONObject(result.data ?: "")
                    time = jsonObject.optInt("interval").toLong()
                    // A missing interval reads as 0 through optInt, so it becomes 60. For example,
                    // 30 becomes 60 and 120 stays 120.
                    if (time <= 60) {
                        time = 60
                    }
                    val banned = jsonObject.optBoolean("banned", false)
                    if (banned) {
                        ComboLog.d("server request banned")
                        val msgObj = jsonObject.optJSONObject("msg")
                        if (msgObj != null) {
                            // A banned reply is forwarded under "anti_addiction" only when it
                            // carries a "msg" object.
                            InvokeNotify.notify("anti_addiction", GsonUtils.toString(msgObj))
                        }
                    }
                    ComboLog.d("start report finish :$time")
                } catch (e: JSONException) {
                    ComboLog.e("ping api error", e)
                }

            }
            // Rescheduling also happens after a null result or a parse error, using the last
            // interval.
            if (!isStop) {
                workHandler?.sendEmptyMessageDelayed(WHAT, time * 1000)
            }
            true
        })
    }

    fun restart() {
        if (SDKData.instance.userData == null || SDKData.instance.userData?.heartBeat != true) {
            ComboLog.d("the ping is close")
            return
        }

        if (StringUtils.isEmpty(SDKData.instance.gameData.serverId,
                SDKData.instance.gameData.roleId)
        ) {
            ComboLog.d("server id or role id is empty")
            return
        }
        isStop = false
        // Clearing pending messages first stops repeated calls from stacking reports and raising
        // the rate.
        workHandler?.removeMessages(WHAT)
        workHandler?.sendEmptyMessageDelayed(WHAT, time * 1000)
    }

    fun start() {
        if (SDKData.instance.userData == null || SDKData.instance.userData?.heartBeat != true) {
            ComboLog.d("the ping is close")
            return
        }

        if (StringUtils.isEmpty(SDKData.instance.gameData.serverId,
                SDKData.instance.gameData.roleId)
        ) {
            ComboLog.d("server id or role id is empty")
            return
        }
        // Unlike restart, this resets the counters and sends without delay.
        lastSendTime = 0L
        time = 300L
        isStop = false
        workHandler?.removeMessages(WHAT)
        workHandler?.sendEmptyMessage(WHAT)
    }

    fun stop() {
        if (SDKData.instance.userData == null || SDKData.instance.userData?.heartBeat != true) {
            ComboLog.d("the ping is close")
            return
        }

        isStop = true
        // A report already running still finishes, but it will not reschedule, because isStop is
        // checked afterwards.
        workHandler?.removeMessages(WHAT)
    }

}
