/*
 * Exposes a single entry point for a watermark overlay: app and environment setup, a listener,
 * binding to a Window, enabling and disabling, and verification or sized-mark requests. Each
 * method forwards its arguments to WelteLorOverlay and adds no logic of its own. It also keeps a
 * list of OkHttp interceptors that addInterceptor fills without duplicates.
 */
package app.weltelor

import android.app.Activity
import android.view.Window
import com.landaren.sdk.weltelor.constant.WelteLorEnv
import com.landaren.sdk.weltelor.constant.WelteLorTokenType
import okhttp3.Interceptor
import org.json.JSONException
import weltelor.overlay.WelteLorOverlay

/**
 * RuneMark的单例对象
 * */
object WelteLorApi {

    /**
     * Public and reassignable, so code that sets it directly bypasses the duplicate check in
     * addInterceptor.
     */
    var interceptors: MutableList<Interceptor> = mutableListOf()

    fun addInterceptor(interceptor: Interceptor) {
        // contains compares by equals, so adding the same interceptor instance twice keeps one
        // entry.
        if (!interceptors.contains(interceptor)) {
            interceptors.add(interceptor)
        }
    }

    /**
     * 初始化appId; host names the mark server when it is not the environment's own
     * */
    fun init(appId: String, env: WelteLorEnv = WelteLorEnv.PROD, host: String = "") {
        // Forwards all three values unchanged; env is PROD unless the caller picks another.
        WelteLorOverlay.configure(appId, env, host)
    }

    /**
     * 初始化token
     * */
    fun applyConfig(token: ScreenSizeChangeHandle? = null) {
        // The default null is forwarded to setListener as is.
        WelteLorOverlay.setListener(token)
    }

    /**
     * 将RuneMark的参数绑定外层Window
     * */
    fun bindWindow(window: Window) {
        // unbindWindow needs the same Window instance that was bound here.
        WelteLorOverlay.attachCover(window)
    }

    /**
     * 解绑RuneMark的参数绑定外层Window
     * */
    fun unbindWindow(window: Window) {
        WelteLorOverlay.removeCoverFromWindow(window)
    }

    /**
     * 启用RuneMark
     * */
    fun enable() {
        // Enabling is done by resetting the overlay rather than by setting a listener.
        WelteLorOverlay.reset()
    }

    /**
     * 禁用RuneMark
     * */
    fun disable() {
        // Clears the listener that applyConfig installed through setListener.
        WelteLorOverlay.clearListener()
    }

    /**
     * 启动RuneMark验证流程
     * */
    @Throws(JSONException::class)
    fun startVerification(
        activity: Activity,
        content: String,
        tokenInfo: String,
        tokenType: WelteLorTokenType,
        refreshCallback: RefreshCallback
    ) {
        // A JSONException from the overlay reaches the caller; @Throws makes it a checked
        // exception for Java callers.
        WelteLorOverlay.requestWelteLor(
            activity,
            content,
            tokenInfo,
            tokenType,
            refreshCallback
        )
    }

    /**
     * 启动指定位置的RuneMark验证流程
     * */
    fun verify(
        baseX: Int,
        baseY: Int,
        content: String,
        tokenInfo: String,
        tokenType: WelteLorTokenType,
        mExpireSecond: Int = 30,
        mIsScreenLandscape: Boolean = false,
        refreshCallback: RefreshCallback
    ) {
        // If not given, expiry is 30 seconds (the overlay's timeout); the overlay sizes the mark by
        // baseX and baseY alone, so the orientation is not passed on.
        WelteLorOverlay.requestSpecialRatioWelteLor(
            baseX,
            baseY,
            content,
            tokenInfo,
            tokenType,
            mExpireSecond,
            refreshCallback = refreshCallback
        )
    }

    /**
     * 请求指定尺寸的RuneMark：time 为超时秒数（0 不限），enterGame 时与窗口尺寸相同的请求直接忽略
     * */
    fun requestWatermark(
        width: Int,
        height: Int,
        content: String,
        tokenInfo: String,
        tokenType: WelteLorTokenType,
        time: Int = 30,
        enterGame: Boolean = false,
        refreshCallback: RefreshCallback
    ) {
        // Every argument is passed by position, enterGame included. verify omits enterGame and
        // names refreshCallback, so on that path the overlay's own default for the skipped
        // parameter applies.
        WelteLorOverlay.requestSpecialRatioWelteLor(width, height, content, tokenInfo, tokenType, time, enterGame, refreshCallback)
    }

}
