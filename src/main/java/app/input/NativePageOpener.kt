/*
 * Decides whether a URL should open a native page instead of being loaded normally, and returns
 * true when it has handled it.
 */
package app.input

import android.app.Activity
import app.log.SoraLog
import zennorio.web.ZennoRioComboWebManager
import com.landaren.zennorio.commonlib.utils.getQueryParam
import com.landaren.zennorio.commonlib.utils.parseUri

object NativePageOpener {

    const val WEBVIEW_HOST = "webview"

    /**
     * 尝试打开原生页面
     * 返回： true = 已处理
     *        false = 未处理
     */
    fun open(context: Activity, url: String?): Boolean {
        SoraLog.d("openNativePage : url -> $url")

        if (url.isNullOrEmpty()) return false

        val uri = parseUri(url)
        if (uri == null) return false

        // Only the "webview" host is handled.
        return when (uri.host) {
            WEBVIEW_HOST -> {
                // The link is read from the raw url string, and a missing link becomes "", which
                // still counts as handled.
                val link = getQueryParam(url, "link").orEmpty()
                ZennoRioComboWebManager.openUrl(context, link)
                true // 已处理
            }

            else -> {
                false // 未处理
            }
        }
    }
}
