/*
 * Opens a web page in a full-screen WebView screen built on the base web activity, with loading
 * and error overlays, back, forward and refresh buttons, and an orientation chosen per page. Page
 * callbacks from the base class drive the overlays: onPageStarted shows the loader and applies the
 * url's orientation, the error callbacks set hasLoadError, and onPageFinished hides the overlays
 * unless that flag is set. A page's file input arrives in onShowFileChooser, which stores the
 * callback, checks the image-read permission and opens the document picker. onActivityResult then
 * hands the chosen or captured Uri to the stored callback and clears it. The companion start()
 * builds the launch intent and adds the shared query parameters to the url.
 */
package com.landaren.zennorio.commonlib.web

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.PackageManager
import android.content.res.Configuration
import android.net.Uri
import android.net.http.SslError
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.provider.MediaStore
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.webkit.CookieManager
import android.webkit.SslErrorHandler
import android.webkit.ValueCallback
import android.webkit.WebView

import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.core.content.FileProvider
import androidx.core.view.updateLayoutParams

import com.landaren.sora.web.core.MiHoYoWebActivity

import kotlinx.android.synthetic.main.layout_game_webview.*

import logging.AppLogger

import res.R

import anim.LoadingRotateAnimation

import java.io.File
import java.util.Locale
import java.util.UUID

import rx.bindToLifecycle

import app.input.LogoutEvent

import utils.LanguageUtils
import utils.RomUtils
import utils.RxBus
import utils.StatusBarUtils
import utils.gone
import utils.onClick
import utils.queryParameter
import utils.showToast
import utils.visible
import utils.visibleIf

import dialog.TipDialog

import i18n.TranslationManager

import config.BuildConfig

import app.AppInfo

import cookie.CookieProvider

class ZennoRioWebActivity : MiHoYoWebActivity() {

    /**
     * Pending upload callbacks from the page: each one is answered once, with a Uri, an array or
     * null, and then set to null so a later result cannot answer it again.
     */
    private var uploadMessage: ValueCallback<Uri>? = null
    private var filePathCallback: ValueCallback<Array<Uri>>? = null

    /**
     * 外部存储照片
     */
    private var imagePath: String? = null
    /**
     * Gets a copy of imagePath once a camera result has been delivered.
     */
    private var albumPath: String? = null

    /**
     * These request codes must stay distinct, because onActivityResult and
     * onRequestPermissionsResult branch on them alone.
     */
    private val requestCodeChooser = 1
    private val requestCodeCamera = 2
    private val requestCodeCameraPermission = 3
    private val requestCodeStoragePermission = 4

    /**
     * Set by either error callback and read by onPageFinished, so an error during a load keeps the
     * error layout on screen after that load ends.
     */
    private var hasLoadError = false


    /**
     * Hides the loader and hides the error layout only for a load that reported no error, then
     * refreshes the back and forward buttons.
     */
    override fun onPageFinished(url: String?) {
        super.onPageFinished(url)
        mLoadingLayout.gone()
        if (!hasLoadError) {
            mErrorLayout.gone()
        }
        updateNavButtons()
        // The flag is cleared here so that the next load starts without the previous page's error.
        hasLoadError = false
    }

    override fun getLayoutId(): Int {
        return R.layout.layout_game_webview
    }

    override fun getDefaultOrientation(): Int {
        return ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE
    }

    /**
     * The retry button and the refresh button both reload the current page; the final
     * updateNavButtons gives the back and forward buttons a correct enabled state before any page
     * has finished.
     */
    override fun bindClickListeners() {
        mBtnCloseWebview.onClick {
            finish()
        }
        mBtnRefresh.onClick {
            mComWebview.reload()
        }
        mBtnRetry.onClick {
            mComWebview.reload()
        }
        mBtnBack.onClick {
            mComWebview.goBack()
        }
        mBtnForward.onClick {
            mComWebview.goForward()
        }
        updateNavButtons()
    }

    override fun onReceivedError(msg: String?) {
        super.onReceivedError(msg)
        AppLogger.log("onReceivedError msg:$msg")
        mLoadingLayout.gone()
        mErrorLayout.visible()
        hasLoadError = true
    }

