/*
 * Fetches the gray-release config from the network and installs its "vals" map as
 * DrmManager.config. The handler and its thread live in the companion object, so the first
 * instance creates the thread and sends a pull message. Later instances reuse that thread, drop
 * any pull still queued and queue a fresh one. The request itself runs asynchronously and reports
 * back through the callback.
 */
package com.torvinor.framework.drm.impl

import android.os.Handler
import android.os.HandlerThread
import com.torvinor.framework.drm.DrmManager
import com.torvinor.framework.utils.ComboLog
import com.landaRen.support.utils.GsonUtils
import com.landaren.combo.common.ComboNetClient
import com.landaren.combo.common.ComboResponseCallback
import com.landaren.combo.info.SDKInfo

public class UpdateScheduler {
    companion object {
        @JvmField
        var time: Long = 1000 * 60 * 5
        const val WORK_THREAD_NAME = "drm_switch_update"
        const val MSG_PULL_CONFIG = 0xCC02
        @JvmField
        var workHandler: Handler? = null
    }

    /**
     * 构造函数
     */
    init {
        if (null == workHandler) {
            val handlerThread = HandlerThread(WORK_THREAD_NAME)
            handlerThread.start()
            // The callback ignores the message's what value, so any message posted to this handler
            // starts a pull; returning true marks it as handled.
            workHandler = Handler(handlerThread.looper) {
                pullGrayConfig()
                return@Handler true
            }
            workHandler!!.sendEmptyMessage(MSG_PULL_CONFIG)
            ComboLog.i("DrmManager:startPullConfig")
        } else {
            // Removing the pending message first keeps repeated constructions from stacking
            // several queued pulls.
            workHandler!!.removeMessages(MSG_PULL_CONFIG)
            workHandler!!.sendEmptyMessage(MSG_PULL_CONFIG)
            ComboLog.i("DrmManager:restartPullConfig")
        }
    }

    /**
     * pullGrayConfig
     */
    private fun pullGrayConfig() {
        ComboLog.i("DrmManager:pullGrayConfig")

        ComboNetClient.default().requestWithUrlId("comboDrmSwitch")
            .withRequestConfig {
                it.sortQueries(
                    "biz_key" to SDKInfo.gameBiz(),
                    "client_type" to SDKInfo.clientType.toString()
                )
            }.enqueue(object : ComboResponseCallback<Any>() {
                override fun onSuccess(data: Any?) {
                    if (data != null) {
                        // The response is turned back into JSON and parsed as a map, and only its
                        // "vals" entry is used. A null or missing "vals" leaves the current config
                        // unchanged.
                        val vals = GsonUtils.toMaps(GsonUtils.toString(data))?.get("vals") as Map<String, Any?>?
                        if (vals != null) {
                            // This replaces the whole config, so a feature key absent from the new
                            // map reads as off on the next isGray call.
                            DrmManager.config = vals
                            ComboLog.i("pullGrayConfig success")
                        }
                    }
                }

               override fun onFailure(httpCode: Int, t: Throwable) {
                  // A failure is only logged, and the config keeps whatever it held before.
                  ComboLog.i("pullGrayConfig failure:$httpCode ${t.message}")
              }
            })

    }

}
