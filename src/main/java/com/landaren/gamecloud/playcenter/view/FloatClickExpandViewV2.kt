/*
 * Builds the expandable settings panel that a cloud game session shows from its floating control,
 * and wires every row in it to the view model, configuration and SDK service. The constructor
 * inflates the binding and lays it out for an optional cutout rect. One long init block then picks
 * the visible rows from CloudConfig function-shield switches, the customize config, a box JSON
 * entry and whether RichTapManager is available. It also attaches click handlers that open native
 * pages, web pages, dialogs or payment. The same block registers LiveData observers tied to the
 * activity lifecycle: net-state samples batched into a roughly per-minute track report, and
 * wallet, news, vibration and graphics-mode updates. layoutForNotch runs at construction and again
 * from onRectChanged, and the liuHaiPadding it sets feeds getContentViewWidth.
 */
package com.landaren.gamecloud.playcenter.view

import android.content.res.Configuration
import android.graphics.Color
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.view.LayoutInflater
import android.view.TouchDelegate
import android.view.View
import android.widget.RelativeLayout
import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.landaren.zennorio.commonlib.config.Box
import com.landaren.zennorio.commonlib.config.CloudConfig
import app.util.dpToPx
import com.landaren.zennorio.commonlib.utils.getChannelName
import com.landaren.zennorio.commonlib.utils.getDrawableSafe
import com.landaren.zennorio.commonlib.utils.isVisible
import com.landaren.zennorio.commonlib.utils.setGone
import com.landaren.zennorio.commonlib.utils.setVisibilityFlag
import com.landaren.zennorio.commonlib.view.ToggleViewV2
import com.landaren.zennorio.richTap.RichTapManager
import com.landaren.zennorio.track.ActionType
import com.landaren.zennorio.track.TrackGameNode
import com.landaren.zennorio.track.TrackNetState
import com.landaren.zennorio.track.TrackOp
import com.landaren.zennorio.track.TrackPlayerRecharge
import com.landaren.zennorio.track.TrackPlayerSettingClick
import com.landaren.gamecloud.playcenter.main.PlayCenterViewModel
import com.landaren.gamecloud.playcenter.third.BaseSdkHolder
import app.combo.CloudDefaultConfig
import config.AppConfig
import app.customize.CustomizeManager
import databinding.FloatClickExpandBinding
import app.dialog2.MessageDialog
import app.input.UserSession
import app.input.WalletDataCenter
import kotlin.jvm.internal.Ref
import kotlin.math.min
import app.language2.LanguageManager
import app.log.SoraLog
import util.MathUtils
import app.imagesave.isLeftHalf
import notification.BaseNetChangeView
import org.json.JSONObject
import app.context.AppResources
import app.playcenter.SdkHolder
import service.ServiceLocator
import app.track.sendLog
import com.landaren.zennorio.commonlib.utils.setClickListener
import com.landaren.zennorio.commonlib.utils.setVisible
import app.util2.FontApplier
import app.util2.ImageUtils
import app.util2.PreferenceStore
import app.util2.ScreenUtils2
import zennorio.web.ZennoRioComboWebManager

/**
 * The panel hides itself with setVisibility(View.GONE) at the end of init, so whoever owns it must
 * make it visible before the user sees anything.
 */
class FloatClickExpandViewV2(viewModel: PlayCenterViewModel, rect: Rect?) : BaseNetChangeView(viewModel, rect) {
    private val playCenterViewModel = viewModel
    /**
     * Extra width added by getContentViewWidth. layoutForNotch resets it to 0 on every call and
     * sets it to the cutout padding only in the landscape, left-half case.
     */
    var liuHaiPadding = 0

    /**
     * Inflated without a parent; the root gets its layout params in init and is then added to this
     * container with addView.
     */
    private var binding: FloatClickExpandBinding =
        FloatClickExpandBinding.inflate(LayoutInflater.from(context), null, false)
    var view: View = binding.root
    /**
     * Keeps the last Glide target for the news banner so that the next news value can clear the
     * earlier request before starting a new one.
     */
    private var activeGoodTarget: CustomTarget<Drawable?>? = null

    /**
     * Width is 55% of the screen, truncated, plus liuHaiPadding. For example, a 2400 px wide
     * screen with 80 px of landscape cutout padding gives 1320 + 80 = 1400.
     */
    override fun getContentViewWidth(): Int {
        return (ScreenUtils2.getScreenWidth(playCenterViewModel.activity) * 0.55).toInt() + liuHaiPadding
    }

