/*
 * Logs push trace events through ComboTracker, tagged with the current role id. traceJPush and
 * traceJPushReceiver differ only in the event type they accept and in their redirect index. Both
 * send an empty account type and openId and pass the caller's attr map on unchanged.
 */
package com.torvinor.framework.trace

import com.landaren.combo.MHYCombo
import com.landaren.combo.tracer.ComboTraceEvent
import com.landaren.combo.tracer.ComboTracker
import com.landaren.hotfix.runtime.patch.RuntimeDirector
import java.util.HashMap

internal object JPushTracker {
    @JvmField
    var m__m: RuntimeDirector? = null

    @JvmStatic
    fun traceJPush(event: JPushEvent, attr: HashMap<String, Any> = hashMapOf()) {
        m__m?.let {
            if (it.isRedirect(0)) {
                it.invocationDispatch(0, null, arrayOf(event, attr))
                return
            }
        }
        // A null account module or role id yields an empty userId.
        ComboTracker.log(
            event = event,
            userId = MHYCombo.accountModule()?.getRoleId().orEmpty(),
            accountType = "",
            openId = "",
            map = attr
        )
    }

    @JvmStatic
    fun traceJPushReceiver(event: JPushReceiverEvent, attr: HashMap<String, Any> = hashMapOf()) {
        m__m?.let {
            if (it.isRedirect(1)) {
                it.invocationDispatch(1, null, arrayOf(event, attr))
                return
            }
        }
        ComboTracker.log(
            event = event,
            userId = MHYCombo.accountModule()?.getRoleId().orEmpty(),
            accountType = "",
            openId = "",
            map = attr
        )
    }


    /**
     * The stage is one of the companion constants below; for example, STAGE_REQUEST_FAILED passes
     * 3.
     */
    class JPushEvent(stage: Int) : ComboTraceEvent(1031, "jiguang", -1, stage) {
        companion object {
            // 使用该阶段表示开始请求极光推送
            const val STAGE_START_REQUEST_JPUSH_CONFIG = 1

            // 使用该阶段表示极光推送请求成功
            const val STAGE_REQUEST_SUCCESS = 2

            // 使用该阶段表示极光推送请求失败
            const val STAGE_REQUEST_FAILED = 3

        }
    }

    /**
     * Same shape as JPushEvent with its own fixed arguments; its stages are receive 1 and click 2.
     */
    class JPushReceiverEvent(stage: Int) :
        ComboTraceEvent(1040, "jiguang_push", -1, stage) {
        companion object {
            // 消息接收
            const val STAGE_MESSAGE_RECEIVE = 1

            // 消息点击
            const val STAGE_MESSAGE_CLICK = 2
        }
    }
}
