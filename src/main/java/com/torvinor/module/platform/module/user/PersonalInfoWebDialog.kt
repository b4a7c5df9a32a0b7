/*
 * Shows a web page in a dialog where the back key, back gesture and joypad close each step back
 * through the WebView history before closing with an animation. These closing paths run
 * closeAfterAnimation and then dismiss. Detaching from the window calls
 * PersonalInfoViewUtils.onClose, so listeners hear of the close. The dialog also passes a regained
 * window focus back to the host activity when needed.
 */
package com.torvinor.module.platform.module.user

import android.app.Activity

import com.torvinor.framework.TorviNor
import com.torvinor.framework.base.SDKConfig
import com.torvinor.support.basewebview.R
import com.torvinor.support.basewebview.common.view.BaseWebDialog
import com.torvinor.support.basewebview.common.view.CommonDialogWebView
import com.torvinor.support.basewebview.joypad.IJoyPadCloseEventProcessor
import com.landaren.combo.framework.ComboInternal

class PersonalInfoWebDialog(activity: Activity, url: String) : BaseWebDialog(activity),
    IJoyPadCloseEventProcessor {
    val webClient = PersonalInfoWebClient()
    var contentWebView: CommonDialogWebView? = null
    /**
     * Starts true so the first focus gain is not treated as a return from lost focus.
     */
    private var lastFocus = true

    init {
        prepareWindow()
        // Init all view
        contentWebView = CommonDialogWebView(activity, webClient).also {
            it.setJoyPadCloseEventProcessor(this)
        }
        contentWebView?.let { setContentView(it) }
        contentWebView?.webView?.loadUrl(url)
        contentWebView?.setCloseOnClickListener {
            contentWebView?.closeAfterAnimation { dismiss() }
        }
        hideSystemUI()
    }

    override fun onBackInvoked() {
        if (contentWebView?.webView?.canGoBack() == true) {
            contentWebView?.webView?.goBack()
            return
        }
        contentWebView?.closeAfterAnimation { dismiss() }
    }

    override fun onBackPressed() {
        onBackInvoked()
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        PersonalInfoViewUtils.onClose()
    }

    override fun onJoyPadCloseEvent(): Boolean {
        onBackInvoked()
        return true
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        // Only a false-to-true focus change on the SDKConfig activity is forwarded, and only when
        // TorviNor.fixResumeUnity() returns false.
        if (hasFocus && !lastFocus && activity == SDKConfig.instance.activity) {
            if (!TorviNor.fixResumeUnity()) {
                activity.onWindowFocusChanged(true)
            }
        }
        lastFocus = hasFocus
    }

    override fun show() {
        // The animation style must be set before super.show() so the opening uses it.
        if (ComboInternal.info().webviewAnimationEnable) {
            window?.attributes?.windowAnimations = R.style.webDialogAnimation
        }
        super.show()
    }
}