    init {
        FontApplier.applyFont(view)
        // Runs first so the saved fps is already in WalletDataCenter and preferences before any
        // observer or graphics-mode method reads them.
        saveDefaultFps()
        view.setClickListener {}

        // Registered only if both playCenterInfo and netStateData are non-null; otherwise no
        // net-state report is ever sent. lastReportTime starts at the first sample, so the first
        // report waits a full minute after that sample, not after construction.
        viewModel.playCenterInfo?.netStateData?.observe(viewModel.activity) { netInfo ->
            if (lastReportTime == 0L) {
                lastReportTime = System.currentTimeMillis()
            }

            // The TrackNetState is created lazily, and again after each report sets mNetState to
            // null, so every reporting window begins with a fresh object.
            if (mNetState == null) {
                mNetState = TrackNetState()
            }

            // Each sample is folded into the current window, mixing net fields with
            // WalletDataCenter values and CloudDefaultConfig.codecType; the sequence is passed one
            // higher than received.
            mNetState?.update(
                netInfo.scale,
                netInfo.startTime,
                netInfo.retryCount,
                netInfo.pageSize,
                netInfo.errorCode,
                netInfo.sampleCount,
                netInfo.ratio.toString(),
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
                netInfo.batchSize.toLong(),
                netInfo.lastSeen,
                netInfo.label,
                netInfo.tag,
                netInfo.sequence + 1,
                WalletDataCenter.getVersionCode()
            )

            // the collected net state is reported once a minute
            if (System.currentTimeMillis() - lastReportTime >= 60 * 1000) {
                // The timer restarts before sending, so the next window is measured from this
                // report. Example: first sample at 0 s, a sample at 59 s only accumulates, and a
                // sample at 60 s meets the 60 000 ms threshold and reports.
                lastReportTime = System.currentTimeMillis()

                mNetState?.let {
                    SoraLog.debug("track 109 NET_STATE: $it")
                    // Any field still holding its sentinel (Int.MAX_VALUE for the mins,
                    // Long.MAX_VALUE or Long.MIN_VALUE for the bitrate bounds) is filled from the
                    // current sample. The sources are retryCount, pageSize, errorCode and
                    // batchSize, the same values given to update, so the report never carries a
                    // sentinel.
                    if (it.client_min_fps == Int.MAX_VALUE) {
                        it.client_min_fps = netInfo.retryCount
                    }
                    if (it.decoding_min_fps == Int.MAX_VALUE) {
                        it.decoding_min_fps = netInfo.pageSize
                    }
                    if (it.server_min_fps == Int.MAX_VALUE) {
                        it.server_min_fps = netInfo.errorCode
                    }
                    if (it.bitrate_min == Long.MAX_VALUE) {
                        it.bitrate_min = netInfo.batchSize.toLong()
                    }
                    if (it.bitrate_max == Long.MIN_VALUE) {
                        it.bitrate_max = netInfo.batchSize.toLong()
                    }
                    // The intensity list is attached, averaged with the rest and sent. It is
                    // cleared only afterwards, so the next window starts from an empty list.
                    it.rich_tap_intensity = RichTapManager.intensityList
                    it.average()
                    ActionType.NET_STATE.sendLog(it)
                    RichTapManager.intensityList.clear()
                }

                mNetState = null
            }
        }

        binding.tvPassportId.text =
            LanguageManager.format("zennorio_passport_id", UserSession.getUserId())

        binding.swNetState.setOnCheckedChangeListener(object : ToggleViewV2.OnCheckedChangeListener {
            override fun onCheckedChanged(
                toggle: ToggleViewV2,
                disableChecked: Boolean,
                checked: Boolean
            ) {
                // Each toggle change is tracked as op 1 or 0. The same 1/0 is saved under the
                // net-mode preference key, which init reads at startup, and posted to redDotCount.
                ActionType.NETWORK_STATUS_SWITCH.sendLog(TrackOp(if (checked) 1 else 0))

                PreferenceStore.putInt(
                    context,
                    "mihoyo_app_last_select_net_mode",
                    if (checked) 1 else 0
                )

                viewModel.redDotCount.postValue(if (checked) 1 else 0)
            }
        })

        viewModel.reportCompleteFlag.observe(viewModel.activity) {
            // The feedback red dot follows reportCompleteFlag; the same flag makes a network
            // reconnect scroll to the feedback row.
            binding.tvFeedbackRedDot.setVisibilityFlag(it)
        }

        // The stored net mode defaults to 1, and a stored 2 is rewritten to 1 and saved. Only 0
        // unchecks the toggle; any other value leaves the layout's initial state. Example: stored
        // 2 becomes 1 and redDotCount receives 1.
        var type =
            PreferenceStore.getInt(context, "mihoyo_app_last_select_net_mode", 1)
        if (type == 2) {
            PreferenceStore.putInt(context, "mihoyo_app_last_select_net_mode", 1)
            type = 1
        }
        if (type == 0) {
            binding.swNetState.setChecked(false)
        }
        viewModel.redDotCount.postValue(type)
        // The root must have layout params before layoutForNotch runs, because that method reads
        // and rewrites view.layoutParams.width.
        view.layoutParams = RelativeLayout.LayoutParams(
            ScreenUtils2.getScreenWidth(viewModel.activity),
            RelativeLayout.LayoutParams.MATCH_PARENT
        )
        layoutForNotch(rect)

        addView(view)

        // Color.parseColor throws IllegalArgumentException on an unparsable solid string, and
        // radius needs at least four entries. GradientDrawable takes corner pairs in top-left,
        // top-right, bottom-right, bottom-left order, so radius[0] through radius[3] map to those
        // corners, each with equal x and y dp values.
        CustomizeManager.getConfig()?.floatView?.background?.let {
            val drawable = GradientDrawable().apply {
                setColor(Color.parseColor(it.solid))
                cornerRadii = floatArrayOf(
                    it.radius[0].dpToPx().toFloat(), it.radius[0].dpToPx().toFloat(),
                    it.radius[1].dpToPx().toFloat(), it.radius[1].dpToPx().toFloat(),
                    it.radius[2].dpToPx().toFloat(), it.radius[2].dpToPx().toFloat(),
                    it.radius[3].dpToPx().toFloat(), it.radius[3].dpToPx().toFloat()
                )

            }

            binding.contentContainer.background = drawable
        }
        setVisibility(View.GONE)

        // Graphics-mode rows appear only while the graphics-mode function is not shielded; this
        // flag decides both the V2 and V3 quality rows below.
        val showGraphMode = !CloudConfig.isFunctionShieldEnabled(
            context, "cg.function_game_graphics_mode"
        )

        // With RichTap available, the panel shows the mode-setting group (vibration row plus the
        // V2 quality row) and hides both older quality rows. Otherwise it shows only the V3
        // quality row, and only if graphics mode is allowed.
        if (RichTapManager.isAvailable(viewModel.activity)) {
            val dimensions = ImageUtils.getResourceSize(
                AppResources.IconResources.banner_cover_all_platform_floatball, viewModel.activity
            )
            binding.ivAllPlatformGuide.layoutParams =
                (binding.ivAllPlatformGuide.layoutParams as ConstraintLayout.LayoutParams).apply {
                    // The guide image ratio comes from the resource size as "H,width:height"; for
                    // example, a size of (800, 60) gives "H,800:60". If no size is returned, this
                    // branch falls back to "H,400:30".
                    val ratio = dimensions?.let { "H,${it.first}:${it.second}" } ?: "H,400:30"
                    SoraLog.debug("allPlatformGuideDimensions : ratio = $ratio")
                    dimensionRatio = ratio
                }

            binding.clQualityModeV3.setGone()
            binding.clQualityMode.setGone()
            binding.clModeSetting.setVisible()

            // The vibration row's title, icon and subtitle visibility follow vibrationType; any
            // type not listed leaves the row as it was.
            viewModel.vibrationType.observe(viewModel.activity) {
                when (it) {
                    RichTapManager.VibrationType.VibrationTypeClose -> {
                        binding.tvVibrationModeTitle.text =
                            LanguageManager.translate("vibration_setting_off")
                        binding.ivVibrationMode.setImageResource(AppResources.IconResources.texture_floatball_setting_vibration_off)
                        binding.tvVibrationModeSubtitle.setGone()
                    }
                    RichTapManager.VibrationType.VibrationTypeStrong -> {
                        binding.tvVibrationModeTitle.text =
                            LanguageManager.translate("vibration_intensity_strong")
                        binding.ivVibrationMode.setImageResource(AppResources.IconResources.texture_floatball_setting_vibration_strong)
                        binding.tvVibrationModeSubtitle.setVisible()
                    }
                    RichTapManager.VibrationType.VibrationTypeWeak -> {
                        binding.tvVibrationModeTitle.text =
                            LanguageManager.translate("vibration_intensity_weak")
                        binding.ivVibrationMode.setImageResource(AppResources.IconResources.texture_floatball_setting_vibration_weak)
                        binding.tvVibrationModeSubtitle.setVisible()
                    }
                    else -> {}
                }
            }

            // Seeding vibrationType from RichTapManager fires the observer above at once, so the
            // row shows the current setting before the user opens the dialog.
            viewModel.vibrationType.value = RichTapManager.vibrationType

            if (showGraphMode) {
                binding.clQualityModeV2.setVisible()
                viewModel.tipPairData.observe(viewModel.activity) {
                    // The first element of tipPairData is the mode; 4 selects the mobile
                    // presentation, and any other value selects the PC one.
                    applyQualityModeV2(it.first)
                }

                binding.clQualityModeV2.setClickListener {
                    // Clicking posts Pair(true, 0) to pairOfBool; the V3 quality row posts the
                    // same pair.
                    viewModel.pairOfBool.postValue(Pair(true, 0))
                }
            } else {
                binding.clQualityModeV2.setGone()

                // With the V2 row gone, the vibration row's start is re-anchored: -1 is
                // ConstraintLayout's UNSET and 0 its PARENT_ID, so the row moves to the parent's
                // start with no margin.
                binding.clVibrationMode.apply {
                    layoutParams = (layoutParams as ConstraintLayout.LayoutParams).apply {
                        startToEnd = -1
                        startToStart = 0
                        marginStart = 0
                    }
                }
            }
        } else {
            val dimensions = ImageUtils.getResourceSize(
                AppResources.IconResources.banner_cover_all_platform_floatball, viewModel.activity
            )
            binding.ivAllPlatformGuide.layoutParams =
                (binding.ivAllPlatformGuide.layoutParams as ConstraintLayout.LayoutParams).apply {
                    // Same ratio derivation as the RichTap branch, but the fallback here is
                    // "H,356:48".
                    val ratio = dimensions?.let { "H,${it.first}:${it.second}" } ?: "H,356:48"
                    SoraLog.debug("allPlatformGuideDimensions : ratio = $ratio")
                    dimensionRatio = ratio
                }

            binding.clModeSetting.setGone()

            if (!showGraphMode) {
                binding.clQualityModeV3.setGone()
                binding.clQualityMode.setGone()

            } else {
                binding.clQualityModeV3.setGone()
                binding.clQualityMode.setVisible()

                binding.clQualityMode.setClickListener {
                    viewModel.pairOfBool.postValue(Pair(true, 0))
                }

                viewModel.tipPairData.observe(viewModel.activity) {
                    applyQualityModeV3(it.first)
                }
            }
        }

        if (showGraphMode) {
            // Re-posting the current value delivers it again to the quality-mode observer
            // registered above, so the row and the SDK graphics mode are applied from the stored
            // pair.
            viewModel.tipPairData.postValue(viewModel.tipPairData.value)
        }

        binding.clVibrationMode.setClickListener {
            // The dialog's dismiss callback sets creditAlertFlag back to false, pairing with the
            // true set right after show.
            VibrationSettingDialog(
                viewModel.activity,
                viewModel
            ) {
                playCenterViewModel.creditAlertFlag.value = false
            }.show()

            viewModel.creditAlertFlag.value = true
        }

        if (CloudConfig.isFunctionShieldEnabled(
                context,
                "cg.key_function_feedback"
            )
        ) {
            binding.clProblem.setGone()
        } else {
            binding.clProblem.setVisible()

            binding.clProblem.setClickListener {
                // The last field is 1 only when reportCompleteFlag is exactly true; a null flag
                // counts as 0.
                ActionType.PLAYER_SETTING_CLICK.sendLog(TrackPlayerSettingClick(
                        FloatViewAbove13.trackSessionId,
                        1,
                        if (viewModel.reportCompleteFlag.value == true) 1 else 0
                    )
                )

                val url = CloudConfig.getFeedbackUrl()
                SoraLog.debug("open url -> $url")

                ZennoRioComboWebManager.openUrl(
                    viewModel.activity,
                    url
                )
            }
        }

        try {
            if (CloudConfig.isFunctionShieldEnabled(
                    context,
                    "cg.key_function_download_native_game_entrance"
                )
            ) {
                binding.clDownloadGame.setGone()
            } else {
                // The box entry must parse as JSON with an "android" object holding a boolean
                // "enable" and a string "url". A missing key or unparsable text throws and lands
                // in the catch, which hides the row.
                val jsonObject =
                    JSONObject(Box.getString("download_native_game_config", "")).getJSONObject("android")
                val enable = Ref.BooleanRef()
                enable.element = jsonObject.getBoolean("enable")
                // "disablecps" is optional. If any entry equals the current channel name, the
                // entry is forced off. Example: ["a","b"] with channel "b" hides the row even when
                // enable is true.
                val cps = jsonObject.optJSONArray("disablecps")
                cps?.let { ja ->
                    val channel = getChannelName(context)
                    val len = ja.length()
                    for (i in 0 until len) {
                        val value = ja.getString(i)
                        if (value == channel) {
                            enable.element = false
                            break
                        }
                    }
                }
                val url = jsonObject.getString("url")
                SoraLog.debug("clDownloadGame set with box: enable = ${enable.element}, url = $url")

                if (enable.element) {
                    binding.clDownloadGame.setVisible()
                    binding.clDownloadGame.setClickListener {
                        ZennoRioComboWebManager.openUrl(playCenterViewModel.activity, url)
                    }
                } else {
                    binding.clDownloadGame.setGone()
                }
            }
        } catch (e: Exception) {
            SoraLog.debug("clDownloadGame: box parse error, e=${e.message}")
            binding.clDownloadGame.setGone()
        }

        binding.llExit.setClickListener {
            // The exit row only posts true to loadingFlag; whatever observes that flag carries out
            // the exit.
            viewModel.loadingFlag.postValue(true)
        }

        binding.btnActiveGoodBuyCard.setClickListener {
            ActionType.WINDOW_NEWS_CLICK.sendLog(TrackGameNode(CloudDefaultConfig.gameVersion))
            // Payment is started with two empty callbacks; only the source tag tells this entry
            // apart from the recharge row's buttons.
            ServiceLocator.payService?.pay(
                viewModel.activity,
                { },
                { },
                source = TrackPlayerRecharge.Source.FloatViewActiveGoodButton
            )
        }

        // The wallet shield hides both the recharge row and the news card, so no news observer is
        // registered and no banner is loaded in that case.
        if (CloudConfig.isFunctionShieldEnabled(context, "cg.key_function_wallet")) {
            binding.clRechange.setGone()
            binding.cvActiveGood.setGone()
        } else {
            binding.clRechange.setOnBuyClick {
                // Button index 0 is tagged as the play-card source; any other index is tagged as
                // the cloud-coin source.
                ServiceLocator.payService?.pay(
                    viewModel.activity,
                    { },
                    { },
                    source = if (it == 0) TrackPlayerRecharge.Source.FloatViewPlayCardButton else TrackPlayerRecharge.Source.FloatViewCloudCoinButton
                )
            }

            // The elapsed time since lastDispatchTime is computed at the moment of each call, so
            // the initial fill and every later walletState update each pass a fresh value.
            binding.clRechange.updateWalletInfo(
                viewModel.walletInfo,
                System.currentTimeMillis() - CloudDefaultConfig.lastDispatchTime,
                viewModel.walletType
            )

            viewModel.walletState.observe(viewModel.activity) {
                binding.clRechange.updateWalletInfo(
                    it,
                    System.currentTimeMillis() - CloudDefaultConfig.lastDispatchTime,
                    viewModel.walletType
                )
            }

            // A non-null news value shows the card and loads its banner at 48×30 dp as the buy
            // button's background; a null value hides the card.
            viewModel.floatViewNews.observe(viewModel.activity) { news ->
                news?.let {
                    binding.cvActiveGood.setVisible()
                    // Clearing the old target first cancels an earlier load so its late result
                    // cannot overwrite the new banner.
                    activeGoodTarget?.let { target -> Glide.with(context).clear(target) }
                    activeGoodTarget = Glide.with(context)
                        .load(it.bannerImageUrl)
                        .placeholder(AppResources.IconResources.placeholder_load_loading)
                        .error(AppResources.IconResources.placeholder_load_failed)
                        .into(object :
                            CustomTarget<Drawable?>(48.dpToPx(), 30.dpToPx()) {
                            override fun onResourceReady(
                                resource: Drawable,
                                transition: Transition<in Drawable?>?
                            ) {
                                binding.btnActiveGoodBuyCard.background = resource
                            }

                            // Left empty, so the button keeps its last background when Glide
                            // clears the target.
                            override fun onLoadCleared(placeholder: Drawable?) {
                            }
                        })
                } ?: binding.cvActiveGood.setGone()
            }
        }

        // The consume-history row is hidden only when both record functions are shielded; if
        // either one is allowed, the row and its tip stay active.
        if (CloudConfig.isFunctionShieldEnabled(
                viewModel.activity,
                "cg.key_function_free_time_consume_record"
            ) && CloudConfig.isFunctionShieldEnabled(
                viewModel.activity,
                "cg.key_function_consume_record"
            )
        ) {
            binding.clConsumeHistory.setGone()
        } else {
            binding.clConsumeHistory.setClickListener {
                (SdkHolder.getService() as? BaseSdkHolder)?.keepAlive()

                ServiceLocator.routerService?.openNativePage(
                    viewModel.activity, "cloudysglobal://consumeHistory"
                )
            }
            binding.btnConsumeHistoryTip.setClickListener {
                // The cast requires the view's context to be an AppCompatActivity; the dialog
                // cannot be cancelled, so the user must close it through its own controls.
                val builder = MessageDialog(context as AppCompatActivity)
                builder.dialogTitle = LanguageManager.translate("Notice")
                builder.message = LanguageManager.translate("ingame_float_view_purchase_history_desc")
                builder.setCancelable(false)
                builder.show()
            }
        }

        if (CloudConfig.isFunctionShieldEnabled(
                viewModel.activity,
                "cg.key_function_cdkey"
            )
        ) {
            binding.clCdkeyExchange.setGone()
        } else {
            binding.clCdkeyExchange.setClickListener {
                (SdkHolder.getService() as? BaseSdkHolder)?.keepAlive()

                ServiceLocator.routerService?.openNativePage(
                    viewModel.activity, "cloudysglobal://CDKey"
                )
            }
        }

        // The about row has no shield check and is always wired.
        binding.clAbout.setClickListener {
            (SdkHolder.getService() as? BaseSdkHolder)?.keepAlive()

            ServiceLocator.routerService?.openNativePage(
                viewModel.activity, "cloudysglobal://about"
            )
        }

        if (CloudConfig.isFunctionShieldEnabled(
                context,
                "cg.key_function_understand_us"
            )
        ) {
            binding.clUnderstand.setGone()
        } else {
            binding.clUnderstand.setClickListener {
                (SdkHolder.getService() as? BaseSdkHolder)?.keepAlive()

                ServiceLocator.routerService?.openNativePage(
                    viewModel.activity, "cloudysglobal://understand"
                )
            }
        }

        // The wallet refresh and news load happen once at construction. After that, news reloads
        // on every network status value that is true.
        viewModel.postWalletRefresh()
        viewModel.loadFloatMlNews()
        viewModel.networkStatusData.observe(viewModel.activity) {
            if (it) {
                viewModel.loadFloatMlNews()
                // The exposure check uses the card's visibility before the reloaded news arrives,
                // so it reflects the previously shown banner.
                if (binding.cvActiveGood.isVisible()) {
                    ActionType.WINDOW_NEWS_EXPOSURE.sendLog(TrackGameNode(CloudDefaultConfig.gameVersion)
                    )
                }

                if (viewModel.reportCompleteFlag.value == true) {
                    showProblemTip()
                }
            }
        }

        // The guide shows only when the app supports it and the function is not shielded; every
        // other combination hides it.
        if (AppConfig.supportsAllPlatformGuide
            && !CloudConfig.isFunctionShieldEnabled(context, "cg.key_function_all_platform_available_guide")
        ) {
            binding.ivAllPlatformGuide.setVisible()
        } else {
            binding.ivAllPlatformGuide.setGone()
        }
    }

