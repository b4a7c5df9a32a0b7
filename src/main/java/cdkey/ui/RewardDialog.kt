/*
 * Shows a full-screen popup describing one reward carried by a NotificationMsg, identified by
 * rewardId. When the dialog window attaches, it posts an acknowledgement event and sends a
 * fire-and-forget fetchRewardInfo request. onCreate inflates the binding, makes the window
 * borderless, transparent and undimmed, and picks a backdrop: a flat colour in portrait, a blurred
 * screen capture in landscape. It then fills the icon, title and amount text according to
 * notification.type and shows or hides the over-limit and conversion lines. The binding is set in
 * onCreate and is also read later by the asynchronous blur callback.
 */
package cdkey.ui

import android.content.res.Configuration
import android.graphics.Color
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.ColorDrawable
import android.os.Build
import android.os.Bundle
import android.text.SpannableStringBuilder
import android.text.style.AbsoluteSizeSpan
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import jp.wasabeef.blurry.Blurry
import app.blur.BlurredBitmapCache
import config.AppConfig
import app.databinding.RewardDialogBinding
import app.dialog.BaseDialog
import app.event.DataLoader
import app.language2.LanguageManager
import app.input.WalletDataCenter
import app.log.SoraLog as Logger
import app.net.NotificationApi
import app.net.ServiceLocator
import app.netcall.ApiErrorHandler
import app.context.AppResources
import app.reward.RewardAckEvent
import app.util2.EventBus
import app.util2.FontApplier
import app.util2.getColorCompat
import app.web.HtmlText
import com.landaren.zennorio.commonlib.utils.appendSpans
import com.landaren.zennorio.commonlib.utils.applySchedulers
import com.landaren.zennorio.commonlib.utils.colorToHex
import com.landaren.zennorio.commonlib.utils.setClickListener
import com.landaren.zennorio.commonlib.utils.setGone
import com.landaren.zennorio.commonlib.utils.setVisible
import com.landaren.zennorio.interfaces.NotificationMsg
import lifecycle.bindDestroy

