/*
 * Builds one fixed-size product card for a pay list and fills it from a PayItemBean. setData picks
 * the icon, duration text and label colours by good type, then sets the price lines and shows or
 * hides the two privilege labels. It then calls refreshLabelLayout to place those labels side by
 * side or stacked, and finally clears and rebuilds the tag row through addTag. The visibility of
 * the original and unit price lines sets tvAmount's top margin, so those lines must be settled
 * before that step. Flags read from Box turn the per-hour price and each privilege label on or
 * off.
 */
package pay.view

import android.content.Context
import android.graphics.Paint
import android.text.TextUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.isVisible
import app.util2.FontApplier
import app.util2.formatFloatOneDecimal
import app.util2.formatFloatTwoDecimals
import app.util2.getColor
import app.util2.getDrawable
import app.util2.isEmptyText
import app.util2.setDrawableLeft
import app.language2.LanguageManager
import app.web.toSpanned
import app.customize.CustomizeManager
import databinding.FloatPayItemLayoutBinding
import databinding.PayGameTagLabelBinding
import pay.R
import com.landaren.zennorio.commonlib.config.Box
import com.landaren.zennorio.commonlib.utils.dpToPx
import com.landaren.zennorio.commonlib.utils.getDrawableSafe
import com.landaren.zennorio.commonlib.utils.measureTextWidth
import com.landaren.zennorio.commonlib.utils.setGone
import com.landaren.zennorio.commonlib.utils.setVisible
import com.landaren.zennorio.interfaces.pay.http.entity.CloudGoodTag
import com.landaren.zennorio.interfaces.pay.http.entity.GoodItemType
import com.landaren.zennorio.interfaces.pay.http.entity.PayItemBean

class FloatPayItemView(context: Context) : RelativeLayout(context), PayItemDisplay {

    val binding: FloatPayItemLayoutBinding

