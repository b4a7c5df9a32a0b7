/*
 * Renders one purchasable item card from a PayItemBean. The card shows a different icon, name,
 * colour, unit-price line and labels for play cards than for every other good type. The
 * constructor inflates the layout into this RelativeLayout and fixes its width. setData fills the
 * texts, toggles labels by good type and by Box flags, and rebuilds the tag row. It then posts
 * adjustPrivilegeUI, which runs after layout, once the root width is known. adjustPrivilegeUI
 * places the two privilege labels side by side, or stacks them when they do not fit.
 */
package pay.view

import android.annotation.SuppressLint
import android.text.TextUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout
import app.databinding.FloatPayItemBinding
import databinding.PayGameTagLabelBinding
import app.language2.LanguageManager
import app.log.SoraLog
import app.payment.ui.R
import app.payment.ui.StorePageManager
import app.util2.FontApplier
import app.util2.formatFloatOneDecimal
import app.util2.formatFloatTwoDecimals
import app.util2.getColor
import app.util2.isEmptyText
import app.util2.setDrawableLeft
import app.web.HtmlText
import com.landaren.zennorio.commonlib.config.Box
import com.landaren.zennorio.commonlib.utils.dpToPx
import com.landaren.zennorio.commonlib.utils.getDrawableSafe
import com.landaren.zennorio.commonlib.utils.measureTextWidth
import com.landaren.zennorio.commonlib.utils.setGone
import com.landaren.zennorio.commonlib.utils.setVisible
import com.landaren.zennorio.interfaces.pay.http.entity.CloudGoodTag
import com.landaren.zennorio.interfaces.pay.http.entity.GoodItemType
import com.landaren.zennorio.interfaces.pay.http.entity.PayItemBean