    /**
     * Picks the orientation from the url's win_direction parameter. For example,
     * win_direction=portrait gives SCREEN_ORIENTATION_PORTRAIT and shows the status bar. Any other
     * value, or no value, falls back to the intent extra that start() sets, and then to sensor
     * landscape.
     */
    override fun applyOrientation(url: String?) {
        val targetOrientation = when (url?.queryParameter("win_direction")) {
            "portrait" -> ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
            "landscape" -> ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE
            else -> intent.getIntExtra("activity_web_view_orientation", getDefaultOrientation())
        }
        // Only sensor landscape counts as landscape here; any other orientation from the intent
        // extra takes the status-bar branch.
        applyLandscapeMode(targetOrientation == ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE)
        requestedOrientation = targetOrientation
    }

    fun applyLandscapeMode(isLandscape: Boolean) {
        mStatusBarView.apply {
            updateLayoutParams<ViewGroup.LayoutParams> {
                // The spacer view is sized to the real status bar height, so in portrait the
                // content sits below the bar instead of under it.
                height = StatusBarUtils.getStatusBarHeight(this@ZennoRioWebActivity)
            }
            visibleIf(!isLandscape)
        }
        if (isLandscape) {
            //隐藏导航栏

            val decorView: View = window.decorView
            //SYSTEM_UI_FLAG_IMMERSIVE_STICKY强制隐藏
            val uiOptions =
                View.SYSTEM_UI_FLAG_HIDE_NAVIGATION or View.SYSTEM_UI_FLAG_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
            AppLogger.log("hideSystemUI flags : $uiOptions")
            // Hides both system bars; the immersive-sticky flag lets a swipe show them for a
            // moment without clearing the flags.
            decorView.systemUiVisibility = uiOptions

            // Hide the system bars again once they have been shown
            decorView.setOnSystemUiVisibilityChangeListener { visibility ->
                if (visibility and View.SYSTEM_UI_FLAG_FULLSCREEN == 0) {
                    decorView.systemUiVisibility = uiOptions
                }
            }
        } else {
            StatusBarUtils.setStatusBarColor(this)
            StatusBarUtils.setLightStatusBar(
                window,
                false
            )
        }
        //支持异形屏
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            // On API 28 and later, content may extend into the display cutout along the short
            // edges.
            val lp = window.attributes
            lp.layoutInDisplayCutoutMode =
                WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES
            window.attributes = lp
        }
    }

    /**
     * Shows the error layout before the base class decides what to do with the handler, and
     * returns that decision unchanged.
     */
    override fun onReceivedSslError(
        view: WebView?,
        handler: SslErrorHandler?,
        error: SslError?
    ): Boolean {
        AppLogger.log("onReceivedSslError")
        mLoadingLayout.gone()
        mErrorLayout.visible()
        hasLoadError = true
        return super.onReceivedSslError(view, handler, error)
    }

    override fun init() {
        super.init()
        // Cookie injection happens only when the page url contains the cookie domain used below.
        if (getWebUrl().contains(".portal.example")) {
            val cookieManager = CookieManager.getInstance()
            val cookieMap = CookieProvider.getInstance().getCookieMap()
            // Each map entry becomes its own "key=value;" string set on that domain; an empty map
            // sets nothing, though the flush still runs.
            cookieMap.map { (key, value) -> "$key=$value;" }.forEach {
                cookieManager.setCookie(".portal.example", it)
            }
            // Flushing writes the cookies to storage before the page's requests are made.
            cookieManager.flush()
        }
    }

    override fun onPageStarted(url: String?) {
        super.onPageStarted(url)
        // Orientation is applied at the start of every load, so a link to a url with a different
        // win_direction rotates the screen.
        applyOrientation(url)
        updateNavButtons()
        mLoadingLayout.visible()
        mIvLoading.startAnimation(LoadingRotateAnimation(this, 600))
    }

    /**
     * Reads the WebView history, so it must run again after each navigation; the page callbacks
     * call it for this.
     */
    fun updateNavButtons() {
        mBtnBack.isEnabled = mComWebview.canGoBack()
        mBtnForward.isEnabled = mComWebview.canGoForward()
    }

    /**
     * Opens the system document picker filtered to images; the result returns under
     * requestCodeChooser.
     */
    fun openAlbum() {
        val i = Intent(Intent.ACTION_OPEN_DOCUMENT)
        i.addCategory(Intent.CATEGORY_OPENABLE)
        i.type = "image/*"
        startActivityForResult(i, requestCodeChooser)
    }

    fun openCamera() {
        val intent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
        // A random UUID gives each capture a new file name, so earlier captures are not
        // overwritten.
        val timeStamp: String = UUID.randomUUID().toString()
        val imageFile = File(
            applicationContext.getExternalFilesDir(Environment.DIRECTORY_PICTURES),
            "${timeStamp}_upload.png"
        )
        // On API 24 and later a content Uri from FileProvider is passed to the camera app; the
        // authority packageName + ".provider" must match the provider the app declares.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            //>=24
            intent.flags = Intent.FLAG_GRANT_READ_URI_PERMISSION
            intent.putExtra(
                MediaStore.EXTRA_OUTPUT,
                FileProvider.getUriForFile(
                    applicationContext,
                    packageName + ".provider",
                    imageFile

                )
            )
        } else {
            intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(imageFile))
        }
        // The path is stored before launch because the camera returns no Uri in its result;
        // onActivityResult reads the photo from this path.
        imagePath = imageFile.absolutePath
        startActivityForResult(intent, requestCodeCamera)
    }

    fun openFileChooser() {
        // API 33 and later use READ_MEDIA_IMAGES, while older versions use READ_EXTERNAL_STORAGE.
        // The same choice is repeated in onRequestPermissionsResult.
        val perm: String =
            if (Build.VERSION.SDK_INT >= 33) android.Manifest.permission.READ_MEDIA_IMAGES else android.Manifest.permission.READ_EXTERNAL_STORAGE
        if (ContextCompat.checkSelfPermission(
                this,
                perm
            ) == PackageManager.PERMISSION_GRANTED
        ) {
            openAlbum()
        } else {
            // A tip dialog explains the request before the system prompt appears; confirming sends
            // the request under requestCodeStoragePermission.
            TipDialog(this).apply {
                setTitleText(TranslationManager.getString("comm_dialog_title_tip"))
                setMessage(TranslationManager.getString("feedback_show_album_permission"))
                setCanceledOnTouchOutside(false)
                setOnConfirmClick {

                    ActivityCompat.requestPermissions(
                        this@ZennoRioWebActivity,
                        arrayOf(perm),
                        requestCodeStoragePermission
                    )
                }
                // Cancelling answers the page with null, so the page's file input is released.
                setOnCancelClick {

                    if (filePathCallback != null) {

                        filePathCallback?.onReceiveValue(null)
                        filePathCallback = null
                    }
                }
            }.show()
        }
    }

    /**
     * Returning true tells the WebView that this activity will answer the callback itself.
     */
    override fun onShowFileChooser(filePathCallback: ValueCallback<Array<Uri>>?): Boolean {
        this.filePathCallback = filePathCallback
        openFileChooser()
        return true
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == requestCodeChooser || requestCode == requestCodeCamera) {
            // A result that arrives when no callback is pending is ignored.
            if (uploadMessage == null && filePathCallback == null) return
            if (resultCode != Activity.RESULT_OK) {
                if (uploadMessage != null) {
                    uploadMessage?.onReceiveValue(null)
                    uploadMessage = null
                }
                if (filePathCallback != null) {

                    filePathCallback?.onReceiveValue(null)
                    filePathCallback = null
                }
            }
            if (resultCode == Activity.RESULT_OK) {
                var result: Uri? = null
                if (requestCode == requestCodeChooser) {
                    // The document picker returns the chosen image's Uri in the result intent's
                    // data.
                    result = data?.data
                } else if (requestCode == requestCodeCamera) {
                    // The camera result is the file written to imagePath. The media-scan broadcast
                    // asks the system to index that file, and the file Uri is what goes back to
                    // the page.
                    if (!TextUtils.isEmpty(imagePath)) {
                        val file = File(imagePath)
                        val localUri = Uri.fromFile(file)
                        val localIntent =
                            Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE", localUri)
                        sendBroadcast(localIntent)
                        result = Uri.fromFile(file)
                        albumPath = imagePath
                    }
                }
                if (uploadMessage != null) {
                    uploadMessage?.onReceiveValue(result)
                    uploadMessage = null
                }
                if (filePathCallback != null) {

                    // The single result is wrapped in a one-element array, which is the form the
                    // multi-file callback takes.
                    filePathCallback?.onReceiveValue(arrayOf(result!!))
                    filePathCallback = null
                }
            }
        }
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Each branch checks the permission again instead of reading grantResults, then continues
        // the flow that asked for it.
        when (requestCode) {
            requestCodeCameraPermission -> {
                if (ContextCompat.checkSelfPermission(
                        applicationContext,
                        Manifest.permission.CAMERA
                    ) == PackageManager.PERMISSION_GRANTED
                ) {
                    openCamera()
                } else {

                    showToast(TranslationManager.getString("permission_denied_camera"))

                }
            }
            requestCodeStoragePermission -> {
                val perm: String =
                    if (Build.VERSION.SDK_INT >= 33) android.Manifest.permission.READ_MEDIA_IMAGES else android.Manifest.permission.READ_EXTERNAL_STORAGE
                if (ContextCompat.checkSelfPermission(
                        this,
                        perm
                    ) == PackageManager.PERMISSION_GRANTED
                ) {
                    openAlbum()
                } else {
                    // A refusal shows a toast and answers the pending callback with null.
                    showToast(TranslationManager.getString("permission_denied_read_storage"))
                    if (filePathCallback != null) {

                        filePathCallback?.onReceiveValue(null)
                        filePathCallback = null
                    }
                }
            }
        }
    }

    override fun setTitle(title: String?) {
        // The page title is not shown on this screen
    }

    @SuppressLint("CheckResult")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The window resizes when the keyboard opens, and the keyboard stays hidden when the
        // screen first appears.
        window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE or WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        // A logout event closes this screen; bindToLifecycle links the subscription to this
        // activity's lifecycle.
        RxBus.toObservable<LogoutEvent>()
            .subscribe {
                finish()
            }.bindToLifecycle(this);
    }


    companion object {
        const val ALBUM_ACCESS_ALLOWED_KEY = "is_access_album_allowed"

        /**
         * Puts the url, with the common parameters added, and the orientation into the extras that
         * the base activity and applyOrientation read.
         */
        fun start(
            context: Context,
            url: String,
            orientation: Int = ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE,
            transLanguageCode: String = ""
        ) {
            val intent = Intent(context, ZennoRioWebActivity::class.java).apply {
                putExtra(
                    "activity_web_view_url",
                    appendCommonParams(context, url, transLanguageCode)
                )
                putExtra("activity_web_view_orientation", orientation)
                // A context that is not an Activity has no task of its own, so the new activity
                // needs FLAG_ACTIVITY_NEW_TASK.
                if (context !is Activity) {
                    addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                }
            }
            context.startActivity(intent)
        }

        /**
         * Appends the common query parameters that the url does not carry yet.
         */
        fun appendCommonParams(context: Context, url: String, transLanguageCode: String = ""): String {
            var result = url

            // If parsing or building fails, the original url is returned unchanged.
            try {
                val uri = Uri.parse(url)
                val queryParameterNames = uri.queryParameterNames
                val builder = uri.buildUpon()
                // Parameters the url already has are left as they are. For example, a url with
                // lang=ja-jp keeps that value and gains only the other parameters it lacks.
                if (!queryParameterNames.contains("lang")) {
                    var transLanguageCode = transLanguageCode
                    // The language falls back in order: the caller's code, then LanguageUtils,
                    // then a build default. If both of the first are empty on an overseas build,
                    // lang becomes "en-us", because the code is lowercased below.
                    if (transLanguageCode.isEmpty())
                        transLanguageCode = LanguageUtils.getLanguage()
                    if (transLanguageCode.isEmpty())
                        transLanguageCode = if (BuildConfig.isOversea) {
                            "en-US"
                        } else {
                            "zh-CN"
                        }
                    val lang = transLanguageCode.lowercase(Locale.ROOT)
                    builder.appendQueryParameter("lang", lang)
                }
                if (!queryParameterNames.contains("game_biz")) {
                    builder.appendQueryParameter("game_biz", "clgm_global")
                }
                if (!queryParameterNames.contains("game_version")) {
                    builder.appendQueryParameter("game_version", AppInfo.getGameVersion())
                }
                if (!queryParameterNames.contains("plat_type")) {
                    builder.appendQueryParameter("plat_type", "android")
                }
                if (!queryParameterNames.contains("os_system")) {
                    builder.appendQueryParameter("os_system", osSystemInfo)
                }
                result = builder.toString()
            } catch (_: Exception) {
            }

            return result
        }

        /**
         * Computed on each read. It gives "Android-" plus the SDK level, such as "Android-33", and
         * adds a bracketed ROM tag with its version when RomUtils detects one of the two ROMs it
         * checks.
         */
        val osSystemInfo: String
            get() {
                val extras =
                    if (RomUtils.isEmui()) "(EMUI_" + RomUtils.getEmuiVersion() + ")" else if (RomUtils.isMiui()) "(MIUI_" + RomUtils.getMiuiVersion() + ")" else ""

                val osSystem = "Android-" + Build.VERSION.SDK_INT + extras
                return osSystem
            }
    }


}
