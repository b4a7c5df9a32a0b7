/*
 * Shows the user's wallet as three sections: play card, cloud coin and free time. Section and
 * buy-button visibility is fixed once at construction from cloud function-shield keys and
 * AppConfig. Buy clicks go to the callback stored by setCallback. bindWalletInfo then fills
 * labels, icons and colors, and marks exactly one section as the one in use. Both description
 * dialogs need the view's context to be an AppCompatActivity.
 */
package com.landaren.zennorio.interfaces.pay

import databinding.WalletLayoutV2Binding
import android.content.Context
import android.text.SpannableStringBuilder
import android.text.style.ForegroundColorSpan
import android.util.AttributeSet
import android.view.LayoutInflater
import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import config.AppConfig
import app.dialog2.MessageDialog
import app.web.convertStyledHtml
import app.web.toSpanned
import app.language2.LanguageManager
import app.util2.expandTouchArea
import com.landaren.zennorio.commonlib.config.CloudConfig
import com.landaren.zennorio.commonlib.http.entity.WalletInfo
import com.landaren.zennorio.commonlib.utils.appendSpans
import com.landaren.zennorio.commonlib.utils.isVisible
import com.landaren.zennorio.commonlib.utils.setClickListener
import com.landaren.zennorio.commonlib.utils.setGone
import com.landaren.zennorio.commonlib.utils.setVisible
import com.landaren.zennorio.commonlib.utils.showToast
import com.landaren.zennorio.commonlib.utils.colorToHex
import com.landaren.zennorio.interfaces.R

/**
 * 钱包信息
 */
class WalletLayoutV2 : ConstraintLayout {

    /**
     * Every constructor calls setupViews, which assigns this, so it is initialized before any
     * public method can run.
     */
    private lateinit var binding: WalletLayoutV2Binding

    // receives 0 for "buy play card", 1 for "buy cloud coin"
    private var callback: ((Int) -> Unit)? = null

    constructor(context: Context) : super(context) {
        setupViews()
    }

    constructor(
        context: Context,
        attrs: AttributeSet?
    ) : super(context, attrs) {
        setupViews()
    }

    constructor(
        context: Context,
        attrs: AttributeSet?,
        defStyleAttr: Int
    ) : super(context, attrs, defStyleAttr) {
        setupViews()
    }

    constructor(
        context: Context,
        attrs: AttributeSet?,
        defStyleAttr: Int,
        defStyleRes: Int
    ) : super(context, attrs, defStyleAttr) {
        setupViews()
    }

