/*
 * Fetches a watermark bitmap sized to the screen and draws it over every registered window through
 * a WatermarkView added to the window's decor view. A request builds a key from size, content and
 * token; an unchanged key is answered from a cache, and a new one goes to WelteLorApi.genWelteLor.
 * Results are handled on the main looper, and they update the covers and the cache only if their
 * key is still the latest. Special-ratio requests use a second cache and an RxJava chain that
 * keeps one request in flight. Error code -10006 blanks every cover and empties both caches.
 */
package weltelor.overlay

import app.rx.RxException
import app.weltelor.RefreshCallback
import app.weltelor.ScreenSizeChangeHandle
import android.app.Activity
import android.content.res.Resources
import android.graphics.Bitmap
import android.graphics.Matrix
import android.os.Handler
import android.os.Looper
import android.util.DisplayMetrics
import android.util.Log
import android.util.Size
import android.view.Window
import android.widget.FrameLayout
import com.landaren.sdk.weltelor.constant.WelteLorEnv
import com.landaren.sdk.weltelor.constant.WelteLorTokenType
import com.landaren.sdk.weltelor.internal.constant.WelteLorInnerEnv
import io.reactivex.Observable
import io.reactivex.ObservableEmitter
import weltelor.BitmapCallback
import weltelor.WelteLorApi
import weltelor.view.WatermarkView
import io.reactivex.schedulers.Schedulers
import io.reactivex.disposables.Disposable
import watermark.WatermarkReporter
import io.reactivex.functions.Consumer
import java.util.concurrent.Executor
import java.util.concurrent.TimeUnit
import java.util.concurrent.TimeoutException

object WelteLorOverlay : ScreenSizeChangeHandle {

    private const val TAG = "WelteLorSDK"

    /**
     * Bitmap for lastParams. It stays null while that key's request is pending or after it failed,
     * and is set only when a response's key still matches.
     */
    private var lastBitmap: Bitmap? = null

    /**
     * Cache key "width-height-content-tokenInfo-tokenTypeName", e.g. 1080, 2400, "a", "t" gives
     * "1080-2400-a-t-" plus the enum name.
     */
    private var lastParams: String = ""

    /**
     * Result of the latest special-ratio request, keyed by specialLastParams in the same format.
     */
    private var specialLastBitmap: Bitmap? = null

    private var specialLastParams: String = ""

    /**
     * Display rotation (0 to 3) taken when the last window request was made; drawCover turns the
     * bitmap by the difference from the current rotation.
     */
    private var lastRotation: Int = 0

    /**
     * Handle of the special-ratio chain in flight, disposed when a newer special request starts.
     */
    private var specialRequest: Disposable? = null

    private var appId: String = ""

    private var env: WelteLorInnerEnv = WelteLorInnerEnv.PROD

    private var listener: ScreenSizeChangeHandle? = null

    private val mainHandler by lazy { Handler(Looper.getMainLooper()) }

    /**
     * Window to cover view; updateAllWindows walks its keys to repaint each cover.
     */
    private var windowCovers: MutableMap<Window, WatermarkView> = mutableMapOf()

    /** The mark server the host app names; empty for the environment's own. */
    private var host: String = ""

    /**
     * valueOf maps the public env to the inner one by name and throws IllegalArgumentException if
     * no inner constant has that name. An empty host makes getHost fall back to the environment's
     * host.
     */
    fun configure(appId: String, env: WelteLorEnv = WelteLorEnv.PROD, host: String = "") {
        this.appId = appId
        this.env = WelteLorInnerEnv.valueOf(env.name)
        this.host = host
    }

    /**
     * Posted so the view is created and added on the main looper, queued in order with
     * removeCoverFromWindow.
     */
    fun attachCover(window: Window) {
        mainHandler.post {
            addCoverToWindow(window)
        }
    }

    /**
     * Each WatermarkView reports size changes here; with no listener set the event is dropped.
     */
    override fun onChange(watermark: WatermarkView, window: Window, width: Int, height: Int) {
        listener?.onChange(watermark, window, width, height)
    }

    fun setListener(listener: ScreenSizeChangeHandle? = null) {
        this.listener = listener
    }

    fun clearListener() {
        listener = null
    }

