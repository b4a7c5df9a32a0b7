package com.landaren.gamecloud.playcenter.third

import android.view.KeyEvent
import android.view.MotionEvent
import androidx.lifecycle.ViewModel
import com.landaren.zennorio.interfaces.sdkholder.SdkHolderService
import com.landaren.gamecloud.playcenter.main.PlayCenterViewModel
import com.landaren.hotfix.runtime.patch.RuntimeDirector
import app.combo.CloudDefaultConfig
import app.log.SoraLog
import app.util2.PreferenceStore
import app.input.WalletDataCenter
import Shared.EmptyArgs

abstract class BaseSdkHolder : SdkHolderService {

    @JvmField
    var mDispatchTransNo: String? = null

    @JvmField
    var mEnableSuperResolution: Boolean = false

    @JvmField
    var mMainViewModel: PlayCenterViewModel? = null

    @JvmField
    var mReconnectManager: ReconnectManager? = null

    companion object {
        @JvmField
        var m__m: RuntimeDirector? = null
    }

    //绑定视图模型并监听码率变化
    override fun init(
        viewModel: ViewModel,
        transNo: String,
        enableSuperResolution: Boolean
    ) {
        // When the runtime director redirects this method id, the patched body runs instead and
        // nothing below executes. Every override here follows the same pattern.
        if (m__m?.isRedirect("6983c11c", 43) == true) {
            m__m?.invocationDispatch("6983c11c", 43, this, viewModel, transNo, enableSuperResolution)
            return
        }
        // Any other view model type returns silently, so the fields keep whatever an earlier call
        // left in them.
        val mainViewModel: PlayCenterViewModel = viewModel as? PlayCenterViewModel
            ?: return
        // Reset runs before the fields are assigned, so anything it clears is replaced by this
        // call's values.
        resetMemberVariable()
        this.mMainViewModel = mainViewModel
        mDispatchTransNo = transNo
        mEnableSuperResolution = enableSuperResolution

        // A new manager is built on each init so it holds the current view model.
        mReconnectManager = ReconnectManager(mainViewModel, this)

        mMainViewModel?.run {
            // The observer is bound to the activity's lifecycle, so updates stop when it is
            // destroyed.
            floatMlData.observe(
                activity
            ) {
                SoraLog.i("设置码率：$it")
                // The coin threshold always follows the top value, whatever the quality mode.
                WalletDataCenter.setCoinThreshold(it.top)
                // Mode 2 keeps the stream's top but swaps the floor for the configured fluent
                // value. For example, bottom 2000, top 8000 and fluentBottom 1000 give
                // setBitrate(1000, 8000). With no config it falls back to the stream's own range.
                when (PreferenceStore.getInt(
                    this@BaseSdkHolder.activity,
                    "mihoyo_app_last_select_quality_mode"
                )) {
                    1 ->
                        setBitrate(it.bottom, it.top)
                    2 ->
                        CloudDefaultConfig.bitrateConfig?.let { config ->
                            setBitrate(config.fluentBottom, it.top)
                        } ?: setBitrate(it.bottom, it.top)
                    else -> setBitrate(it.bottom, it.top)
                }
            }
        }

        openAutoReconnectServer(false)
        setVideoScreen(0)
    }

    override fun canCloudSdkPatchAlert(): Boolean {
        if (m__m?.isRedirect("6983c11c", 48) == true) {
            return m__m?.invocationDispatch("6983c11c", 48, this, *EmptyArgs.EMPTY) as Boolean
        }
        return false
    }

    override fun showCloudSdkPatchDialogCallback() {
        if (m__m?.isRedirect("6983c11c", 49) == true) {
            m__m?.invocationDispatch("6983c11c", 49, this, *EmptyArgs.EMPTY)
            return
        }
    }

    override fun uninstallPlugin() {
        if (m__m?.isRedirect("6983c11c", 45) == true) {
            m__m?.invocationDispatch("6983c11c", 45, this, *EmptyArgs.EMPTY)
            return
        }
    }

    /**
     * False means the event is not consumed unless a patch handles it.
     */
    override fun processKeyEvent(event: KeyEvent): Boolean {
        if (m__m?.isRedirect("6983c11c", 101) == true) {
            return m__m?.invocationDispatch("6983c11c", 101, this, event) as Boolean
        }
        return false
    }

    override fun processGenericMotionEvent(event: MotionEvent): Boolean {
        if (m__m?.isRedirect("6983c11c", 100) == true) {
            return m__m?.invocationDispatch("6983c11c", 100, this, event) as Boolean
        }
        return false
    }

    override fun rfInterfereNotice() {
        if (m__m?.isRedirect("6983c11c", 104) == true) {
            m__m?.invocationDispatch("6983c11c", 104, this, *EmptyArgs.EMPTY)
            return
        }
    }

    override fun cloudSdkExitGame() {
        if (m__m?.isRedirect("6983c11c", 102) == true) {
            m__m?.invocationDispatch("6983c11c", 102, this, *EmptyArgs.EMPTY)
            return
        }
    }

    data class WebViewEntry(val name: String, val url: String, val isFullscreen: Boolean) {

        companion object {
            @JvmField
            var m__m: RuntimeDirector? = null
        }

        override fun equals(other: Any?): Boolean {
            if (m__m?.isRedirect("383bb4bf", 10) == true) {
                return m__m?.invocationDispatch("383bb4bf", 10, this, other) as Boolean
            }
            if (this === other) {
                return true
            }
            if (other !is WebViewEntry) {
                return false
            }
            if (name != other.name) {
                return false
            }
            if (url != other.url) {
                return false
            }
            return isFullscreen == other.isFullscreen
        }

        override fun hashCode(): Int {
            if (m__m?.isRedirect("383bb4bf", 9) == true) {
                return m__m?.invocationDispatch("383bb4bf", 9, this, *EmptyArgs.EMPTY) as Int
            }
            // Uses the same three fields as equals, so equal entries always hash equally.
            return (name.hashCode() * 31 + url.hashCode()) * 31 + if (isFullscreen) 1 else 0
        }

        override fun toString(): String {
            if (m__m?.isRedirect("383bb4bf", 8) == true) {
                return m__m?.invocationDispatch("383bb4bf", 8, this, *EmptyArgs.EMPTY) as String
            }
            return "WebViewInfo(name=$name, url=$url, isFullscreen=$isFullscreen)"
        }
    }
}