    private fun setupViews() {
        // Passing true attaches the inflated layout directly as this view's children.
        binding = WalletLayoutV2Binding.inflate(LayoutInflater.from(context), this, true)

        //畅玩卡功能是否隐藏
        if (CloudConfig.isFunctionShieldEnabled(context, "cg.key_function_play_card")) {
            // hide whole playcard section
            binding.llPlayCardArea.setGone()
        } else {
            // show whole playcard section
            binding.llPlayCardArea.setVisible()


            // hide wallet button area if "charge" function is disabled
            if (CloudConfig.isFunctionShieldEnabled(context, "cg.key_function_charge")) {
                // hide "buy play card" button
                binding.btnBuyCard.setGone()

            } else {
                // show "buy play card" button
                binding.btnBuyCard.setVisible()
                // The callback is read at click time, not at setup, so setCallback can be called
                // after construction. If no callback is set, the click does nothing.
                binding.btnBuyCard.setClickListener {
                    // click "buy play card" button
                    callback?.invoke(0)
                }
            }
        }


        // The coin section is gated by the build-time AppConfig flag rather than a cloud shield
        // key. The charge key is still checked separately here, so both buy buttons hide together
        // when charging is shielded.
        if (AppConfig.module_excludeCoin) {
            // hide whole cloud coin section
            binding.llCloudCoinArea.setGone()
        } else {
            // show whole cloud coin section
            binding.llCloudCoinArea.setVisible()

            // hide wallet button area if "charge" function is disabled
            if (CloudConfig.isFunctionShieldEnabled(context, "cg.key_function_charge")) {
                // hide "buy cloud coin" button
                binding.btnBuyCloudCoin.setGone()
            } else {
                // show "buy cloud coin" button
                binding.btnBuyCloudCoin.setVisible()

                binding.btnBuyCloudCoin.setClickListener {
                    // click "buy cloud coin" button
                    callback?.invoke(1)
                }
            }
        }

        // hide whole free time section if "freetime" function is disabled
        if (CloudConfig.isFunctionShieldEnabled(context, "cg.key_function_freetime")) {
            // hide whole section of free time
            binding.llFreeTimeArea.setGone()
        } else {
            // show whole section of free time
            binding.llFreeTimeArea.setVisible()
        }


        //时长和云币区域都隐藏时，隐藏畅玩卡的分割线
        if (!binding.llFreeTimeArea.isVisible() && !binding.llCloudCoinArea.isVisible()) {
            // hide the relative div
            binding.ivPlayCardLine.setGone()
        }

        // The title and the content key are looked up on each click, so the text follows the
        // current language. The oversea flag picks a different content key.
        binding.btnShowWalletTip.setClickListener {
            // 显示免费时长说明弹窗
            val title = LanguageManager.formatArgs("title_wallet_free_time_description_dialog")
            val content = LanguageManager.formatArgs(
                if (AppConfig.isOversea) {
                    "content_wallet_free_time_description_dialog_oversea"
                } else {
                    "content_wallet_free_time_description_dialog"
                }
            )

            // A missing string in either the title or the content shows an error toast instead of
            // a dialog with blank parts.
            if (title.isNullOrBlank() || content.isNullOrBlank()) {
                showToast(LanguageManager.formatArgs("zennorio_language_get_string_error"))
            } else {
                // This requires the view's context to be an AppCompatActivity; the cast fails for
                // any other context type. The dialog can only be closed from inside, because
                // cancelling is turned off.
                val dialog = MessageDialog(context as AppCompatActivity)
                dialog.dialogTitle = (title)
                dialog.message = (convertStyledHtml(content))
                dialog.setCancelable(false)
                dialog.show()
            }
        }
    }

    /**
     * 设置监听
     */
    fun setCallback(callback: (action: Int) -> Unit) {
        // Only one listener is kept; each call replaces the previous one.
        this.callback = callback
    }

