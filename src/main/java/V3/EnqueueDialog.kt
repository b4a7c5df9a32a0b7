/*
 * Shows the queue-waiting dialog and keeps it in step with two shared live values: the latest
 * queue info and a queueing flag. Both observers and the attach callback send info through
 * applyQueueInfoWhenReady, which holds it until the window has a handler. applyQueueInfoNow then
 * redraws the header, one of four progress layouts and the speed-up panel, and logs one tracking
 * event per transaction number. showSwitchingState marks a queue switch and updateWaitingState
 * ends it; while the inherited switching flag is set, the quit button, speed-up button and
 * tooltips only show a toast. dismiss removes both observers and closes the tooltips and the exit
 * dialog.
 */
package V3

import androidx.core.view.isVisible
import androidx.lifecycle.Observer
import app.event.DataLoader
import app.log.SoraLog
import com.github.penfeizhou.animation.apng.APNGAssetLoader
import com.github.penfeizhou.animation.apng.APNGDrawable
import io.reactivex.Observable
import U2.R
import app.web.HtmlText
import app.customize.CustomizeManager
import app.language2.LanguageManager
import android.animation.Animator
import android.animation.LayoutTransition
import android.animation.ObjectAnimator
import android.animation.PropertyValuesHolder
import android.app.Activity
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.os.Looper
import android.text.SpannableStringBuilder
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import android.util.Log
import android.view.MotionEvent
import android.view.TouchDelegate
import android.view.View
import android.view.WindowManager
import android.widget.PopupWindow
import androidx.core.animation.doOnEnd
import androidx.core.content.ContextCompat
import androidx.vectordrawable.graphics.drawable.Animatable2Compat
import com.landaren.zennorio.commonlib.bean.QueuedProgressDisplayType
import com.landaren.zennorio.commonlib.config.Box
import com.landaren.zennorio.commonlib.config.CloudConfig
import com.landaren.zennorio.commonlib.utils.SPUtils
import com.landaren.zennorio.commonlib.utils.applySchedulers
import com.landaren.zennorio.commonlib.utils.colorToHex
import app.util.dpToPx
import com.landaren.zennorio.commonlib.utils.setClickListener
import com.landaren.zennorio.commonlib.utils.setVisible
import com.landaren.zennorio.commonlib.utils.setGone
import com.landaren.zennorio.commonlib.utils.showToast
import com.landaren.zennorio.commonlib.utils.appendSpans
import com.landaren.zennorio.commonlib.utils.setVisibilityFlag
import com.landaren.zennorio.track.ActionType
import com.landaren.zennorio.track.TrackLineChange
import com.landaren.zennorio.track.TrackPlayerInLine
import com.landaren.gamecloud.playcenter.bean.DispatchQueueInfo
import com.landaren.gamecloud.playcenter.bean.QueuePopUp
import app.track.sendLog
import app.input.WalletDataCenter
import app.util2.mainHandler
import app.dialog2.MessageRemarkDialog
import ui.tooltip.TooltipPopup
import app.queue.dialog.EnqueueBaseDialog
import java.util.concurrent.TimeUnit

/**
 * Callers pass initialInfo as a fallback for when the shared live data holds no queue info yet.
 * transNo identifies this queue attempt for tracking and quitting, and quitCallback is handed on
 * to the quit flow when the user confirms leaving.
 */
