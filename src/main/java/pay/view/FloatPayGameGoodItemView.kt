/*
 * Renders one purchasable game goods card for a pay screen: a fixed-height card whose price text,
 * background, icon, width, detail-tip button and tag row are all rewritten from a GameGoodItem
 * each time setData runs. The constructor inflates the card layout once and keeps its default name
 * and price colours. setData restores those colours before applying per-type styling, so one card
 * can be bound again with another item. Detail-tip clicks go through showTipsDialog, which
 * resolves localized title and content keys and hands them to the showDesDialogBlock callback
 * supplied by the owner. Tags are rebuilt from scratch on every bind, either as icon-plus-text
 * chips inflated inline or as text labels built by addTagLabel.
 */
package pay.view

import android.content.Context
import android.graphics.Paint
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import androidx.annotation.ColorRes
import androidx.constraintlayout.widget.ConstraintLayout
import app.language2.LanguageManager
import app.util2.FontApplier
import app.util2.formatFloatTwoDecimals
import app.util2.getColor
import app.util2.isEmptyText
import app.util2.setDrawableLeft
import com.landaren.zennorio.commonlib.utils.dpToPx
import com.landaren.zennorio.commonlib.utils.getDrawableSafe
import com.landaren.zennorio.commonlib.utils.setClickListener
import com.landaren.zennorio.commonlib.utils.setGone
import com.landaren.zennorio.commonlib.utils.setVisible
import com.landaren.zennorio.interfaces.pay.http.entity.GameGoodItem
import com.landaren.zennorio.interfaces.pay.http.entity.GameGoodStyle
import com.landaren.zennorio.interfaces.pay.http.entity.GameGoodTag
import com.landaren.zennorio.interfaces.pay.http.entity.GoodItemTier
import com.landaren.zennorio.interfaces.pay.http.entity.GoodItemType
import databinding.PayGameGoodItemBinding
import databinding.PayGameTagIconBinding
import databinding.PayGameTagLabelBinding
import resources.R

/**
 * Card view for a single GameGoodItem, where the host supplies the callback that actually shows
 * the description dialog. The callback is a var and tip clicks read it through showTipsDialog at
 * click time, so a replacement assigned after construction is the one used by later clicks.
 */