    init {
        val layoutParams = ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT
        )
        gravity = Gravity.START
        this.layoutParams = layoutParams
        // Inflating with a null parent means the root's own layout attributes from XML are not
        // applied, which is why the next line sets the card's size in code.
        binding = FloatPayItemLayoutBinding
            .inflate(
                LayoutInflater.from(context),
                null, false
            )
        // The card always measures 116 by 152 dp, whatever its content, and is the only child of
        // this RelativeLayout.
        binding.root.layoutParams = LayoutParams(116.dpToPx(), 152.dpToPx())
        this.addView(binding.root)
    }

    /**
     * Appends one tag after the tags already in llTags, so the order of calls is the order on
     * screen. Text that isEmptyText reports as empty adds nothing. iconRes -1 means no left icon;
     * otherwise the icon sits 1dp from the text. textColor and bgRes are resource ids, not colour
     * values. Vertical padding is always forced to 0.
     */
    fun addTag(
        text: String,
        bgRes: Int,
        iconRes: Int,
        textSize: Float,
        textColor: Int,
        paddingLeft: Int,
        paddingRight: Int
    ) {
        if (text.isEmptyText()) {
            return
        }
        // Passing llTags as parent without attaching lets the tag's layout attributes resolve; the
        // view is attached by the explicit addView below.
        val payTagItemView = PayGameTagLabelBinding.inflate(LayoutInflater.from(context), binding.llTags, false)
        payTagItemView.tvTagMsg.text = text
        payTagItemView.tvTagMsg.setTextColor(getColor(textColor))
        payTagItemView.tvTagMsg.textSize = textSize
        payTagItemView.tvTagMsg.background = getDrawableSafe(context, bgRes)
        if (iconRes != -1) {
            payTagItemView.tvTagMsg.setDrawableLeft(iconRes, 1.dpToPx())
        }
        payTagItemView.tvTagMsg.setPadding(paddingLeft, 0, paddingRight, 0)
        binding.llTags.addView(
            payTagItemView.root, LayoutParams(
                LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT
            )
        )
    }

    // Stacks the two privilege labels vertically when they do not fit side by side.
    fun refreshLabelLayout() {
        // Compares the raw text widths only, ignoring each label's 4dp side padding and the 2dp
        // margins. For example, if 88dp comes to 176 px, texts measuring 100 px and 90 px sum to
        // 190 and get stacked.
        val viewTargetWidth = measureTextWidth(
            binding.tvUnlimitedPlayTime.text.toString(),
            binding.tvUnlimitedPlayTime.textSize
        ) + measureTextWidth(
            binding.tvFastChannel.text.toString(),
            binding.tvFastChannel.textSize
        )
        // The stacked layout is used only when both labels are visible and too wide; in every
        // other case the side-by-side branch runs.
        if (binding.tvUnlimitedPlayTime.isVisible &&
            binding.tvFastChannel.isVisible &&
            viewTargetWidth > 88.dpToPx()
        ) {
            // Stacked: the first label is pinned to the parent's top and to both of its sides, and
            // its end-to-start link to tvFastChannel is cleared so the two rules do not conflict.
            var layoutParams = binding.tvUnlimitedPlayTime.layoutParams as ConstraintLayout.LayoutParams
            layoutParams.startToStart = ConstraintLayout.LayoutParams.PARENT_ID
            layoutParams.topToTop = ConstraintLayout.LayoutParams.PARENT_ID
            layoutParams.endToEnd = ConstraintLayout.LayoutParams.PARENT_ID
            layoutParams.endToStart = ConstraintLayout.LayoutParams.UNSET
            layoutParams.marginEnd = 0
            // Reassigning layoutParams, rather than only mutating them, makes the view request a
            // new layout.
            binding.tvUnlimitedPlayTime.layoutParams = layoutParams

            // The second label goes below the first with a 4dp gap and is also pinned to both
            // sides; its row constraints (start-to-end, top-to-top) are cleared.
            layoutParams = binding.tvFastChannel.layoutParams as ConstraintLayout.LayoutParams
            layoutParams.startToStart = ConstraintLayout.LayoutParams.PARENT_ID
            layoutParams.startToEnd = ConstraintLayout.LayoutParams.UNSET
            layoutParams.topToTop = ConstraintLayout.LayoutParams.UNSET
            layoutParams.topToBottom = R.id.tv_unlimited_play_time
            layoutParams.endToEnd = ConstraintLayout.LayoutParams.PARENT_ID
            layoutParams.marginStart = 0
            layoutParams.topMargin = 4.dpToPx()
            binding.tvFastChannel.layoutParams = layoutParams
        } else {
            // Side by side: the first label's end meets the second's start with 2dp on each side.
            // Each branch undoes every constraint and margin the other one sets, so the method can
            // run again whenever the card is refilled.
            var layoutParams = binding.tvUnlimitedPlayTime.layoutParams as ConstraintLayout.LayoutParams
            layoutParams.startToStart = ConstraintLayout.LayoutParams.PARENT_ID
            layoutParams.topToTop = ConstraintLayout.LayoutParams.PARENT_ID
            layoutParams.endToEnd = ConstraintLayout.LayoutParams.UNSET
            layoutParams.endToStart = R.id.tv_fast_channel
            layoutParams.marginEnd = 2.dpToPx()
            binding.tvUnlimitedPlayTime.layoutParams = layoutParams

            layoutParams = binding.tvFastChannel.layoutParams as ConstraintLayout.LayoutParams
            layoutParams.startToStart = ConstraintLayout.LayoutParams.UNSET
            layoutParams.topToBottom = ConstraintLayout.LayoutParams.UNSET
            layoutParams.endToEnd = ConstraintLayout.LayoutParams.PARENT_ID
            layoutParams.startToEnd = R.id.tv_unlimited_play_time
            layoutParams.topToTop = ConstraintLayout.LayoutParams.PARENT_ID
            layoutParams.marginStart = 2.dpToPx()
            layoutParams.topMargin = 0
            binding.tvFastChannel.layoutParams = layoutParams
        }

    }

    /**
     * The view handed out is the inflated card root, not this RelativeLayout wrapper.
     */
    override val view: View
        get() = binding.root

    override fun setData(bean: PayItemBean) {
        val goodsPriceString: String
        // goodType is compared with the enum's name string; any type other than the play card gets
        // the coin styling.
        if (bean.goodType == GoodItemType.ITEM_TYPE_PLAY_CARD.name) {
            binding.ivIcon.setImageResource(R.drawable.icon_purchase_cloudpass)
            binding.tvDuration.text =
                LanguageManager.translate("goods_page_playcard_item_unit", arrayOf<Any>(bean.unit)).toSpanned()
            binding.tvUnlimitedPlayTime.background = getDrawable(R.drawable.bg_purchase_label_general_goods_privilege_cloudpass)
            binding.tvUnlimitedPlayTime.setTextColor(getColor(R.color.text_purchase_goods_label_privilege_cloudpass))
            binding.tvFastChannel.background = getDrawable(R.drawable.bg_purchase_label_general_goods_privilege_cloudpass)
            binding.tvFastChannel.setTextColor(getColor(R.color.text_purchase_goods_label_privilege_cloudpass))
        } else {
            binding.ivIcon.setImageResource(R.drawable.icon_purchase_cloudcoin)
            binding.tvDuration.text =
                LanguageManager.translate("goods_page_myb_item_to_minutes", arrayOf<Any>(bean.unit / bean.exchange))
            binding.tvUnlimitedPlayTime.background = getDrawable(R.drawable.bg_purchase_label_general_goods_privilege_cloudcoin)
            binding.tvUnlimitedPlayTime.setTextColor(getColor(R.color.text_purchase_goods_label_privilege_cloudcoin))
            binding.tvFastChannel.background = getDrawable(R.drawable.bg_purchase_label_general_goods_privilege_cloudcoin)
            binding.tvFastChannel.setTextColor(getColor(R.color.text_purchase_goods_label_privilege_cloudcoin))
        }
        // Setting a background can also apply that drawable's padding, so the 4dp side padding is
        // set afterwards on every call.
        binding.tvUnlimitedPlayTime.setPadding(4.dpToPx(), 0, 4.dpToPx(), 0)
        binding.tvFastChannel.setPadding(4.dpToPx(), 0, 4.dpToPx(), 0)

        // For example, symbol "$" and payPrice 4.99 give "$4.99".
        goodsPriceString = "${bean.priceSymbol}${bean.payPrice.formatFloatTwoDecimals()}"
        binding.tvAmount.text = goodsPriceString
        // There are three cases: no notice hides both lines; a play card shows the notice in
        // tvUnitPrice; coins show it in tvMiCoinCount and may add a per-hour price.
        if (TextUtils.isEmpty(bean.bottomNotice)) {
            binding.tvMiCoinCount.setGone()
            binding.tvUnitPrice.setGone()
        } else if (bean.goodType == GoodItemType.ITEM_TYPE_PLAY_CARD.name) {
            binding.tvMiCoinCount.setGone()
            binding.tvUnitPrice.setVisible()
            binding.tvUnitPrice.text = bean.bottomNotice
        } else {
            binding.tvMiCoinCount.apply {
                setVisible()
                text = bean.bottomNotice
            }

            // This flag defaults to off, so without it coins never show a per-hour price.
            if (Box.getBoolean("goods_page_cloud_coin_per_hour_price_visible", false)) {
                binding.tvUnitPrice.apply {
                    setVisible()
                    try {
                        // The three values work out as exchange * 60 per hour, the hours bought,
                        // and the price per hour. For example, unit 1200 and exchange 10 give 600,
                        // then 2 hours, and a payPrice of 5.0 gives 2.5 per hour.
                        val goodsTimeMillisDuration = bean.exchange * 60
                        val goodsTimePerMillisPrice = bean.unit.toFloat() / goodsTimeMillisDuration
                        val pricePerHour = bean.payPrice / goodsTimePerMillisPrice
                        text = LanguageManager.translate(
                            "coins_price_per_hour",
                            arrayOf<Any>("${bean.priceSymbol}${pricePerHour.formatFloatOneDecimal()}")
                        )
                    } catch (e: Exception) {
                    }
                }
            } else {
                binding.tvUnitPrice.setGone()
            }
        }
        // The strike-through is only visible while the line is shown; a zero or negative original
        // price hides it.
        if (bean.originalPrice > 0F) {
            binding.tvOriginalPrice.apply {
                setVisible()
                paintFlags = paintFlags or Paint.STRIKE_THRU_TEXT_FLAG
                text = "${bean.priceSymbol}${bean.originalPrice.formatFloatTwoDecimals()}"
            }
        } else {
            binding.tvOriginalPrice.setGone()
        }

        // tvAmount's top margin drops to 0 when the original price or the unit price is gone.
        // Otherwise it is set to 4dp.
        if (binding.tvOriginalPrice.visibility == View.GONE) {
            val layoutParams = binding.tvAmount.layoutParams as ConstraintLayout.LayoutParams
            layoutParams.topMargin = 0
            binding.tvAmount.layoutParams = layoutParams
        } else {
            if (binding.tvUnitPrice.visibility == View.GONE) {
                val layoutParams = binding.tvAmount.layoutParams as ConstraintLayout.LayoutParams
                layoutParams.topMargin = 0
                binding.tvAmount.layoutParams = layoutParams
            } else {
                val layoutParams = binding.tvAmount.layoutParams as ConstraintLayout.LayoutParams
                layoutParams.topMargin = 4.dpToPx()
                binding.tvAmount.layoutParams = layoutParams
            }
        }

        // Defaults to on, but the unlimited-play label only ever appears for play cards.
        if (Box.getBoolean("enable_unlimited_play_time_icon", true) &&
            bean.goodType == GoodItemType.ITEM_TYPE_PLAY_CARD.name
        ) {
            binding.tvUnlimitedPlayTime.apply {
                setVisible()
                text = LanguageManager.getText("unlimited_play_time_title")
            }
        } else {
            binding.tvUnlimitedPlayTime.setGone()
        }

        // Defaults to on and shows for both good types, with text that depends on the type.
        if (Box.getBoolean("enable_fast_channel_icon", true)) {
            binding.tvFastChannel.apply {
                setVisible()
                text = if (bean.goodType == GoodItemType.ITEM_TYPE_PLAY_CARD.name) {
                    LanguageManager.getText("fast_channel_title")
                } else {
                    LanguageManager.getText("label_coin_enqueue_speed_up")
                }
            }
        } else {
            binding.tvFastChannel.setGone()
        }
        // This must follow the label visibility and text updates above, because the measurement
        // reads both.
        refreshLabelLayout()
        // Clearing first keeps repeated setData calls from piling up tags from earlier beans.
        binding.llTags.removeAllViews()
        // A null tag list adds nothing here. A tag with an unmatched cloudTag keeps the defaults:
        // empty title, no background, no icon and 6dp padding.
        bean.itemTags?.forEach {
            var bgRes = -1
            var iconRes = -1
            var title = ""
            var paddingLeft = 6.dpToPx()
            var paddingRight = 6.dpToPx()
            var textColorRes = -1
            when (it.cloudTag) {
                CloudGoodTag.SPRING_FES_TAG.name -> {
                    title = LanguageManager.getText("cloud_tag_spring_fes_text")
                    bgRes = R.drawable.bg_purchase_label_spring_festival
                    textColorRes = R.color.text_purchase_label_spring_festival
                    // When a customize config with a spring-festival entry exists, its dp values
                    // replace the default 6dp padding; otherwise 6dp stays.
                    CustomizeManager.getConfig()?.payment?.springFesTag?.apply {
                        paddingLeft = labelPaddingLeft.dpToPx()
                        paddingRight = labelPaddingRight.dpToPx()
                    }
                }
                CloudGoodTag.COMMON_TAG.name -> {
                    title = LanguageManager.getText("cloud_tag_common_text")
                    bgRes = R.drawable.bg_purchase_label_limit_time
                    iconRes = R.drawable.icon_purchase_label_limit_time
                    textColorRes = R.color.text_purchase_goods_label_limite_time
                    // The common tag is the only cloud tag with an icon, and uses tighter 4dp
                    // padding.
                    paddingLeft = 4.dpToPx()
                    paddingRight = 4.dpToPx()
                }
                else -> {
                }
            }
            addTag(title, bgRes, iconRes, 8F, textColorRes, paddingLeft, paddingRight)
        }

        // The countdown tag comes after the cloud tags and uses smaller 7sp text.
        if (bean.purchaseRemainingSec > 0) {
            addTag(
                bean.goodsItemRemain(),
                R.drawable.bg_purchase_label_limit_time_accurate,
                R.drawable.icon_purchase_label_limit_time_accurate,
                7F,
                R.color.text_purchase_label_limite_time,
                6.dpToPx(),
                6.dpToPx()
            )
        }
        // The purchase-limit tag is appended last and has no icon.
        if (bean.purchaseLimitNum > 0) {
            addTag(
                LanguageManager.translate("pay_purchase_limit", arrayOf<Any>(bean.purchaseLimitNum)),
                R.drawable.bg_purchase_label_limit_number,
                -1,
                7F,
                R.color.text_purchase_goods_label_limite_number,
                6.dpToPx(),
                6.dpToPx()
            )
        }

        // Runs after all tags are added so that the newly inflated tag views also get the font.
        FontApplier.applyFont(binding.llTags)
    }
}