class EnqueueDialog(
    activity: Activity,
    private val initialInfo: DispatchQueueInfo?,
    private val transNo: String,
    private val quitCallback: () -> Unit
) : EnqueueBaseDialog(activity, initialInfo, transNo, quitCallback) {
    /**
     * Holds the newest info that arrived before the window was attached; onAttachedToWindow
     * applies it in place of initialInfo.
     */
    private var pendingInfo: DispatchQueueInfo? = null
    /**
     * Set by updateSpeedUpButtons when the pay guide is shown. The speed-up click then calls
     * expandCallback, and startSpeedUpCountdown does nothing.
     */
    private var payGuideActive = false
    /**
     * True only when the switch guide is shown because the user has enough coin (level 2). It is
     * passed to stateChangeCallback and picks tracking action 2.
     */
    private var coinSwitchActive = false
    /**
     * Kept so that dismiss can also close the confirmation dialog if it is still open.
     */
    var exitDialog: MessageRemarkDialog? = null
    /**
     * The single tooltip for the waiting and position info icons. Layout changes, any touch and
     * dismiss all close it.
     */
    var tipPopup: PopupWindow? = null
    /**
     * The bubble opened from the pay-tips icon. It is tracked apart from tipPopup so each icon
     * toggles its own bubble.
     */
    var payTipPopup: PopupWindow? = null
    /**
     * The title text saved by showSwitchingState so that updateWaitingState(false) can put it
     * back. It stays empty until the first switch.
     */
    private var savedTitle: String = ""
    // observeForever observers have no owner: dismiss removes them, so the live data does not keep
    // a dismissed dialog.
    private val queueInfoObserver: Observer<DispatchQueueInfo?>
    private val queueingObserver: Observer<Boolean?>

    init {
        // Ignores null info. The queueing flag defaults to false when the other live value has not
        // been set.
        queueInfoObserver = Observer { info ->
            info?.let {
                applyQueueInfoWhenReady(it, EnqueueTaskHelper.queueingLiveData.value ?: false)
            }
        }
        EnqueueTaskHelper.queueInfoLiveData.observeForever(queueInfoObserver)
        // Redraws the current info whenever the queueing flag changes, so the estimated-time text
        // can switch to its default wording while queueing is true.
        queueingObserver = Observer {
            EnqueueTaskHelper.queueInfoLiveData.value?.let { info ->
               applyQueueInfoWhenReady(info, it!!)
            }
        }
        EnqueueTaskHelper.queueingLiveData.observeForever(queueingObserver)
        // The dialog cannot be closed by a back press or an outside tap; the user leaves only
        // through the quit button and the exit dialog.
        setCanceledOnTouchOutside(false)
        setCancelable(false)
    }

    /**
     * The decor view has no handler until it is attached to a window. Until then the info is
     * parked in pendingInfo, and a later call overwrites it, so only the newest info is kept.
     */
    private fun applyQueueInfoWhenReady(info: DispatchQueueInfo, switching: Boolean) {
        val handler = window?.decorView?.handler
        if (handler != null) {
            applyQueueInfoNow(info, switching)
        } else {
            pendingInfo = info
        }
    }

    /**
     * The switching flag used here is the inherited one, not the isQueueing parameter, which is
     * only passed on to the progress layout.
     */
    private fun applyQueueInfoNow(info: DispatchQueueInfo, isQueueing: Boolean) {
        // Nothing to update until the dialog is attached
        window?.decorView?.handler ?: return
        // accelerating is set from priorityOpen before the header is redrawn. While switching, the
        // header rebind waits 250 ms, the same delay updateWaitingState uses before it starts the
        // head animation.
        info.pop_up?.let { popup ->
            accelerating = popup.priorityOpen
            if (switching) {
                mainHandler.postDelayed({
                    bindPopupHeader(popup)
                }, 250)
            } else {
                bindPopupHeader(popup)
            }
        }
        updateQueueProgress(info, isQueueing)
        updateSpeedUpButtons(info)
    }

    /**
     * Loads the fold or unfold variant of the accelerate animation to match the inherited folded
     * state and sets it as the head background. When the animation ends, the static head
     * background comes back and the switching flag is cleared, which unblocks the buttons.
     */
    private fun playAcceleratePopHeadAnim() {
        SoraLog.debug("useApng")
        val file = if (folded) {
            "animation_pop_head_accelerate_fold.png"
        } else {
            "animation_pop_head_accelerate_unfold.png"
        }
        val apngLoader = APNGAssetLoader(context, file)
        val animatedDrawable = APNGDrawable(apngLoader)
        binding.viewPopHead.background = animatedDrawable
        val callback = object : Animatable2Compat.AnimationCallback() {
            override fun onAnimationEnd(drawable: Drawable?) {
                updateHeadBackground()
                switching = false
            }
        }
        animatedDrawable.registerAnimationCallback(callback)
    }

    /**
     * Outside a switch, the head background is updated at once. During a switch it is left alone,
     * because the accelerate animation's end callback calls updateHeadBackground itself.
     */
    private fun bindPopupHeader(popup: QueuePopUp) {
        if (!switching) {
            updateHeadBackground()
        }
        // Both branches set the same text keys; priorityOpen only picks the VIP or normal text
        // colours.
        if (popup.priorityOpen) {
            binding.tvTitle.setText(LanguageManager.getText(popup.titleKey))
            binding.tvSubtitle.setText(LanguageManager.getText(popup.subTitleKey))
            binding.tvTitle.setTextColor(ContextCompat.getColor(context, R.color.text_vip_primary))
            binding.tvSubtitle.setTextColor(ContextCompat.getColor(context, R.color.text_vip_secondary))
        } else {
            binding.tvTitle.setText(LanguageManager.getText(popup.titleKey))
            binding.tvTitle.setTextColor(ContextCompat.getColor(context, R.color.text_normal_primary))
            binding.tvSubtitle.setText(LanguageManager.getText(popup.subTitleKey))
            binding.tvSubtitle.setTextColor(ContextCompat.getColor(context, R.color.text_normal_secondary))
        }
        val loadingFile = if (popup.priorityOpen) {
             "animation_accelerate_queue.png"
        } else {
            "animation_normal_queue.png"
        }
        // The view tag remembers which asset the loading drawable came from; a missing tag reads
        // as an empty string.
        val tag = binding.ivLoading.getTag(R.id.tag_loading_lottie_file).let {
            it as? String?
        } ?: ""
        // The drawable is rebuilt only when the asset changes. Repeated updates at the same
        // priority therefore leave the running loading animation alone.
        if (!TextUtils.equals(tag, loadingFile)) {
            val apngLoader = APNGAssetLoader(context, loadingFile)
            val animatedDrawable = APNGDrawable(apngLoader)
            binding.ivLoading.setImageDrawable(animatedDrawable)
            binding.ivLoading.setTag(R.id.tag_loading_lottie_file, loadingFile)
        }
    }

    /**
     * Each display type runs the same four checks in order: no waiting time gives a one-line
     * layout; queueing gives the default estimate wording; an estimate over the limit gives the
     * over-time text; otherwise the full value is shown. For example, POSITION_TIME with an empty
     * waiting time shows only the rank in the single layout.
     */
    private fun updateQueueProgress(info: DispatchQueueInfo, isQueueing: Boolean) {
        // first: estimate exceeds the limit, second: formatted waiting time
        val waitingTime = info.getWaitingTimeStr()
        when (info.queued_progress_display.orEmpty()) {
            QueuedProgressDisplayType.POSITION_TIME.value -> {
                // The remote Box flag decides whether the position info icon appears in the
                // POSITION_TIME layouts; it defaults to hidden.
                val enableEstimatedPositionTipsVisible = Box.getBoolean("enqueue_estimated_position_tips_visible", false)
                if (waitingTime.second.isEmpty()) {
                    // Passing the display type as the last argument tags the single-layout icon,
                    // so its click opens the position tooltip instead of the waiting-time one.
                    showSingleInfo(LanguageManager.getText("enqueue_current_position"), info.formatRankStr(context, info.queue_rank.toString()), enableEstimatedPositionTipsVisible, info.queued_progress_display.orEmpty())
                } else if (isQueueing) {
                    showDoubleLineInfo(
                        LanguageManager.getText("enqueue_current_position"),
                        info.formatRankStr(context, info.queue_rank.toString()),
                        LanguageManager.getText("enqueue_content_estimated_time_default"),
                        enableEstimatedPositionTipsVisible
                    )
                } else if (waitingTime.first) {
                    showDoubleLineInfo(
                        LanguageManager.getText("enqueue_current_position"),
                        info.formatRankStr(context, info.queue_rank.toString()),
                        LanguageManager.translate("enqueue_estimated_over_time_text", arrayOf<Any>(waitingTime.second)),
                        enableEstimatedPositionTipsVisible
                    )
                } else {
                    showQueueInfoPanel(
                        LanguageManager.getText("enqueue_current_position"),
                        info.formatRankStr(context, info.queue_rank.toString()),
                        LanguageManager.getText("enqueue_estimated_time"),
                        info.formatWaitingTimeStr(context, waitingTime.second),
                        enableEstimatedPositionTipsVisible
                    )
                }
            }
            QueuedProgressDisplayType.LENGTH_TIME.value -> {
                if (waitingTime.second.isEmpty()) {
                    showSingleInfo(LanguageManager.getText("enqueue_total_size"), info.queue_length.toString())
                } else if (isQueueing) {
                    showDoubleLineInfo(LanguageManager.getText("enqueue_total_size"), info.queue_length.toString(), LanguageManager.getText("enqueue_content_estimated_time_default"))
                } else if (waitingTime.first) {
                    showDoubleLineInfo(LanguageManager.getText("enqueue_total_size"), info.queue_length.toString(), LanguageManager.translate("enqueue_estimated_over_time_text", arrayOf<Any>(waitingTime.second)))
                } else {
                    showQueueInfoPanel(
                        LanguageManager.getText("enqueue_total_size"),
                        info.queue_length.toString(),
                        LanguageManager.getText("enqueue_estimated_time"),
                        info.formatWaitingTimeStr(context, waitingTime.second))
                }
            }
            QueuedProgressDisplayType.TIME.value -> {
                if (waitingTime.second.isEmpty()) {
                    showWaitingTimeOnly(LanguageManager.getText("enqueue_content_estimated_time_is_invalid"))
                } else if (isQueueing) {
                    showWaitingTimeOnly(LanguageManager.getText("enqueue_content_estimated_time_default"))
                } else if (waitingTime.first) {
                    showWaitingTimeOnly(LanguageManager.translate("enqueue_estimated_over_time_text", arrayOf<Any>(waitingTime.second)))
                } else {
                    // The info icon is always shown for the time-only estimate, and the tag stays
                    // at its empty default, so the icon opens the waiting-time tooltip.
                    showSingleInfo(LanguageManager.getText("enqueue_estimated_time"), info.formatWaitingTimeStr(context, waitingTime.second), true)
                }
            }
            QueuedProgressDisplayType.POSITION_LENGTH_TIME.value -> {
                // Builds "rank / length" with only the separator greyed, for example rank 12 of 40
                // reads "12 / 40".
                val sb = SpannableStringBuilder(info.queue_rank.toString())
                sb.appendSpans(" / ", ForegroundColorSpan(ContextCompat.getColor(context, R.color.gray_gray02)))
                sb.append(info.queue_length.toString())
                if (waitingTime.second.isEmpty()) {
                    showSingleInfo(LanguageManager.getText("enqueue_current_position"), sb)
                } else if (isQueueing) {
                    showDoubleLineInfo(LanguageManager.getText("enqueue_current_position"), sb, LanguageManager.getText("enqueue_content_estimated_time_default"))
                } else if (waitingTime.first) {
                    showDoubleLineInfo(LanguageManager.getText("enqueue_current_position"), sb, LanguageManager.translate("enqueue_estimated_over_time_text", arrayOf<Any>(waitingTime.second)))
                } else {
                    showQueueInfoPanel(LanguageManager.getText("enqueue_current_position"), sb, LanguageManager.getText("enqueue_estimated_time"), info.formatWaitingTimeStr(context, waitingTime.second))
                }
            }
            else -> {
                // Any display type not matched above, null included, shows rank and length on one
                // line. This branch also writes the text into the full panel's position view,
                // which stays hidden.
                val textContent = SpannableStringBuilder(info.queue_rank.toString())
                textContent.appendSpans(" / ", ForegroundColorSpan(ContextCompat.getColor(context, R.color.gray_gray02)))
                textContent.append(info.queue_length.toString())
                binding.tvQueueInfoPosition.text = textContent
                showSingleInfo(LanguageManager.getText("enqueue_current_position"), textContent)
            }
        }
    }

    /**
     * Decides the speed-up panel in priority order. The pay guide (level 1) wins when charging is
     * not shielded, the guide is open, and the user has neither a real card nor enough coin.
     * Otherwise an open switch guide shows level 3 with a card or level 2 with enough coin. In
     * every other case the panel is hidden and the level is 0.
     */
    private fun updateSpeedUpButtons(info: DispatchQueueInfo) {
        val walletInfo = DataLoader.walletInfo
        val card = walletInfo?.cardAvailable() == true
        val realCard = walletInfo?.realCardAvailable() == true
        val hasEnoughCoin = walletInfo?.coin?.hasEnoughCoin() == true
        val chargeShielded = CloudConfig.isFunctionShieldEnabled(context, "cg.key_function_charge")
        var mainTitle: CharSequence = ""
        var subTitle: CharSequence = ""
        // Both flags are reset on every update, so the click handler always acts on the guide that
        // is shown now.
        payGuideActive = false
        coinSwitchActive = false
        var isGuideActive = false
        var labelText: String
        var level = 0
        val payGuide = info.pay_guide
        if (!chargeShielded && payGuide != null && payGuide.open && !realCard && !hasEnoughCoin) {
            level = 1
            // The title string is a translated HTML template filled with the brand colour as hex
            // and the number 12, then turned into spans. A missing key leaves the title empty.
            mainTitle = payGuide.titleKey?.let { titleKey ->
                HtmlText.toSpanned(
                    LanguageManager.translate(titleKey, arrayOf(colorToHex(ContextCompat.getColor(context, R.color.text_brand_2)), 12), checkKeyExist = true)
                )
            } ?: ""
            subTitle = payGuide.subTitleKey?.let { keyTitle ->
                LanguageManager.getText(keyTitle)
            } ?: ""
            labelText = LanguageManager.getText("queue_dialog_speed_up_button")
            // The pay-tips icon appears only when the guide has a non-empty bubble key; a null or
            // empty key hides it.
            payGuide.bubbleTipsKey?.takeIf { it.isNotEmpty() }?.let{
                binding.ivSpeedUpPayTips.setVisible()
            } ?: run {
                binding.ivSpeedUpPayTips.setGone()
            }
            isGuideActive = true
            payGuideActive = true
        } else {
            val switchGuide = info.switchGuide
            if (switchGuide != null && switchGuide.open) {
                binding.ivSpeedUpPayTips.setGone()
                labelText = LanguageManager.getText("queue_dialog_switch_queue_button")
                // A card is checked before coin, so a user who has both gets level 3 and the pass
                // wording.
                if (card) {
                    level = 3
                    mainTitle = switchGuide.passMainTitleKey?.let{ titleKey ->
                        HtmlText.toSpanned(
                            LanguageManager.translate(titleKey, arrayOf(colorToHex(ContextCompat.getColor(context, R.color.text_brand_2)), 12), checkKeyExist = true)
                        )
                    } ?: ""
                    subTitle = switchGuide.passSubtitleKey?.let {
                        LanguageManager.getText(it)
                    } ?: ""
                    isGuideActive = true
                } else if (hasEnoughCoin) {
                    level = 2
                    mainTitle = switchGuide.coinMainTitleKey?.let{ titleKey ->
                        HtmlText.toSpanned(
                            LanguageManager.translate(titleKey, arrayOf(colorToHex(ContextCompat.getColor(context, R.color.text_brand_2)), 12), checkKeyExist = true)
                        )
                    } ?: ""
                    subTitle = switchGuide.coinSubTileKey?.let {
                        LanguageManager.getText(it)
                    } ?: ""
                    coinSwitchActive = true
                    isGuideActive = true
                }
            } else {
                // With no open guide, the label is unused because isGuideActive stays false and
                // the panel is hidden.
                labelText = ""
            }
        }
        if (isGuideActive) {
            binding.clSpeedUp.setVisible()
            binding.tvSpeedUpTitle.text = mainTitle
            binding.tvSpeedUpSubtitle.text = subTitle
            binding.btnSpeedUp.text = labelText
        } else {
            binding.clSpeedUp.setGone()
        }
        // The chosen level is reported to tracking and stored in WalletDataCenter on every update,
        // even when no guide is shown.
        trackPlayerInLine(info, level)
        WalletDataCenter.setVipLevel(level)
    }

    /**
     * Sends the in-line event at most once per transaction number: the number is added to the
     * shared pendingTickets set after sending, and later calls return early while it is still
     * there.
     */
    private fun trackPlayerInLine(info: DispatchQueueInfo, vipLevel: Int) {
        if (EnqueueTaskHelper.pendingTickets.contains(transNo)) {
            return
        }
        val silentMode = !EnqueueTaskHelper.isVibrateEnabled()
        val screenAwakeOnMode = EnqueueTaskHelper.isKeepScreenOnEnabled()
        // Local matching counts as on when node selection is shielded, or when the auto-select
        // preference is set, which defaults to true.
        val localMatch = CloudConfig.isFunctionShieldEnabled(context, "cg.key_function_select_node") || SPUtils.getPreferences().getBoolean("key_auto_select_recommend_checked", true)
        val wallet = WalletDataCenter
        // Maps the display type to the tracking code: TIME 5, POSITION_LENGTH_TIME 3, LENGTH_TIME
        // 4, POSITION_LENGTH 1, POSITION_TIME 2, and -1 for null or unknown values.
        val queueDisplayModel = when (info.queued_progress_display) {
            QueuedProgressDisplayType.TIME.value -> 5
            QueuedProgressDisplayType.POSITION_LENGTH_TIME.value -> 3
            QueuedProgressDisplayType.LENGTH_TIME.value -> 4
            QueuedProgressDisplayType.POSITION_LENGTH.value -> 1
            QueuedProgressDisplayType.POSITION_TIME.value -> 2
            else -> -1
        }
        val line = TrackPlayerInLine(
            info.branch_queue_len,
            info.node_id,
            transNo,
            wallet.getStartTime(),
            wallet.getFailCount(),
            info.queue_type,
            info.queue_length,
            info.waiting_time_min,
            silentMode.toInt(),
            screenAwakeOnMode.toInt(),
            localMatch.toInt(),
            queueDisplayModel,
            line_change = vipLevel
        )
        // The transaction is marked only after the event is sent.
        ActionType.PLAYER_IN_LINE.sendLog(line)
        EnqueueTaskHelper.pendingTickets.add(transNo)
    }

    /**
     * Each of the four show methods makes one progress layout visible and hides the other three.
     * The open tooltip is closed only when the layout actually changes, so a tooltip stays open
     * across updates that keep the same layout.
     */
    private fun showQueueInfoPanel(
        posLabel: CharSequence,
        posValue: CharSequence,
        timeLabel: CharSequence,
        timeValue: CharSequence,
        enableEstimatedPositionTipsVisible: Boolean = false
    ) {
        if (binding.groupQueueInfo.isVisible.not()) tipPopup?.takeIf { it.isShowing }?.dismiss()
        binding.tvQueueInfoWaitTimeDefault.setGone()
        binding.groupSingle.setGone()
        binding.groupQueueInfo.setVisible()
        binding.groupDoubleLineFallback.setGone()
        // The position info icon appears only when the caller passes true; every caller except
        // POSITION_TIME uses the false default.
        binding.iconMoreInfoForPosition.setVisibilityFlag(enableEstimatedPositionTipsVisible)
        binding.tvQueueInfoPositionLabel.text = posLabel
        binding.tvQueueInfoPosition.text = posValue
        binding.tvQueueInfoWaitTimeLabel.text = timeLabel
        binding.tvQueueInfoWaitTime.text = timeValue
    }

    /**
     * Used when there is a position or length but the estimate is replaced by wording, either the
     * default text or the over-time text.
     */
    private fun showDoubleLineInfo(
        valueText: CharSequence,
        actionText: CharSequence,
        tipText: CharSequence,
        enableEstimatedPositionTipsVisible: Boolean = false
    ) {
        if (binding.groupDoubleLineFallback.isVisible.not()) tipPopup?.takeIf { it.isShowing }?.dismiss()
        binding.tvQueueInfoWaitTimeDefault.setGone()
        binding.groupSingle.setGone()
        binding.groupQueueInfo.setGone()
        binding.groupDoubleLineFallback.setVisible()
        binding.iconMoreInfoForDoubleLineFallback.setVisibilityFlag(enableEstimatedPositionTipsVisible)
        binding.tvDoubleLineFallbackLabel.text = valueText
        binding.tvDoubleLineFallbackValue.text = actionText
        binding.tvDoubleLineFallbackTime.text = tipText
    }

    /**
     * Used only by the TIME display type when there is no usable numeric estimate.
     */
    private fun showWaitingTimeOnly(description: CharSequence) {
        if (binding.tvQueueInfoWaitTimeDefault.isVisible.not()) tipPopup?.takeIf { it.isShowing }?.dismiss()
        binding.tvQueueInfoWaitTimeDefault.setVisible()
        binding.groupSingle.setGone()
        binding.groupQueueInfo.setGone()
        binding.groupDoubleLineFallback.setGone()
        binding.tvQueueInfoWaitTimeDefault.text = description
    }

    private fun showSingleInfo(description: CharSequence, value: CharSequence,
                               enableEstimatedPositionTipsVisible: Boolean = false,
                               type: String = "") {
        // The tooltip also closes when the layout is the same but its tag has changed. For
        // example, moving from the POSITION_TIME tag to the empty tag would otherwise leave the
        // position tooltip open under the wrong icon.
        if (binding.groupSingle.isVisible.not() || binding.iconMoreInfoForWaitingTimeSingle.tag != type) tipPopup?.takeIf { it.isShowing }?.dismiss()
        binding.tvQueueInfoWaitTimeDefault.setGone()
        binding.groupSingle.setVisible()
        binding.groupQueueInfo.setGone()
        binding.groupDoubleLineFallback.setGone()
        binding.iconMoreInfoForWaitingTimeSingle.setVisibilityFlag(enableEstimatedPositionTipsVisible)
        binding.iconMoreInfoForWaitingTimeSingle.tag = type
        // If the icon is hidden, a tooltip anchored to it is closed as well.
        if (!enableEstimatedPositionTipsVisible) {
            tipPopup?.takeIf { it.isShowing }?.dismiss()
        }
        binding.tvSingleLabel.text = description
        binding.tvSingleValue.text = value
    }

    /**
     * Calls from other threads are reposted to the main thread, because they touch views.
     */
    fun updateWaitingState(isQueueing: Boolean, isAccelerating: Boolean) {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            mainHandler.post {
                updateWaitingState(isQueueing, isAccelerating)
            }
            return
        }
        if (isQueueing) {
            // The head animation waits 250 ms, matching the delayed header rebind in
            // applyQueueInfoNow. Meanwhile a 300 ms layout transition with a fade-out for
            // disappearing views is put on the container, so hiding the speed-up panel fades it
            // out.
            if (isAccelerating) {
                mainHandler.postDelayed( {
                    playAcceleratePopHeadAnim()
                }, 250)
                val transition = LayoutTransition()
                transition.setDuration(300L)
                // scaleY and alpha are built but never handed to the transition; only the
                // ObjectAnimator set as DISAPPEARING is used.
                val scaleY = PropertyValuesHolder.ofFloat(View.SCALE_Y, 1.0f, 0f)
                val alpha: PropertyValuesHolder = PropertyValuesHolder.ofFloat(View.ALPHA, 1.0f, 0f)
                val disappearing = ObjectAnimator.ofFloat(null, View.ALPHA, *floatArrayOf(1.0f, 0f))
                disappearing.duration = transition.getDuration(LayoutTransition.DISAPPEARING)
                Log.i("ROBIN_ANIM", "disappearing ${disappearing.hashCode()}")
                transition.setAnimator(LayoutTransition.DISAPPEARING, disappearing)
                binding.layoutContainer.layoutTransition = transition
                // The animator is read back from the transition so that its end can be logged.
                val animator: Animator = transition.getAnimator(LayoutTransition.DISAPPEARING)
                animator.doOnEnd {
                    Log.i("ROBIN_ANIM", "disappearing end ${it.hashCode()}")
                }
                binding.clSpeedUp.setGone()
            } else {
                // Queueing without acceleration ends the switch at once by restoring the head
                // background.
                updateHeadBackground()
                switching = false
            }
        } else {
            // Leaving the queueing state starts the button cooldown and restores the saved title.
            // Without an earlier showSwitchingState call, savedTitle is empty and the title is
            // cleared.
            startSpeedUpCountdown()
            binding.tvTitle.text = savedTitle
            savedTitle = ""
            switching = false
        }
    }

    /**
     * Besides the base class handling, the container background changes to the fold or unfold
     * shape.
     */
    override fun onFoldChanged(isFold: Boolean) {
        super.onFoldChanged(isFold)
        binding.layoutContainer.setBackgroundResource(
            if (isFold) {
                R.drawable.bg_pop_queue
            } else {
                R.drawable.bg_pop_queue_unfold

            }
        )
    }

    /**
     * The dialog stays open after its buttons are pressed because auto-dismiss is off. Cancel
     * closes only this exit dialog. Ensure quits using the latest info, or initialInfo if there is
     * none, passes the exit dialog to quitQueue, and then dismisses the queue dialog; the
     * overridden dismiss closes the exit dialog too.
     */
    private fun createExitDialog(
        activity: Activity,
        waitTime: Long,
        quitCallback: () -> Unit
    ): MessageRemarkDialog {
        return MessageRemarkDialog(activity).apply {
            setTitleRaw(LanguageManager.getText("comm_dialog_title_tip"))
            setMessage(LanguageManager.getText("zennorio_queue_exit_tip"))
            setCancelText(LanguageManager.getText("action_speed_up_cancel"))
            setEnsureText(LanguageManager.getText("action_confirm_exit"))
            setAutoDismiss(false)
            setOnCancel { dismiss() }
            setOnEnsure {
                val info = EnqueueTaskHelper.queueInfoLiveData.value ?: initialInfo
                EnqueueTaskHelper.quitQueue(info, waitTime, this, true, transNo, quitCallback)
                this@EnqueueDialog.dismiss()
            }
            show()
        }
    }

    /**
     * Grows the pay-tips icon's touch area by 6 dp on every side, so a 24 dp icon becomes 36 dp to
     * tap. The rectangle comes from getHitRect, so it is in the icon's parent coordinates, and the
     * delegate is installed on layoutContainer.
     */
    private fun expandSpeedUpTouchArea() {
        val hitRect = Rect()
        binding.ivSpeedUpPayTips.getHitRect(hitRect)
        hitRect.top -= 6.dpToPx()
        hitRect.bottom += 6.dpToPx()
        hitRect.left -= 6.dpToPx()
        hitRect.right += 6.dpToPx()
        val touchDelegate = TouchDelegate(hitRect, binding.ivSpeedUpPayTips)
        binding.layoutContainer.touchDelegate = touchDelegate
    }

    /**
     * Any info parked before attachment is applied first. Only if there is none is initialInfo
     * used, through the same readiness check.
     */
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        pendingInfo?.let { info ->
            applyQueueInfoNow(info, EnqueueTaskHelper.queueingLiveData.value ?: false)
        } ?: initialInfo?.let { info ->
            applyQueueInfoWhenReady(info, EnqueueTaskHelper.queueingLiveData.value ?: false)
        }
        // The keep-screen-on flag on the host activity follows the current setting each time the
        // dialog attaches. Failures are printed and do not stop the dialog from showing.
        if (EnqueueTaskHelper.isKeepScreenOnEnabled()) {
            try {
                activity.window?.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        } else {
            try {
                activity.window?.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Quitting is blocked during a switch. Otherwise the seconds since the last enqueue are
        // computed with integer division, so 90,500 ms becomes 90, and the exit dialog opens.
        binding.btnQuitQueue.setClickListener {
            if (switching) {
                showToast(LanguageManager.getText("toast_queue_now_is_switching"))
                return@setClickListener
            }
            val waitTime = (System.currentTimeMillis() - EnqueueTaskHelper.lastEnqueueTime) / 1000
            exitDialog = createExitDialog(activity, waitTime, quitCallback)
        }
        binding.btnSpeedUp.setClickListener {
            if (switching) {
                showToast(LanguageManager.getText("toast_queue_now_is_switching"))
                return@setClickListener
            }
            // With the pay guide shown, the click goes to expandCallback. Otherwise it goes to
            // stateChangeCallback with the coin flag, so a card-based switch passes false.
            if (payGuideActive) {
                expandCallback.invoke()
            } else {
                stateChangeCallback.invoke(coinSwitchActive)
            }
            // The node id comes from the latest info, then initialInfo, and is empty when both are
            // null.
            val nodeId: String = (EnqueueTaskHelper.queueInfoLiveData.value ?: initialInfo)?.node_id.orEmpty()
            val action =
                if (payGuideActive) 1 else if (coinSwitchActive) 2 else 3
            val trackLineChange = TrackLineChange(nodeId, action)
            ActionType.PLAYER_LINE_CHANGE.sendLog(trackLineChange)
        }
        binding.iconMoreInfoForWaitingTime.setClickListener {
            showWaitingTooltip(binding.iconMoreInfoForWaitingTime, LanguageManager.getText("queue_dialog_waiting_time_description_tooltip"))
        }
        binding.iconMoreInfoForWaitingTimeSingle.setClickListener {
            // The tag set by showSingleInfo decides the text: a POSITION_TIME tag opens the
            // position tooltip, and any other tag opens the waiting-time tooltip.
            val isPositionMode = binding.iconMoreInfoForWaitingTimeSingle.tag == QueuedProgressDisplayType.POSITION_TIME.value
            val toolTipMsg = LanguageManager.getText(
                if (isPositionMode) {
                    "queue_dialog_waiting_position_description_tooltip"
                } else {
                    "queue_dialog_waiting_time_description_tooltip"
                }
            )
            showWaitingTooltip(binding.iconMoreInfoForWaitingTimeSingle, toolTipMsg)
        }
        listOf(binding.iconMoreInfoForDoubleLineFallback, binding.iconMoreInfoForPosition).forEach {
            it.setClickListener {
                showWaitingTooltip(it, LanguageManager.getText("queue_dialog_waiting_position_description_tooltip"))
            }
        }
        binding.ivSpeedUpPayTips.setClickListener {
            // A second tap on the icon closes the bubble instead of opening another one.
            if (payTipPopup?.isShowing == true) {
                payTipPopup?.dismiss()
                return@setClickListener
            } else {
                val info = EnqueueTaskHelper.queueInfoLiveData.value ?: initialInfo
                val tipText: String? = info?.pay_guide?.bubbleTipsKey
                // The check passes for a null key as well as a non-empty one; only an empty key
                // skips the bubble.
                if (tipText?.isEmpty() != true) {
                    // The icon shows as selected while the bubble is open; the dismiss listener
                    // clears it.
                    binding.ivSpeedUpPayTips.isSelected = true
                    val text = LanguageManager.getText(tipText)
                    val popup = TooltipPopup.createPopup(
                        baseView = binding.ivSpeedUpPayTips,
                        tip = text,
                        position = 3,
                        arrowAlign = 2,
                        paddingStart = 12,
                        paddingTop = 12,
                        paddingEnd = 12,
                        paddingBottom = 12,
                        maxWidthDp = 240,
                        strokeWidth = 2.0f,
                        arrowHeight = 4f,
                        marginStart = 0f,
                        cornerRadius = CustomizeManager.getConfig()?.hintBubble?.background?.radius?.toFloat() ?: 10f,
                        colorBg = R.color.black_alpha_80,
                        colorStroke = R.color.transparent,
                    )
                    // Tapping the bubble itself closes it.
                    popup.contentView.setClickListener {
                        popup.dismiss()
                    }
                    popup.setOnDismissListener { binding.ivSpeedUpPayTips.isSelected = false }
                    payTipPopup = popup
                }
            }
        }
        // Posted so that the icon has been laid out before its hit rectangle is read; before
        // layout the rectangle would have no size.
        binding.layoutContainer.post {
            expandSpeedUpTouchArea()
        }
    }

    /**
     * Child popups and the exit dialog are closed together with this dialog, and its queue
     * observers are removed.
     */
    override fun dismiss() {
        // The observers are removed after the base dismiss, so no later live-data update reaches
        // this dialog. Any popups still open are then closed.
        super.dismiss()
        EnqueueTaskHelper.queueInfoLiveData.removeObserver(queueInfoObserver)
        EnqueueTaskHelper.queueingLiveData.removeObserver(queueingObserver)
        tipPopup?.dismiss()
        payTipPopup?.dismiss()
        exitDialog?.dismiss()
    }

    /**
     * Detaching always clears keep-screen-on, whatever the setting, before the base handling runs.
     */
    override fun onDetachedFromWindow() {
        try {
            activity.window?.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        super.onDetachedFromWindow()
    }

    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        // Any touch in the dialog closes open bubbles before the event reaches the views.
        if (tipPopup?.isShowing == true) {
            tipPopup?.dismiss()
        }
        if (payTipPopup?.isShowing == true) {
            payTipPopup?.dismiss()
        }
        return super.dispatchTouchEvent(ev)
    }

    /**
     * During a switch this only shows a toast. If a tooltip is already open, the tap closes it and
     * opens nothing new, so the icons act as toggles.
     */
    private fun showWaitingTooltip(anchor: View, description: String) {
        if (switching) {
            showToast(LanguageManager.getText("toast_queue_now_is_switching"))
            return
        }
        if (tipPopup?.isShowing == true) {
            tipPopup?.dismiss()
            return
        }
        val popup = TooltipPopup.createPopup(
            baseView = anchor,
            tip = description,
            position = 3,
            paddingStart = 12,
            paddingTop = 12,
            paddingEnd = 12,
            paddingBottom = 12,
            maxWidthDp = 240,
            strokeWidth = 1.0f,
            arrowHeight = 4f,
                        marginStart = 0f,
            cornerRadius = CustomizeManager.getConfig()?.hintBubble?.background?.radius?.toFloat() ?: 10f,
            colorBg = R.color.black_alpha_80,
            colorStroke = R.color.transparent,
        )
        popup.contentView.setClickListener {
            popup.dismiss()
        }
        tipPopup = popup
    }

    /**
     * Saves the current title before replacing it, so updateWaitingState(false) can restore it.
     * The switching flag set here blocks the quit and speed-up buttons and the tooltips until it
     * is cleared.
     */
    fun showSwitchingState() {
        switching = true
        savedTitle = binding.tvTitle.text.toString()
        binding.tvTitle.setText(LanguageManager.getText("queue_dialog_switching"))
    }

    /**
     * The pay guide's button is never put on cooldown. Otherwise the button is disabled and shows
     * "(3s)". The interval emits 0, 1 and 2 one second apart, which updates the text to 2s, 1s and
     * 0s. Completion then re-enables the button and restores its label and background.
     */
    private fun startSpeedUpCountdown() {
        if (payGuideActive) return
        val label = LanguageManager.getText("queue_dialog_switch_queue_button")
        binding.btnSpeedUp.isEnabled = false
        binding.btnSpeedUp.setBackgroundResource(R.drawable.btn_guide_accelerate_disable)
        binding.btnSpeedUp.text = "$label(3s)"
        // Three one-second ticks before the button is enabled again
        Observable.interval(1L, 1L, TimeUnit.SECONDS)
            .take(3L)
            .applySchedulers()
            .doOnComplete {
                setSpeedUpText(label)
            }
            .doOnNext { seconds ->
                binding.btnSpeedUp.text = "$label(${2 - seconds!!}s)"
            }.subscribe()
    }

    private fun setSpeedUpText(label: String) {
        binding.btnSpeedUp.setEnabled(true)
        binding.btnSpeedUp.text = label
        binding.btnSpeedUp.setBackgroundResource(R.drawable.btn_guide_accelerate_default)
    }

    /**
     * The listener is run by the speed-up button when the pay guide is shown.
     */
    fun setOnSpeedUpListener(listener: () -> Unit) {
        expandCallback = listener
    }

    /**
     * The wrapper drops the Boolean that the speed-up click passes, so the listener runs for both
     * the coin switch and the card switch.
     */
    fun setOnCoinSpeedUpListener(listener: () -> Unit) {
        stateChangeCallback = { listener() }
    }

    /**
     * Tracking fields take flags as 1 for true and 0 for false.
     */
    private fun Boolean.toInt(): Int {
        return if (this) 1 else 0
    }
}
