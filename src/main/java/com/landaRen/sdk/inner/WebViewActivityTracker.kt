/*
 * Reports the stages of inner-open activity pages to ComboTracker. The load-start, load-finish and
 * close methods read the activity_id query parameter from the page URL. When it is present and
 * non-empty, they log their stage on an IO coroutine, along with memory figures and the webview
 * launch id. traceActivityPageBeforeOpen logs on the calling thread with the open-check and AB
 * results instead. Each event carries the stage's enum ordinal and the current role and account
 * ids, and alarmActivityConfigEmpty raises a separate webview alarm.
 */
package com.landaRen.sdk.inner

import android.net.Uri
import com.torvinor.support.basewebview.h5log.WebviewH5Log
import com.landaRen.sdk.inner.utils.MemTools
import com.landaRen.support.utils.LogUtils
import com.landaren.combo.MHYCombo
import com.landaren.combo.framework.ComboInternal
import com.landaren.combo.tracer.ComboTracker
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch

object WebViewActivityTracker {

    const val PARAMS_HEAP_MEM = "heap_mem"
    const val PARAMS_SYS_MEM = "sys_mem"
    const val PARAMS_ACTIVITY_ID = "activity_id"
    const val PARAMS_WEBVIEW_ID = "webview_id"
    const val PARAMS_CHECK_RESULT = "result"
    const val PARAMS_AB_RESULT = "ab_result"
    /**
     * Fixed alarm code passed to WebviewH5Log.alarm by alarmActivityConfigEmpty.
     */
    const val ALARM_CONFIG_EMPTY = -10086

    /**
     * Shared by every safeLogInIOThread launch; the work runs on Dispatchers.IO, so memory
     * sampling and tracking stay off the main thread.
     */
    private val mainScope: CoroutineScope by lazy { MainScope() }

    fun traceActivityPageLoadStart(originalUrl: String?,webViewLaunchId: String?) {
        // Nothing is logged for a null or empty URL, nor when the URL has no activity_id or an
        // empty one.
        if (originalUrl.isNullOrEmpty()) return

        getOpenActivityPage(originalUrl)?.let {
            if (it.isNotEmpty()) {
                safeLogInIOThread(
                    ActivityInnerOpenStage.STAGE_USE_INNER_OPEN,
                    webViewLaunchId,
                    it
                )
            }
        }
    }

    fun traceActivityPageLoadFinish(originalUrl: String?, webViewLaunchId: String?) {
        if (originalUrl.isNullOrEmpty()) return

        getOpenActivityPage(originalUrl)?.let {
            if (it.isNotEmpty()) {
                safeLogInIOThread(
                    ActivityInnerOpenStage.STAGE_USE_INNER_OPEN_SUCCESS,
                    webViewLaunchId,
                    it
                )
            }
        }
    }

    fun traceActivityPageClose(originalUrl: String?, webViewLaunchId: String?) {
        if (originalUrl.isNullOrEmpty()) return

        getOpenActivityPage(originalUrl)?.let {
            if (it.isNotEmpty()) {
                safeLogInIOThread(
                    ActivityInnerOpenStage.STAGE_ACT_PAGE_CLOSE,
                    webViewLaunchId,
                    it
                )
            }
        }
    }

    fun traceActivityPageBeforeOpen(originalUrl: String?, openResult: Boolean, abResult: Boolean) {
        // Unlike the other trace methods, this stores the whole URL as the activity id without
        // parsing it, and a null URL becomes an empty string.
        val map = hashMapOf<String, Any?>(
            PARAMS_ACTIVITY_ID to originalUrl.orEmpty(),
            PARAMS_CHECK_RESULT to openResult,
            PARAMS_AB_RESULT to abResult
        )
        log(ActivityInnerOpenStage.STAGE_BEFORE_INNER_OPEN, map)
    }

    /**
     * 轮询config获取到的内容为空
     */
    fun alarmActivityConfigEmpty(activityId: String, msg: String) {
        val extra = hashMapOf<String, String>(
            "module" to "webview",
            "activityId" to activityId
        )
        WebviewH5Log.alarm(ALARM_CONFIG_EMPTY, "reason:$msg", extra)
    }

    /**
     * 安全地记录埋点，即便判断线程再巧合的情况下不匹配，也不用担心闪退
     */
    private fun safeLogInIOThread(
        stage: ActivityInnerOpenStage,
        webViewLaunchId: String?,
        activityId: String?
    ) {
        try {
            // Memory is sampled inside the coroutine, so the figures are taken when the IO task
            // runs, not when the trace method is called.
            mainScope.launch(Dispatchers.IO) {
                log(stage, hashMap(webViewLaunchId, activityId))
            }
        } catch (e: Exception) {
            e.printStackTrace()
            LogUtils.e("safeLogInIOThread Exception=${e.message}")
        }
    }

    private fun hashMap(webViewLaunchId: String?, activityId: String?): HashMap<String, Any?> {
        val tools = MemTools
        val appMemInfo = tools.getAppMemInfo()
        val sysMemInfo = tools.getSysMemInfo()
        // Integer division turns bytes into whole megabytes, for example 536870912 bytes gives
        // 512.
        val maxMemMb = Runtime.getRuntime().maxMemory() / (1024 * 1024)

        // -1 marks a value that could not be determined
        val proHeapMir =
            if (appMemInfo.javaHeap == -1 || maxMemMb <= 0L) -1 else maxMemMb - appMemInfo.javaHeap
        // Free system memory above the low-memory limit, for example 3000 - 500 = 2500; if either
        // value is -1 the result is -1.
        val sysMem =
            if (sysMemInfo.sysAvailMem == -1 || sysMemInfo.lowMemRuntimeMemLimit == -1) {
                -1
            } else {
                sysMemInfo.sysAvailMem - sysMemInfo.lowMemRuntimeMemLimit
            }

        // A missing launch id is sent as an empty string, while the activity id is passed as
        // given.
        return hashMapOf(
            PARAMS_HEAP_MEM to proHeapMir,
            PARAMS_SYS_MEM to sysMem,
            PARAMS_WEBVIEW_ID to (webViewLaunchId ?: ""),
            PARAMS_ACTIVITY_ID to activityId
        )
    }

    private fun log(stage: ActivityInnerOpenStage, map: HashMap<String, Any?>) {
        // The event id is the stage's ordinal, so reordering ActivityInnerOpenStage changes the
        // ids that are reported.
        val event = WebViewActivityPageEvent(stage.ordinal)
        // Account type and id fall back to empty strings when no account module is available.
        ComboTracker.log(
            event,
            ComboInternal.accountChannelInternal().getRoleId(),
            MHYCombo.accountModule()?.getAccountType() ?: "",
            MHYCombo.accountModule()?.getAccountId() ?: "",
            @Suppress("UNCHECKED_CAST") (map as HashMap<String, Any>)
        )
    }

    private fun getOpenActivityPage(url: String): String? {
        return try {
            // Returns null when the parameter is absent; non-hierarchical URIs such as mailto:
            // make getQueryParameter throw, which is caught and also gives null.
            Uri.parse(url).getQueryParameter(PARAMS_ACTIVITY_ID)
        } catch (e: Exception) {
            null
        }
    }
}