    /**
     * 绑定钱包信息
     */
    fun bindWalletInfo(wallet: WalletInfo?, currentTime: Long, from: Int = 0) {
        // A null wallet returns early and leaves the previously bound values on screen.
        if (wallet == null) return

        // The trial styling needs both an available card and the trial flag. A trial card that is
        // not available falls through to the normal play-card labels and icon.
        if (wallet.cardAvailable() && wallet.playCard?.isTrialPlayCard() == true) {

            binding.tvPlayCardName.text = LanguageManager.formatArgs("zennorio_trial_play_card")

            binding.ivPlayCardUsing.text =
                LanguageManager.formatArgs("zennorio_trial_play_card_in_trying")

            binding.btnPlayCardTip.setVisible()

            //扩大按钮的触摸响应区域
            binding.btnPlayCardTip.post {
                // Posting defers the call until after layout, when the button and its parent area
                // have measured sizes.
                binding.btnPlayCardTip.expandTouchArea(binding.llPlayCardArea, 2)
            }

            // The listener is set again on every bind and replaces the earlier one. The tip button
            // is hidden in the else branch, so this listener only matters for available trial
            // cards.
            binding.btnPlayCardTip.setClickListener {
                //说明
                val dialog = MessageDialog(context as AppCompatActivity)
                dialog.dialogTitle = (LanguageManager.formatArgs("title_trial_play_card_description_dialog"))
                dialog.message = (LanguageManager.formatArgs("content_trial_play_card_description_dialog"))
                dialog.setCancelable(false)
                dialog.show()
            }

            binding.ivPlayCardIcon.setImageResource(R.drawable.icon_general_trialpass)
        } else {
            binding.btnPlayCardTip.setGone()

            binding.tvPlayCardName.text = LanguageManager.formatArgs("zennorio_wallet_play_card")

            binding.ivPlayCardUsing.text =
                LanguageManager.formatArgs("game_floatview_consuming_label")

            binding.ivPlayCardIcon.setImageResource(R.drawable.icon_general_cloudpass)
        }

        // Labels map as follows: available trial card → upgrade, available normal card → renew, no
        // available card → open.
        binding.btnBuyCard.text =
            if (wallet.cardAvailable()) {
                when {
                    wallet.playCard?.isTrialPlayCard() == true -> LanguageManager.formatArgs("trial_playcard_upgrade_btn")
                    else -> LanguageManager.formatArgs("zennorio_wallet_card_renew")
                }
            } else {
                LanguageManager.formatArgs("zennorio_wallet_card_open")
            }

        // Cases are checked in order. With expire = 100 and remainingSeconds = 0, the text is
        // "expired". With expire = 0, it is "unsubscribed", whatever the remaining time. Only when
        // expire > 0 and remainingSeconds > 0 is the styled reminder text shown. A null playCard
        // shows an empty string.
        binding.tvPlayCardRemain.text = wallet.playCard?.let {
            when {
                it.expire > 0 && it.remainingSeconds <= 0 -> LanguageManager.formatArgs("floatview_playcard_expired")
                it.expire <= 0 -> LanguageManager.formatArgs("floatview_playcard_unsubscribed")
                else -> it.floatPlayCardRemindV2(context).toSpanned()
            }
        } ?: ""

        val coin = wallet.coin
        // 币种兑换
        val coinExchange = coin?.coinNumExchange() ?: 0L
        // 币种数量
        val coinNum = wallet.coin?.coinNum ?: 0L
        // The colors are converted to hex strings and passed with size 11 into a translated format
        // string, which is then parsed into spans. Only the exchanged amount changes color: for
        // example, -5 uses function_error, while 0 or 20 use text_brand_1. A missing coin object
        // shows 0 for both numbers.
        binding.tvCloudCoinAmount.text = LanguageManager.translate(
            "format_coin_amount_duration_full",
            ContextCompat.getColor(
                context,
                if (coinExchange < 0) {
                    R.color.function_error
                } else {
                    R.color.text_brand_1
                }
            ).colorToHex(),
            11,
            coinExchange,
            ContextCompat.getColor(context, R.color.text_floatball_secondary).colorToHex(),
            11,
            ContextCompat.getColor(context, R.color.text_floatball_secondary).colorToHex(),
            11,
            coinNum
        ).toSpanned()

        // A missing free-time object is treated as 0 minutes.
        val freeTime = wallet.freeTime?.freeTime ?: 0L

        // The number and a trailing space are colored, then the unstyled minute label is appended.
        // For example, -3 shows "-3 " in the error color and 12 shows "12 " in the brand color.
        binding.tvFreeTime.text = if (freeTime < 0) {
            SpannableStringBuilder()
                .appendSpans("$freeTime ", ForegroundColorSpan(ContextCompat.getColor(context, R.color.function_error)))
                .append(LanguageManager.formatArgs("home_wallet_remain_min"))
        } else {
            SpannableStringBuilder()
                .appendSpans("$freeTime ", ForegroundColorSpan(ContextCompat.getColor(context, R.color.text_brand_1)))
                .append(LanguageManager.formatArgs("home_wallet_remain_min"))
        }

        // Exactly one "in use" marker is visible after each bind. An available card wins first.
        // Otherwise free time wins if it is positive and from is not 1. Every remaining case marks
        // the coin. For example, no card, freeTime = 30 and from = 1 marks the coin, while
        // freeTime = 0 also marks the coin for any from.
        if (wallet.cardAvailable()) {
            binding.ivPlayCardUsing.setVisible()
            binding.ivCloudCoinUsing.setGone()
            binding.ivFreeTimeUsing.setGone()
        } else {
            if (freeTime > 0 && from != 1) {
                binding.ivPlayCardUsing.setGone()
                binding.ivCloudCoinUsing.setGone()
                binding.ivFreeTimeUsing.setVisible()
            } else {
                binding.ivPlayCardUsing.setGone()
                binding.ivCloudCoinUsing.setVisible()
                binding.ivFreeTimeUsing.setGone()
            }
        }
    }
}
