/*
 * Builds a wallet panel that shows the play card, cloud coin and free time balances, the current
 * session length, and an optional promotional banner. Every constructor runs initView, which
 * inflates the layout and shows or hides the purchase buttons from cloud-config shield flags. The
 * host registers click callbacks through the two setters. It then calls updateWalletInfo to
 * refresh all balance texts and updateBanner to load or hide the banner image. The buy callback
 * receives 0 from the play card button and 1 from the cloud coin button.
 */
package com.landaren.zennorio.interfaces.pay

import databinding.WalletLayoutBinding
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import app.dialog2.MessageDialog
import app.language2.LanguageManager
import app.log.SoraLog
import app.ui.widget.FixedWidthSpan
import app.web.HtmlText
import android.content.Context
import android.graphics.drawable.Drawable
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.util.AttributeSet
import android.view.LayoutInflater
import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import com.bumptech.glide.Glide
import com.landaren.zennorio.commonlib.bean.QueueNewsRow
import com.landaren.zennorio.commonlib.config.Box
import com.landaren.zennorio.commonlib.config.CloudConfig
import com.landaren.zennorio.commonlib.http.entity.WalletInfo
import com.landaren.zennorio.commonlib.utils.appendSpans
import com.landaren.zennorio.commonlib.utils.colorToHex
import com.landaren.zennorio.commonlib.utils.dpToPx
import com.landaren.zennorio.commonlib.utils.setClickListener
import com.landaren.zennorio.commonlib.utils.setGone
import com.landaren.zennorio.commonlib.utils.setVisibilityFlag
import com.landaren.zennorio.commonlib.utils.setVisible
import com.landaren.zennorio.commonlib.utils.showToast
import com.landaren.zennorio.interfaces.R
import config.AppConfig
import kotlin.math.ceil

/**
 * 钱包视图
 */
class WalletLayout : ConstraintLayout {

    /**
     * Assigned in initView, which every constructor calls, so the update methods can use it right
     * after construction. Inflating with this as parent attaches the layout's views directly to
     * this view.
     */
    private lateinit var binding: WalletLayoutBinding

    /**
     * Both callbacks stay null until the setters run; clicks before that do nothing because of the
     * safe calls.
     */
    private var onBannerClick: (() -> Unit)? = null
    private var onBuyClick: ((Int) -> Unit)? = null
    /**
     * Holds the Glide target of the latest banner load so the next updateBanner call can clear it
     * first.
     */
    private var bannerTarget: SimpleTarget<Drawable>? = null

    constructor(context: Context) : super(context) {
        initView()
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        initView()
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        initView()
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int, defStyleRes: Int) : super(context, attrs, defStyleAttr) {
        initView()
    }

    private fun initView() {
        val inflater = LayoutInflater.from(context)
        binding = WalletLayoutBinding.inflate(inflater, this)

        // When the play card shield is on, the whole play card area is hidden and the buy-card
        // button is never wired.
        if (CloudConfig.isFunctionShieldEnabled(context, "cg.key_function_play_card")) {
            binding.llPlayCardArea.setGone()
        } else {
            binding.llPlayCardArea.setVisible()
            // The charge shield is read here and again for the cloud coin button, so when it is
            // on, both buy buttons are hidden.
            if (CloudConfig.isFunctionShieldEnabled(context, "cg.key_function_charge")) {
                binding.btnBuyCard.setGone()
            } else {
                binding.btnBuyCard.setVisible()
                binding.btnBuyCard.setClickListener {
                    onBuyClick?.invoke(0)
                }
            }
        }

        if (CloudConfig.isFunctionShieldEnabled(context, "cg.key_function_charge")) {
            binding.btnBuyCloudCoin.setGone()
        } else {
            binding.btnBuyCloudCoin.setVisible()
            binding.btnBuyCloudCoin.setClickListener {
                onBuyClick?.invoke(1)
            }
        }

        // Title and content are looked up at click time, and the content key depends on
        // AppConfig.isOversea. If either text is null or blank, a toast is shown instead of the
        // dialog. The cast requires this view to sit in an AppCompatActivity context.
        binding.btnShowWalletTip.setClickListener {
            val title = LanguageManager.getText("title_wallet_free_time_description_dialog")
            val content = LanguageManager.getText(
                if (AppConfig.isOversea) "content_wallet_free_time_description_dialog_oversea" else "content_wallet_free_time_description_dialog"
            )
            if (title.isNullOrBlank() || content.isNullOrBlank()) {
                showToast(LanguageManager.getText("zennorio_language_get_string_error"))
            } else {
                MessageDialog(context as AppCompatActivity).apply {
                    dialogTitle = title
                    message = HtmlText.convertStyledHtml(content)
                    setCancelable(false)
                }.show()
            }
        }
        // Defaults to true, so the game time group is shown unless the stored flag is explicitly
        // false.
        val enableFloatView = Box.getBoolean("enable_float_view_gaming_time", true)
        binding.gameTimeGroup.setVisibilityFlag(enableFloatView)

        binding.ivActiveGoodBg.setClickListener {
            onBannerClick?.invoke()
        }
    }

