/*
 * Maps a Throwable to a localized, user-facing message read from MultiLangManager. An APIException
 * uses its own describe text when that is non-empty, and an HttpException is grouped by status
 * code. A SocketTimeoutException gets the timeout text, and every other case falls back to the
 * unknown-host text. If fetching a string throws, the error is logged and the initial empty result
 * is returned.
 */
package com.landaren.combo.net

import com.landaRen.support.http.APIException
import com.landaRen.support.utils.LogUtils
import com.landaren.combo.language.MultiLangManager
import com.landaren.combo.net.rxadapter.HttpException
import com.landaren.hotfix.runtime.patch.RuntimeDirector
import java.net.ConnectException
import java.net.SocketTimeoutException
import java.net.UnknownHostException

object ErrorTranslator {
    @JvmField
    var m__m: RuntimeDirector? = null

    fun getErrorMsg(t: Throwable): String {
        // Stays at its initial value if the try block below throws.
        var result = ""
        m__m?.let { manager ->
            if (manager.isRedirect(0)) {
                return manager.invocationDispatch(0, this, arrayOf(t)) as String
            }
        }
        try {
            // Both shared texts are fetched before the type check, even for branches that never
            // use them.
            val unknowHost = MultiLangManager.getString("http_unknow_host")
            val timeout = MultiLangManager.getString("http_time_out")
            result = when (t) {
                is APIException -> {
                    if (t.describe.isNullOrEmpty()) unknowHost else t.describe
                }

                is HttpException -> {
                    // 429 is tested before the 4xx rule, which it would otherwise match.
                    if (t.code() == 429) {
                        MultiLangManager.getString("status_code_429")
                    } else if (t.code().toString().startsWith("4")) {
                        MultiLangManager.getString("status_code_4xx") + "(" + t.code() + ")"
                    } else if (t.code().toString().startsWith("5")) {
                        MultiLangManager.getString("status_code_5xx") + "(" + t.code() + ")"
                    } else {
                        unknowHost
                    }
                }

                is UnknownHostException -> {
                    unknowHost
                }

                is SocketTimeoutException -> {
                    timeout
                }

                is ConnectException -> {
                    // A refused connection shares the unknown-host text; only
                    // SocketTimeoutException gets a separate message.
                    unknowHost
                }

                else -> {
                    unknowHost
                }
            }
        } catch (throwable: Throwable) {
            LogUtils.e("ErrorTranslator error", throwable)
        }
        return result
    }
}
