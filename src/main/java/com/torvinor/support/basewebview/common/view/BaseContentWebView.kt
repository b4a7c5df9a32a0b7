package com.torvinor.support.basewebview.common.view

import android.content.Context
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.webkit.WebView
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.torvinor.support.base.Icon
import com.torvinor.support.base.Text
import com.torvinor.support.base.UIConfigCenter
import com.torvinor.support.basewebview.common.view.animation.WebviewFadeInOutAnimationView
import com.torvinor.support.basewebview.common.view.animation.WebviewLoadingAnimationView
import com.torvinor.support.basewebview.track.WebViewTracker
import com.landaRen.support.utils.DrawableUtils
import com.landaRen.support.utils.ScreenUtils
import com.landaren.combo.language.MultiLangManager

/**
 * The frame of the SDK's web pages: a navigation bar (back, forward, refresh, title) over the
 * web view, the loading animation while a page loads and a cover over the page when it fails.
 * Subclasses supply the web view ([initWebView]) and call [createWebParentView] first.
 */
abstract class BaseContentWebView(context: Context) : RelativeLayout(context), WebviewEventListener {

    /** What covers the page: the loading background or the error tip with a retry. */
    enum class CoverViewType {
        LOADING,
        ERROR_TIP
    }

    @JvmField
    var launchWebViewID: String = WebViewTracker.generateWebViewId()

    @JvmField
    var webViewTrackType: Int = 1

    /** Pages of the overseas passport open their links in new SDK pages. */
    var isOsPassportV2URL = false

    lateinit var navigationBar: LinearLayout
    lateinit var webParentLayout: RelativeLayout
        private set
    lateinit var webView: WebView
        private set

    var ivBack: ImageView? = null
    var ivNext: ImageView? = null
    var ivRefresh: ImageView? = null
    private var tvTitle: TextView? = null
    private var coverView: View? = null
    private var loadingView: WebviewLoadingAnimationView? = null
    private var fadeView: WebviewFadeInOutAnimationView? = null
    private var backListener: View.OnClickListener? = null
    private var closeListener: View.OnClickListener? = null

    abstract fun initWebView(context: Context): WebView

    open fun updateTitle(title: String?) {
        tvTitle?.text = title ?: ""
    }

    open fun hasNextBtn(): Boolean = true

    protected fun getPx(designPx: Int): Int = ScreenUtils.getDesignPx(context, designPx)