    /**
     * The SDK fps is 30 when isMEmu is true or mode is 5, and 60 otherwise. Modes 3, 4 and 5 set
     * bonus count and SDK graphics mode to 0, 1 and 2 and update the V3 labels; other modes change
     * only fps and ad times. Example: mode 4 with isMEmu false gives fps 60, bonus 1, graphics
     * mode 1 and the high-fps label.
     */
    fun applyGraphicsMode(mode: Int, isMEmu: Boolean) {
        if (isMEmu || mode == 5) {
            SdkHolder.getService()?.setFps(30)
        } else {
            SdkHolder.getService()?.setFps(60)
        }

        WalletDataCenter.setAdTimes(if (isMEmu) 1 else 0)

        when (mode) {
            3 -> {
                WalletDataCenter.setBonusCount(0)
                binding.tvQualityModeTitleV3.text = LanguageManager.translate("game_graphics_mode_pc_title")
                binding.tvQualityModeDesV3.setGone()
                binding.tvQualityLabelV3.text =
                    LanguageManager.translate("graphics_view_label_high_quality")
                // With isMEmu true, the fps label always reads compatibility, whichever mode is
                // chosen.
                if (isMEmu)
                    binding.tvFpsLabelV3.text =
                        LanguageManager.translate("graphics_view_label_compatibility")
                else
                    binding.tvFpsLabelV3.text =
                        LanguageManager.translate("graphics_view_label_high_fps")
                binding.tvGraphicsModeSettingV3.text =
                    LanguageManager.translate("graphics_mode_setting_description")
                SdkHolder.getService()?.setGraphicsMode(0)
            }
            4 -> {
                WalletDataCenter.setBonusCount(1)
                binding.tvQualityModeTitleV3.text =
                    LanguageManager.translate("game_graphics_mode_mobile_title")
                binding.tvQualityModeDesV3.setVisible()
                binding.tvQualityModeDesV3.text =
                    LanguageManager.translate("game_graphics_mode_mobile_badge")
                binding.tvQualityLabelV3.text =
                    LanguageManager.translate("graphics_view_label_normal_quality")
                if (isMEmu)
                    binding.tvFpsLabelV3.text =
                        LanguageManager.translate("graphics_view_label_compatibility")
                else
                    binding.tvFpsLabelV3.text =
                        LanguageManager.translate("graphics_view_label_high_fps")
                binding.tvGraphicsModeSettingV3.text =
                    LanguageManager.translate("graphics_mode_setting_description")
                SdkHolder.getService()?.setGraphicsMode(1)
            }
            5 -> {
                WalletDataCenter.setBonusCount(2)
                binding.tvQualityModeTitleV3.text =
                    LanguageManager.translate("game_graphics_mode_extra_mobile_title")
                binding.tvQualityModeDesV3.setVisible()
                binding.tvQualityModeDesV3.text =
                    LanguageManager.translate("game_graphics_mode_extra_mobile_badge")
                binding.tvQualityLabelV3.text =
                    LanguageManager.translate("graphics_view_label_low_quality")

                if (isMEmu)
                    binding.tvFpsLabelV3.text =
                        LanguageManager.translate("graphics_view_label_compatibility")
                else
                    binding.tvFpsLabelV3.text =
                        LanguageManager.translate("graphics_view_label_low_fps")
                binding.tvGraphicsModeSettingV3.text =
                    LanguageManager.translate("graphics_mode_setting_description")
                SdkHolder.getService()?.setGraphicsMode(2)
            }
            else -> {

            }
        }
    }