    fun setOnBannerClick(callback: () -> Unit) {
        onBannerClick = callback
    }

    fun setOnBuyClick(callback: (Int) -> Unit) {
        onBuyClick = callback
    }

    /**
     * A null walletInfo returns at once and leaves the previous texts on screen. A stopReason of 1
     * keeps the free-time title from being chosen below.
     */
    fun updateWalletInfo(walletInfo: WalletInfo?, lastingMills: Long, stopReason: Int = 0) {
        if (walletInfo == null) return
        binding.btnBuyCard.text = if (walletInfo.cardAvailable()) {
            LanguageManager.getText("zennorio_wallet_card_renew")
        } else {
            LanguageManager.getText("zennorio_wallet_card_open")
        }

        val currentPlayCard = walletInfo.playCard
        // The order matters: an expired card (expire > 0, no remaining seconds) is caught first,
        // and expire <= 0 means it was never activated. Otherwise the text is a gray label, a 5dp
        // fixed-width space, then the card's HTML reminder. The elvis operator turns a null text
        // into an empty one.
        val playCardAvailableText: CharSequence = if (currentPlayCard != null) {
            when {
                currentPlayCard.expire > 0L && currentPlayCard.remainingSeconds <= 0L -> {
                    LanguageManager.getText("game_page_playcard_expired")
                }
                currentPlayCard.expire <= 0L -> {
                    LanguageManager.getText("game_page_playcard_never_activated")
                }
                else -> {
                    val builder = SpannableStringBuilder()
                    builder.appendSpans(
                        LanguageManager.getText("floatball_playcard_available"),
                        ForegroundColorSpan(ContextCompat.getColor(context, R.color.gray_gray01))
                    )
                    builder.append(" ", FixedWidthSpan(dpToPx(5)), Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
                    builder.append(HtmlText.toSpanned(currentPlayCard.floatPlayCardRemind(context)))
                    builder
                }
            } ?: ""
        } else {
            ""
        }
        binding.tvPlayCard.text = playCardAvailableText

        val cloudCoinTitle = LanguageManager.getText("ingame_panel_coin_duration")
        binding.tvCoinDuration.text = cloudCoinTitle

        val coin = walletInfo.coin
        // A missing coin counts as 0. A negative value switches its colour to the error colour;
        // the duration value below follows the same rule.
        val coinValue = coin?.coinNumExchange() ?: 0L
        // Colours are turned into hex strings because they are inserted as arguments into an HTML
        // format string, which is then parsed into spans.
        val coinColor = colorToHex(ContextCompat.getColor(context, if (coinValue < 0) R.color.function_error else R.color.text_brand_1))
        val coinUnit = colorToHex(ContextCompat.getColor(context, R.color.gray_gray03))
        val coinDurationValue = coin?.coinNum ?: 0L
        val coinDurationColor = colorToHex(ContextCompat.getColor(context, if (coinDurationValue < 0) R.color.function_error else R.color.gray_gray03))

        // The arguments follow the positional order the format_coin_amount_duration_full entry
        // expects.
        val coinText = LanguageManager.translate("format_coin_amount_duration_full", coinColor, 14, coinValue, coinUnit, 14, coinDurationColor, 12, coinDurationValue)
        binding.tvCoinAmount.text = HtmlText.toSpanned(coinText)

        // A missing freeTime object counts as 0 minutes, which also rules out the free-time title
        // below.
        val freeTime = walletInfo.freeTime?.freeTime ?: 0L
        val freeTitle = colorToHex(ContextCompat.getColor(context, R.color.gray_gray01))
        val freeTimeValue = colorToHex(ContextCompat.getColor(context, if (freeTime < 0) R.color.function_error else R.color.text_brand_1))
        val freeTimeUnit = colorToHex(ContextCompat.getColor(context, R.color.gray_gray03))

        val freeTimeText = LanguageManager.translate("format_free_time_full_min", freeTitle, freeTimeValue, freeTime, freeTimeUnit)
        binding.tvFreeTime.text = HtmlText.toSpanned(freeTimeText)

        // The session length is rounded up to whole minutes and split into hours and minutes. For
        // example, 3,661,000 ms is 61.02 minutes, which rounds to 62 and shows as 1 h 2 min. Even
        // 1 ms shows as 1 minute.
        val floatViewGamingTimeInMins = ceil(lastingMills / 60f / 1000f).toLong()
        val floatViewGamingTimeHours = floatViewGamingTimeInMins / 60
        val floatViewGamingTimeMins = floatViewGamingTimeInMins % 60
        val floatViewGamingText = LanguageManager.translate(
            "format_float_view_time",
            floatViewGamingTimeHours,
            floatViewGamingTimeMins,
        )

        // The title follows this priority: an available play card first, then positive free time
        // unless stopReason is 1, and otherwise cloud coin. Each getText call also receives the
        // text of a default_ key as its second argument.
        val usingHourText = when {
            walletInfo.cardAvailable() -> LanguageManager.getText("title_using_playcard", LanguageManager.getText("default_title_using_playcard"))
            freeTime > 0L && stopReason != 1 -> LanguageManager.getText("title_using_freetime", LanguageManager.getText("default_title_using_freetime"))
            else -> LanguageManager.getText("title_using_coin", LanguageManager.getText("default_title_using_cloud_coin"))
        }

        binding.tvGameTimeTip.text = LanguageManager.translate(
            "online_game_time_tip",
            floatViewGamingText
        )
        binding.tvTimeTitle.text = usingHourText
    }

    /**
     * A null row hides the banner. A non-null row shows it and starts a new image load.
     */
    fun updateBanner(queueNewsRow: QueueNewsRow?) {

        if (queueNewsRow != null) {
            binding.ivActiveGoodBg.setVisible()
            // Clearing the previous target cancels its request, so a slower earlier load cannot
            // overwrite the newer banner.
            bannerTarget?.let { Glide.with(context).clear(it) }
            bannerTarget = Glide.with(context)
                .load(queueNewsRow.bannerImageUrl)
                .placeholder(R.drawable.placeholder_load_loading)
                .error(R.drawable.placeholder_load_failed)
                .into(object : SimpleTarget<Drawable>() {

                    // The drawable passed here comes from the error() setting. It is applied only
                    // when non-null, so otherwise the old image stays.
                    override fun onLoadFailed(errorDrawable: Drawable?) {
                        super.onLoadFailed(errorDrawable)
                        SoraLog.debug("Load failed")
                        if (errorDrawable != null) {
                            binding.ivActiveGoodBg.setImageDrawable(errorDrawable)
                        }
                    }

                    // The loaded drawable is set directly; the transition argument is ignored, so
                    // no animation runs.
                    override fun onResourceReady(resource: Drawable, transition: Transition<in Drawable>?) {
                        binding.ivActiveGoodBg.setImageDrawable(resource)
                    }
                })
        } else {
            binding.ivActiveGoodBg.setGone()
        }
    }
}