    fun requestWelteLor(
        activity: Activity,
        content: String,
        tokenInfo: String,
        tokenType: WelteLorTokenType,
        refreshCallback: RefreshCallback,
    ) {
        val window = activity.window
        requestWelteLor(window, content, tokenInfo, tokenType, refreshCallback)
    }

    private fun requestWelteLor(
        window: Window,
        content: String,
        tokenInfo: String,
        tokenType: WelteLorTokenType,
        refreshCallback: RefreshCallback,
    ) {
        // Rotation is recorded even when the cache answers, so later draws measure rotation from
        // this call.
        val screenSize = getScreenSize(window)
        lastRotation = getRotation(window)
        val currentParams = screenSize.width.toString() + "-" + screenSize.height + "-" + content + "-" + tokenInfo + "-" + tokenType.name
        // Same key with a cached bitmap answers at once without a network call. Same key with no
        // bitmap (pending or failed) sends another request.
        if (currentParams == lastParams) {
            Log.i(TAG, "requestWelteLor params equal-$currentParams")
            if (lastBitmap != null) {
                Log.i(TAG, "requestWelteLor params equal lastBitmap not null")
                refreshCallback.refreshSuccess(lastBitmap!!)
                return
            } else {
                Log.i(TAG, "requestWelteLor param equals window ratio param lastBitmapRequestParma=$lastParams")
            }
        } else {
            // A new key drops the old bitmap, so a late response for the old key cannot be cached
            // or drawn, because CoverRequestCallback compares keys.
            lastParams = currentParams
            lastBitmap = null
        }
        WelteLorApi.genWelteLor(
            screenSize.width,
            screenSize.height,
            content,
            tokenInfo,
            tokenType,
            CoverRequestCallback(currentParams, refreshCallback),
        )
    }

    /**
     * Uses the given size instead of the window's. Time is in seconds and a value of 0 or less
     * disables the timeout.
     */
    fun requestSpecialRatioWelteLor(
        width: Int,
        height: Int,
        content: String,
        tokenInfo: String,
        tokenType: WelteLorTokenType,
        time: Int,
        equalIgnore: Boolean = false,
        refreshCallback: RefreshCallback,
    ) {
        val currentParams = width.toString() + "-" + height + "-" + content + "-" + tokenInfo + "-" + tokenType.name
        // If the key matches the window key, the window cache takes priority. With equalIgnore the
        // call returns without invoking any callback.
        if (currentParams == lastParams) {
            if (equalIgnore) {
                return
            }
            if (lastBitmap != null) {
                Log.i(TAG, "requestSpecialRatioWelteLor special ratio param equals window ratio param clear cache and return")
                specialLastBitmap = null
                specialLastParams = ""
                refreshCallback.refreshSuccess(lastBitmap!!)
                return
            }
        }
        if (currentParams == specialLastParams) {
            Log.i(TAG, "requestSpecialRatioWelteLor params equal-$currentParams")
            if (specialLastBitmap != null) {
                Log.i(TAG, "requestSpecialRatioWelteLor params equal lastBitmap not null")
                refreshCallback.refreshSuccess(specialLastBitmap!!)
                return
            }
        } else {
            specialLastParams = currentParams
            specialLastBitmap = null
        }
        // Disposing the earlier chain means its subscriber never fires, so only the newest special
        // request reports a result.
        if (specialRequest != null && !specialRequest!!.isDisposed) {
            Log.i(TAG, "requestSpecialRatioWelteLor previous request not finish force finish")
            specialRequest?.dispose()
        }
        // Because of subscribeOn(io), genWelteLor is started on an io thread. observeOn posts
        // results to mainHandler, so the success and error handlers below run on the main thread.
        specialRequest = Observable.create<Bitmap> { emitter ->
            requestSpecialBitmap(width, height, content, tokenInfo, tokenType, emitter)
        }.subscribeOn(Schedulers.io()).run {
            if (time > 0) {
                timeout(time.toLong(), TimeUnit.SECONDS)
            } else {
                this
            }
        }.observeOn(Schedulers.from(Executor { mainHandler.post(it) })).subscribe(Consumer<Bitmap> { bitmap ->
            Log.i(TAG, "requestSpecialRatioWelteLor special ratio request success")
            // Stored without a key check; the chain for any older key was already disposed above.
            specialLastBitmap = bitmap
            refreshCallback.refreshSuccess(bitmap)
        }, Consumer<Throwable> { throwable ->
            Log.i(TAG, "requestSpecialRatioWelteLor special ratio request error")
            when (throwable) {
                is TimeoutException -> {
                    // Codes reported to the caller: -10013 for a timeout, the server's code for
                    // RxException, and -10014 for anything else.
                    refreshCallback.refreshFailed(
                        "requestSpecialRatioWelteLor special ratio request time out",
                        -10013,
                    )
                }

                is RxException -> {
                    // -10006: the server reports the rune mark as closed
                    if (throwable.code == -10006) {
                        // Blank every cover and empty both caches, so the next request of any kind
                        // goes to the server.
                        Log.i(TAG, "requestSpecialRatioWelteLor special ratio request error response rune mark close")
                        updateAllWindows(null)
                        lastBitmap = null
                        lastParams = ""
                        specialLastBitmap = null
                        specialLastParams = ""
                    }
                    refreshCallback.refreshFailed(throwable.rxMessage, throwable.code)
                }

                else -> {
                    Log.w(TAG, "requestSpecialRatioWelteLor special ratio request error unknown exception")
                    refreshCallback.refreshFailed(
                        throwable.message ?: "special ratio request unknown exception",
                        -10014,
                    )
                }
            }
        })
    }

