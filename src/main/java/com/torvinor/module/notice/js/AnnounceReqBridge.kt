/*
 * Sends a report request to a URL supplied by the H5 page. If the NoticeDialog is showing, the
 * request is enqueued at once with the common headers plus one "x-rpc-" header per announcement
 * parameter. Otherwise a non-empty URL is appended to the dialog's cacheReportUrlFromH5 list.
 * Clone and invoke can each be taken over through m__m.
 */
package com.torvinor.module.notice.js

import android.text.TextUtils
import android.webkit.WebView
import com.torvinor.module.notice.NoticeDialog
import com.torvinor.support.basewebview.h5log.WebviewType
import com.torvinor.support.basewebview.js.BaseBridge
import com.landaren.combo.common.ComboNetClient
import com.landaren.combo.net.CommonCallback
import com.landaren.combo.net.NetClient
import com.landaren.hotfix.runtime.patch.RuntimeDirector
import org.json.JSONObject
import Shared.EmptyArgs

/**
 * 由客户端代H5发送上报请求，公告弹窗未显示时先缓存url
 *
 */
class AnnounceReqBridge(@JvmField val noticeDialog: NoticeDialog, @JvmField val announcementParams: Map<String, String>?) :
    BaseBridge, Cloneable {
    companion object {
        @JvmField
        var m__m: RuntimeDirector? = null
    }

    override fun clone(): BaseBridge {
        val director = m__m
        if (director != null && director.isRedirect(1)) {
            return director.invocationDispatch(
                1,
                this,
                EmptyArgs.EMPTY
            ) as BaseBridge
        }
        return super<Cloneable>.clone() as BaseBridge
    }

    override fun invoke(view: WebView?, data: JSONObject?, callbackName: String?, type: WebviewType?, extra: String?) {
        val director = m__m
        if (director != null && director.isRedirect(0)) {
            director.invocationDispatch(
                0,
                this,
                arrayOf(view, data, callbackName, type, extra)
            )
            return
        }
        val url = data?.optString("url")
        // url is null only when data is null, because optString returns "" rather than null for a
        // missing key.
        if (noticeDialog.isShowing && url != null) {
            NetClient.Builder().build()
                .url(url)
                .withRequestConfig {
                    ComboNetClient.fullCommonHeader(it)
                    //把外部传入的参数加到请求头
                    announcementParams?.forEach { (k, v) ->
                        it.header("x-rpc-$k", v)
                    }
                    // The lambda returns the same config object it was given, after adding the
                    // headers to it.
                    it
                }
                .enqueue(CommonCallback.EMPTY)
        } else if (!TextUtils.isEmpty(url)) {
            //保存未上报成功的上报
            noticeDialog.cacheReportUrlFromH5.add(url!!)
        }
    }
}