    /** Builds the navigation bar and the web view below it. */
    fun createWebParentView() {
        navigationBar = LinearLayout(context).apply {
            id = View.generateViewId()
            orientation = LinearLayout.HORIZONTAL
            gravity = Gravity.CENTER_VERTICAL
            background = DrawableUtils.getTileBitmapDrawable(context, Icon.WEBVIEW_NAV_BG)
            layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, getPx(88))
        }
        ivBack = navButton(Icon.WEBVIEW_NAV_BACK, Icon.WEBVIEW_NAV_BACK_PRESSED) { backListener?.onClick(ivBack) }
        ivNext = navButton(Icon.WEBVIEW_NAV_NEXT, Icon.WEBVIEW_NAV_NEXT_PRESSED) {
            if (webView.canGoForward()) webView.goForward()
        }
        ivNext?.visibility = if (hasNextBtn()) VISIBLE else GONE
        ivRefresh = navButton(Icon.WEBVIEW_NAV_REFRESH, Icon.WEBVIEW_NAV_REFRESH_PRESSED) { webView.reload() }
        val ivClose = navButton(Icon.WEBVIEW_NAV_CLOSE, Icon.WEBVIEW_NAV_CLOSE_PRESSED) { closeListener?.onClick(null) }
        tvTitle = TextView(context).apply {
            layoutParams = LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f)
            gravity = Gravity.CENTER
            maxLines = 1
            setTextColor(UIConfigCenter.Colors.TITLE_TEXT)
            setTextSize(TypedValue.COMPLEX_UNIT_PX, getPx(Text.SIZE_28).toFloat())
        }
        navigationBar.addView(ivBack)
        navigationBar.addView(ivNext)
        navigationBar.addView(tvTitle)
        navigationBar.addView(ivRefresh)
        navigationBar.addView(ivClose)
        addView(navigationBar)

        webParentLayout = RelativeLayout(context).apply {
            layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT).apply {
                addRule(BELOW, navigationBar.id)
            }
            background = DrawableUtils.getTileBitmapDrawable(context, Icon.WEBVIEW_BG)
        }
        webView = initWebView(context)
        webView.layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT)
        webParentLayout.addView(webView)
        addView(webParentLayout)
        loadingView = WebviewLoadingAnimationView(context, webParentLayout)
        fadeView = WebviewFadeInOutAnimationView(context, webParentLayout, webView)
        WebViewTracker.webViewCreated(launchWebViewID, webViewTrackType)
        updateNavigationView()
    }

    private fun navButton(normal: String, pressed: String, onClick: () -> Unit): ImageView =
        ImageView(context).apply {
            layoutParams = LinearLayout.LayoutParams(getPx(88), LayoutParams.MATCH_PARENT)
            scaleType = ImageView.ScaleType.CENTER_INSIDE
            setImageDrawable(
                DrawableUtils.newSelector(
                    DrawableUtils.getDrawable(context, normal, getPx(34)),
                    DrawableUtils.getDrawable(context, pressed, getPx(34))
                )
            )
            setOnClickListener { onClick() }
        }

    fun setBackOnClickListener(listener: View.OnClickListener) {
        backListener = listener
    }

    fun setCloseOnClickListener(listener: View.OnClickListener) {
        closeListener = listener
    }

    /** Fades the page out, then runs [onFinished]; at once when the page was never built. */
    fun closeAfterAnimation(onFinished: () -> Unit) {
        fadeView?.startHideAnimation(onFinished) ?: onFinished()
    }

    fun isNavigationExist(): Boolean = ::navigationBar.isInitialized

    /** Back and forward are enabled only when the page history allows them. */
    fun updateNavigationView() {
        if (!::webView.isInitialized) {
            return
        }
        ivBack?.isEnabled = webView.canGoBack()
        ivBack?.alpha = if (webView.canGoBack()) 1f else 0.4f
        ivNext?.isEnabled = webView.canGoForward()
        ivNext?.alpha = if (webView.canGoForward()) 1f else 0.4f
    }

    fun webLoadingStart() {
        closeCoverView()
        startLoadingAnimation()
    }

    fun webLoadingFinish() {
        closeCoverView()
        loadingSuccessAnimation()
    }

    fun webLoadingError(type: CoverViewType) {
        loadingView?.forceRemoveFromParent()
        showCoverView(type)
    }

    /** Covers the page; the error tip reloads the page when tapped. */
    fun showCoverView(type: CoverViewType) {
        closeCoverView()
        val cover = LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            gravity = Gravity.CENTER
            isClickable = true
            background = DrawableUtils.getTileBitmapDrawable(context, Icon.WEBVIEW_BG)
            layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT)
        }
        if (type == CoverViewType.ERROR_TIP) {
            cover.addView(ImageView(context).apply {
                setImageDrawable(DrawableUtils.getDrawable(context, Icon.STATE_FAILURE, getPx(120)))
            })
            cover.addView(TextView(context).apply {
                text = MultiLangManager.getString("webview_load_failed")
                gravity = Gravity.CENTER
                setTextColor(UIConfigCenter.Colors.BODY_TEXT)
                setTextSize(TypedValue.COMPLEX_UNIT_PX, getPx(Text.SIZE_24).toFloat())
            })
            cover.setOnClickListener {
                closeCoverView()
                webView.reload()
            }
        } else {
            cover.addView(ImageView(context).apply {
                setImageDrawable(DrawableUtils.getDrawable(context, Icon.WEBVIEW_LOADING, getPx(90)))
            })
        }
        webParentLayout.addView(cover)
        coverView = cover
    }

    fun closeCoverView() {
        coverView?.let { webParentLayout.removeView(it) }
        coverView = null
    }

    override fun startLoadingAnimation() {
        loadingView?.startLoadingAnimation()
    }

    override fun loadingSuccessAnimation() {
        loadingView?.stopLoadingAnimationView()
        fadeView?.startShowWebviewAnimation()
    }

    override fun loadingErrorAnimation() {
        loadingView?.stopLoadingAnimationView()
    }

    override fun startShowWebviewAnimation() {
        fadeView?.startShowWebviewAnimation()
    }
}