class FloatPayGameGoodItemView constructor(
    context: Context,
    var showDesDialogBlock: (title: String, content: CharSequence, titleHeight: Int) -> Unit
) : RelativeLayout(context), GameGoodItemView {

    /**
     * Inflated without a parent, so the layout params declared on the XML root are not applied;
     * init supplies them when it adds the root to this RelativeLayout.
     */
    private val binding: PayGameGoodItemBinding = PayGameGoodItemBinding.inflate(LayoutInflater.from(context))
    /**
     * Captured right after inflation, before any setData call, so these are the XML colours.
     * setData reapplies them on every bind so colours set by a UGC branch do not carry over to the
     * next item.
     */
    private val defaultNameColors = binding.tvName.textColors
    private val defaultPriceColors = binding.tvPrice.textColors

    init {
        // The wrapper only wraps its content; the visible size comes from the card root added
        // below.
        this.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        this.gravity = Gravity.START
        addView(binding.root.apply {
            // Every card gets a fixed 152dp height, while the width stays wrap-content and follows
            // the constraintLayout width that setData picks per type.
            layoutParams = LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, dpToPx(152))
        })
    }


    /**
     * Returns the inflated card root, not this wrapper. That root is already a child of this view,
     * so a caller must detach it before adding it to another parent, or ViewGroup.addView throws
     * IllegalStateException.
     */
    fun getView(): View = binding.root

    /**
     * Binds in a fixed order: name and default colours, then the price block, then type-specific
     * styling, then tags, then fonts. A type that matches none of the branches below leaves
     * background, icon, width, detail-tip visibility and its click listener exactly as the
     * previous bind left them.
     */
    override fun setData(item: GameGoodItem) {
        binding.apply {
            tvName.text = item.name
            tvName.setTextColor(defaultNameColors)
            tvPrice.setTextColor(defaultPriceColors)
            // Purchasable items show the paid price and possibly a struck-through original price;
            // otherwise the price slot shows a localized message and the amount tip icon appears
            // instead.
            if (item.canPurchase()) {
                tvPrice.text = buildString {
                    append(item.priceSymbol)
                    // A null payPrice is shown as zero rather than hidden, so the price text is
                    // always the currency symbol followed by the formatted number.
                    append((item.payPrice ?: 0.0f).formatFloatTwoDecimals())
                }
                ivAmountTip.setGone()
                // An originalPrice of zero or below means there is no earlier price to compare
                // with. For example, 0 hides the view, while 9.99 shows it with the same currency
                // symbol as the paid price.
                if (item.originalPrice > 0) {
                    tvOriginalPrice.setVisible()
                    // OR-ing keeps the paint flags already set, and a repeated bind leaves the
                    // strike-through flag set only once.
                    tvOriginalPrice.paintFlags = tvOriginalPrice.paintFlags or Paint.STRIKE_THRU_TEXT_FLAG
                    tvOriginalPrice.text = buildString {
                        append(item.priceSymbol)
                        append((item.originalPrice).formatFloatTwoDecimals())
                    }
                } else {
                    tvOriginalPrice.setGone()
                }
            } else {
                tvPrice.text = LanguageManager.getText("goods_game_page_button_level_not_allow")
                ivAmountTip.setVisible()
                // Hidden here so a non-purchasable item never shows an original price left over
                // from an earlier bind.
                tvOriginalPrice.setGone()
            }

            // item.type is a String, so each branch compares it against an enum constant's name.
            // Each branch then picks a background pair, an icon, the tip dialog keys and the card
            // width.
            if (item.type == GoodItemType.ITEM_TYPE_LARGE_BP.name || item.type == GoodItemType.ITEM_TYPE_DISCOUNT_LARGE_BP.name) {
                //大BP
                iconDetailTip.setVisible()

                // The top background goes on constraintLayout and the bottom one on bgBottom; in
                // each branch the two form a matched top and bottom pair.
                binding.constraintLayout.background = getDrawableSafe(context, R.drawable.bg_purchase_game_bp_top)
                bgBottom.background = getDrawableSafe(context, R.drawable.bg_purchase_game_bp_bottom)
                iconDetailTip.setClickListener {
                    // Both the plain and the discounted large type reach this branch, so the
                    // listener checks the type again to choose between the two pairs of dialog
                    // keys.
                    if (item.type == GoodItemType.ITEM_TYPE_LARGE_BP.name) {
                        showTipsDialog("goods_game_large_bp_tips_dialog_title", "goods_game_large_bp_tips_dialog_content")
                    } else {
                        showTipsDialog(
                            "goods_game_discount_big_bp_tips_dialog_title",
                            "goods_game_discount_big_bp_tips_dialog_content",
                        )
                    }

                }

                ivIcon.setImageResource(R.drawable.icon_purchase_game_big_bp)

                constraintLayout.apply {
                    // Assigning layoutParams back, rather than only changing width, makes the view
                    // request a new layout. The cast needs constraintLayout's parent to be a
                    // ConstraintLayout, otherwise it throws ClassCastException.
                    layoutParams = (layoutParams as ConstraintLayout.LayoutParams).apply {
                        width = dpToPx(112)
                    }
                }
            } else if (item.type == GoodItemType.ITEM_TYPE_UPGRADE_BP.name) {
                //升级BP
                iconDetailTip.setVisible()

                // Uses the same background pair as the large BP branch but its own icon, and a
                // single pair of dialog keys because only one type reaches here.
                binding.constraintLayout.background = getDrawableSafe(context, R.drawable.bg_purchase_game_bp_top)
                bgBottom.background = getDrawableSafe(context, R.drawable.bg_purchase_game_bp_bottom)
                ivIcon.setImageResource(R.drawable.icon_purchase_game_upgrade_bp)
                iconDetailTip.setClickListener {
                    showTipsDialog("goods_game_upgrade_bp_tips_dialog_title", "goods_game_upgrade_bp_tips_dialog_content")
                }

                constraintLayout.apply {
                    layoutParams = (layoutParams as ConstraintLayout.LayoutParams).apply {
                        width = dpToPx(112)
                    }
                }

            } else if (item.type == GoodItemType.ITEM_TYPE_SMALL_BP.name || item.type == GoodItemType.ITEM_TYPE_DISCOUNT_SMALL_BP.name) {
                //小BP
                iconDetailTip.setVisible()

                binding.constraintLayout.background = getDrawableSafe(context, R.drawable.bg_purchase_game_bp_top)
                bgBottom.background = getDrawableSafe(context, R.drawable.bg_purchase_game_bp_bottom)
                ivIcon.setImageResource(R.drawable.icon_purchase_game_small_bp)
                iconDetailTip.setClickListener {
                    // The plain small BP type gets the first pair of dialog keys, and the
                    // discounted small BP type gets the second.
                    if (item.type == GoodItemType.ITEM_TYPE_SMALL_BP.name) {
                        showTipsDialog("goods_game_small_bp_tips_dialog_title", "goods_game_small_bp_tips_dialog_content")
                    } else {
                        showTipsDialog(
                            "goods_game_discount_small_bp_tips_dialog_title",
                            "goods_game_discount_small_bp_tips_dialog_content",
                        )
                    }

                }

                constraintLayout.apply {
                    layoutParams = (layoutParams as ConstraintLayout.LayoutParams).apply {
                        width = dpToPx(112)
                    }
                }

            } else if (item.type == GoodItemType.ITEM_TYPE_MONTH_CARD.name) {
                //月卡云通行证
                iconDetailTip.setVisible()

                //根据限定和不限定去区分大小月卡
                if (item.style == GameGoodStyle.ITEM_STYLE_LIMITED.name) {
                    // The limited style makes the month card 152dp wide; every other style value
                    // gives 112dp.
                    constraintLayout.apply {
                        layoutParams = (layoutParams as ConstraintLayout.LayoutParams).apply {
                            width = dpToPx(152)
                        }
                    }
                } else {
                    constraintLayout.apply {
                        layoutParams = (layoutParams as ConstraintLayout.LayoutParams).apply {
                            width = dpToPx(112)
                        }
                    }
                }


                // The limited style also switches to the big background pair and the big icon to
                // match the wider card. Any other style value gets the regular BP backgrounds with
                // the normal month pass icon.
                if (item.style == GameGoodStyle.ITEM_STYLE_LIMITED.name) {
                    binding.constraintLayout.background = getDrawableSafe(context, R.drawable.bg_purchase_game_cloudpass_top_big)
                    bgBottom.background = getDrawableSafe(context, R.drawable.bg_purchase_game_cloudpass_bottom_big)
                    ivIcon.setImageResource(R.drawable.icon_purchase_game_monthly_pass_big)
                } else {
                    binding.constraintLayout.background = getDrawableSafe(context, R.drawable.bg_purchase_game_bp_top)
                    bgBottom.background = getDrawableSafe(context, R.drawable.bg_purchase_game_bp_bottom)
                    ivIcon.setImageResource(R.drawable.icon_purchase_game_monthly_pass)
                }
                iconDetailTip.setClickListener {
                    showTipsDialog("goods_game_monthcard_tips_dialog_title", "goods_game_monthcard_tips_dialog_content")
                }

                constraintLayout.apply {
                    layoutParams = (layoutParams as ConstraintLayout.LayoutParams).apply {
                        // Example: a style equal to the ITEM_STYLE_LIMITED name gives dpToPx(152),
                        // and anything else gives dpToPx(112), so the width set here agrees with
                        // the width chosen at the top of this branch.
                        width = dpToPx(if (item.style == GameGoodStyle.ITEM_STYLE_LIMITED.name) 152 else 112)
                    }
                }

            } else if (item.type == GoodItemType.ITEM_TYPE_CRYSTAL.name) {
                //付费水晶
                iconDetailTip.setGone()

                // Crystal cards use their own background pair and hide the detail tip.
                binding.constraintLayout.background = getDrawableSafe(context, R.drawable.bg_purchase_game_crystal_top)
                bgBottom.background = getDrawableSafe(context, R.drawable.bg_purchase_game_crystal_bottom)
                // Six known tier names map to six icons, and a null or unrecognized tier falls
                // back to the first icon. For example, the Tier_30 name picks icon 04, while an
                // unknown tier string picks icon 01.
                when (item.tier) {
                    GoodItemTier.Tier_1.name -> ivIcon.setImageResource(R.drawable.icon_purchase_game_crystal_01)
                    GoodItemTier.Tier_5.name -> ivIcon.setImageResource(R.drawable.icon_purchase_game_crystal_02)
                    GoodItemTier.Tier_15.name -> ivIcon.setImageResource(R.drawable.icon_purchase_game_crystal_03)
                    GoodItemTier.Tier_30.name -> ivIcon.setImageResource(R.drawable.icon_purchase_game_crystal_04)
                    GoodItemTier.Tier_50.name -> ivIcon.setImageResource(R.drawable.icon_purchase_game_crystal_05)
                    GoodItemTier.Tier_60.name -> ivIcon.setImageResource(R.drawable.icon_purchase_game_crystal_06)
                    else -> ivIcon.setImageResource(R.drawable.icon_purchase_game_crystal_01)
                }

                constraintLayout.apply {
                    layoutParams = (layoutParams as ConstraintLayout.LayoutParams).apply {
                        // Crystal cards always use 112dp; unlike the month card, no style changes
                        // the width.
                        width = dpToPx(112)
                    }
                }

            } else if (item.type == GoodItemType.ITEM_TYPE_DISCOUNT_PACK.name) {
                //促销礼包
                iconDetailTip.setVisible()

                // The promotion pack shares the BP backgrounds and the 112dp width; only its icon
                // and dialog keys differ.
                binding.constraintLayout.background = getDrawableSafe(context, R.drawable.bg_purchase_game_bp_top)
                bgBottom.background = getDrawableSafe(context, R.drawable.bg_purchase_game_bp_bottom)
                ivIcon.setImageResource(R.drawable.icon_purchase_game_pack_discount)
                iconDetailTip.setClickListener {
                    showTipsDialog(
                        "goods_game_discount_pack_tips_dialog_title",
                        "goods_game_discount_pack_tips_dialog_content",
                    )
                }

                constraintLayout.apply {
                    layoutParams = (layoutParams as ConstraintLayout.LayoutParams).apply {
                        width = dpToPx(112)
                    }
                }

            } else if (item.type == GoodItemType.ITEM_TYPE_AVATAR_SUPPLY_PACK.name) {
                //头像补给包
                iconDetailTip.setVisible()

                // The avatar supply pack follows the same pattern, with its own icon and its own
                // dialog key pair.
                binding.constraintLayout.background = getDrawableSafe(context, R.drawable.bg_purchase_game_bp_top)
                bgBottom.background = getDrawableSafe(context, R.drawable.bg_purchase_game_bp_bottom)
                ivIcon.setImageResource(R.drawable.icon_purchase_game_pack_avatar_supply)
                iconDetailTip.setClickListener {
                    showTipsDialog(
                        "goods_game_avatar_supply_pack_tips_dialog_title",
                        "goods_game_avatar_supply_pack_tips_dialog_content",
                    )
                }

                constraintLayout.apply {
                    layoutParams = (layoutParams as ConstraintLayout.LayoutParams).apply {
                        width = dpToPx(112)
                    }
                }

            } else if (item.type == GoodItemType.ITEM_TYPE_GACHA_PACK.name) {
                //扭蛋机礼包
                iconDetailTip.setVisible()

                // The gacha pack likewise reuses the BP background pair and differs only by icon
                // and tip text keys.
                binding.constraintLayout.background = getDrawableSafe(context, R.drawable.bg_purchase_game_bp_top)
                bgBottom.background = getDrawableSafe(context, R.drawable.bg_purchase_game_bp_bottom)
                ivIcon.setImageResource(R.drawable.icon_purchase_game_pack_gacha)
                iconDetailTip.setClickListener {
                    showTipsDialog(
                        "goods_game_gacha_pack_tips_dialog_title",
                        "goods_game_gacha_pack_tips_dialog_content",
                    )
                }

                constraintLayout.apply {
                    layoutParams = (layoutParams as ConstraintLayout.LayoutParams).apply {
                        width = dpToPx(112)
                    }
                }

            } else if (item.type == GoodItemType.ITEM_TYPE_UGC_LARGE_BP.name) {
                //UGC大BP
                iconDetailTip.setVisible()

                // Only the UGC types set name and price text colours in this method. The other
                // types keep the layout's default colours restored at the start.
                binding.tvName.setTextColor(getColor(R.color.text_purchase_goods_game_ugc_bp_big_name))
                binding.tvPrice.setTextColor(getColor(R.color.text_purchase_goods_game_ugc_bp_big_price))

                // UGC BP types use their own background pair instead of the shared BP one.
                binding.constraintLayout.background = getDrawableSafe(context, R.drawable.bg_purchase_game_ugc_bp_top)
                bgBottom.background = getDrawableSafe(context, R.drawable.bg_purchase_game_ugc_bp_bottom)
                iconDetailTip.setClickListener {
                    showTipsDialog(
                        "goods_game_ugc_large_bp_tips_dialog_title",
                        "goods_game_ugc_large_bp_tips_dialog_content",
                    )
                }

                // The icon is set after the listener here; order does not matter, because each
                // call only sets state on its own view.
                ivIcon.setImageResource(R.drawable.icon_purchase_game_ugc_big_bp)

                constraintLayout.apply {
                    layoutParams = (layoutParams as ConstraintLayout.LayoutParams).apply {
                        width = dpToPx(112)
                    }
                }

            } else if (item.type == GoodItemType.ITEM_TYPE_UGC_SMALL_BP.name) {
                //UGC小BP
                iconDetailTip.setVisible()

                // The small UGC BP has its own name and price colour resources. They replace the
                // restored defaults until the next bind.
                binding.tvName.setTextColor(getColor(R.color.text_purchase_goods_game_ugc_bp_small_name))
                binding.tvPrice.setTextColor(getColor(R.color.text_purchase_goods_game_ugc_bp_small_price))

                binding.constraintLayout.background = getDrawableSafe(context, R.drawable.bg_purchase_game_ugc_bp_top)
                bgBottom.background = getDrawableSafe(context, R.drawable.bg_purchase_game_ugc_bp_bottom)
                iconDetailTip.setClickListener {
                    showTipsDialog(
                        "goods_game_ugc_small_bp_tips_dialog_title",
                        "goods_game_ugc_small_bp_tips_dialog_content",
                    )
                }

                ivIcon.setImageResource(R.drawable.icon_purchase_game_ugc_small_bp)

                constraintLayout.apply {
                    layoutParams = (layoutParams as ConstraintLayout.LayoutParams).apply {
                        width = dpToPx(112)
                    }
                }

            } else if (item.type == GoodItemType.ITEM_TYPE_UGC_UPGRADE_BP.name) {
                //UGC升级BP
                iconDetailTip.setVisible()

                // Upgrade UGC BP colours come from their own pair of resources, in the same
                // pattern as the other UGC types.
                binding.tvName.setTextColor(getColor(R.color.text_purchase_goods_game_ugc_bp_upgrade_name))
                binding.tvPrice.setTextColor(getColor(R.color.text_purchase_goods_game_ugc_bp_upgrade_price))

                binding.constraintLayout.background = getDrawableSafe(context, R.drawable.bg_purchase_game_ugc_bp_top)
                bgBottom.background = getDrawableSafe(context, R.drawable.bg_purchase_game_ugc_bp_bottom)
                iconDetailTip.setClickListener {
                    showTipsDialog(
                        "goods_game_ugc_upgrade_bp_tips_dialog_title",
                        "goods_game_ugc_upgrade_bp_tips_dialog_content",
                    )
                }

                ivIcon.setImageResource(R.drawable.icon_purchase_game_ugc_upgrade_bp)

                constraintLayout.apply {
                    layoutParams = (layoutParams as ConstraintLayout.LayoutParams).apply {
                        width = dpToPx(112)
                    }
                }

            } else if (item.type == GoodItemType.ITEM_TYPE_UGC_CRYSTAL.name) {
                //付费UGC水晶
                iconDetailTip.setGone()

                // UGC crystal is the only crystal variant that recolours its text; like the plain
                // crystal, it hides the detail tip.
                binding.tvName.setTextColor(getColor(R.color.text_purchase_goods_game_ugc_crystal_name))
                binding.tvPrice.setTextColor(getColor(R.color.text_purchase_goods_game_ugc_crystal_price))

                binding.constraintLayout.background = getDrawableSafe(context, R.drawable.bg_purchase_game_ugc_crystal_top)
                bgBottom.background = getDrawableSafe(context, R.drawable.bg_purchase_game_ugc_crystal_bottom)
                // Uses the same tier-to-icon mapping as the plain crystal branch, with the UGC
                // icon set and the same fallback to icon 01.
                when (item.tier) {
                    GoodItemTier.Tier_1.name -> ivIcon.setImageResource(R.drawable.icon_purchase_game_ugc_crystal_01)
                    GoodItemTier.Tier_5.name -> ivIcon.setImageResource(R.drawable.icon_purchase_game_ugc_crystal_02)
                    GoodItemTier.Tier_15.name -> ivIcon.setImageResource(R.drawable.icon_purchase_game_ugc_crystal_03)
                    GoodItemTier.Tier_30.name -> ivIcon.setImageResource(R.drawable.icon_purchase_game_ugc_crystal_04)
                    GoodItemTier.Tier_50.name -> ivIcon.setImageResource(R.drawable.icon_purchase_game_ugc_crystal_05)
                    GoodItemTier.Tier_60.name -> ivIcon.setImageResource(R.drawable.icon_purchase_game_ugc_crystal_06)
                    else -> ivIcon.setImageResource(R.drawable.icon_purchase_game_ugc_crystal_01)
                }

                constraintLayout.apply {
                    layoutParams = (layoutParams as ConstraintLayout.LayoutParams).apply {
                        width = dpToPx(112)
                    }
                }

            }

            // Cleared first because tags are rebuilt on every bind; without this, a reused card
            // would stack the previous item's tags. A null itemTags list leaves the row empty.
            llTags.removeAllViews()
            item.itemTags?.forEach {
                // These start as sentinels. Only the icon-and-text branches fill all four, and the
                // shared inflation after the when runs only when tagMsg was given text.
                var tagMsg = ""
                var tagMsgBgRes = -1
                var tagMsgIconRes = -1
                @ColorRes
                var tagTextColorRes = -1

                // Tags are matched by enum name, and a tag string that matches no branch keeps the
                // initial sentinels. The three special tags add their own view and skip the shared
                // chip code.
                when (it.tag) {
                    GameGoodTag.GAME_TAG_DOUBLE_CRYSTAL.name -> {
                        //双倍水晶
                        tagMsg = LanguageManager.translate("game_tag_double_crystal_text", arrayOf<Any>(it.amount))
                        // Each branch passes the tag's amount as the only format argument, so the
                        // translated text carries that number. For example, an amount of 2 fills
                        // the key's placeholder with 2.
                        tagMsgBgRes = R.drawable.bg_purchase_label_present_crystal_double
                        tagMsgIconRes = R.drawable.icon_purchase_label_present_crystal_double
                        tagTextColorRes = R.color.text_purchase_label_present_crystal_double
                    }

                    GameGoodTag.GAME_TAG_BONUS_CRYSTAL.name -> {
                        //额外水晶
                        tagMsg = LanguageManager.translate("game_tag_bonus_crystal_text", arrayOf<Any>(it.amount))
                        tagMsgBgRes = R.drawable.bg_purchase_label_present_crystal_general
                        tagMsgIconRes = R.drawable.icon_purchase_label_present_crystal
                        tagTextColorRes = R.color.text_purchase_label_present_crystal_general
                    }

                    GameGoodTag.GAME_TAG_ONCE_GIFT_PLAYCARD.name -> {
                        //一次性赠送
                        tagMsg = LanguageManager.translate("game_tag_once_gift_playcard_text", arrayOf<Any>(it.amount))
                        tagMsgBgRes = R.drawable.bg_purchase_label_present_cloudpass
                        tagMsgIconRes = R.drawable.icon_purchase_label_present_cloudpass
                        tagTextColorRes = R.color.text_purchase_label_present_cloudpass
                    }

                    GameGoodTag.GAME_TAG_ONCE_GIFT_FREETIME.name -> {
                        //一次性赠送云币小时
                        tagMsg = LanguageManager.translate("game_tag_once_gift_freetime_text", arrayOf<Any>(it.amount))
                        tagMsgBgRes = R.drawable.bg_purchase_label_present_cloudcoin_hours
                        tagMsgIconRes = R.drawable.icon_purchase_label_present_freetime
                        tagTextColorRes = R.color.text_purchase_label_present_freetime_hours
                    }

                    GameGoodTag.GAME_TAG_DAILY_GIFT_FREETIME.name -> {
                        //每日赠送云币小时
                        tagMsg = LanguageManager.translate("game_tag_daily_gift_freetime_text", arrayOf<Any>(it.amount))
                        tagMsgBgRes = R.drawable.bg_purchase_label_present_cloudcoin_limite
                        tagMsgIconRes = R.drawable.icon_purchase_label_present_freetime
                        tagTextColorRes = R.color.text_purchase_label_present_freetime_limite
                    }

                    GameGoodTag.GAME_TAG_PURCHASE_LIMITED.name -> {
                        //限购
                        addTagLabel(
                            LanguageManager.translate("game_tag_limited_text", arrayOf<Any>(it.amount)),
                            R.drawable.bg_purchase_label_limit_number,
                            -1,
                            7f,
                            R.color.text_purchase_goods_label_limite_number,
                            dpToPx(6),
                            dpToPx(6),
                        )
                        // return@forEach only moves on to the next tag. It stops the shared
                        // icon-and-text inflation below from also running for this tag.
                        return@forEach
                    }
                    // Image-only chip: it reuses the icon chip layout, hides the text and gives
                    // the icon a 4dp top margin. It bypasses both the tagMsg path and addTagLabel.
                    GameGoodTag.GAME_TAG_LIMITED_GIFT_PLAYCARD.name -> {
                        //有限使用的云通行时间
                        PayGameTagIconBinding.inflate(LayoutInflater.from(context), llTags, false).apply {
                            ivTagIcon.setImageResource(R.drawable.label_present_cloudpass_limite_number)
                            // The cast requires the icon's parent in the chip layout to be a
                            // ConstraintLayout.
                            ivTagIcon.layoutParams = (ivTagIcon.layoutParams as ConstraintLayout.LayoutParams).apply {
                                topMargin = dpToPx(4)
                            }

                            tvTagMsg.setGone()

                            llTags.addView(root.apply {
                                layoutParams = LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                            })
                        }
                        return@forEach
                    }

                    // The progress label passes quota first and amount second, and they fill the
                    // key's two placeholders in that order.
                    GameGoodTag.GAME_TAG_PURCHASE_PROGRESS.name -> {
                        //累计属性
                        addTagLabel(
                            LanguageManager.translate("game_tag_limited_total_text", arrayOf<Any>(it.quota, it.amount)),
                            R.drawable.bg_purchase_label_available_number,
                            -1,
                            7f,
                            R.color.text_purchase_goods_label_available_number,
                            dpToPx(6),
                            dpToPx(6),
                        )
                        // Same early continue as the limit tag, so this label is not added twice.
                        return@forEach
                    }
                    GameGoodTag.GAME_TAG_BONUS_UGC_CRYSTAL.name-> {
                        //额外UGC水晶
                        tagMsg = LanguageManager.translate("game_tag_bonus_ugc_crystal_text", arrayOf<Any>(it.amount))
                        tagMsgBgRes = R.drawable.bg_purchase_label_present_ugc_crystal
                        tagMsgIconRes = R.drawable.icon_purchase_label_present_ugc_crystal
                        tagTextColorRes = R.color.text_purchase_label_present_ugc_crystal_general
                    }
                }

                // Only branches that filled tagMsg reach a chip here, and a translation that comes
                // back empty produces no chip.
                if (!tagMsg.isEmptyText()) {
                    PayGameTagIconBinding.inflate(LayoutInflater.from(context), llTags, false).apply {
                        tvTagMsg.text = tagMsg
                        // getColor and getDrawableSafe receive the resource ids set by the
                        // matching branch; every branch that fills tagMsg also sets all three ids.
                        tvTagMsg.setTextColor(getColor(tagTextColorRes))
                        tvTagMsg.background = getDrawableSafe(context, tagMsgBgRes)
                        ivTagIcon.setImageResource(tagMsgIconRes)

                        // Only the bonus UGC crystal chip gets this contentDescription; the other
                        // chips keep whatever the freshly inflated layout defines.
                        if (it.tag == GameGoodTag.GAME_TAG_BONUS_UGC_CRYSTAL.name) {
                            tvTagMsg.contentDescription = "l10n:game_tag_bonus_ugc_crystal_text"
                        }

                        llTags.addView(root.apply {
                            layoutParams = LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                        })
                    }
                }

            }
            // Runs after every chip has been added, so each newly inflated tag view gets the font.
            // Views added to llTags after this point would not be covered.
            FontApplier.applyFont(this.llTags)
        }
    }

    /**
     * titleHeight defaults to dpToPx(280), evaluated on each call, and every caller in this class
     * uses the default. The keys are resolved just before showDesDialogBlock is called, so the
     * text comes from LanguageManager at click time.
     */
    fun showTipsDialog(titleKey: String, contentKey: String, titleHeight: Int = dpToPx(280)) {
        val title = LanguageManager.getText(titleKey)
        val content = LanguageManager.getText(contentKey)
        showDesDialogBlock(title, content, titleHeight)
    }


    /**
     * 创建文字标签并添加到标签栏，图标资源为 -1 时不显示左侧图标
     */
    fun addTagLabel(
        message: String,
        bgRes: Int,
        tagMsgIconRes: Int,
        textSize: Float,
        textColorRes: Int,
        paddingLeft: Int,
        paddingRight: Int
    ) {
        // Empty text adds no label, so callers do not need to check their translation first.
        if (message.isEmptyText()) return
        // Inflated with llTags as the parent only to generate layout params, not attached. The
        // addView below does the attaching.
        PayGameTagLabelBinding.inflate(LayoutInflater.from(getContext()), binding.llTags, false)
            .apply {
                tvTagMsg.text = message
                tvTagMsg.setTextColor(getColor(textColorRes))
                // TextView.setTextSize(float) reads the value as sp, so the callers' 7f means 7sp.
                tvTagMsg.textSize = textSize
                tvTagMsg.background = getDrawableSafe(context, bgRes)
                // -1 is the no-icon sentinel. Both callers in this class pass -1, so these labels
                // show text only.
                if (tagMsgIconRes != -1) {
                    tvTagMsg.setDrawableLeft(tagMsgIconRes, dpToPx(1))
                }
                // Only horizontal padding is taken from the arguments, and vertical padding is
                // forced to 0, replacing any padding the layout declares.
                tvTagMsg.setPadding(paddingLeft, 0, paddingRight, 0)

                // Labels and chips share llTags, so their order on screen follows the order of
                // item.itemTags.
                binding.llTags.addView(root.apply {
                    layoutParams =
                        LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                })
            }
    }

}