class FloatPayItemView2(
    context: AppCompatActivity,
) : RelativeLayout(context), PayItemDisplay {

    private val binding: FloatPayItemBinding

    init {
        // Inflating with attachToRoot true adds the layout root as a child of this view, so the
        // root's layoutParams are RelativeLayout.LayoutParams, as the cast below expects.
        binding = FloatPayItemBinding.inflate(LayoutInflater.from(context), this, true)
        layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        gravity = Gravity.START
        val width = StorePageManager.fixItemWidth(context)
        SoraLog.debug("FloatPayGameGoodItemViewV2: fixItemWidth width = $width")
        (binding.rootView.layoutParams as RelativeLayout.LayoutParams).let {
            it.width = width
            SoraLog.debug("FloatPayGameGoodItemViewV2: item width = $width")
            binding.rootView.layoutParams = it
        }
    }

    /**
     * Returns the wrapper itself, so callers add the whole card, with its fixed-width root inside.
     */
    override val view: View
        get() = this

    @SuppressLint("SetTextI18n")
    override fun setData(payItemBean: PayItemBean) {
        // Play cards get the pass icon and colours. Every other good type takes the coin branch,
        // even if its goodType string is unknown.
        if (payItemBean.goodType == GoodItemType.ITEM_TYPE_PLAY_CARD.name) {
            binding.ivIcon.setImageResource(R.drawable.icon_purchase_zennorio_cloudpass)
            binding.tvItemName.text = HtmlText.toSpanned(
                LanguageManager.translate(
                    "goods_page_playcard_item_unit",
                    payItemBean.unit
                )
            )
            // Play-card names get an empty content description, while the coin branch below sets a
            // key-style description.
            binding.tvItemName.contentDescription = ""
            binding.tvUnlimitedPlayTime.setTextColor(getColor(R.color.text_purchase2_goods_label_privilege_cloudpass))
            binding.tvFastChannel.setTextColor(getColor(R.color.text_purchase2_goods_label_privilege_cloudpass))
        } else {
            binding.ivIcon.setImageResource(R.drawable.icon_purchase_zennorio_cloudcoin)
            // The translated minutes text takes unit divided by exchange, and bottomNotice is
            // appended in parentheses.
            binding.tvItemName.text = LanguageManager.translate(
                "goods_page_myb_item_to_minutes",
                payItemBean.unit / payItemBean.exchange
            ) + "(${payItemBean.bottomNotice})"
            binding.tvItemName.contentDescription = "l10n:goods_page_myb_item_to_minutes|pay_item_name_cloud_coin"
            binding.tvUnlimitedPlayTime.setTextColor(getColor(R.color.text_purchase2_goods_label_privilege_cloudcoin))
            binding.tvFastChannel.setTextColor(getColor(R.color.text_purchase2_goods_label_privilege_cloudcoin))
        }
        val symbol = payItemBean.priceSymbol
        val payPrice = payItemBean.payPrice.formatFloatOneDecimal()
        // The currency symbol is placed directly before the one-decimal price, with no space.
        binding.tvPrice.text = "$symbol$payPrice"
        // For play cards the unit-price line shows bottomNotice and is hidden when that notice is
        // null or empty. For other goods it depends on a Box flag that defaults to false.
        if (payItemBean.goodType == GoodItemType.ITEM_TYPE_PLAY_CARD.name) {
            if (TextUtils.isEmpty(payItemBean.bottomNotice)) {
                binding.tvUnitPrice.setGone()
            } else {
                binding.tvUnitPrice.setVisible()
                binding.tvUnitPrice.text = payItemBean.bottomNotice
            }
        } else {
            if (Box.getBoolean("goods_page_cloud_coin_per_hour_price_visible", false)) {
                binding.tvUnitPrice.setVisible()
                try {
                    val unit = payItemBean.unit
                    // The price per hour is payPrice divided by unit / (exchange × 60). For
                    // example, unit 1200, exchange 2 and payPrice 5.0 give 1200 / 120 = 10, then
                    // 5.0 / 10 = 0.50 after the symbol.
                    val exchange = payItemBean.exchange * 60
                    val result = unit / exchange.toFloat()
                    binding.tvUnitPrice.text = LanguageManager.translate(
                        "coins_price_per_hour",
                        "$symbol${(payItemBean.payPrice / result).formatFloatTwoDecimals()}"
                    )
                } catch (e: Exception) {
                }
            } else {
                binding.tvUnitPrice.setGone()
            }
        }
        // The unlimited-play label needs both its flag (default true) and a play-card good type.
        // Fast channel, below, only needs its flag, and its text key depends on the good type.
        if (Box.getBoolean("enable_unlimited_play_time_icon", true) && payItemBean.goodType == GoodItemType.ITEM_TYPE_PLAY_CARD.name) {
            binding.tvUnlimitedPlayTime.setVisible()
            binding.tvUnlimitedPlayTime.text =
                LanguageManager.getString("unlimited_play_time_title")
        } else {
            binding.tvUnlimitedPlayTime.setGone()
        }
        if (Box.getBoolean("enable_fast_channel_icon", true)) {
            binding.tvFastChannel.setVisible()
            binding.tvFastChannel.text =
                LanguageManager.getString(if (payItemBean.goodType == GoodItemType.ITEM_TYPE_PLAY_CARD.name) "fast_channel_title" else "label_coin_enqueue_speed_up")
        } else {
            binding.tvFastChannel.setGone()
        }
        // A limit of zero or less hides the limit label.
        if (payItemBean.purchaseLimitNum > 0) {
            binding.tvPurchaseLimitNum.setVisible()
            binding.tvPurchaseLimitNum.text =
                LanguageManager.translate("pay_purchase_limit", payItemBean.purchaseLimitNum)
        } else {
            binding.tvPurchaseLimitNum.setGone()
        }
        // Existing tags are cleared first, so calling setData again on a reused card does not
        // stack tags from earlier items.
        binding.llTags.removeAllViews()
        payItemBean.itemTags?.forEach {
            // Any tag whose cloudTag is not COMMON_TAG keeps an empty text, so addTagView skips
            // it. The -1 values tell addTagView not to apply that attribute.
            var tagText = ""
            var bgResId = -1
            var drawableLeftResId = -1
            var textSize = 8f
            var textColor = -1
            var paddingStart = dpToPx(6)
            var paddingEnd = dpToPx(6)
            if (it.cloudTag == CloudGoodTag.COMMON_TAG.name) {
                tagText =
                    LanguageManager.getString("cloud_tag_common_text")
                bgResId = R.drawable.bg_purchase_label_limit_time
                textSize = 12f
                textColor = R.color.text_purchase_goods_label_limite_time
                paddingStart = dpToPx(12)
                paddingEnd = dpToPx(21)
            }
            addTagView(
                tagText,
                bgResId,
                drawableLeftResId,
                textSize,
                textColor,
                paddingStart,
                paddingEnd
            )
        }
        // The countdown tag is appended after the bean's own tags and uses the goodsItemRemain()
        // text.
        if (payItemBean.purchaseRemainingSec > 0) {
            addTagView(
                payItemBean.goodsItemRemain(),
                R.drawable.bg_purchase_label_limit_time_accurate,
                R.drawable.icon_purchase_label_limit_time_accurate,
                10f,
                R.color.text_purchase_label_limite_time,
                dpToPx(6),
                dpToPx(6)
            )
        }
        // Fonts are applied after every tag view has been added, so the new tag views receive them
        // too.
        FontApplier.applyFont(binding.llTags)
        schedulePrivilegeAdjust()
    }

    private fun addTagView(
        text: String,
        backgroundResId: Int,
        drawableLeftResId: Int,
        textSize: Float,
        textColorResId: Int,
        paddingStart: Int,
        paddingEnd: Int
    ) {
        // Empty text adds no view, which is how unknown tag types are dropped.
        if (text.isEmptyText()) return
        // The tag is inflated with attachToRoot false and added explicitly below, so its
        // wrap-content layout params can be set first.
        PayGameTagLabelBinding.inflate(
            LayoutInflater.from(context),
            binding.llTags,
            false
        ).let {
            it.tvTagMsg.text = text
            it.tvTagMsg.textSize = textSize
            // -1 means "leave the layout default" for text colour, background and left drawable.
            if (textColorResId != -1) it.tvTagMsg.setTextColor(getColor(textColorResId))
            if (backgroundResId != -1) it.tvTagMsg.background = getDrawableSafe(context, backgroundResId)
            if (drawableLeftResId != -1) it.tvTagMsg.setDrawableLeft(drawableLeftResId, dpToPx(1))
            it.tvTagMsg.setPadding(paddingStart, 0, paddingEnd, 0)
            binding.llTags.addView(it.root.apply {
                layoutParams = RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
                )
            })
        }
    }

    private fun schedulePrivilegeAdjust() {
        // Posting defers the adjustment until after the pending layout pass, so rootView.width is
        // measured and not zero.
        binding.rootView.post { adjustPrivilegeUI(this) }
    }

    companion object {
        // Puts the fast-channel label below the unlimited-play label when both don't fit in one row,
        // otherwise places them side by side.
        private fun adjustPrivilegeUI(view: FloatPayItemView2) {
            // Stacking is only considered when both labels are visible. Otherwise control falls
            // through to the side-by-side constraints.
            val privilegeVisible = view.binding.tvUnlimitedPlayTime.visibility == View.VISIBLE &&
                view.binding.tvFastChannel.visibility == View.VISIBLE
            if (privilegeVisible) {
                // The needed width is both label text widths plus 59 dp for padding and spacing.
                // For example, 120 px + 90 px + 118 px (59 dp at density 2) = 328 px. That exceeds
                // a 300 px root, so the labels stack.
                val textWidth = measureTextWidth(
                    view.binding.tvUnlimitedPlayTime.text.toString(),
                    view.binding.tvUnlimitedPlayTime.textSize
                ) + measureTextWidth(
                    view.binding.tvFastChannel.text.toString(),
                    view.binding.tvFastChannel.textSize
                ) + dpToPx(59)
                SoraLog.debug(
                    "FloatPayItemViewV2" +
                        " adjustPrivilegeUI: privilegeWidth = $textWidth, root_view.width = ${view.binding.rootView.width}"
                )
                if (textWidth > view.binding.rootView.width) {
                    (view.binding.tvUnlimitedPlayTime.layoutParams as ConstraintLayout.LayoutParams).apply {
                        // In these constraint fields, 0 is ConstraintLayout's PARENT_ID and -1 is
                        // UNSET.
                        startToStart = 0
                        endToStart = -1
                        endToEnd = 0
                        topToTop = 0
                        marginEnd = 0
                    }.also {
                        view.binding.tvUnlimitedPlayTime.layoutParams = it
                    }
                    (view.binding.tvFastChannel.layoutParams as ConstraintLayout.LayoutParams).apply {
                        startToStart = 0
                        startToEnd = -1
                        endToEnd = 0
                        topToTop = -1
                        // Fast channel moves under the unlimited-play label with a 4 dp gap, and
                        // its start-to-end link is cleared.
                        topToBottom = R.id.tv_unlimited_play_time
                        marginStart = 0
                        topMargin = dpToPx(4)
                    }.also {
                        view.binding.tvFastChannel.layoutParams = it
                    }
                    // Returns early so the side-by-side constraints below do not overwrite the
                    // stacked ones.
                    return
                }
            }
            (view.binding.tvUnlimitedPlayTime.layoutParams as ConstraintLayout.LayoutParams).apply {
                startToStart = 0
                // Side by side: unlimited-play ends at fast channel's start, and fast channel
                // starts at its end. Each has 3 dp on the shared side. The stacking fields are
                // reset to UNSET, so a reused card can switch back from the stacked layout.
                endToStart = R.id.tv_fast_channel
                endToEnd = -1
                topToTop = 0
                marginEnd = dpToPx(3)
            }.also {
                view.binding.tvUnlimitedPlayTime.layoutParams = it
            }
            (view.binding.tvFastChannel.layoutParams as ConstraintLayout.LayoutParams).apply {
                startToStart = -1
                startToEnd = R.id.tv_unlimited_play_time
                endToEnd = 0
                topToTop = 0
                topToBottom = -1
                marginStart = dpToPx(3)
                topMargin = 0
            }.also {
                view.binding.tvFastChannel.layoutParams = it
            }
        }
    }
}