    /**
     * Mode 4 stores source type 4 and SDK graphics mode 1 and shows the mobile texts and tip icon.
     * Any other mode stores 3 and 0 and hides them. Each call replaces the tip icon's click
     * handler.
     */
    fun applyQualityModeV2(mode: Int) {
        if (mode == 4) {
            WalletDataCenter.setSourceType(4)

            binding.ivQualityModeV2.setImageResource(AppResources.IconResources.texture_floatball_setting_quality_mobile)
            binding.tvQualityModeTitleV2.text = LanguageManager.translate("game_graphics_mode_mobile_title")
            binding.tvQualityModeSubtitleV2.text =
                LanguageManager.translate("game_graphics_mode_mobile_subtitle")
            binding.tvQualityModeDesV2.setVisible()
            binding.ivQualityModeTipsV2.setVisible()
            SdkHolder.getService()?.setGraphicsMode(1)
        } else {
            WalletDataCenter.setSourceType(3)

            binding.ivQualityModeV2.setImageResource(AppResources.IconResources.texture_floatball_setting_quality_pc)
            binding.tvQualityModeTitleV2.text = LanguageManager.translate("game_graphics_mode_pc_title")
            binding.tvQualityModeSubtitleV2.text = LanguageManager.translate("game_graphics_mode_pc_subtitle")
            binding.tvQualityModeDesV2.setGone()
            binding.ivQualityModeTipsV2.setGone()
            SdkHolder.getService()?.setGraphicsMode(0)
        }

        binding.ivQualityModeTipsV2.setClickListener {
            val builder = MessageDialog(context as AppCompatActivity)
            builder.dialogTitle = LanguageManager.translate("game_graphics_mode_alert_title")
            builder.message = LanguageManager.translate("game_graphics_mode_alert_content")
            builder.setCancelable(false)
            builder.show()
        }


        // Posted so the tip icon's hit rect is read after layout has placed it; reading it earlier
        // could yield an empty rect.
        binding.clQualityModeV2.post {
            expandTouchAreaV2()
        }
    }

