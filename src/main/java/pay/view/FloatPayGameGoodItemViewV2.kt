/*
 * Renders one game store good as a fixed-width card: its name, a price or status text, a
 * background and icon chosen by item type, a tag image and a gift row. The constructor inflates
 * the layout into this view and sets the inner root's width from StorePageManager.fixItemWidth.
 * After that, setData fills the views from a GameGoodItem and can be called again on the same
 * instance. The two battle-pass tip icons call showDesDialog, which translates key strings and
 * passes them to the showDesDialogBlock callback, so showing the dialog is left to the owner.
 */
package pay.view

import android.view.Gravity
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.RelativeLayout

import androidx.appcompat.app.AppCompatActivity

import app.databinding.GoodItemBinding

import app.language2.LanguageManager

import app.log.SoraLog

import app.payment.ui.ResourceIds
import app.payment.ui.StorePageManager

import app.util2.formatFloatTwoDecimals
import app.util2.getColor
import app.util2.isEmptyText

import app.util.dpToPx
import com.landaren.zennorio.commonlib.utils.getDrawableSafe
import com.landaren.zennorio.commonlib.utils.setClickListener
import com.landaren.zennorio.commonlib.utils.setGone
import com.landaren.zennorio.commonlib.utils.setVisible

import com.landaren.zennorio.interfaces.pay.http.entity.GameGoodItem
import com.landaren.zennorio.interfaces.pay.http.entity.GameGoodTag
import com.landaren.zennorio.interfaces.pay.http.entity.GameItemStatus
import com.landaren.zennorio.interfaces.pay.http.entity.GoodItemTier
import com.landaren.zennorio.interfaces.pay.http.entity.GoodItemType

/**
 * showDesDialogBlock is a var, so the owner can replace it after construction; it receives already
 * translated title and content plus a width in pixels.
 */