    /**
     * Covers are blanked but stay attached to their windows. The special chain in flight, if any,
     * is not disposed.
     */
    fun reset() {
        updateAllWindows(null)
        lastBitmap = null
        lastParams = ""
        specialLastBitmap = null
        specialLastParams = ""
    }

    /**
     * Bridges the callback API to the emitter. Success emits once and completes. A failure
     * arriving after disposal or timeout is dropped rather than delivered to a disposed emitter.
     */
    private fun requestSpecialBitmap(
        width: Int,
        height: Int,
        content: String,
        tokenInfo: String,
        tokenType: WelteLorTokenType,
        emitter: ObservableEmitter<Bitmap>,
    ) {
        WelteLorApi.genWelteLor(width, height, content, tokenInfo, tokenType, object : BitmapCallback {
            override fun onSuccess(bitmap: Bitmap) {
                emitter.onNext(bitmap)
                emitter.onComplete()
            }

            override fun onFailed(errorMessage: String, errorCode: Int) {
                if (!emitter.isDisposed) {
                    emitter.onError(RxException(errorCode, errorMessage))
                }
            }
        })
    }

    /**
     * Each repaint is posted separately to the main looper.
     */
    private fun updateAllWindows(bitmap: Bitmap?) {
        for (window in windowCovers.keys) {
            showCover(window, bitmap)
        }
    }

    private fun addCoverToWindow(window: Window) {
        // A window that already has a cover is ignored, so one window never gets two views.
        if (windowCovers.contains(window)) {
            Log.w(TAG, "add window cover rune mark duplicate")
            return
        }
        // -1 is MATCH_PARENT in both directions, so the view covers the whole decor view.
        val watermark = WatermarkView(window.context).apply {
            setScreenSizeChangeHandle(this@WelteLorOverlay)
            attach(window)
            layoutParams = FrameLayout.LayoutParams(-1, -1)
        }
        (window.decorView as? FrameLayout)?.addView(watermark)
        // Registered even when the decor view is not a FrameLayout and the view was not added.
        windowCovers[window] = watermark
        // A newly attached window shows the cached window bitmap right away. Special-ratio bitmaps
        // are not used here.
        val bitmap = lastBitmap
        if (bitmap != null) {
            showCover(window, bitmap)
        }
    }

    fun removeCoverFromWindow(window: Window) {
        mainHandler.post {
            // A window that was never attached, or was already removed, is only logged.
            if (!windowCovers.contains(window)) {
                Log.w(TAG, "remove window cover rune mark not contains")
                return@post
            }
            val watermark = windowCovers.remove(window)
            if (watermark != null) {
                watermark.detach()
            }
        }
    }