    /**
     * This is the V3 counterpart of applyQualityModeV2, with the same mode split and stored
     * values; it additionally swaps the row background and switch-button text.
     */
    fun applyQualityModeV3(mode: Int) {
        if (mode == 4) {
            WalletDataCenter.setSourceType(4)

            binding.clQualityMode.background =
                getDrawableSafe(context, AppResources.IconResources.bg_floatball_quality_mobile)
            binding.ivQualityMode.setImageResource(AppResources.IconResources.icon_floatball_mobile)
            binding.tvQualityModeTitle.text =
                LanguageManager.translate("game_graphics_mode_mobile_title")
            binding.tvQualityModeSubtitle.text =
                LanguageManager.translate("game_graphics_mode_mobile_subtitle")
            binding.tvQualityModeDes.setVisible()
            binding.ivQualityModeTips.setVisible()
            binding.tvQualityModeSwitch.text =
                LanguageManager.translate("game_graphics_mode_mobile_switch_btn")
            SdkHolder.getService()?.setGraphicsMode(1)
        } else {
            WalletDataCenter.setSourceType(3)

            binding.clQualityMode.background =
                getDrawableSafe(context, AppResources.IconResources.bg_floatball_quality_pc)
            binding.ivQualityMode.setImageResource(AppResources.IconResources.icon_floatball_pc)
            binding.tvQualityModeTitle.text = LanguageManager.translate("game_graphics_mode_pc_title")
            binding.tvQualityModeSubtitle.text = LanguageManager.translate("game_graphics_mode_pc_subtitle")
            binding.tvQualityModeDes.setGone()
            binding.tvQualityModeSwitch.text =
                LanguageManager.translate("game_graphics_mode_pc_switch_btn")
            binding.ivQualityModeTips.setGone()
            SdkHolder.getService()?.setGraphicsMode(0)
        }

        binding.ivQualityModeTips.setClickListener {
            val builder = MessageDialog(context as AppCompatActivity)
            builder.dialogTitle = LanguageManager.translate("game_graphics_mode_alert_title")
            builder.message = LanguageManager.translate("game_graphics_mode_alert_content")
            builder.setCancelable(false)
            builder.show()
        }


        // Also deferred until after layout, for the same reason as the V2 touch-area expansion.
        binding.clQualityMode.post {
            expandTouchAreaV3()
        }
    }