class FloatPayGameGoodItemViewV2 constructor(
    context: AppCompatActivity,
    var showDesDialogBlock: (title: String, content: CharSequence, width: Int) -> Unit
) : RelativeLayout(context), GameGoodItemView {

    /**
     * Inflating with this as parent and attachToParent true makes the layout a child of this
     * RelativeLayout, so binding.rootView exists before init runs.
     */
    private val binding = GoodItemBinding.inflate(LayoutInflater.from(context), this, true)

    init {
        // The outer view only wraps its content; the card's real width comes from the inner root
        // set below.
        val param = ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        gravity = Gravity.START
        layoutParams = param

        // 修复宽度
        val finalWidth = StorePageManager.fixItemWidth(context)
        SoraLog.debug("FloatPayGameGoodItemViewV2: fixItemWidth width = $finalWidth")
        // 设置item宽度
        val rlRoot = binding.rootView
        val layoutParams = rlRoot.getLayoutParams()
        // LayoutParams here resolves to RelativeLayout.LayoutParams; the cast only holds while
        // rlRoot's parent generates that params type, otherwise it throws ClassCastException.
        val leftTopLayoutParam = layoutParams as LayoutParams
        leftTopLayoutParam.width = finalWidth
        SoraLog.debug("FloatPayGameGoodItemViewV2: item width = $finalWidth")
        // Setting the params again applies the new width, since editing the object alone does not
        // request a new layout.
        rlRoot.setLayoutParams(leftTopLayoutParam)
    }

    /**
     * title and content are language keys, not display text; the 280dp default is converted to
     * pixels on each call that omits width.
     */
    private fun showDesDialog(title: String, content: String, width: Int = 280.dpToPx()) {
        var titleStr = LanguageManager.getText(title)
        var contentStr = LanguageManager.getText(content)
        showDesDialogBlock(titleStr, contentStr, width)
    }

    /**
     * Each status branch sets the price text, its color and ivAmountTip, so a reused card shows no
     * leftover status; the same price color is used in all five branches.
     */
    override fun setData(payItemBean: GameGoodItem) {
        binding.tvName.text = payItemBean.name
        // 账号状态
        if (payItemBean.canPurchase()) {
            // 购买
            val priceSymbol = payItemBean.priceSymbol
            val payPrice = payItemBean.payPrice
            // A null payPrice is shown as zero; the symbol is joined with no separator, so symbol
            // "¥" and formatted "6.00" give "¥6.00".
            var strFloat = (payPrice ?: 0f).formatFloatTwoDecimals()
            var priceStr = priceSymbol + strFloat
            binding.tvPrice.text = priceStr
            binding.ivAmountTip.setGone()
            binding.tvPrice.setTextColor(
                getColor(
                    ResourceIds.ColorIds.text_purchase2_goods_price_current
                )
            )
        } else if (payItemBean.status == GameItemStatus.GAME_ITEM_STATUS_LEVEL_NOT_ALLOWED.name) {
            binding.tvPrice.text = LanguageManager.getText("goods_game_page_button_level_not_allow")
            binding.tvPrice.setTextColor(
                getColor(
                    ResourceIds.ColorIds.text_purchase2_goods_price_current
                )
            )
            binding.ivAmountTip.setVisible()
        } else if (payItemBean.status == GameItemStatus.GAME_ITEM_STATUS_TIME_NOT_ALLOWED.name) {
            binding.tvPrice.text =
                LanguageManager.getText("goods_game_page_button_time_not_allow")
            binding.tvPrice.setTextColor(
                getColor(
                    ResourceIds.ColorIds.text_purchase2_goods_price_current
                )
            )
            binding.ivAmountTip.setGone()
        } else if (payItemBean.status == GameItemStatus.GAME_ITEM_STATUS_TRIGGER_LIMIT.name) {
            binding.tvPrice.text =
                LanguageManager.getText("goods_game_page_button_trigger_limit")
            binding.tvPrice.setTextColor(
                getColor(
                    ResourceIds.ColorIds.text_purchase2_goods_price_current
                )
            )
            binding.ivAmountTip.setVisible()
        } else {
            // Reached by any other status string, including null, when canPurchase is false.
            binding.tvPrice.text =
                LanguageManager.getText("goods_game_page_button_buy_not_allow")
            binding.tvPrice.setTextColor(
                getColor(
                    ResourceIds.ColorIds.text_purchase2_goods_price_current
                )
            )
            binding.ivAmountTip.setGone()
        }

        // 背景皮肤
        val itemType = payItemBean.type
        // Only large battle pass, upgrade battle pass and crystal types are handled; any other
        // type leaves ivBg, ivIcon and iconDetailTip as the previous call or the layout left them.
        if (itemType == GoodItemType.ITEM_TYPE_LARGE_BP.name) {
            binding.iconDetailTip.setVisible()
            binding.ivBg.setImageResource(ResourceIds.DrawableIds.bg_purchase_three_mid_game_bp)
            // The listener is replaced on every setData call, so a tap always opens the keys for
            // the item last bound.
            binding.iconDetailTip.setClickListener {
                showDesDialog(
                    "goods_game_large_bp_tips_dialog_title",
                    "goods_game_large_bp_tips_dialog_content"
                )
            }
            binding.ivIcon.setImageResource(ResourceIds.DrawableIds.icon_purchase_game_big_bp)
        } else if (itemType == GoodItemType.ITEM_TYPE_UPGRADE_BP.name) {
            binding.iconDetailTip.setVisible()
            binding.ivBg.setImageResource(ResourceIds.DrawableIds.bg_purchase_three_mid_game_bp)
            binding.iconDetailTip.setClickListener {
                showDesDialog(
                    "goods_game_upgrade_bp_tips_dialog_title",
                    "goods_game_upgrade_bp_tips_dialog_content"
                )
            }
            binding.ivIcon.setImageResource(ResourceIds.DrawableIds.icon_purchase_game_upgrade_bp)
        } else if (itemType == GoodItemType.ITEM_TYPE_CRYSTAL.name) {
            binding.iconDetailTip.setGone()
            binding.ivBg.setImageResource(ResourceIds.DrawableIds.bg_purchase_three_mid_game_crystal)
            // 图片
            val tier = payItemBean.tier
            // Six tiers map to six crystal icons; an unknown or null tier uses the first icon.
            if (tier == GoodItemTier.Tier_1.name) {
                binding.ivIcon.setImageResource(ResourceIds.DrawableIds.icon_purchase_game_crystal_01)
            } else if (tier == GoodItemTier.Tier_5.name) {
                binding.ivIcon.setImageResource(ResourceIds.DrawableIds.icon_purchase_game_crystal_02)
            } else if (tier == GoodItemTier.Tier_15.name) {
                binding.ivIcon.setImageResource(ResourceIds.DrawableIds.icon_purchase_game_crystal_03)
            } else if (tier == GoodItemTier.Tier_30.name) {
                binding.ivIcon.setImageResource(ResourceIds.DrawableIds.icon_purchase_game_crystal_04)
            } else if (tier == GoodItemTier.Tier_50.name) {
                binding.ivIcon.setImageResource(ResourceIds.DrawableIds.icon_purchase_game_crystal_05)
            } else if (tier == GoodItemTier.Tier_60.name) {
                binding.ivIcon.setImageResource(ResourceIds.DrawableIds.icon_purchase_game_crystal_06)
            } else {
                binding.ivIcon.setImageResource(ResourceIds.DrawableIds.icon_purchase_game_crystal_01)
            }
        }

        // 赠送
        binding.ivTag.setGone()
        binding.llGift.setGone()
        val giftList = payItemBean.itemTags
        if (giftList != null) {
            for (gift in giftList) {
                // An empty present means this tag gives no gift row; the -1 resource defaults
                // never reach a view because such tags are skipped below.
                var present = ""
                var presentbg = -1
                var presenticon = -1
                var presentcolor = -1

                var tag = gift.tag
                // Play-card tags only set the tag image and skip the gift row; if both appear, the
                // later one in the list decides the image.
                if (tag == (GameGoodTag.GAME_TAG_GIFT_42_PLAYCARD.name)) {
                    binding.ivTag.setVisible()
                    binding.ivTag.setImageResource(ResourceIds.DrawableIds.label_purchase_events_present_cloudpass)
                    continue
                }
                if (tag == (GameGoodTag.GAME_TAG_GIFT_7_PLAYCARD.name)) {
                    binding.ivTag.setVisible()
                    binding.ivTag.setImageResource(ResourceIds.DrawableIds.label_purchase_events_present_cloudpass_7days)
                    continue
                }
                if (tag == (GameGoodTag.GAME_TAG_DOUBLE_CRYSTAL.name)) {
                    // gift.amount is passed as an argument to the translated text.
                    present = LanguageManager.translate("game_tag_double_crystal_text", gift.amount)
                    presentbg = ResourceIds.DrawableIds.bg_purchase_label_present_crystal_double
                    presenticon = ResourceIds.DrawableIds.icon_purchase_label_present_crystal_double
                    presentcolor =
                        ResourceIds.ColorIds.text_purchase2_label_present_crystal_double
                }
                if (tag == GameGoodTag.GAME_TAG_BONUS_CRYSTAL.name) {
                    present = LanguageManager.translate("game_tag_bonus_crystal_text", gift.amount)
                    presentbg = ResourceIds.DrawableIds.bg_purchase_label_present_crystal_general
                    presenticon = ResourceIds.DrawableIds.icon_purchase_label_present_crystal
                    presentcolor =
                        ResourceIds.ColorIds.text_purchase2_label_present_crystal_general
                }
                // Tags matching none of the four names leave present empty and are skipped.
                if (present.isEmptyText()) {
                    continue
                }
                // All crystal tags write to the same single gift row, so with both a double and a
                // bonus tag the later one in the list is what stays shown.
                binding.llGift.setVisible()
                binding.tvGift.text = present
                binding.tvGift.setTextColor(
                    getColor(
                        presentcolor
                    )
                )
                binding.llGift.background = getDrawableSafe(context, presentbg)
                binding.ivGift.setImageResource(presenticon)
            }
        }
    }
}