    private fun showCover(window: Window, bitmap: Bitmap?) {
        mainHandler.post {
            drawCover(bitmap, window)
        }
    }

    private fun drawCover(bitmap: Bitmap?, window: Window) {
        // Null clears the cover with rotation 0.
        if (bitmap == null) {
            windowCovers[window]?.updateWelteLor(null, 0)
            return
        }
        try {
            val currentRotation = getRotation(window)
            // Example: requested at rotation 0 and drawn at 1, the bitmap turns 90 degrees. From 3
            // back to 0 it turns -270 degrees.
            val rotation = currentRotation - lastRotation

            if (rotation != 0) {
                val matrix = Matrix()
                matrix.setRotate((90 * rotation).toFloat())

                // Create a new bitmap from the input bitmap being careful with the rotation
                val rotatedBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.width, bitmap.height, matrix, false)
                windowCovers[window]?.updateWelteLor(rotatedBitmap, getRotation(window))
            } else {
                windowCovers[window]?.updateWelteLor(bitmap, getRotation(window))
            }
        } catch (e: Exception) {
            Log.w(TAG, "coverWelteLor exception")
            e.printStackTrace()
        }
    }

    fun getAppId(): String = appId

    fun getEnv(): WelteLorInnerEnv = env

    /**
     * An empty configured host means the environment's own host is used.
     */
    fun getHost(): String = host.ifEmpty { env.envHost }

    private fun getRotation(window: Window): Int {
        return window.windowManager.defaultDisplay.rotation
    }

    fun getScreenSize(window: Window): Size {
        var width = 0
        var height = 0
        // getRealMetrics gives the full display size including system bars. A window without a
        // window manager falls back to the system resources' metrics.
        val display = window.windowManager?.defaultDisplay
        val metrics: DisplayMetrics = if (display != null) {
            DisplayMetrics().also {
                display.getRealMetrics(it)
            }
        } else {
            Resources.getSystem().displayMetrics
        }
        // Reads the noncompat size fields by reflection. If that fails, width and height stay 0.
        try {
            val clazz = metrics.javaClass
            width = clazz.getField("noncompatWidthPixels").get(metrics) as Int
            height = clazz.getField("noncompatHeightPixels").get(metrics) as Int
        } catch (e: Throwable) {
            Log.w(TAG, "get physics screen size error:$e")
        }
        WatermarkReporter.reportSize(width, height, metrics.widthPixels, metrics.heightPixels)
        // A value of 0 or less from reflection means the standard metrics are used instead.
        if (width <= 0 || height <= 0) {
            width = metrics.widthPixels
            height = metrics.heightPixels
        }
        return Size(width, height)
    }

    /**
     * Carries the key the request was made with. Callbacks may arrive on any thread and are posted
     * to the main looper before any state is touched.
     */
    private class CoverRequestCallback(private val currentParams: String, private val refreshCallback: RefreshCallback) : BitmapCallback {
        override fun onSuccess(bitmap: Bitmap) {
            mainHandler.post {
                Log.i(TAG, "requestWelteLor requestSuccess, params currentBitmapRequestParams=$currentParams lastBitmapRequestParma=$lastParams")
                // The caller is told of success even for a stale key. Covers and cache change only
                // if this key is still lastParams. Example: after request A, then B, A's result
                // reaches A's callback but draws nothing.
                refreshCallback.refreshSuccess(bitmap)
                if (currentParams == lastParams) {
                    updateAllWindows(bitmap)
                    lastBitmap = bitmap
                }
            }
        }

        override fun onFailed(errorMessage: String, errorCode: Int) {
            mainHandler.post {
                Log.i(
                    TAG,
                    "requestWelteLor requestFailed, params currentBitmapRequestParams=$currentParams lastBitmapRequestParma=$lastParams" +
                        "msg=$errorMessage code=$errorCode",
                )
                // Only a -10006 for the current key clears covers and caches. A stale key's -10006
                // is only passed on.
                if (errorCode == -10006 && currentParams == lastParams) {
                    updateAllWindows(null)
                    lastBitmap = null
                    lastParams = ""
                    specialLastBitmap = null
                    specialLastParams = ""
                }
                refreshCallback.refreshFailed(errorMessage, errorCode)
            }
        }
    }
}
