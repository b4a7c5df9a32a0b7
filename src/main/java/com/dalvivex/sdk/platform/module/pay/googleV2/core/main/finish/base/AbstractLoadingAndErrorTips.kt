/*
 * Maps a failure to a localized toast on the main thread, or shows nothing while interruptEnabled
 * is set. It extends AbstractLoadingWrapper, so subclasses get both the loading indicator and
 * error tips. Server APIException messages come from their describe text, HTTP status codes are
 * grouped into 429, 4xx and 5xx messages, and network exceptions fall back to unknown-host or
 * timeout texts.
 */
package com.dalvivex.sdk.platform.module.pay.googleV2.core.main.finish.base

import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import com.landaRen.support.http.APIException
import com.landaRen.support.utils.LogUtils
import com.landaren.combo.language.MultiLangManager
import com.landaren.combo.net.rxadapter.HttpException
import com.landaren.combo.plugin.ui.ReplaceableUIManager
import java.net.ConnectException
import java.net.SocketTimeoutException
import java.net.UnknownHostException

public abstract class AbstractLoadingAndErrorTips : AbstractLoadingWrapper() {

    /**
     * 当个别组件需要早期介入当前流程做更改的时候 并且控制当前流程的最终错误提示时
     */
    var interruptEnabled: Boolean = false

    private val mainHandler = Handler(Looper.getMainLooper())

    fun showErrorTips(e: Throwable) {
        // When interruptEnabled is set, both the toast and the warning log are skipped, leaving
        // the final tip to whichever component set the flag.
        if (interruptEnabled) {
            return
        }
        // Posting to the main looper lets callers report errors from any thread, since the toasts
        // touch UI.
        mainHandler.post {
            val unKnow = MultiLangManager.getString("http_unknow_host")
            val timeOut = MultiLangManager.getString("http_time_out")
            when (e) {
                is APIException -> {
                    // Delayed by 200 ms on a new main-thread handler. An empty describe falls back
                    // to the unknown-host text.
                    Handler(Looper.getMainLooper()).postDelayed({
                        if (TextUtils.isEmpty(e.describe)) {
                            ReplaceableUIManager.showToast(unKnow)
                        } else {
                            ReplaceableUIManager.showToast(e.describe)
                        }
                    }, 200)
                    LogUtils.e("http error ${e.message}")
                }
                is HttpException -> {
                    // httpException的值仍然是httpcode
                    if (e.code() == 429) {
                        ReplaceableUIManager.showToast(MultiLangManager.getString("status_code_429"))
                    } else if (e.code().toString().startsWith("4")) {
                        ReplaceableUIManager.showToast(MultiLangManager.getString("status_code_4xx") + "(" + e.code() + ")")
                    } else if (e.code().toString().startsWith("5")) {
                        ReplaceableUIManager.showToast(MultiLangManager.getString("status_code_5xx") + "(" + e.code() + ")")
                    } else {
                        ReplaceableUIManager.showToast(unKnow)
                    }
                }
                is UnknownHostException -> {
                    ReplaceableUIManager.showToast(unKnow)
                }
                is SocketTimeoutException -> {
                    ReplaceableUIManager.showToast(timeOut)
                }
                is ConnectException -> {
                    ReplaceableUIManager.showToast(unKnow)
                }
                else -> {
                    ReplaceableUIManager.showToast(unKnow)
                }
            }
            // Runs for every branch, before the delayed APIException toast appears.
            LogUtils.w(e)
        }
    }
}
