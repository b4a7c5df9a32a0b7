/*
 * Shows a full-screen popup that describes a gift reward carried by a notification, and
 * acknowledges that reward. When the window attaches, the dialog posts a RewardAckEvent and sends
 * a fetchGiftReward request keyed by the notification id, then ignores both the response and any
 * error. onCreate builds the layout, makes the window edge-to-edge with hidden system bars, and
 * picks a dimmed or blurred background based on screen orientation. The icon, title, over-limit
 * message and optional goods section are all derived from notificationMsg, and most of them are
 * chosen by its numeric type. Every dismissal reloads the wallet.
 */
package cdkey.ui

import android.content.res.Configuration
import android.graphics.Color
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.ColorDrawable
import android.os.Build
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import jp.wasabeef.blurry.Blurry
import app.blur.BlurredBitmapCache
import config.AppConfig
import app.event.DataLoader
import databinding.GiftRewardBinding
import app.dialog.BaseDialog
import app.web.HtmlText
import app.netcall.ApiErrorHandler
import app.language2.LanguageManager
import lifecycle.bindDestroy
import app.log.SoraLog
import app.net.NotificationApi
import app.net.ServiceLocator
import res.R
import app.reward.RewardAckEvent
import app.util2.EventBus
import app.util2.FontApplier
import app.input.WalletDataCenter
import com.landaren.zennorio.commonlib.http.entity.BaseEntity
import com.landaren.zennorio.commonlib.utils.applySchedulers
import com.landaren.zennorio.commonlib.utils.colorToHex
import com.landaren.zennorio.commonlib.utils.setClickListener
import com.landaren.zennorio.commonlib.utils.setGone
import com.landaren.zennorio.commonlib.utils.setVisible
import com.landaren.zennorio.interfaces.NotificationMsg
import com.landaren.zennorio.interfaces.pay.http.entity.GoodItemType
import org.json.JSONObject

/**
 * Leaving snapshotL10nKey at its empty default turns off the content-description tagging at the
 * end of onCreate; every other value is tied to the single notification passed in.
 */
