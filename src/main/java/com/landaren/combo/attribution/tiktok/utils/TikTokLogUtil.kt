/*
 * Writes stage-tagged info and error lines through ComboLog and masks strings before logging
 * outside debug builds. Each public method first checks the injectable m__m director with its own
 * slot number (0, 1 or 2). If that slot is redirected, the method forwards its arguments to
 * invocationDispatch and returns without running its local body.
 */
package com.landaren.combo.attribution.tiktok.utils

import com.torvinor.framework.utils.ComboLog
import com.torvinor.openapi.ComboApplication
import com.landaRen.support.utils.ApplicationUtils
import com.landaren.hotfix.runtime.patch.RuntimeDirector

object TikTokLogUtil {

    const val TAG = "TikTokLogUtil"

    // 热修复运行时按名称注入
    @JvmField
    var m__m: RuntimeDirector? = null


    /**
     * 输出日志
     */
    fun info(stage: String, ext: Map<String, String?> = emptyMap()) {
        m__m?.let { rd ->
            if (rd.isRedirect(0)) {
                rd.invocationDispatch(0, this, arrayOf(stage, ext))
                return
            }
        }
        ComboLog.i("${TAG}# stage=$stage")
    }

    /**
     * 输出日志
     */
    fun error(stage: String, error: String?) {
        m__m?.let { rd ->
            if (rd.isRedirect(1)) {
                rd.invocationDispatch(1, this, arrayOf(stage, error))
                return
            }
        }

        ComboLog.e("${TAG}# stage=$stage error=$error")
    }


    /**
     * 非调试包中将奇数位字符替换为 '*'
     */
    fun safelyLog(value: String): String {
        m__m?.let { rd ->
            if (rd.isRedirect(2)) {
                return rd.invocationDispatch(2, this, arrayOf(value)) as String
            }
        }
        val result = runCatching {
            if (!ApplicationUtils.isDebug(ComboApplication.getContext())) {
                // Even indices are kept and odd ones become '*', so "abcd" logs as "a*c*" in a
                // non-debug build.
                value.mapIndexed { index, char ->
                    if (index % 2 == 0) {
                        char
                    } else {
                        '*'
                    }
                }.joinToString("")
            } else {
                value
            }
        }
        result.exceptionOrNull()?.let {
            ComboLog.e("${TAG}# sanitize_failed error=${it.message}")
        }
        // If the debug check or the masking throws, the failure is logged and an empty string is
        // returned instead of the raw value.
        return result.getOrNull().orEmpty()
    }
}
