package com.landaren.gamecloud.playcenter.third

import android.content.ClipboardManager
import android.content.Context
import android.text.SpannableStringBuilder
import android.text.Spanned
import androidx.core.content.ContextCompat
import com.landaren.zennorio.commonlib.config.Box
import com.landaren.zennorio.commonlib.config.CloudConfig
import com.landaren.zennorio.commonlib.utils.SPUtils
import com.landaren.zennorio.commonlib.utils.dpToPx
import com.landaren.zennorio.interfaces.sdkholder.SdkHolderService
import com.landaren.gamecloud.playcenter.entity.GameDataEntity
import com.landaren.gamecloud.playcenter.main.MainActivity
import com.landaren.gamecloud.playcenter.main.PlayCenterViewModel
import com.landaren.gamecloud.playcenter.view.FloatViewManager
import app.combo.CloudDefaultConfig
import app.language2.LanguageManager
import app.log.SoraLog
import res.R
import app.config3.SettingKeys
import app.ui.widget.WeakDrawableSpan
import app.telemetry.TelemetryRecord
import app.playcenter.TipQueue
import app.util2.JsonParser2
import util.isDebugMode
import util.isEmptyText

abstract class BaseSdkHolder : SdkHolderService {

    @JvmField
    var mBadPerformanceQueue: PointCheckQueue? = null

    @JvmField
    var mEnableSuperResolution: Boolean = false

    @JvmField
    var mMainViewModel: PlayCenterViewModel? = null

    @JvmField
    val KIBANA_BLACK_LIST_FUNC: List<String> = listOf("cloud_transmit_data", "cloud_set_data", "cloud_get_data")

    @JvmField
    val KIBANA_BLACK_LIST_SDK_FUN: List<String> = listOf("login_enter_game", "login_will_enter_game")

    @JvmField
    val mBadPerformanceTipQueue: TipQueue = TipQueue()

    lateinit var mGameEventKeepAliveWebViewName: String

    companion object

    private fun checkBadPerformance(record: TelemetryRecord) {
        if (CloudConfig.isFeatureDisabled()) return
        if (!mEnableSuperResolution) {
            return
        }

        // With the setting off, the queue is dropped, so turning it back on starts from an empty
        // window.
        if (SPUtils.getDefaultPrefs().getBoolean(SettingKeys.keyBadPerformanceTip, false).not()) {
            mBadPerformanceQueue = null
            return
        }
        if (Box.getBoolean("enable_bad_fps_tip", true).not()) return

        if (mBadPerformanceQueue == null) {
            // 队列长度只接受 1..600，否则使用默认值
            mBadPerformanceQueue = PointCheckQueue(
                Box.getInt("fps_length_point_queue", 60).takeIf { it in 1..600 } ?: 60,
                "BAD_PERFORMANCE"
            )
        }

        // The threshold must lie strictly between 0 and 1; otherwise 0.15 is used.
        val badPointThreshold = Box.getFloat("fps_bad_point_threshold", 0.15f).takeIf { it > 0f && it < 1f } ?: 0.15f

        SoraLog.d("BAD_PERFORMANCE check,  (${record.retryCount}) - (${record.sampleCount}) > (${record.retryCount} * $badPointThreshold) ?")
        // Flags a BAD point when the shortfall exceeds the threshold share of retryCount, e.g. 60
        // - 50 = 10 > 60 * 0.15 = 9 is BAD, while 60 - 52 = 8 is GOOD.
        if (record.retryCount - record.sampleCount > record.retryCount * badPointThreshold) {
            mBadPerformanceQueue?.addPoint(PointCheckQueue.PointHandle.BAD)
        } else {
            mBadPerformanceQueue?.addPoint(PointCheckQueue.PointHandle.GOOD)
        }

        // The ratio accepts 0..1 inclusive; otherwise 0.8 is used.
        val ratio = Box.getFloat("ratio_show_bad_fps_tip", 0.8f).takeIf { it in 0f..1f } ?: 0.8f

        if (mBadPerformanceQueue?.shouldShowTip(ratio) == true) {
            // The queue is cleared even when the tip is not shown, so another tip needs a fresh
            // set of points.
            mBadPerformanceQueue?.clear()
            if (mBadPerformanceTipQueue.canShowTip()) {
                mBadPerformanceTipQueue.enqueue(System.currentTimeMillis())
                mMainViewModel?.gameModeLiveData?.postStickyValue(
                    MainActivity.BaseStateHolder(
                        text = LanguageManager.translate("tip_render_performence_insufficient"),
                        action = LanguageManager.translate("game_change_bitrate"),
                        actionFunc = {
                            FloatViewManager.getInstance().showPanel(2)
                        },
                        duration = 7,
                        closeAction = true,
                        closeFunc = null,
                        noticeType = 14
                    )
                )
            }
        }
    }