class RewardDialog(
    val activity: AppCompatActivity,
    private val rewardId: Long,
    private val notification: NotificationMsg
) : BaseDialog(activity) {
    /**
     * Assigned in onCreate; the Blurry callback in landscape also writes through it after onCreate
     * has returned.
     */
    private lateinit var binding: RewardDialogBinding
    /**
     * The tag is the numeric reward id as text, so two dialogs for the same reward share a tag.
     */
    override fun getTag(): String {
        return rewardId.toString()
    }


    /**
     * Runs on every attach, not once per instance; the request's result and errors are both
     * discarded, and the subscription is tied to the context's destroy.
     */
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        EventBus.post(RewardAckEvent(notification))
        ServiceLocator.create(NotificationApi::class.java)
            .fetchRewardInfo(mapOf("id" to rewardId.toString()))
            .applySchedulers()
            .subscribe({ }, ApiErrorHandler(mBlock = { _, _, _ -> }))
            .bindDestroy(context)

    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = RewardDialogBinding.inflate(layoutInflater)
        setContentView(binding.root)
        FontApplier.applyFont(binding.mRootBg)

        // The window gets a transparent background, full size and zero dim, so the only backdrop
        // is whatever mRootBg draws below.
        window?.apply {
            setBackgroundDrawableResource(AppResources.ColorIds.transparent)
            setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            setDimAmount(0f)

            // Hide the system bars and restore them as hidden whenever they reappear
            val view = decorView
            val flags = 5894
            Logger.d("hideSystemUI flags : $flags")
            view.systemUiVisibility = flags
            view.setOnSystemUiVisibilityChangeListener { view.systemUiVisibility = flags }

            // From Lollipop on, the window draws its own bar backgrounds, set to transparent; from
            // P on, it also lays out into short-edge display cutouts.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
                addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)


                statusBarColor = Color.TRANSPARENT
                navigationBarColor = Color.TRANSPARENT
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                    attributes = attributes.apply {
                        layoutInDisplayCutoutMode =
                            WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES
                    }
                }
            }
        }

        // Portrait uses a plain translucent colour; landscape uses a blurred capture, taken from
        // BlurredBitmapCache for this activity when one is stored.
        if (context.resources.configuration.orientation == Configuration.ORIENTATION_PORTRAIT) {
            binding.mRootBg.background =
                ColorDrawable(ContextCompat.getColor(context, AppResources.ColorIds.black_alpha_60))
        } else {
            var drawable = BlurredBitmapCache.getDrawable(activity)
            if (drawable != null) {
                binding.mRootBg.background = drawable
            } else {

                // Captures the activity's decor view, downsamples it by 4, blurs it with radius 16
                // and adds a tint; if the bitmap comes back null, the background is left
                // unchanged.
                Blurry.with(activity)
                    .sampling(4)
                    .radius(16)
                    .color(Color.parseColor("#1A000000"))
                    .capture(activity.window.decorView)
                    .getAsync { bitmap ->
                        if (bitmap == null) return@getAsync
                        val blurred = BitmapDrawable(activity.resources, bitmap)
                        binding.mRootBg.background = blurred
                        // Caching the drawable lets later landscape dialogs on this activity skip
                        // the capture and blur.
                        BlurredBitmapCache.putDrawable(activity, blurred)
                    }
            }
        }

        // A tap anywhere on the root clears the red-dot loading state before closing.
        binding.mRootBg.setClickListener {
            DataLoader.clearRedDotLoading()
            dismiss()
        }

        // The setting note appears only when the config flag is on and num is exactly 0; a
        // negative or positive num hides it.
        if (AppConfig.module_settingRewardZeroNotice && notification.num == 0L) {
            binding.tvRewardSettingDes.setVisible()
        } else {
            binding.tvRewardSettingDes.setGone()
        }
        binding.tvFuncMsg.text = notification.funcMsg()

        val ssb = SpannableStringBuilder()
        // The "× " prefix is sized 16 dip (the second argument marks the size as dip), ahead of
        // whichever amount the type branch appends.
        ssb.appendSpans("× ", AbsoluteSizeSpan(16, true))
        // The shown amount adds all three counts, e.g. num 3, overNum 2, overGifted 1 gives 6.
        val num = notification.num + notification.overNum + notification.overGifted
        // Type 1 is coin duration, 2 is free time, and 4, 5 and 6 are play cards; any other type
        // appends nothing, so the content shows only "× " and the icon and title keep their layout
        // values.
        when (notification.type) {

            1 -> {
                // Whole-number division truncates: a total of 250 with a max pending count of 100
                // gives a duration of 2.
                val realDuration = num / WalletDataCenter.getMaxPendingCount()
                // The format string receives its arguments in order: hex colours, text sizes 16
                // and 12, the computed duration, and the raw total num.
                ssb.append(
                    HtmlText.toSpanned(
                        LanguageManager.translate(
                            "format_coin_amount_duration_full",
                            ContextCompat.getColor(context, AppResources.ColorIds.text_home_notice_present)
                                .colorToHex(),
                            16,
                            realDuration,
                            ContextCompat.getColor(context, AppResources.ColorIds.text_home_notice_present)
                                .colorToHex(),
                            12,
                            ContextCompat.getColor(context, AppResources.ColorIds.white_alpha_80).colorToHex(),
                            12,
                            num
                        )
                    )
                )
                binding.ivIcon.setImageResource(AppResources.DrawableResources.icon_home_coin)
                binding.tvTitle.text = LanguageManager.getText("ingame_panel_coin_duration")
                binding.tvContent.setTextColor(context.getColorCompat(AppResources.ColorIds.text_home_notice_present))
            }

            2 -> {
                ssb.append(
                    HtmlText.toSpanned(
                        LanguageManager.translate(
                            "format_free_time_min",
                            ContextCompat.getColor(context, AppResources.ColorIds.text_home_notice_present)
                                .colorToHex(),
                            16,
                            num,
                            ContextCompat.getColor(context, AppResources.ColorIds.text_home_notice_present)
                                .colorToHex()
                        )
                    )
                )
                binding.ivIcon.setImageResource(AppResources.DrawableResources.icon_notice_freetime)
                binding.tvTitle.text = LanguageManager.getText("common_free_time")
                binding.tvContent.setTextColor(context.getColorCompat(AppResources.ColorIds.text_home_notice_present))
            }

            // Inside this branch the type is always 4, 5 or 6, so exactly one sub-branch runs;
            // both use the same format key and differ only in icon and title.
            4, 5, 6 -> {
                if (notification.type == 4) {
                    ssb.append(
                        HtmlText.toSpanned(
                            LanguageManager.translate(
                                "format_reward_dialog_play_card_full",
                                num
                            )
                        )
                    )
                    binding.ivIcon.setImageResource(AppResources.DrawableResources.icon_common_playcard_enable)
                    binding.tvTitle.text = LanguageManager.getText("zennorio_wallet_play_card")
                    binding.tvContent.setTextColor(
                        context.getColorCompat(AppResources.ColorIds.text_home_notice_present)
                    )
                } else if (notification.type == 5 || notification.type == 6) {
                    ssb.append(
                        HtmlText.toSpanned(
                            LanguageManager.translate(
                                "format_reward_dialog_play_card_full",
                                num
                            )
                        )
                    )
                    binding.ivIcon.setImageResource(AppResources.DrawableResources.icon_general_trialpass)
                    binding.tvTitle.text = LanguageManager.getText("zennorio_trial_play_card")
                    binding.tvContent.setTextColor(
                        context.getColorCompat(AppResources.ColorIds.text_home_notice_present)
                    )
                }
            }
        }
        // The builder is assigned only after a branch has appended to it, so the prefix and amount
        // show together.
        binding.tvContent.text = ssb

        // overNum takes precedence: when both overNum and overGifted are positive, only the over
        // message is shown.
        if (notification.overNum > 0) {
            binding.mTvOver.setVisible()
            showOverMessage(binding.mTvOver, notification)
        } else if (notification.overGifted > 0) {
            binding.mTvOver.setVisible()
            showOverGifted(binding.mTvOver, notification)
        } else binding.mTvOver.setGone()

        // The trial play card description appears only for converted notifications.
        if (notification.isConverted) {
            binding.mTvPopDes.setVisible()
            binding.mTvPopDes.text = notification.getTrialPlayCardDesMsg()
        } else binding.mTvPopDes.setGone()
    }

    /**
     * Always returns true, for every notification.
     */
    override fun isExemptFromDisable() = true

    /**
     * Always uses the highlight colour, unlike showOverMessage, which can switch to the error
     * colour.
     */
    fun showOverGifted(view: TextView, msg: NotificationMsg) {
        view.setTextColor(context.getColorCompat(AppResources.ColorIds.text_home_notice_present))
        view.text = msg.overGiftedMsg()
    }

    /**
     * The error colour marks the case where isAllOver() is true; otherwise the text uses the
     * highlight colour, and 10 is passed through to overMsg.
     */
    fun showOverMessage(view: TextView, msg: NotificationMsg) {
        val color =
            if (msg.isAllOver()) AppResources.ColorIds.function_error else AppResources.ColorIds.text_home_notice_present
        view.setTextColor(context.getColorCompat(color))
        view.text = msg.overMsg(context, 10)
    }


    /**
     * A fixed value; it does not vary with the notification type or the amount.
     */
    override fun priority(): Int {
        return 20000
    }

}
