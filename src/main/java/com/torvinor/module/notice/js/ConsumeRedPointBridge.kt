/*
 * Lets the H5 page consume an announcement red point, but only when the production config flag
 * enable_logout_ann_redpoint reads "true". In that case, the data is parsed on the main thread
 * into an AnnEntity and logged through NoticeH5Log. Its annId and remindVersion then go to
 * NoticeHandler.webConsumeRedPoint. m__m may take over clone, invoke or the posted block, at
 * indexes 1, 0 and 2.
 */
package com.torvinor.module.notice.js

import android.os.Handler
import android.os.Looper
import android.webkit.WebView
import app.device2.JsonUtils
import com.torvinor.module.notice.NoticeHandler
import com.torvinor.module.notice.entity.AnnEntity
import com.torvinor.module.notice.h5log.NoticeH5Log
import com.torvinor.support.basewebview.h5log.WebviewType
import com.torvinor.support.basewebview.js.BaseBridge
import com.landaren.combo.config.ConfigCenter
import com.landaren.hotfix.runtime.patch.RuntimeDirector
import org.json.JSONObject
import Shared.EmptyArgs

/**
 * H5通知消耗公告红点
 *
 */
class ConsumeRedPointBridge : BaseBridge, Cloneable {
    companion object {
        @JvmField
        var m__m: RuntimeDirector? = null
    }

    override fun clone(): BaseBridge {
        val director = m__m
        if (director != null && director.isRedirect(1)) {
            return director.invocationDispatch(1, this, EmptyArgs.EMPTY) as BaseBridge
        }
        return super<Cloneable>.clone() as BaseBridge
    }

    override fun invoke(view: WebView?, data: JSONObject?, name: String?, type: WebviewType?, extra: String?) {
        val director = m__m
        if (director != null && director.isRedirect(0)) {
            director.invocationDispatch(0, this, arrayOf(view, data, name, type, extra))
            return
        }

        //未开启登出公告红点配置时不处理
        if ("${ConfigCenter.prodConfig().config["enable_logout_ann_redpoint"]}" != "true") return

        //切到主线程处理
        Handler(Looper.getMainLooper()).post {
            val postDirector = m__m
            if (postDirector != null && postDirector.isRedirect(2)) {
                // The posted block is dispatched with a null receiver and only data as its
                // argument.
                postDirector.invocationDispatch(2, null, arrayOf(data))
                return@post
            }
            // Null data becomes the text "null" before parsing.
            val entity = JsonUtils.fromJson("$data", AnnEntity::class.java)
            NoticeH5Log.h5Report("consume_red_point_bridge", mapOf(Pair("data", "$data")))
            // The log entry above is written before this null check, so it is recorded whatever
            // the parse result. Only a non-null entity reaches NoticeHandler.
            entity?.run { NoticeHandler.instance.webConsumeRedPoint(annId, remindVersion) }
        }
    }
}