    /**
     * One saved fps value is written to WalletDataCenter's cooldown and to both the last-selected
     * and lowest fps preference keys, so all three start equal.
     */
    fun saveDefaultFps() {
        val defaultFps = CloudDefaultConfig.getSavedFps(context)
        WalletDataCenter.setCooldownSeconds(defaultFps)
        PreferenceStore.putInt(
            context, "mihoyo_app_last_select_fps", defaultFps
        )
        PreferenceStore.putInt(
            context, "mihoyo_app_lowest_fps", defaultFps
        )
    }

    fun showProblemTip() {
        scrollToView(binding.clProblem)
    }

    fun scrollToView(view: View) {
        // Posting defers the scroll until the scroll view's pending layout is done, so heights and
        // offsets are measured.
        binding.innerScrollView.post { scrollToTargetView(view) }
    }

    override fun onRectChanged(rect: Rect?) {
        // requestLayout is needed because layoutForNotch only mutates layout params and padding in
        // place.
        layoutForNotch(rect)
        view.requestLayout()
    }

    private fun layoutForNotch(rect: Rect?) {
        // Reset first so the right-half and portrait branches leave no stale width added by
        // getContentViewWidth.
        liuHaiPadding = 0

        val screenWidth = ScreenUtils2.getScreenWidth(playCenterViewModel.activity)
        if (rect != null && rect.isLeftHalf(screenWidth)) {
            // The padding is the smaller of bottom and right unless that is 0, in which case the
            // non-zero one is used. Example: right 0 and bottom 90 gives 90; right 80 and bottom 0
            // gives 80; right 80 and bottom 2400 gives 80.
            val padding = min(rect.bottom, rect.right).let {
                if (it == 0) {
                    if (rect.bottom == 0) {
                        rect.right
                    } else rect.bottom
                } else it
            }
            // portrait pads the top, landscape pads the left side
            if (context.resources.configuration.orientation == Configuration.ORIENTATION_PORTRAIT) {
                SoraLog.debug("layoutLiuHaiView isLiuHaiLeft: ORIENTATION_PORTRAIT, padding = $padding, rect = $rect")
                if (view.layoutParams.width != screenWidth) view.layoutParams.width =
                    screenWidth
                // setPadding is called only when the value differs; it also zeroes the other
                // sides, so switching orientation clears the left padding.
                if (binding.contentContainer.paddingTop != padding) binding.contentContainer.setPadding(
                    0,
                    padding,
                    0,
                    0
                )
            } else {
                SoraLog.debug("layoutLiuHaiView isLiuHaiLeft: ORIENTATION_LANDSCAPE, padding = $padding, rect = $rect")

                if (view.layoutParams.width != screenWidth) view.layoutParams.width =
                    screenWidth
                if (binding.contentContainer.paddingLeft != padding) binding.contentContainer.setPadding(
                    padding,
                    0,
                    0,
                    0
                )

                // Only the landscape case widens the content, because the padding there eats into
                // the panel's horizontal space.
                liuHaiPadding = padding
            }
        } else {
            SoraLog.debug("layoutLiuHaiView rect == null or isLiuHaiRight, rect = $rect")
            if (view.layoutParams.width != screenWidth) view.layoutParams.width =
                screenWidth
            // Padding is cleared only if some was set, avoiding a redundant layout pass.
            if (binding.contentContainer.paddingTop != 0 || binding.contentContainer.paddingLeft != 0) binding.contentContainer.setPadding(
                0,
                0,
                0,
                0
            )
        }
    }

