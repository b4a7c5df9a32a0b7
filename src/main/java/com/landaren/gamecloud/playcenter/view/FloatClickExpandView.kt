/*
 * Builds the in-session settings panel: frame-rate and ML option grids, a super-resolution switch,
 * picture-quality mode, network-state display mode, feedback, game download, exit and wallet or
 * play-card purchase. The init block sets up each section from feature-shield flags, Box config,
 * saved preferences and view-model LiveData, then adds the root view hidden. The network-state
 * mode always passes through viewModel.redDotCount: clicks and the checkbox post a mode, and the
 * observer hands it to updateNetStateView, which redraws the selection, syncs WalletDataCenter and
 * saves it. Super-resolution visibility and switch state pass through showSuperResolution and
 * saveSuperResolutionSwitch. Panel width is half the screen plus an inset computed by
 * layoutLiuHaiView, which onRectChanged reruns and getContentViewWidth reports.
 */
package com.landaren.gamecloud.playcenter.view

import app.playcenter.floatadapter.FloatFpsRecyclerViewAdapter
import app.playcenter.floatadapter.FloatMlRecyclerViewAdapter
import android.content.res.Configuration
import android.graphics.Color
import android.graphics.Rect
import android.graphics.drawable.GradientDrawable
import android.os.Build
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.core.view.children
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.landaren.zennorio.commonlib.config.Box
import com.landaren.zennorio.commonlib.config.CloudConfig
import com.landaren.zennorio.commonlib.utils.SPUtils
import app.util.dpToPx
import app.util2.ScreenUtils2
import app.util2.JsonParser2
import app.util2.getString
import app.util2.putBoolean
import app.config3.SettingKeys
import app.track.sendLog
import app.imagesave.isLeftHalf
import com.landaren.zennorio.commonlib.utils.setClickListener as clickListener
import com.landaren.zennorio.commonlib.utils.setVisible as visible
import com.landaren.zennorio.commonlib.utils.showToast as toast
import com.landaren.zennorio.commonlib.utils.getChannelName
import com.landaren.zennorio.commonlib.utils.getGson
import com.landaren.zennorio.commonlib.utils.setGone
import com.landaren.zennorio.commonlib.utils.setVisibilityFlag
import com.landaren.zennorio.track.ActionType
import com.landaren.zennorio.track.TrackGameSettingState
import com.landaren.zennorio.track.TrackHomepageInfoClick
import com.landaren.zennorio.track.TrackNetState
import com.landaren.zennorio.track.TrackPlayerPicQualityStrengthenFirstShow
import com.landaren.zennorio.track.TrackPlayerRecharge
import com.landaren.zennorio.track.TrackPlayerSettingClick
import com.landaren.zennorio.track.TrackPlayerSettingInfoSummary
import com.landaren.gamecloud.playcenter.entity.FloatFpsRecyclerViewBean
import com.landaren.gamecloud.playcenter.entity.FloatFpsRecyclerViewListBean
import com.landaren.gamecloud.playcenter.main.PlayCenterViewModel
import app.customize.CustomizeManager
import databinding.FloatClickExpandViewBinding
import decoration.GridSpacingItemDecoration
import app.dialog2.ContainerDialog
import app.dialog2.MessageRemarkDialog
import app.dialog2.VideoEnhanceIntroDialog
import notification.BaseNetChangeView
import app.combo.CloudDefaultConfig
import app.config3.ConfigKeys
import app.config3.FunctionKeys
import kotlin.math.min
import app.language2.LanguageManager
import app.log.SoraLog
import config.AppConfig
import netstate.NetStateCustomizeDialog
import org.json.JSONObject
import service.ServiceLocator
import resources.R
import app.playcenter.SdkHolder
import app.track.sendLog
import app.input.UserSession
import app.input.WalletDataCenter
import app.util2.FontApplier
import app.util2.PreferenceStore
import zennorio.web.ZennoRioComboWebManager

