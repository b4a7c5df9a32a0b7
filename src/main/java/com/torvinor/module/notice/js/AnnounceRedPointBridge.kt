/*
 * Bridge an H5 page calls when the ordinary red point changes: invoke forwards the "state" string
 * from the data to NoticeDialog.redPointChange. Before doing its own work, clone checks redirect
 * index 1 on the static m__m director, and invoke checks index 0; a redirecting director takes the
 * call instead.
 */
package com.torvinor.module.notice.js

import android.webkit.WebView
import com.torvinor.module.notice.NoticeDialog
import com.torvinor.support.basewebview.h5log.WebviewType
import com.torvinor.support.basewebview.js.BaseBridge
import com.landaren.hotfix.runtime.patch.RuntimeDirector
import org.json.JSONObject
import Shared.EmptyArgs

/**
 * H5通知公告弹窗红点的状态变化
 * @see AnnounceImportantRedPointBridge
 *
 */
class AnnounceRedPointBridge(@JvmField val noticeDialog: NoticeDialog) : BaseBridge, Cloneable {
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
        // Shallow copy: the clone shares the same noticeDialog reference.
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
        // Null data yields null here. A missing key yields "" from optString.
        noticeDialog.redPointChange(data?.optString("state"))
    }

}
