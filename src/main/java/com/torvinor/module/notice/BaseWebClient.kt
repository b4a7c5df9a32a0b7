package com.torvinor.module.notice

import android.net.Uri
import android.text.TextUtils
import android.webkit.WebView
import com.torvinor.framework.utils.ComboLog
import com.landaRen.support.web.BaseWebViewClient
import com.landaren.combo.framework.InvokeNotify

open class BaseWebClient : BaseWebViewClient() {
    /**
     * While this is null, title and page-finished events are dropped.
     */
    private var loadUrlSubscriber: LoadUrlSubscriber? = null
    var isFirst = true


    fun getLoadUrlSubscriber(): LoadUrlSubscriber? {
        return loadUrlSubscriber
    }

    fun setSubscriber(subscriber: LoadUrlSubscriber?) {
        this.loadUrlSubscriber = subscriber
    }

    override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
        ComboLog.d("shouldOverrideUrlLoading url1 :" + url)
        // Custom scheme URLs are handled here instead of being loaded
        if (!TextUtils.isEmpty(url) && url!!.startsWith(URL_KEY)) {
            val uri = Uri.parse((url))
            if ("title" == uri.authority) {
                val title = uri.getQueryParameter("title")
                var titleSubscriber = loadUrlSubscriber
                // If the title parameter is absent, null is passed.
                titleSubscriber?.updateTitle(title)
                return true
            }
            InvokeNotify.notify("uniwebview", url)
            return true
        }
        return super.shouldOverrideUrlLoading(view, url)
    }


    override fun onPageFinished(view: WebView?, url: String?) {
        var mSubscriber = loadUrlSubscriber
        // The subscriber is notified before the base class handles the finished page.
        mSubscriber?.finish(url)
        super.onPageFinished(view, url)
    }

    interface LoadUrlSubscriber {
        fun onError()
        fun finish(url: String?)
        fun updateTitle(title: String?)
    }

    companion object {
        val URL_KEY: String = "uniwebview://"
    }
}