    private fun filterPipeData(entity: GameDataEntity, data: String): String {
        // For these functions only the function name is returned, so the payload is never passed
        // on.
        if (KIBANA_BLACK_LIST_FUNC.contains(entity.f)) {
            return entity.f
        }
        // If p does not parse, the original data is returned unchanged.
        val sdkEntity = JsonParser2.fromJson(entity.p, GameDataEntity.SdkPEntity::class.java) ?: return data
        if (KIBANA_BLACK_LIST_SDK_FUN.contains(sdkEntity.f)) {
            // Returns both names in place of the data when the inner function is listed.
            return entity.f + " , " + sdkEntity.f
        }
        return data
    }

    private fun getGameKeepAliveTime(keepAliveTime: Int?): Int {
        // In debug mode serverHost must be numeric; toInt throws on any other text.
        val keepAliveTimeBox = if (isDebugMode() && CloudDefaultConfig.serverHost.isNotEmpty()) {
            CloudDefaultConfig.serverHost.toInt()
        } else {
            keepAliveTime ?: Box.getInt("keep_alive_duration", 15)
        }
        // The debug value, the argument and the configured value are all held to 1..60, falling
        // back to 15.
        return if (keepAliveTimeBox in 1..60) keepAliveTimeBox else 15
    }

    private fun checkGameEventWebViewKeepAlive(addJavaScriptInterfaceName: String, url: String) {
        val configStr = Box.getString("game_event_keep_alive_config", "")
        SoraLog.d("checkGameEventWebViewKeepAlive: $configStr")
        // An empty config disables WebView keep-alive entirely.
        if (isEmptyText(configStr)) return
        try {
            val configMap = JsonParser2.toMap(configStr)
            // 只处理第一个被 url 包含的 key
            for (key in configMap.keys) {
                if (url.contains(key)) {
                    (configMap[key] as Number?)?.let { time ->
                        SoraLog.d("checkGameEventWebViewKeepAlive: call keepGameAlive")
                        // The name is stored before keepGameAlive runs.
                        mGameEventKeepAliveWebViewName = addJavaScriptInterfaceName
                        keepGameAlive(false, time.toInt())
                    }
                    // Returns even when the matched value is null, so later keys are never tried.
                    return
                }
            }
        } catch (e: Exception) {
        }
    }

    private fun getBadNetworkNoticeInfo(): MainActivity.BaseStateHolder = MainActivity.BaseStateHolder(
        text = if (badNetworkTipCanReduceImageQuality()) {
            LanguageManager.getText("notice_bad_network", LanguageManager.translate("default_bad_network_tip"))
        } else {
            LanguageManager.getText("notice_worse_network", LanguageManager.translate("default_worse_network_tip"))
        },
        action = if (badNetworkTipCanReduceImageQuality()) {
            LanguageManager.translate("game_change_bitrate")
        } else {
            LanguageManager.translate("common_i_know")
        },
        actionFunc = {
            if (badNetworkTipCanReduceImageQuality()) FloatViewManager.getInstance().showPanel(1)
        },
        duration = 7,
        noticeType = if (badNetworkTipCanReduceImageQuality()) 5 else 9,
        closeAction = badNetworkTipCanReduceImageQuality(),
        closeFunc = null
    )

    private fun getBadNetworkNoticeInfoV2(): MainActivity.BaseStateHolder {

        val drawableSize = 16.dpToPx()

        // The two leading spaces leave room for the icon, which replaces the first character.
        val gotoSetString = "  " + LanguageManager.translate("low_device_compatible_mode_toast")

        val content = SpannableStringBuilder(gotoSetString)

        // Without an activity or drawable, the text is shown with just the leading spaces.
        getActivity()?.let {

            val drawable = ContextCompat.getDrawable(it, R.drawable.icon_badge_warning)

            if (drawable != null) {

                drawable.setBounds(0, 0, drawableSize, drawableSize)

                val colorSpan = WeakDrawableSpan(drawable)

                // 将 ImageSpan 应用到 SpannableString
                content.setSpan(colorSpan, 0, 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)

            }

        }

        return MainActivity.BaseStateHolder(
            text = content,
            action = LanguageManager.translate("go_to_setting"),
            actionFunc = {
                mMainViewModel?.pairOfBool?.postValue(Pair(true, 1))
            },
            duration = 7,
            closeAction = true,
            closeFunc = null,
            noticeType = 24
        )

    }

    private fun getClipboardText(): String {
        val activity: Context? = getActivity()
        val manager = activity?.getSystemService(Context.CLIPBOARD_SERVICE) as? ClipboardManager
        // Yields an empty string when there is no activity, no clip, or the first item has no
        // text.
        return manager?.primaryClip?.getItemAt(0)?.text?.toString() ?: ""
    }

}