class FloatClickExpandView(
    private val viewModel: PlayCenterViewModel,
    rect: Rect?
) : BaseNetChangeView(viewModel, rect) {

    /**
     * Extra width in pixels added to the half-screen width. Only the landscape, left-half branch
     * of layoutLiuHaiView sets it, and every call to that method first resets it to 0.
     */
    private var sideInset = 0
    /**
     * Property initializers run in order before the init block, so getFpsList runs at construction
     * and writes its preferences before any view is set up.
     */
    private val fpsAdapter = FloatFpsRecyclerViewAdapter(viewModel, getFpsList())
    /**
     * Shares the list held in CloudDefaultConfig; changes to that list reach the grid only when
     * refresh notifies the adapter.
     */
    private val mlAdapter = FloatMlRecyclerViewAdapter(viewModel, CloudDefaultConfig.mlBeanList)
    /**
     * Inflated with no parent, so it has no layout params until the init block assigns
     * RelativeLayout params before addView.
     */
    private var binding: FloatClickExpandViewBinding = FloatClickExpandViewBinding.inflate(LayoutInflater.from(context), null, false)
    private var rootView: View = binding.root

    /**
     * Pushes the saved fps to WalletDataCenter and preferences, then turns the Box "fps_list" JSON
     * into beans, marking the saved value selected. Example: saved 60 and list [30, 60, 90] give
     * 30 false, 60 true, 90 false, and 30 is stored as lowest; with list [90, 120] the lowest
     * stays 60 because the scan starts from the saved value. An empty string, empty list or parse
     * failure returns an empty list, which hides the FPS section.
     */
    private fun getFpsList(): List<FloatFpsRecyclerViewBean> {
        val default = CloudDefaultConfig.getSavedFps(context).also {
            WalletDataCenter.setCooldownSeconds(it)
            PreferenceStore.putInt(context, "mihoyo_app_last_select_fps", it)
        }
        // Starting from the saved value means the stored lowest fps is never above the saved fps.
        var min = default
        var beans = mutableListOf<FloatFpsRecyclerViewBean>()
        try {
            val fpsListString = Box.getString("fps_list", "")
            if (fpsListString.isNotEmpty()) {
                val fpsList = JsonParser2.fromJson(
                    fpsListString,
                    FloatFpsRecyclerViewListBean::class.java
                )
                // Covers both a null parse result and an empty array; the finally block still
                // stores min, which here equals the saved value.
                if (fpsList?.fps_list.isNullOrEmpty()) {
                    beans = mutableListOf()
                    return beans
                }

                fpsList?.fps_list?.forEach { fps ->
                    if (fps < min) min = fps

                    beans.add(FloatFpsRecyclerViewBean(fps, fps == default))
                }

                return beans
            }
        } catch (e: Exception) {
            SoraLog.debug("getFpsList exception: ${e.message}")
        } finally {
            // Runs on every exit path, including both early returns and the exception path.
            PreferenceStore.putInt(context, "mihoyo_app_lowest_fps", min)
        }
        return mutableListOf()
    }

    /**
     * Only the ML grid is refreshed; the FPS list is fixed at construction.
     */
    override fun refresh() {
        mlAdapter.notifyDataSetChanged()
    }

    /**
     * On API 24 and above, the customize-detail icon is hidden whenever the activity is in
     * multi-window mode. The panel is then re-measured with the new rect.
     */
    override fun onRectChanged(rect: Rect?) {
        if (Build.VERSION.SDK_INT >= 24 && viewModel.activity.isInMultiWindowMode) {
            binding.ivCustomizeDetailMode.setGone()
        } else {
            binding.ivCustomizeDetailMode.visible()
        }
        layoutLiuHaiView(rect)
        rootView.requestLayout()
    }

    /**
     * Example: a 2400 px wide screen with sideInset 80 reports 1200 + 80 = 1280.
     */
    override fun getContentViewWidth(): Int {
        return ScreenUtils2.getScreenWidth(viewModel.activity) / 2 + sideInset
    }

    /**
     * Applies an inset only when rect lies in the left half of the screen. Padding is min(bottom,
     * right), falling back to whichever of the two is non-zero. Example: bottom 0 and right 90
     * give min 0, then bottom 0, then 90. Portrait uses it as top padding at half width. Landscape
     * uses it as left padding and widens the panel by the same amount. Each write is skipped when
     * the value already matches.
     */
    private fun layoutLiuHaiView(rect: Rect?) {
        // Reset first so that portrait, right-half or null rects never keep an inset from an
        // earlier call.
        sideInset = 0
        if (rect != null && rect.isLeftHalf(ScreenUtils2.getScreenWidth(viewModel.activity))) {
            var padding = min(rect.bottom, rect.right)
            if (padding == 0) {
                padding = rect.bottom
            }
            if (padding == 0) {
                padding = rect.right
            }
            if (context.resources.configuration.orientation == Configuration.ORIENTATION_PORTRAIT) {
                SoraLog.debug("layoutLiuHaiView isLiuHaiLeft: ORIENTATION_PORTRAIT, padding = $padding, rect = $rect")
                if (rootView.layoutParams.width != ScreenUtils2.getScreenWidth(viewModel.activity) / 2) {
                    rootView.layoutParams.width =
                        ScreenUtils2.getScreenWidth(viewModel.activity) / 2
                }
                if (rootView.paddingTop != padding) {
                    rootView.setPadding(0, padding, 0, 0)
                }
            } else {
                SoraLog.debug("layoutLiuHaiView isLiuHaiLeft: ORIENTATION_LANDSCAPE, padding = $padding, rect = $rect")
                if (rootView.layoutParams.width != ScreenUtils2.getScreenWidth(viewModel.activity) / 2 + padding
                ) {
                    rootView.layoutParams.width =
                        ScreenUtils2.getScreenWidth(viewModel.activity) / 2 + padding
                }
                if (rootView.paddingLeft != padding) {
                    rootView.setPadding(padding, 0, 0, 0)
                }
                // Only this branch widens the width that getContentViewWidth reports.
                sideInset = padding
            }
        } else {
            SoraLog.debug("layoutLiuHaiView rect == null or isLiuHaiRight, rect = $rect")
            if (rootView.layoutParams.width != ScreenUtils2.getScreenWidth(viewModel.activity) / 2
            ) {
                rootView.layoutParams.width =
                    ScreenUtils2.getScreenWidth(viewModel.activity) / 2
            }
            // Clears both sides, since an earlier call may have set either top or left padding.
            if (rootView.paddingTop != 0 || rootView.paddingLeft != 0) {
                rootView.setPadding(0, 0, 0, 0)
            }
        }
    }

    /**
     * Records state 1 or 0 while the super-resolution container is visible and 2 while it is
     * hidden. It logs a change only when the value differs from the stored one and the switch is
     * visible. Example: stored false and new true send summary "0" to "1" plus a setting-state
     * log. It then persists the new value.
     */
    private fun saveSuperResolutionSwitch(superResolutionSwitch: Boolean) {
        SoraLog.debug("saveSuperResolutionSwitch: switch = $superResolutionSwitch")
        if (binding.clSuperResolution.visibility == View.VISIBLE) {
            WalletDataCenter.superResolutionState = if (superResolutionSwitch) 1 else 0
        } else {
            WalletDataCenter.superResolutionState = 2
        }

        // The old value must be read before the write at the end of this method, or the change
        // check would always see equal values.
        val lastVal = SPUtils.getPreferences().getBoolean(SettingKeys.getSuperResolutionKey(), false)
        val curVal = superResolutionSwitch
        if (lastVal != curVal && binding.swSuperResolution.visibility == View.VISIBLE) {
            ActionType.PLAYER_SETTING_INFO_SUMMARY.sendLog(
                TrackPlayerSettingInfoSummary(
                    "picQualityStrengthen",
                    if (lastVal) "1" else "0",
                    if (curVal) "1" else "0",
                    5
                )
            )
            ActionType.GAME_BALL_SETTING.sendLog(
                TrackGameSettingState(settingno = settingStartNo)
            )
        }
        SPUtils.getPreferences().putBoolean(SettingKeys.getSuperResolutionKey(), superResolutionSwitch)
    }

    /**
     * A shielded feature hides the row and forces the switch off. Otherwise the area threshold
     * comes from Box, falling back to the default when it lies outside 1,000,000..9,000,000. The
     * row is shown only when screen width × height reaches the threshold. Example: 2400 × 1080 =
     * 2,592,000 is at least the default 2,073,600, so the row shows; 1280 × 720 = 921,600 hides
     * it. A Box value of 500 is replaced by the default.
     */
    private fun showSuperResolution(show: Boolean) {
        SoraLog.debug("showSuperResolution show = $show")
        if (show) {
            if (CloudConfig.isFunctionShieldEnabled(viewModel.activity, FunctionKeys.holder.getSuperResolutionKey())) {
                SoraLog.debug("showSuperResolution isFunctionBlocked, hide clSuperResolution")
                binding.clSuperResolution.setGone()
                // The row is already gone at this point, so the save records state 2 while storing
                // false.
                saveSuperResolutionSwitch(false)
                SdkHolder.getService()?.openSuperResolution(false)
                return
            }
            val resolutionBox = Box.getInt(ConfigKeys.holder.getSuperResolutionAreaKey(), 2073600).let {
                // 检验数据有效性
                if (it in 1000000..9000000) it else 2073600
            }
            val resolutionWidth = ScreenUtils2.getScreenWidth(viewModel.activity)
            val resolutionHeight = ScreenUtils2.getScreenHeight(viewModel.activity)
            val resolution = resolutionWidth * resolutionHeight
            SoraLog.debug("showSuperResolution: resolutionWidth = $resolutionWidth, resolutionHeight = $resolutionHeight, " +
                    "resolutionWidth * resolutionHeight = $resolution, boxResolution = $resolutionBox")
            if (resolution >= resolutionBox) {
                val superResolutionSwitch = SPUtils.getPreferences().getBoolean(SettingKeys.getSuperResolutionKey(), false)
                // Made visible before saving so that the saved state is 1 or 0 rather than 2.
                binding.clSuperResolution.visible()
                binding.swSuperResolution.setChecked(superResolutionSwitch)
                saveSuperResolutionSwitch(superResolutionSwitch)
                // Only a true value is sent to the SDK here; a stored false sends nothing.
                if (superResolutionSwitch) {
                    SdkHolder.getService()?.openSuperResolution(true)
                }
                if (CloudConfig.isFunctionShieldEnabled(viewModel.activity, FunctionKeys.holder.getSuperResolutionBetaBadgeKey())) {
                    binding.tvSuperResolutionBeta.setGone()
                } else {
                    binding.tvSuperResolutionBeta.visible()
                }
                SoraLog.debug("showSuperResolution: resolution >= boxResolution, show clSuperResolution, superResolutionSwitch = $superResolutionSwitch ")
                return
            }
        }
        // Reached when show is false or the screen area is below the threshold.
        SoraLog.debug("showSuperResolution: hide clSuperResolution")
        WalletDataCenter.superResolutionState = 2
        binding.clSuperResolution.setGone()
    }

    /**
     * The dialog cannot be cancelled, so it closes only through its actions. Confirm logs result 1
     * and runs immediateAction; the other action logs result 0. With buttons shown, dismissal
     * saves whatever the switch shows, which stays unchecked unless immediateAction checked it.
     * The info-only variant saves nothing.
     */
    private fun showSuperResolutionTipDialog(showBtn: Boolean, immediateAction: () -> Unit) {
        SoraLog.debug("showSuperResolutionTipDialog showBtn = $showBtn")
        val dialog = VideoEnhanceIntroDialog(viewModel.activity)
        dialog.showButtons = showBtn
        dialog.setCancelable(false)
        dialog.primaryAction = {
            SoraLog.debug("showSuperResolutionTipDialog onConfirmClickListener")
            ActionType.PLAYER_PIC_QUALITY_STRENGTHEN_FIRST_SHOW.sendLog(
                TrackPlayerPicQualityStrengthenFirstShow(
                    transno = settingStartNo,
                    result = 1
                ),
                false
            )
            immediateAction()
        }
        dialog.secondaryAction = {
            SoraLog.debug("showSuperResolutionTipDialog onCancelClickListener")
            ActionType.PLAYER_PIC_QUALITY_STRENGTHEN_FIRST_SHOW.sendLog(
                TrackPlayerPicQualityStrengthenFirstShow(
                    transno = settingStartNo,
                    result = 0
                ),
                false
            )
        }
        dialog.setOnDismissListener {
            if (showBtn) {
                saveSuperResolutionSwitch(binding.swSuperResolution.isChecked())
            }
        }
        dialog.show()
    }

    /**
     * Both grids tag their tracking logs with this setting number.
     */
    override fun setSettingNo(settingNo: String) {
        fpsAdapter.trackSource = settingNo
        mlAdapter.trackSource = settingNo
    }

    init {
        // The radius array must hold at least four entries. Each pair uses the same x and y
        // radius, in GradientDrawable's order: top-left, top-right, bottom-right, bottom-left.
        CustomizeManager.getConfig()?.floatView?.background?.let { bg ->
            val drawable = with(GradientDrawable()) {
                setColor(Color.parseColor(bg.solid))
                cornerRadii = floatArrayOf(
                    bg.radius[0].dpToPx().toFloat(), bg.radius[0].dpToPx().toFloat(),
                    bg.radius[1].dpToPx().toFloat(), bg.radius[1].dpToPx().toFloat(),
                    bg.radius[2].dpToPx().toFloat(), bg.radius[2].dpToPx().toFloat(),
                    bg.radius[3].dpToPx().toFloat(), bg.radius[3].dpToPx().toFloat()
                )
                this
            }
            rootView.background = drawable
        }
        FontApplier.applyFont(rootView)
        rootView.clickListener {}
        val channelMode = CloudConfig.isDividingAreaEnabled(context)
        // The region label is hidden in dividing-area mode or when the region is blank. Otherwise
        // it shows the translated region followed by a dash, in front of the user id.
        if (channelMode || WalletDataCenter.getRegion().isBlank()) {
            binding.tvArea.setGone()
        } else {
            binding.tvArea.visible()
            binding.tvArea.text = "${LanguageManager.getText(WalletDataCenter.getRegion(), "")}-"
        }
        binding.tvUid.text = UserSession.getUserId()

        // Each sample is folded into one TrackNetState accumulator, and the 60-second window
        // starts at the first sample. Example: with one sample per second, the report goes out on
        // the sample at least 60 s after the window start, and the next sample creates a fresh
        // accumulator.
        viewModel.playCenterInfo?.netStateData?.observe(viewModel.activity) { info ->
            if (lastReportTime == 0L) {
                lastReportTime = System.currentTimeMillis()
            }
            if (mNetState == null) {
                mNetState = TrackNetState()
            }
            mNetState?.update(
                info.scale,
                info.startTime,
                info.retryCount,
                info.pageSize,
                info.errorCode,
                info.sampleCount,
                info.ratio.toString(),
                CloudDefaultConfig.codecType,
                WalletDataCenter.getCoinCount(),
                WalletDataCenter.getSourceType(),
                WalletDataCenter.quality,
                WalletDataCenter.getDeviceId(),
                WalletDataCenter.ticketNum,
                WalletDataCenter.expireAt,
                WalletDataCenter.coinNum,
                WalletDataCenter.getCacheVersion(),
                WalletDataCenter.lastPayTime,
                info.batchSize.toLong(),
                info.lastSeen,
                info.label,
                info.tag,
                info.sequence + 1,
                WalletDataCenter.getVersionCode(),
            )
            // 每 60 秒上报一次网络状态
            if (System.currentTimeMillis() - lastReportTime >= 60_000L) {
                lastReportTime = System.currentTimeMillis()
                mNetState?.run {
                    SoraLog.debug("track 109 NET_STATE: $this")
                    // A MAX or MIN sentinel means that field was never updated, so the current
                    // sample fills it and the sentinel is not reported.
                    if (client_min_fps == Int.MAX_VALUE) client_min_fps = info.retryCount
                    if (decoding_min_fps == Int.MAX_VALUE) decoding_min_fps = info.pageSize
                    if (server_min_fps == Int.MAX_VALUE) server_min_fps = info.errorCode
                    if (bitrate_min == Long.MAX_VALUE) bitrate_min = info.batchSize.toLong()
                    if (bitrate_max == Long.MIN_VALUE) bitrate_max = info.batchSize.toLong()
                    average()
                    ActionType.NET_STATE.sendLog(this)
                }
                // Cleared so the next sample starts a new accumulator.
                mNetState = null
            }
        }

        binding.tvCloudPassportId.text = LanguageManager.translate(
            "zennorio_passport_id",
            arrayOf<Any>(
                UserSession.getUserId()
            )
        )

        // Unchecking remembers the current mode and posts 0, which hides both mode rows. Checking
        // restores the remembered mode, defaulting to 1. Example: in mode 2, uncheck stores 2 and
        // posts 0; recheck posts 2.
        binding.cbNetState.setOnCheckedChangeListener { _, isChecked ->
            if (!isChecked) {
                val lastSelectNetMode = PreferenceStore.getInt(
                    context,
                    "mihoyo_app_last_select_net_mode",
                    1
                )
                // Mode 0 is not remembered, so re-checking never restores the hidden state.
                if (lastSelectNetMode != 0) {
                    PreferenceStore.putInt(
                        context,
                        "mihoyo_app_last_mode_when_off",
                        lastSelectNetMode
                    )
                }
                viewModel.redDotCount.postValue(0)
            } else {
                val lastModeWhenOff = PreferenceStore.getInt(
                    context,
                    "mihoyo_app_last_mode_when_off",
                    1
                )
                viewModel.redDotCount.postValue(lastModeWhenOff)
            }
        }

        viewModel.reportCompleteFlag.observeForever {
            binding.tvFeedbackRedDot.setVisibilityFlag(it!!)
        }

        // Simple mode posts 1 and detail mode posts 2; the redDotCount observer does the redraw
        // and the save.
        binding.llNetStateSimpleMode.clickListener {
            viewModel.redDotCount.postValue(1)
        }
        binding.llNetStateDetailMode.clickListener {
            viewModel.redDotCount.postValue(2)
        }


        // When not shielded, the icon opens the customize dialog with the saved record JSON, or a
        // serialized default record when none is saved. It marks FloatViewManager as customizing
        // first.
        if (CloudConfig.isFunctionShieldEnabled(context, "cg.netstat_detail_configuration")) {
            binding.ivCustomizeDetailMode.setGone()
        } else {
            binding.ivCustomizeDetailMode.visible()
            binding.ivCustomizeDetailMode.clickListener {
                FloatViewManager.getInstance().setCustomizing(true)
                var recoverValue = SPUtils.getPreferences().getString("key_net_state_record")
                val activity = viewModel.activity
                if (recoverValue.isNullOrEmpty()) {
                    recoverValue = getGson().toJson(NetStateView.NetStateViewRecord.createDefault())
                }
                NetStateCustomizeDialog(
                    activity,
                    viewModel,
                    recoverValue!!,
                    settingStartNo
                ).show()
            }
        }

        // Registered before the initial post below, so the restored mode reaches
        // updateNetStateView.
        viewModel.redDotCount.observe(viewModel.activity) {
            updateNetStateView(this, it)
        }
        // The saved mode defaults to 1. Because the checkbox listener is already attached,
        // unchecking for mode 0 runs it too; it stores nothing and posts 0, the same as the post
        // below.
        val lastSelectNetMode =
            PreferenceStore.getInt(context, "mihoyo_app_last_select_net_mode", 1)
        WalletDataCenter.setStepSize(lastSelectNetMode)
        if (lastSelectNetMode == 0) {
            binding.cbNetState.isChecked = false
        }
        viewModel.redDotCount.postValue(lastSelectNetMode)

        // Starts at half the screen width; layoutLiuHaiView then adjusts width and padding for
        // rect.
        rootView.layoutParams = RelativeLayout.LayoutParams(
            ScreenUtils2.getScreenWidth(viewModel.activity) / 2,
            ViewGroup.LayoutParams.MATCH_PARENT
        )
        layoutLiuHaiView(rect)
        addView(rootView)

        // Added hidden; other code shows it when needed.
        visibility = GONE

        // rlFps holds the ML adapter in a three-column grid; the FPS adapter goes into rlSelectFps
        // further down.
        binding.rlFps.layoutManager = GridLayoutManager(rootView.context, 3)

        binding.rlFps.adapter = mlAdapter
        binding.rlFps.addItemDecoration(
            GridSpacingItemDecoration(3, 12.dpToPx(), 9.dpToPx(), false)
        )
        // Sets the initial visibility here. The observer keeps it in sync only through onChanged,
        // which is what notifyDataSetChanged (used by refresh) triggers.
        if (CloudDefaultConfig.mlBeanList.isEmpty()) {
            binding.groupSelectMl.setGone()
        } else {
            binding.groupSelectMl.visible()
        }

        mlAdapter.registerAdapterDataObserver(object : RecyclerView.AdapterDataObserver() {
            override fun onChanged() {
                super.onChanged()

                if (mlAdapter.itemCount == 0) {
                    binding.groupSelectMl.setGone()
                } else {
                    binding.groupSelectMl.visible()
                }
            }
        })

        // 画质模式配置
        if (!CloudConfig.isFunctionShieldEnabled(viewModel.activity, "cg.key_function_video_mode")) {
            binding.clQualityMode.visible()
            var lastSelectQualityMode =
                PreferenceStore.getInt(context, "mihoyo_app_last_select_quality_mode", -1)
            if (lastSelectQualityMode == -1) {
                lastSelectQualityMode = 1
                PreferenceStore.putInt(
                    context,
                    "mihoyo_app_last_select_quality_mode",
                    lastSelectQualityMode
                )
            }
            WalletDataCenter.qualityMode = lastSelectQualityMode
            // Checked before the listener is attached, so restoring the selection neither saves
            // nor shows the tip dialog.
            binding.radioQuality.check(
                when (lastSelectQualityMode) {
                    1 -> R.id.mBtnQualityPriority
                    2 -> R.id.mBtnFluencyPriority
                    else -> R.id.mBtnQualityPriority
                }
            )

            // Selecting the mode already saved does nothing. Choosing fluency (2) the first time
            // shows a confirm dialog. Cancel re-checks quality, which re-enters this listener with
            // mode 1; 1 equals the still-saved value, so it returns. The "shown" flag is set when
            // the dialog opens, so the dialog appears only once, whatever the answer.
            binding.radioQuality.setOnCheckedChangeListener { _, checkedId ->
                val mode = when (checkedId) {
                    R.id.mBtnQualityPriority -> 1
                    else -> 2
                }

                if (mode == PreferenceStore.getInt(context, "mihoyo_app_last_select_quality_mode", 1)) {
                    return@setOnCheckedChangeListener
                }
                val confirmAction: () -> Unit = {
                    PreferenceStore.putInt(context, "mihoyo_app_last_select_quality_mode", mode)
                    WalletDataCenter.qualityMode = mode
                }
                val isFirstSelectFluencyPriority = SPUtils.getPreferences()
                    .getBoolean("key_first_select_fluency_priority_tip_has_shown", false)
                if (mode == 2 && !isFirstSelectFluencyPriority) {
                    val dialog = MessageRemarkDialog(viewModel.activity)
                    dialog.setCancelVisibleFlag(true)
                    dialog.setCancelable(false)
                    dialog.setTitleRaw(LanguageManager.getText("title_game_smooth_prior_tips"))
                    dialog.setMessage(LanguageManager.getText("content_game_smooth_prior_tips"))
                    dialog.setCancelText(LanguageManager.getText("fluency_priority_mode_dialog_cancel"))
                    dialog.setEnsureText(LanguageManager.getText("fluency_priority_mode_dialog_confirm"))
                    dialog.setOnEnsure {
                        confirmAction()
                    }
                    dialog.setOnCancel {
                        binding.radioQuality.check(R.id.mBtnQualityPriority)
                    }
                    dialog.show()
                    SPUtils.getPreferences().putBoolean("key_first_select_fluency_priority_tip_has_shown", true)
                } else {
                    confirmAction()
                }
            }
            binding.btnQualityModeTip.clickListener {
                val title = LanguageManager.getText("title_video_quality_mode_tips")
                val content = LanguageManager.getText("content_video_quality_mode_tips")
                // Missing translated text shows an error toast instead of an empty dialog.
                if (title.isNullOrBlank() || content.isNullOrBlank()) {
                    toast(LanguageManager.getText("zennorio_language_get_string_error"))
                } else {
                    MessageRemarkDialog(context as AppCompatActivity).apply {
                        setTitleRaw(title.toString())
                        setMessage(content)
                        setCancelable(false)
                    }.show()
                }
            }
        } else {
            // When the feature is shielded, mode 1 is forced in both preferences and
            // WalletDataCenter.
            PreferenceStore.putInt(
                context,
                "mihoyo_app_last_select_quality_mode",
                1
            )
            WalletDataCenter.qualityMode = 1
            binding.clQualityMode.setGone()
        }

        // Empty when getFpsList found no usable list, so the FPS title and grid are both hidden.
        if (fpsAdapter.datas.isEmpty()) {
            binding.rlSelectFps.setGone()
            binding.textViewSelectFps.setGone()
        } else {
            binding.rlSelectFps.visible()
            binding.textViewSelectFps.visible()

            binding.rlSelectFps.layoutManager = GridLayoutManager(rootView.context, 3)
            binding.rlSelectFps.adapter = fpsAdapter

            binding.rlSelectFps.addItemDecoration(
                GridSpacingItemDecoration(3, 12.dpToPx(), 9.dpToPx(), false)
            )
        }

        // 反馈
        if (CloudConfig.isFunctionShieldEnabled(context, "cg.key_function_feedback")) {
            binding.clProblem.setGone()
        } else {
            binding.clProblem.visible()
            binding.clProblem.clickListener {
                // The last argument is 1 when the feedback report is complete and 0 otherwise.
                ActionType.PLAYER_SETTING_CLICK.sendLog(
                    TrackPlayerSettingClick(
                        FloatViewAbove13.trackSessionId,
                        1,
                        if (viewModel.reportCompleteFlag.value == true) 1 else 0
                    )
                )
                val feedbackUrl = CloudConfig.getFeedbackUrl()
                SoraLog.debug("open url -> $feedbackUrl")
                ZennoRioComboWebManager.openUrl(viewModel.activity, feedbackUrl)
            }
        }

        // 原生游戏下载入口
        try {
            if (CloudConfig.isFunctionShieldEnabled(context, "cg.key_function_download_native_game_entrance")) { // 屏蔽原生 APK 下载
                binding.clDownloadGame.setGone()
            } else { // 使用游戏下载
                // An empty or malformed config, or a missing "android", "enable" or "url", throws
                // and lands in the catch, which hides the entry.
                val obj = JSONObject(Box.getString("download_native_game_config", "")).getJSONObject("android")

                var boxEnable = obj.getBoolean("enable")
                // A match on the current channel disables the entry. Example: disablecps ["a",
                // "b"] with channel "b" hides it.
                obj.optJSONArray("disablecps")?.let { cpArray ->
                    val currentChannel = getChannelName(context)
                    for (i in 0 until cpArray.length()) {
                        if (cpArray.getString(i) == currentChannel) {
                            boxEnable = false
                            break
                        }
                    }
                }

                val downloadGameUrl = obj.getString("url")
                SoraLog.debug("clDownloadGame set with box: enable = $boxEnable, url = $downloadGameUrl")

                if (boxEnable) {
                    binding.clDownloadGame.visible()
                    binding.clDownloadGame.clickListener {
                        if (boxEnable) {
                            ZennoRioComboWebManager.openUrl(viewModel.activity, downloadGameUrl)
                        }
                    }
                } else {
                    binding.clDownloadGame.setGone()
                }
            }
        } catch (e: Exception) {
            SoraLog.debug("clDownloadGame: box parse error, e=${e.message}")
            binding.clDownloadGame.setGone()
        }

        // Both exit controls post the same flag.
        binding.tvExit.clickListener {
            viewModel.loadingFlag.postValue(true)
        }

        binding.ivExit.clickListener {
            viewModel.loadingFlag.postValue(true)
        }

        binding.ivCardStatus.clickListener {
            if (!CloudConfig.isChargeOrPlayCardEnabled(context).not()) {
                return@clickListener
            }
            // The panel is hidden while the payment flow runs and shown again on dismiss.
            ServiceLocator.payService?.let { payService ->
                payService.pay(
                    viewModel.activity,
                    { visibility = View.GONE },
                    onDismiss = { visibility = View.VISIBLE },
                    source = TrackPlayerRecharge.Source.FloatViewPlayCardLabel
                )
            }
        }

        // Applies the same corner order as the panel background to five section views, adding a
        // stroke.
        CustomizeManager.getConfig()?.floatView?.item?.background?.let { bg ->
            with(binding) {
                listOf(clBanner, clCloudCoin, clFps, clProblem, clDownloadGame)
            }.forEach { view ->
                val drawable = with(GradientDrawable()) {
                    setColor(Color.parseColor(bg.solid))
                    cornerRadii = floatArrayOf(
                        bg.radius[0].dpToPx().toFloat(), bg.radius[0].dpToPx().toFloat(),
                        bg.radius[1].dpToPx().toFloat(), bg.radius[1].dpToPx().toFloat(),
                        bg.radius[2].dpToPx().toFloat(), bg.radius[2].dpToPx().toFloat(),
                        bg.radius[3].dpToPx().toFloat(), bg.radius[3].dpToPx().toFloat()
                    )
                    setStroke(bg.strokeWidth.dpToPx(), Color.parseColor(bg.strokeColor))
                    this
                }
                view.background = drawable
            }
        }
        // With the banner module on, a banner click logs the news id and url, using empty strings
        // when there is no news, then opens payment. News reloads whenever networkStatusData turns
        // true, and once now.
        if (AppConfig.module_floatExpandBanner) {
            binding.clBanner.setOnBannerClick {
                ActionType.PLAYER_IN_LINE_INFO_CLICK.sendLog(
                    TrackHomepageInfoClick(
                        info_id = viewModel.floatViewNews.value?.newsId ?: "",
                        info_url = viewModel.floatViewNews.value?.jumpUrl ?: "",
                        source = 3,
                    )
                )
                ServiceLocator.payService?.let { payService ->
                    payService.pay(
                        viewModel.activity,
                        { visibility = View.GONE },
                        onDismiss = { visibility = View.VISIBLE },
                        source = TrackPlayerRecharge.Source.FloatViewActiveGoodButton
                    )
                }
            }
            viewModel.floatViewNews.observe(viewModel.activity) {
                binding.clBanner.updateBanner(it)
            }
            viewModel.networkStatusData.observe(viewModel.activity) {
                if (it) viewModel.loadFloatMlNews()
            }
            viewModel.loadFloatMlNews()
        }
        // An argument of 0 tags the purchase as a play-card buy; any other value tags it as a
        // cloud-coin buy.
        val mClCardUpdateClickListener: (Int) -> Unit = {
            ServiceLocator.payService?.pay(
                viewModel.activity,
                { visibility = View.GONE },
                onDismiss = { visibility = View.VISIBLE },
                source = if (it == 0) TrackPlayerRecharge.Source.FloatViewPlayCardButton else TrackPlayerRecharge.Source.FloatViewCloudCoinButton
            )
        }
        binding.clBanner.setOnBuyClick(mClCardUpdateClickListener)
        // The second argument is the time played in this session: since its first frame (CloudDefaultConfig.lastDispatchTime).
        binding.clBanner.updateWalletInfo(viewModel.walletInfo, System.currentTimeMillis() - CloudDefaultConfig.lastDispatchTime, viewModel.walletType)
        // Each wallet update refreshes the banner and, unless the play-card feature is shielded,
        // swaps the card icon by availability.
        viewModel.walletState.observe(viewModel.activity) { wallet ->
            binding.clBanner.updateWalletInfo(wallet, System.currentTimeMillis() - CloudDefaultConfig.lastDispatchTime, viewModel.walletType)
            if (CloudConfig.isFunctionShieldEnabled(context, "cg.key_function_play_card")) {
                binding.ivCardStatus.setGone()
            } else {
                binding.ivCardStatus.visible()
                binding.ivCardStatus.setImageResource(if (wallet.cardAvailable()) R.drawable.icon_common_playcard_default else R.drawable.icon_common_playcard_disable)
                val cardDays = wallet.playCard?.shortMsg ?: ""
                val cardDaysStyled = SpannableStringBuilder(cardDays)
                if (wallet.playCard?.cardAlmostDisable() == true) {
                    val color = ContextCompat.getColor(
                        context,
                        R.color.function_error
                    )
                    cardDaysStyled.setSpan(
                        ForegroundColorSpan(color),
                        0,
                        cardDaysStyled.length,
                        Spanned.SPAN_INCLUSIVE_EXCLUSIVE
                    )
                }
            }
        }
        // A null value counts as false. observe also delivers the current value once the activity
        // is active, so showSuperResolution can run again with the same value.
        showSuperResolution(viewModel.ratingVisible.value ?: false)
        viewModel.ratingVisible.observe(viewModel.activity) {
            showSuperResolution(it)
        }
        // Syncs only when the value differs from the switch, so repeated values neither re-save
        // nor re-log.
        viewModel.notifyVisible.observe(viewModel.activity) {
            if (it != binding.swSuperResolution.isChecked()) {
                binding.swSuperResolution.setChecked(it)
                saveSuperResolutionSwitch(it)
            }
        }
        // The first time the switch turns on, it opens the tip dialog and only checks the switch
        // if the user confirms; the first-tip flag is cleared at once, so the dialog appears only
        // once. Later, turning on applies immediately with a toast, and turning off always applies
        // immediately.
        binding.swSuperResolution.setPreCheckChangeListener { toggleView, _, isCheck ->
            if (isCheck) {
                val firstOpen = SPUtils.getPreferences().getBoolean("key_super_resolution_first_tip", true)
                SoraLog.debug("swSuperResolution setOnCheckedChangeListener : firstOpen = $firstOpen, compoundButton = $toggleView")
                if (firstOpen) {
                    showSuperResolutionTipDialog(true) {
                        toggleView.setChecked(true)
                        SdkHolder.getService()?.openSuperResolution(true)
                        saveSuperResolutionSwitch(true)
                    }
                    SPUtils.getPreferences().putBoolean("key_super_resolution_first_tip", false)
                } else {
                    toggleView.setChecked(true)
                    SdkHolder.getService()?.openSuperResolution(true)
                    saveSuperResolutionSwitch(true)
                    toast(LanguageManager.getText("tip_video_enhance_enable"))
                }
            } else {
                toggleView.setChecked(false)
                SdkHolder.getService()?.openSuperResolution(false)
                saveSuperResolutionSwitch(false)
            }
        }

        // Info-only dialog: no buttons and an empty action, so dismissing it saves nothing.
        binding.btnSuperResolutionTip.clickListener {
            showSuperResolutionTipDialog(false) {}
        }

        viewModel.newRefreshMl()
    }

    companion object {

        /**
         * Mode 0 hides both rows, 1 selects simple and 2 selects detail, including the rows'
         * children. Other values leave the rows untouched. Any mode other than 3 that differs from
         * WalletDataCenter's step size updates it and logs. Example: mode 2 with step size 1 sets
         * 2, logs and stores 2; mode 3 changes and stores nothing.
         */
        private fun updateNetStateView(expandView: FloatClickExpandView, mode: Int) {
            if (mode != 0) {
                if (mode != 1) {
                    if (mode == 2) {
                        expandView.binding.llNetStateSimpleMode.visible()
                        expandView.binding.llNetStateDetailMode.visible()
                        expandView.binding.llNetStateSimpleMode.isSelected = false
                        expandView.binding.llNetStateSimpleMode.children.forEach { it.isSelected = false }
                        expandView.binding.llNetStateDetailMode.isSelected = true
                        expandView.binding.llNetStateDetailMode.children.forEach { it.isSelected = true }
                    }
                } else {
                    expandView.binding.llNetStateSimpleMode.visible()
                    expandView.binding.llNetStateDetailMode.visible()
                    expandView.binding.llNetStateSimpleMode.isSelected = true
                    expandView.binding.llNetStateSimpleMode.children.forEach { it.isSelected = true }
                    expandView.binding.llNetStateDetailMode.isSelected = false
                    expandView.binding.llNetStateDetailMode.children.forEach { it.isSelected = false }
                }
            } else {
                expandView.binding.llNetStateSimpleMode.setGone()
                expandView.binding.llNetStateDetailMode.setGone()
            }
            if (WalletDataCenter.getStepSize() != mode) {
                if (mode != 3) {
                    WalletDataCenter.setStepSize(mode)
                    ActionType.GAME_BALL_SETTING.sendLog(TrackGameSettingState(settingno = expandView.settingStartNo))
                }
            }
            // Mode 3 is never saved, so the restored mode at startup can only be a value other
            // than 3.
            if (mode != 3) {
                PreferenceStore.putInt(
                    expandView.context,
                    "mihoyo_app_last_select_net_mode",
                    mode
                )
            }
        }
    }
}
