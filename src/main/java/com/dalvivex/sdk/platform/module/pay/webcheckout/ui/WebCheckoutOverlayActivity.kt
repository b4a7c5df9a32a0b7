/*
 * Hosts a full-screen checkout WebView in an Activity started for result, and turns its outcome
 * into a result code for the caller. start() launches it with the URL under REQUEST_OVERLAY.
 * onCreate builds the overlay view, wires its action-result and close callbacks to setResult plus
 * finish, and loads the URL. Back press, the back-invoked hook and the JoyPad close event all go
 * through handleBackNavigation, which lets the WebView step back through its history first.
 * onDestroy releases the WebView.
 */
package com.dalvivex.sdk.platform.module.pay.webcheckout.ui

import android.app.Activity
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.view.Window
import android.view.WindowManager
import android.widget.FrameLayout
import com.torvinor.support.base.BaseLifeCyleActivity
import com.torvinor.support.basewebview.joypad.IJoyPadCloseEventProcessor
import com.landaRen.support.utils.LogUtils

/**
 * Overlay WebView Activity for Web Checkout.
 *
 * Hosts a JoyPad WebView obtained via WebViewManager.getWebView() and returns
 * the checkout action result to the calling Activity.
 */
class WebCheckoutOverlayActivity : BaseLifeCyleActivity(), IJoyPadCloseEventProcessor {

    @JvmField
    var overlayView: WebCheckoutOverlayWebView? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // requestWindowFeature has to run before setContentView, which comes later in this method.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        // On API 28 and above the window extends into short-edge display cutouts, so the overlay
        // fills the screen.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            val layoutParams = window.attributes
            layoutParams.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES
            window.attributes = layoutParams
        }

        val url = intent.getStringExtra(EXTRA_URL)
        // With a missing or blank URL the caller gets RESULT_CANCELED with no data intent.
        if (url.isNullOrBlank()) {
            setResult(RESULT_CANCELED)
            finish()
            return
        }

        // Use JoyPad standard WebView (via WebViewManager)
        val verticalLayout = WebCheckoutOverlayWebView(
            context = this,
            onActionResult = { redirectResult, hyvPaymentId ->
                val resultIntent = Intent().apply {
                    // Either extra may be null when the matching query parameter was absent.
                    putExtra(EXTRA_REDIRECT_RESULT, redirectResult)
                    putExtra(EXTRA_HYV_PAYMENT_ID, hyvPaymentId)
                }
                setResult(RESULT_ACTION_RESULT, resultIntent)
                finish()
            },
            onClose = {
                setResult(RESULT_CANCELED)
                finish()
            }
        )
        verticalLayout.setJoyPadCloseEventProcessor(this)
        setContentView(verticalLayout, FrameLayout.LayoutParams(
            FrameLayout.LayoutParams.MATCH_PARENT,
            FrameLayout.LayoutParams.MATCH_PARENT
        ))
        // Kept so back handling and onDestroy can reach the view; it stays null if onCreate
        // returned early.
        overlayView = verticalLayout

        verticalLayout.load(url)
    }

    override fun onBackPressed() {
        handleBackNavigation()
    }

    override fun onBackInvoked() {
        LogUtils.d("$TAG: onBackInvoked")
        handleBackNavigation()
    }

    override fun onJoyPadCloseEvent(): Boolean {
        // Handled like a back press, so the overlay may go back in WebView history instead of
        // closing; the event is always reported as consumed.
        onBackPressed()
        return true
    }

    private fun handleBackNavigation() {
        // A null overlayView counts as not handled, so the activity cancels and finishes.
        val handled = overlayView?.handleBackPressed() == true
        if (!handled) {
            setResult(RESULT_CANCELED)
            finish()
        }
    }

    override fun onDestroy() {
        overlayView?.destroySafely()
        overlayView = null
        super.onDestroy()
    }

    companion object {
        const val TAG = "WebCheckoutOverlayActivity"
        const val EXTRA_URL = "extra_overlay_url"
        /**
         * Custom result code, separate from RESULT_OK and RESULT_CANCELED; only this code carries
         * the redirect and payment-id extras.
         */
        const val RESULT_ACTION_RESULT = 1001
        const val EXTRA_REDIRECT_RESULT = "extra_redirect_result"
        const val EXTRA_HYV_PAYMENT_ID = "extra_hyv_payment_id"

        fun start(activity: Activity, url: String) {
            val intent = Intent(activity, WebCheckoutOverlayActivity::class.java)
            intent.putExtra(EXTRA_URL, url)
            activity.startActivityForResult(intent, REQUEST_OVERLAY)
        }

        const val REQUEST_OVERLAY = 2001
    }
}