    // widens the tip icon's touch area by 15dp on each side
    private fun expandTouchAreaV2() {
        // getHitRect returns bounds in the parent's coordinates. The delegate is installed on the
        // parent row, so the icon must be a direct child of clQualityModeV2. A view holds one
        // delegate, so each call replaces the last.
        val mDefaultTouchRect = Rect()
        binding.ivQualityModeTipsV2.getHitRect(mDefaultTouchRect)
        val extendedTouchLength = 15.dpToPx()
        mDefaultTouchRect.top -= extendedTouchLength
        mDefaultTouchRect.bottom += extendedTouchLength
        mDefaultTouchRect.left -= extendedTouchLength
        mDefaultTouchRect.right += extendedTouchLength
        val mTouchDelegate = TouchDelegate(mDefaultTouchRect, binding.ivQualityModeTipsV2)
        binding.clQualityModeV2.touchDelegate = mTouchDelegate

    }

    // widens the tip icon's touch area by 15dp on each side
    private fun expandTouchAreaV3() {
        // Same approach as expandTouchAreaV2, with the hit rect taken relative to clQualityMode,
        // which receives the delegate.
        val mDefaultTouchRect = Rect()
        binding.ivQualityModeTips.getHitRect(mDefaultTouchRect)
        val extendedTouchLength = 15.dpToPx()
        mDefaultTouchRect.top -= extendedTouchLength
        mDefaultTouchRect.bottom += extendedTouchLength
        mDefaultTouchRect.left -= extendedTouchLength
        mDefaultTouchRect.right += extendedTouchLength
        val mTouchDelegate = TouchDelegate(mDefaultTouchRect, binding.ivQualityModeTips)
        binding.clQualityMode.touchDelegate = mTouchDelegate

    }

