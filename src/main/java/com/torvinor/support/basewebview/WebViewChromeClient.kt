package com.torvinor.support.basewebview

import android.app.Activity
import android.content.ContentValues
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Environment
import android.provider.MediaStore
import android.view.View
import android.view.ViewGroup
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebView
import com.torvinor.support.basewebview.h5log.WebviewType
import java.io.File
import java.io.IOException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * The chrome client of the SDK's web pages: reports load progress, shows full-screen video over
 * a given parent view and answers file inputs through WebViewFileChooserActivity, which returns
 * the picked files (or the camera photo) through [receivedFileValue].
 */
class WebViewChromeClient(
    private val activity: Activity,
    webView: WebView,
    webviewType: WebviewType,
    webviewTypeName: String,
) : WebChromeClient() {

    private var progressCallback: ((WebView, Int) -> Unit)? = null
    private var videoParent: ViewGroup? = null
    private var customView: View? = null
    private var customViewCallback: CustomViewCallback? = null
    private var filePathCallback: ValueCallback<Array<Uri>>? = null

    /** The file input being answered; null when none is open. */
    var fileChooserParams: FileChooserParams? = null
        private set

    /** Where the camera writes the photo taken for the open file input. */
    var cameraPhotoUri: Uri? = null

    fun setProgressCallback(callback: (WebView, Int) -> Unit) {
        progressCallback = callback
    }

    fun setVideoShowParentView(parent: ViewGroup) {
        videoParent = parent
    }

    override fun onProgressChanged(view: WebView, newProgress: Int) {
        super.onProgressChanged(view, newProgress)
        progressCallback?.invoke(view, newProgress)
    }

    override fun onShowCustomView(view: View, callback: CustomViewCallback) {
        val parent = videoParent
        if (parent == null) {
            callback.onCustomViewHidden()
            return
        }
        onHideCustomView()
        customView = view
        customViewCallback = callback
        parent.addView(view, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
    }

    override fun onHideCustomView() {
        customView?.let { videoParent?.removeView(it) }
        customView = null
        customViewCallback?.onCustomViewHidden()
        customViewCallback = null
    }

    override fun onShowFileChooser(
        webView: WebView,
        filePathCallback: ValueCallback<Array<Uri>>,
        fileChooserParams: FileChooserParams,
    ): Boolean {
        // A file input still open gets an empty answer before the new one takes its place.
        this.filePathCallback?.onReceiveValue(null)
        this.filePathCallback = filePathCallback
        this.fileChooserParams = fileChooserParams
        cameraPhotoUri = null
        val extras = Bundle().apply {
            putBinder("chromeClient", ObjectWrapperForBinder(this@WebViewChromeClient))
        }
        activity.startActivity(Intent(activity, WebViewFileChooserActivity::class.java).putExtras(extras))
        return true
    }

    /**
     * Answers the open file input: the files of [intent] (its data or clip data), or the camera
     * photo when the intent carries none; nothing when [success] is false.
     */
    fun receivedFileValue(intent: Intent?, success: Boolean, isVideo: Boolean) {
        val callback = filePathCallback ?: return
        filePathCallback = null
        fileChooserParams = null
        if (!success) {
            callback.onReceiveValue(null)
            return
        }
        val uris = mutableListOf<Uri>()
        intent?.clipData?.let { clip ->
            for (i in 0 until clip.itemCount) {
                clip.getItemAt(i).uri?.let { uris.add(it) }
            }
        }
        if (uris.isEmpty()) {
            intent?.data?.let { uris.add(it) }
        }
        if (uris.isEmpty() && !isVideo) {
            cameraPhotoUri?.let { uris.add(it) }
        }
        cameraPhotoUri = null
        callback.onReceiveValue(if (uris.isEmpty()) null else uris.toTypedArray())
    }

    /** A new image entry in the shared pictures, for the camera to write into (Android 10). */
    fun createImageUri(): Uri? {
        val values = ContentValues().apply {
            put(MediaStore.Images.Media.DISPLAY_NAME, imageName())
            put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg")
        }
        return activity.contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values)
    }

    @Throws(IOException::class)
    fun createImageFile(): File {
        val dir = activity.getExternalFilesDir(Environment.DIRECTORY_PICTURES) ?: activity.filesDir
        return File.createTempFile(imageName(), ".jpg", dir)
    }

    private fun imageName(): String =
        "JPEG_" + SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(Date()) + "_"
}