class GiftRewardDialog(
    val activity: AppCompatActivity,
    private val notificationId: Long,
    private val notificationMsg: NotificationMsg,
    private val snapshotL10nKey: String = ""
) : BaseDialog(activity) {

    /**
     * This is assigned in onCreate, so any access before then throws
     * UninitializedPropertyAccessException. The asynchronous blur callback also writes through it.
     */
    private lateinit var binding: GiftRewardBinding

    /**
     * Because the tag is the notification id in decimal form, the same notification always yields
     * the same tag and different ids yield different tags.
     */
    override fun getTag(): String = notificationId.toString()

    override fun isExemptFromDisable() = true

    override fun priority(): Int = 20000

    /**
     * The acknowledgement event is posted before the request is sent, and both run every time the
     * dialog is attached to a window, not only the first time.
     */
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        EventBus.post(RewardAckEvent(notificationMsg))
        // The id is sent as a string in a single-entry map. ResponseHandler discards the body, and
        // failures go through ApiErrorHandler to ErrorLogger, whose invoke is empty. bindDestroy
        // ties the subscription to the context's destroy.
        ServiceLocator.create(NotificationApi::class.java)
            .fetchGiftReward(mapOf("id" to notificationId.toString()))
            .applySchedulers()
            .subscribe(
                ResponseHandler,
                ApiErrorHandler(mBlock = ErrorLogger)
            )
            .bindDestroy(context)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Inflation must come first because every later step in this method reads or writes
        // binding.
        binding = GiftRewardBinding.inflate(layoutInflater)
        setContentView(binding.root)
        FontApplier.applyFont(binding.mRootBg)

        // A transparent window background with zero dim means the only darkening on screen comes
        // from mRootBg's own background, which is set further down.
        window?.apply {
            setBackgroundDrawableResource(R.color.transparent)
            setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            setDimAmount(0f)
        }

        window?.let {
            val decorView = it.decorView
            // The flags are combined once and reused by the listener below, so the initial state
            // and the restored state are always identical.
            val hideSystemUI =
                (View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY // Set the content to appear under the system bars so that the
                // content doesn't resize when the system bars hide and show.
                        or View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN // Hide the nav bar and status bar
                        or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION or View.SYSTEM_UI_FLAG_FULLSCREEN)

            SoraLog.debug("hideSystemUI flags : $hideSystemUI")

            decorView.systemUiVisibility = hideSystemUI
            // Whenever the system changes UI visibility (for example, when a swipe reveals the
            // bars), the same flags are written back, so the bars hide again.
            decorView.setOnSystemUiVisibilityChangeListener { _ ->
                decorView.systemUiVisibility = hideSystemUI
            }
            val sdk = Build.VERSION.SDK_INT
            // Drawing system bar backgrounds and clearing translucent status are both needed for
            // the transparent statusBarColor and navigationBarColor to take effect.
            it.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
            it.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
            it.statusBarColor = Color.TRANSPARENT
            it.navigationBarColor = Color.TRANSPARENT
            //android p 以上的刘海屏支持
            if (sdk >= Build.VERSION_CODES.P) {
                // A copy of the attributes is changed and then assigned back, because the window
                // applies the new cutout mode only through the attributes setter.
                val lp = it.attributes
                lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES
                it.attributes = lp
            }

        }


        // In portrait the background is a flat translucent black. Any other orientation gets a
        // blurred snapshot of the activity, reused from the cache when one exists.
        val orientation = context.resources.configuration.orientation
        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            binding.mRootBg.background =
                ColorDrawable(ContextCompat.getColor(context, R.color.black_alpha_60))
        } else {
            // The cache is looked up per activity; on a hit the cached drawable is applied
            // immediately and no new blur is computed.
            val cachedBlurredBackgroundDrawable = BlurredBitmapCache.getDrawable(activity)
            val bp = cachedBlurredBackgroundDrawable?.also {
                binding.mRootBg.background = it
            }

            if (bp == null) {
                // The blur captures the activity's decor view beneath this dialog, with sampling 4
                // and radius 16, and delivers the bitmap later. If the result is null, the
                // layout's own background stays. On success, the drawable is both shown and
                // stored, so later landscape dialogs on the same activity skip the blur.
                Blurry.with(activity).sampling(4).radius(16).color(Color.parseColor("#1A000000"))
                        .capture(activity.window.decorView)
                        .getAsync {
                            if (it == null) {
                                return@getAsync
                            }
                            val drawable = BitmapDrawable(activity.resources, it)
                            binding.mRootBg.background = drawable
                            BlurredBitmapCache.putDrawable(activity, drawable)
                        }
            }
        }
        // This runs on every dismissal, whether it comes from the button below or from any other
        // path.
        setOnDismissListener {
            SoraLog.debug("OnDismissListener: call refreshWallet")
            DataLoader.loadWallet()
        }

        // 零星提示文案
        if (AppConfig.module_settingRewardZeroNotice && notificationMsg.num == 0L) {
            // The zero-amount notice needs both the config flag and a num of exactly 0L; if either
            // is missing, the view is removed from layout.
            binding.tvRewardSettingDes.setVisible()
        } else {
            binding.tvRewardSettingDes.setGone()
        }

        // Clicking calls dismiss(), which fires the wallet-reload listener above.
        binding.tvIKnow.text = LanguageManager.getString("common_i_know")
        binding.tvIKnow.setClickListener { dismiss() }

        /// 奖励图标
        binding.ivGiftIcon.setImageResource(getGiftIcon())
        /// 奖励标题
        binding.tvGiftTitle.text = getGiftTitle()

        /// 赠送数量信息
        if (notificationMsg.isConverted) {
            // The branches are checked in order and only the first match applies. For example,
            // isConverted false, overNum 3 and overGifted 5 uses getAllOverMessage. If none match,
            // the view is gone.
            binding.tvGiftOverMsg.setVisible()
            binding.tvGiftOverMsg.text = notificationMsg.getTrialPlayCardDesMsg()
        } else if (notificationMsg.overNum > 0) {
            binding.tvGiftOverMsg.setVisible()
            binding.tvGiftOverMsg.text = getAllOverMessage()
        } else if (notificationMsg.overGifted > 0) {
            binding.tvGiftOverMsg.setVisible()
            binding.tvGiftOverMsg.text = getPartialOverMessage()
        } else {
            binding.tvGiftOverMsg.setGone()
        }
        /// 赠送商品信息
        try {
            // funcExt is parsed as a JSON object. When it is empty, this block does nothing, and
            // llGoodsContent keeps the visibility given by the layout.
            if (notificationMsg.funcExt.isNotEmpty()) {
                binding.llGoodsContent.setVisible()
                // Malformed JSON, or a missing "item_type" key (getString throws), jumps to the
                // catch block, which hides the goods section.
                val jsonObject = JSONObject(notificationMsg.funcExt)
                val itemType = jsonObject.getString("item_type")
                // The highlight color is turned into a hex string and passed as a format argument;
                // HtmlText.toSpanned then renders the resulting markup.
                val hightLightColor = ContextCompat.getColor(context, R.color.text_pop_events_goods_receive_tips_highlight).colorToHex()

                // Matching is done against enum constant names, so item_type must be the exact
                // constant name, e.g. "ITEM_TYPE_CRYSTAL". Some pairs, such as large BP and
                // discount large BP, share an icon and text.
                when (itemType) {
                    GoodItemType.ITEM_TYPE_LARGE_BP.name, GoodItemType.ITEM_TYPE_DISCOUNT_LARGE_BP.name -> {
                        binding.ivGoodsIcon.setImageResource(R.drawable.icon_pop_events_big_bp)
                        binding.tvGoodsTips.text =
                            HtmlText.toSpanned(LanguageManager.formatArgs("notification_dialog_buy_large_bp_tips", hightLightColor))
                    }
                    GoodItemType.ITEM_TYPE_UPGRADE_BP.name -> {
                        binding.ivGoodsIcon.setImageResource(R.drawable.icon_pop_events_upgrade_bp)
                        binding.tvGoodsTips.text =
                            HtmlText.toSpanned(LanguageManager.formatArgs("notification_dialog_buy_upgrade_bp_tips", hightLightColor))
                    }
                    GoodItemType.ITEM_TYPE_SMALL_BP.name, GoodItemType.ITEM_TYPE_DISCOUNT_SMALL_BP.name -> {
                        binding.ivGoodsIcon.setImageResource(R.drawable.icon_pop_events_small_bp)
                        binding.tvGoodsTips.text =
                            HtmlText.toSpanned(LanguageManager.formatArgs("notification_dialog_buy_small_bp_tips", hightLightColor))
                    }
                    GoodItemType.ITEM_TYPE_MONTH_CARD.name -> {
                        binding.ivGoodsIcon.setImageResource(R.drawable.icon_pop_events_monthly_pass)
                        binding.tvGoodsTips.text =
                            HtmlText.toSpanned(LanguageManager.formatArgs("notification_dialog_buy_month_card_tips", hightLightColor))
                    }
                    GoodItemType.ITEM_TYPE_CRYSTAL.name -> {
                        binding.ivGoodsIcon.setImageResource(R.drawable.icon_pop_events_crystal)
                        binding.tvGoodsTips.text =
                            HtmlText.toSpanned(LanguageManager.formatArgs("notification_dialog_buy_crystal_tips", hightLightColor))
                    }
                    GoodItemType.ITEM_TYPE_DISCOUNT_PACK.name -> {
                        binding.ivGoodsIcon.setImageResource(R.drawable.icon_pop_events_pack_discount)
                        binding.tvGoodsTips.text =
                            HtmlText.toSpanned(LanguageManager.formatArgs("notification_dialog_buy_discount_pack_tips", hightLightColor))
                    }
                    GoodItemType.ITEM_TYPE_AVATAR_SUPPLY_PACK.name -> {
                        binding.ivGoodsIcon.setImageResource(R.drawable.icon_pop_events_avatar_supply)
                        binding.tvGoodsTips.text =
                            HtmlText.toSpanned(LanguageManager.formatArgs("notification_dialog_buy_avatar_supply_pack_tips", hightLightColor))
                    }
                    GoodItemType.ITEM_TYPE_GACHA_PACK.name -> {
                        binding.ivGoodsIcon.setImageResource(R.drawable.icon_pop_events_pack_gacha)
                        binding.tvGoodsTips.text =
                            HtmlText.toSpanned(LanguageManager.formatArgs("notification_dialog_buy_gacha_pack_tips", hightLightColor))
                    }

                    GoodItemType.ITEM_TYPE_UGC_LARGE_BP.name -> {
                        binding.ivGoodsIcon.setImageResource(R.drawable.icon_pop_events_ugc_big_bp)
                        binding.tvGoodsTips.text = HtmlText.toSpanned(
                            LanguageManager.formatArgs(
                                "notification_dialog_buy_ugc_large_bp_tips", hightLightColor
                            )
                        )
                    }
                    GoodItemType.ITEM_TYPE_UGC_SMALL_BP.name -> {
                        binding.ivGoodsIcon.setImageResource(R.drawable.icon_pop_events_ugc_small_bp)
                        binding.tvGoodsTips.text = HtmlText.toSpanned(
                            LanguageManager.formatArgs(
                                "notification_dialog_buy_ugc_small_bp_tips", hightLightColor
                            )
                        )
                    }
                    GoodItemType.ITEM_TYPE_UGC_UPGRADE_BP.name -> {
                        binding.ivGoodsIcon.setImageResource(R.drawable.icon_pop_events_ugc_upgrade_bp)
                        binding.tvGoodsTips.text = HtmlText.toSpanned(
                            LanguageManager.formatArgs(
                                "notification_dialog_buy_ugc_upgrade_bp_tips", hightLightColor
                            )
                        )
                    }
                    GoodItemType.ITEM_TYPE_UGC_CRYSTAL.name -> {
                        binding.ivGoodsIcon.setImageResource(R.drawable.icon_pop_events_ugc_crystal)
                        binding.tvGoodsTips.text = HtmlText.toSpanned(
                            LanguageManager.formatArgs(
                                "notification_dialog_buy_ugc_crystal_tips", hightLightColor
                            )
                        )
                    }

                    else -> {
                        // For an unknown item_type, the section that was made visible just above
                        // is hidden again.
                        binding.llGoodsContent.setGone()
                    }
                }
                // The "l10n:" tag is written only when a key was given and the section is still
                // visible. It goes on tvGoodsTips, or on the container if the tips text is blank.
                if (snapshotL10nKey.isNotEmpty()) {
                    if (binding.llGoodsContent.visibility == View.VISIBLE) {
                        (if (binding.tvGoodsTips.text.isBlank()) binding.llGoodsContent else binding.tvGoodsTips).contentDescription =
                            "l10n:$snapshotL10nKey"
                    }
                }
            }
        } catch (e: Exception) {
            // Everything set before this block (title, messages, button) stays in place; the
            // failure only removes the goods section.
            binding.llGoodsContent.setGone()
        }

    }

    /**
     * Only type 1 and type 2 get their own icons; types 4, 5 and 6, and any unlisted type, share
     * one drawable.
     */
    private fun getGiftIcon(): Int {
        return when (notificationMsg.type) {
            1 -> R.drawable.icon_pop_events_gift_cloudcoin
            2 -> R.drawable.icon_pop_events_gift_freetime
            4 -> R.drawable.icon_pop_events_gift_cloudpass
            5, 6 -> R.drawable.icon_pop_events_gift_cloudpass
            else -> R.drawable.icon_pop_events_gift_cloudpass
        }
    }

    /**
     * The title counts the full gifted amount, not only what was granted. For example, num 100,
     * overNum 20 and overGifted 0 give 120. For type 1, with a divisor of 60, coinNum is 2. Types
     * 2, 4, 5 and 6 return plain formatted text instead of spanned HTML, and any other type gets
     * an empty title.
     */
    private fun getGiftTitle(): CharSequence {
        val giftNum: Long = notificationMsg.run {
            // 赠送总数量
            num + overNum + overGifted
        }

        return when (notificationMsg.type) {
            1 -> {
                val coinNum = giftNum / WalletDataCenter.getMaxPendingCount()
                val colorValue = ContextCompat.getColor(
                    context, R.color.text_pop_events_gift_name_unhighlight
                ).colorToHex()
                HtmlText.toSpanned(
                    LanguageManager.formatArgs(
                        "gifted_msg_cloud_coin_title_func_type_13", coinNum, colorValue, giftNum
                    )
                )
            }
            2 -> {
                LanguageManager.formatArgs("gifted_msg_free_time_title_func_type_13", giftNum)
            }
            4 -> {
                LanguageManager.formatArgs("gifted_msg_play_card_title_func_type_13", giftNum)
            }
            5, 6 -> {
                LanguageManager.formatArgs("gifted_msg_trial_play_card_title_func_type_13", giftNum)
            }
            else -> ""
        }
    }

    /**
     * Unlike the title, this uses only num, the granted part, as the count. onCreate calls it only
     * when overNum is 0 and overGifted is positive. Types other than 1, 2 and 4 yield an empty
     * string.
     */
    private fun getPartialOverMessage(): CharSequence {
        val colorHex =
            ContextCompat.getColor(context, R.color.text_pop_events_gift_receive_tips_highlight)
                .colorToHex()
        return when (notificationMsg.type) {
            1 -> {
                // Type 1 passes both the quotient from getMaxPendingCount and the raw num,
                // matching the title's two numeric arguments.
                val coinNum = notificationMsg.num / WalletDataCenter.getMaxPendingCount()
                HtmlText.toSpanned(
                    LanguageManager.formatArgs("gifted_partial_over_msg_cloud_coin_func_type_13", colorHex, coinNum, notificationMsg.num)
                )
            }
            2 -> {
                HtmlText.toSpanned(
                    LanguageManager.formatArgs("gifted_partial_over_msg_freetime_func_type_13", colorHex, notificationMsg.num)
                )
            }
            4 -> {
                HtmlText.toSpanned(
                    LanguageManager.formatArgs("gifted_partial_over_msg_play_card_func_type_13", colorHex, notificationMsg.num)
                )
            }
            else -> ""
        }
    }

    /**
     * The guard returns an empty string whenever overNum is not positive. onCreate calls this only
     * after checking overNum > 0, so that path always gets past the guard.
     */
    private fun getAllOverMessage(): CharSequence {
        if (notificationMsg.overNum <= 0) {
            return ""
        }
        // A num of 0 means nothing was granted. For example, num 0, overNum 50 and type 2 yields
        // the fixed "over_msg_free_time_all_over" text without numbers, while a positive num
        // selects the partial message formatted with num.
        val isAllOver = notificationMsg.num == 0L
        val colorHex =
            ContextCompat.getColor(context, R.color.text_pop_events_gift_receive_tips_highlight)
                .colorToHex()
        return when (notificationMsg.type) {
            1 -> {
                if (isAllOver) {
                    LanguageManager.getString("over_msg_cloud_coin_all_over")
                } else {
                    val coinNum = notificationMsg.num / WalletDataCenter.getMaxPendingCount()
                    HtmlText.toSpanned(
                        LanguageManager.formatArgs("over_msg_cloud_coin_partial_over_func_type_13", colorHex, coinNum, notificationMsg.num)
                    )
                }
            }
            2 -> {
                if (isAllOver) {
                    LanguageManager.getString("over_msg_free_time_all_over")
                } else {
                    HtmlText.toSpanned(
                        LanguageManager.formatArgs("over_msg_free_time_partial_over_func_type_13", colorHex, notificationMsg.num)
                    )
                }
            }
            4 -> {
                if (isAllOver) {
                    LanguageManager.getString("over_msg_play_card_all_over")
                } else {
                    HtmlText.toSpanned(
                        LanguageManager.formatArgs("over_msg_play_card_partial_over_func_type_13", colorHex, notificationMsg.num)
                    )
                }
            }
            else -> ""
        }
    }

    /**
     * Both handlers are stateless objects, so the subscription made in onAttachedToWindow holds no
     * reference to any dialog instance.
     */
    companion object {
        /**
         * Matches the success callback shape that subscribe expects, taking the response entity
         * and returning Unit.
         */
        private object ResponseHandler : (BaseEntity<Any>) -> Unit {
            override fun invoke(res: BaseEntity<Any>) {
                // The response is not used
            }
        }

        private object ErrorLogger : (
            Int, String, Throwable
        ) -> Unit {
            /**
             * All three arguments (level, message and throwable) are ignored, so a failed
             * fetchGiftReward has no visible effect on the dialog.
             */
            override fun invoke(level: Int, msg: String, t: Throwable) {
            }
        }
    }
}