    private fun scrollToTargetView(targetView: View) {
        try {
            // The target view is roughly centred: its top, minus half the viewport, plus half its
            // own height, plus half the scroll view's top. Example: top 1200, viewport 800, height
            // 100, scroll top 40 gives 1200 - 400 + 50 + 20 = 870.
            val targetPosition = targetView.top -
                    this.binding.innerScrollView.height / 2 + targetView.height / 2 + this.binding.innerScrollView.top / 2

            // The result is clamped to 0 through the scrollable range, floored at 0. Continuing
            // the example with a 1500 px child: the range is 700, so the scroll goes to 700.
            val validScrollToY = MathUtils.clamp(
                targetPosition, 0,
                MathUtils.max(
                    this.binding.innerScrollView.getChildAt(0).height - this.binding.innerScrollView.height,
                    0
                )
            )

            SoraLog.debug(
                "scrollToItem: " +
                        "targetPosition = $targetPosition, " +
                        "validScrollToY = $validScrollToY, " +
                        "targetView.top = ${targetView.top}, " +
                        "innerScrollView.height = ${this.binding.innerScrollView.height}, " +
                        "targetView.height = ${targetView.height}"
            )
            this.binding.innerScrollView.smoothScrollTo(0, validScrollToY)
        } catch (e: Exception) {
            e.printStackTrace()
            SoraLog.debug("scrollToItem: exception = $e")
        }
    }
}
