/*
 * Builds and drives the payment dialog's content view. bindDialog takes the activity, view model
 * and inflated layout from the owning PayDialog and applies screen-ratio tweaks; every other
 * method reads these lateinit fields, so bindDialog must run first. bindGoodsLists then installs
 * two horizontal lists that start empty and are refilled through setActiveGoods and
 * setConventionalGoods. showGoodsPage and showConventionalGoodsPage show one list, the matching
 * detail or notice views and the wallet-card arrangement, while updateTabTopMargin slides the tab
 * background. After each refill, page switch or idle scroll, left and right arrow icons are
 * recomputed from how much of the visible list's first and last item shows, and they are hidden
 * while the user drags.
 */
package pay.dialog

import app.config.FeatureFlags
import app.customize.CustomizeManager
import app.databinding.PaymentDialogBinding
import app.language2.LanguageManager
import app.log.SoraLog
import app.pay2.PayViewModel
import app.payment.ui.ResourceIds
import app.payment.ui.ResourceIds.DrawableIds
import app.payment.ui.ResourceIds.ViewIds
import app.payment.ui.StorePageManager
import app.shop.list.GoodsListAdapter
import app.shop.list.PayItemAdapter2
import app.util.parseColorSafely
import app.web.HtmlText
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.DrawableImageViewTarget
import com.landaren.zennorio.commonlib.bean.StorePage
import com.landaren.zennorio.commonlib.config.CloudConfig
import com.landaren.zennorio.commonlib.utils.colorToHex
import app.util.dpToPx
import com.landaren.zennorio.commonlib.utils.getAspectRatio
import com.landaren.zennorio.commonlib.utils.getHeightRatio
import com.landaren.zennorio.commonlib.utils.isSmallScreen
import com.landaren.zennorio.commonlib.utils.setClickListener
import com.landaren.zennorio.commonlib.utils.setGone
import com.landaren.zennorio.commonlib.utils.setInvisible
import com.landaren.zennorio.commonlib.utils.setVisible
import com.landaren.zennorio.interfaces.pay.http.entity.GameGoodItem
import com.landaren.zennorio.interfaces.pay.http.entity.PayItemBean
import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.view.isVisible
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import android.animation.ValueAnimator
import android.graphics.Color
import android.graphics.Rect
import android.graphics.drawable.GradientDrawable
import android.view.TouchDelegate
import android.view.View
import android.view.ViewGroup
import kotlin.math.max
import kotlin.math.min

class PaymentDialogView : PaymentView {
    /**
     * Set only in bindDialog, together with the next three fields; reading any of them earlier
     * throws UninitializedPropertyAccessException.
     */
    private lateinit var dialog: PayDialog
    private lateinit var activity: AppCompatActivity
    private lateinit var payViewModel: PayViewModel
    /**
     * Replaced on every bindDialog call; all view lookups in this class go through it.
     */
    private lateinit var binding: PaymentDialogBinding // 使用 ViewBinding
    // 当前的 Tab 背景动画，切换时先取消旧动画
    private var tabAnimator: ValueAnimator? = null

    /**
     * Kept so bindGoodsLists can remove the listener it added on an earlier call before adding a
     * new one, so repeated binding never stacks listeners on psSelect.
     */
    private var psScrollListener: RecyclerView.OnScrollListener? = null
    /**
     * Same role as psScrollListener, but for rvActiveGoodSelect.
     */
    private var rvScrollListener: RecyclerView.OnScrollListener? = null

    override fun onGoodsChangedUnused() {
    }

    /**
     * The check is posted so it runs after layout, when ivClose.top holds a measured value instead
     * of 0 from an unlaid view.
     */
    override fun onAttachedToWindow() {
        // 根据关闭按钮是否紧贴顶部来调整布局
        binding.ivClose.post {
            // A top of 0 or less means the button touches its parent's top edge; a zero vertical
            // bias plus a 10dp top margin moves it down from that edge.
            if (binding.ivClose.top <= 0) {
                // 没有留白，手动设置边距确保按钮可见且位置合适
                val layoutParams = binding.ivClose.layoutParams as ConstraintLayout.LayoutParams
                layoutParams.verticalBias = 0f
                layoutParams.topMargin = dpToPx(10)
                layoutParams.bottomMargin = 0
                binding.ivClose.layoutParams = layoutParams
            }
        }
    }

    /**
     * Must be the first call on this view, because it fills the lateinit fields that the other
     * methods read.
     */
    override fun bindDialog(dialog: PayDialog) {
        this.dialog = dialog
        this.activity = dialog.activity
        this.payViewModel = dialog.viewModel

        // 使用 ViewBinding 简化布局引用
        binding = PaymentDialogBinding.inflate(
            dialog.layoutInflater,
            dialog.window?.decorView as? ViewGroup,
            false
        )

        // A tap that no clickable child handles reaches the root and dismisses the dialog.
        binding.rootPayView.setClickListener { dialog.dismiss() }

        // 扩大关闭按钮的点击区域
        binding.rootPayView.post {
            val closeRect = Rect()
            binding.ivClose.getHitRect(closeRect)
            val extraTouchArea = dpToPx(12)
            closeRect.top -= extraTouchArea
            closeRect.bottom += extraTouchArea
            closeRect.left -= extraTouchArea
            closeRect.right += extraTouchArea
            val touchDelegate = TouchDelegate(closeRect, binding.ivClose)
            binding.rootPayView.touchDelegate = touchDelegate
        }

        // Active goods UI components setup
        binding.tvActiveDetail.setGone()
        // 创建透明背景的GradientDrawable
        val drawable = GradientDrawable()
        drawable.setColor(Color.TRANSPARENT)
        drawable.setStroke(dpToPx(1), "#FF747474".parseColorSafely())
        drawable.cornerRadius = dpToPx(11).toFloat()
        binding.tvActiveDetail.background = drawable

        // 获取屏幕比例并根据比例调整布局
        val screenRatio = activity.getAspectRatio()

        // 打印长宽比
        SoraLog.debug("screenRatio = $screenRatio")

        // 使用 post() 延迟到布局完成后再调整布局
        binding.ivActiveGoodsPortraitPurchaseEvents.post {
            // 如果screenRatio > 1.7 且 screenRatio < 2，则 ivActiveGoodsPortraitPurchaseEvents 向右移动其宽度的0.15
            if (screenRatio > 1.7 && screenRatio < 2) {
                // The width is normally known after post; if it is still 0, a fixed 60dp shift is
                // used. Example: a width of 400px gives translationX = 400 * 0.15 = 60px.
                if (binding.ivActiveGoodsPortraitPurchaseEvents.width > 0) {
                    val moveRatio = 0.15
                    SoraLog.debug("screenRatio > 1.7 && screenRatio < 2, dialog.ivActiveGoodsPortraitPurchaseEvents translationX:${binding.ivActiveGoodsPortraitPurchaseEvents.width * moveRatio}")

                    binding.ivActiveGoodsPortraitPurchaseEvents.translationX =
                        (binding.ivActiveGoodsPortraitPurchaseEvents.width * moveRatio).toFloat()
                } else {
                    SoraLog.debug("screenRatio > 1.7 && screenRatio < 2, dialog.ivActiveGoodsPortraitPurchaseEvents translationX:could not get ivActiveGoodsPortraitPurchaseEvents.width, use 60.dp2px")

                    val fallbackMoveX = dpToPx(60).toFloat()
                    binding.ivActiveGoodsPortraitPurchaseEvents.translationX = fallbackMoveX
                }
            } else if (screenRatio < 1.7) {
                val layoutParams =
                    binding.ivActiveGoodsPortraitPurchaseEvents.layoutParams as ConstraintLayout.LayoutParams

                layoutParams.matchConstraintPercentHeight = 0.8f
                // -1 is ConstraintLayout's UNSET value, so the portrait loses its top constraint
                // and keeps only its other anchors while taking 80% of the constrained height.
                layoutParams.topToTop = -1
                binding.ivActiveGoodsPortraitPurchaseEvents.layoutParams = layoutParams
            }
        }

        // 按高度比例缩放部分控件
        if (activity.isSmallScreen()) {
            binding.ivActiveGoodsTitle.post {
                SoraLog.debug("screenRatio < 1.7, dialog.ivActiveGoodsTitle updateLayoutParams")
                val layoutParams =
                    binding.ivActiveGoodsTitle.layoutParams as ConstraintLayout.LayoutParams

                // A width of 0 means MATCH_CONSTRAINT, which is required for
                // matchConstraintPercentWidth to apply; the title then spans 65% of its constraint
                // width.
                layoutParams.width = 0
                layoutParams.matchConstraintPercentWidth = 0.65f

                binding.ivActiveGoodsTitle.layoutParams = layoutParams
            }

            // 计算高度比例
            val heightRatio = activity.getHeightRatio()

            SoraLog.debug("pad scale = $heightRatio")

            // isFinite is false for NaN and both infinities, so no scaling is applied when
            // getHeightRatio gives no usable number.
            if (heightRatio.isFinite() && !heightRatio.isNaN()) {
                // 以左上角为 pivot 缩放关闭按钮
                binding.ivClose.scaleX = heightRatio
                binding.ivClose.scaleY = heightRatio
                // With the pivot at the top-left corner, the button shrinks or grows toward its
                // bottom-right while its corner stays in place.
                binding.ivClose.pivotX = 0f
                binding.ivClose.pivotY = 0f

                val containerRef = binding.clActiveGoodsContainer
                // Posted because the container's width, used as the pivot, is 0 before layout; a
                // pivot at the right edge keeps the top-right corner fixed.
                containerRef.post {
                    // 使用容器当前宽度作为 pivot，让缩放以右上角为基准
                    containerRef.pivotX = containerRef.width.toFloat()
                    containerRef.pivotY = 0f

                    containerRef.scaleX = heightRatio
                    containerRef.scaleY = heightRatio
                }

                // activeDetail
                binding.tvActiveDetail.scaleX = 1.2f
                binding.tvActiveDetail.scaleY = 1.2f
                binding.tvActiveDetail.pivotX = 0f
                binding.tvActiveDetail.pivotY = 0f

                val layoutParams =
                    binding.clSelectTabBg.layoutParams as ConstraintLayout.LayoutParams
                // Example: at a density of 3, dpToPx(130) = 390px, and a heightRatio of 0.8 gives
                // a tab background width of 312px.
                layoutParams.width = (dpToPx(130) * heightRatio).toInt()
                binding.clSelectTabBg.layoutParams = layoutParams
            }


        }
    }

    override fun updateStorePage(storePage: StorePage?) {

        // Glide refuses loads for a destroyed activity, so the method returns without touching any
        // image once the activity is finishing or destroyed.
        if (activity.isFinishing || activity.isDestroyed) return

        // 角色立绘
        if (!storePage?.character_url.isNullOrBlank()) {
            Glide.with(activity)
                .load(storePage?.character_url)
                .into(DrawableImageViewTarget(binding.ivActiveGoodsPortraitPurchaseEvents))
        } else {
            // Clearing first cancels any load still in flight, so a late result from an earlier
            // URL cannot reappear after the portrait is emptied.
            Glide.with(activity).clear(binding.ivActiveGoodsPortraitPurchaseEvents)
            binding.ivActiveGoodsPortraitPurchaseEvents.setImageDrawable(null)
        }

        // 背景图片
        if (!storePage?.character_background_url.isNullOrBlank()) {
            // The placeholder shows while the image loads and also replaces it if the load fails,
            // so the background is never left blank.
            Glide.with(activity)
                .load(storePage?.character_background_url)
                .placeholder(DrawableIds.img_placeholder_purchase_bg)
                .error(DrawableIds.img_placeholder_purchase_bg)
                .into(binding.ivPurchaseBg)
        } else {
            Glide.with(activity).clear(binding.ivPurchaseBg)
            binding.ivPurchaseBg.setImageResource(DrawableIds.img_placeholder_purchase_bg)
        }

        // The title image depends on dialog.selectedTab as well as on the page, so loadTitleImage
        // is also called on every tab change.
        loadTitleImage(storePage)

        // 设置tvActiveDetail的边框和文字颜色
        val colorString = storePage?.button_color ?: "#FF747474"
        if (colorString.isNotEmpty()) {
            val color = colorString.parseColorSafely()
            // 创建透明背景的GradientDrawable
            val drawable = GradientDrawable()
            drawable.setColor(Color.TRANSPARENT)
            drawable.setStroke(dpToPx(1), color)
            drawable.cornerRadius = dpToPx(11).toFloat()
            binding.tvActiveDetail.background = drawable

            // 设置文字颜色
            binding.tvActiveDetail.setTextColor(color)
        }
    }

    /**
     * Goods only reach the screen once bindGoodsLists has installed a GoodsListAdapter; before
     * that, the cast below yields null and the list is dropped.
     */
    override fun setActiveGoods(goodsList: List<GameGoodItem>?) {
        // 更新RecyclerView中的商品列表数据
        val safeList = goodsList.orEmpty()
        // A null input becomes an empty list, so the adapter is cleared rather than left with
        // stale goods.
        val currentGoodList = ArrayList(safeList)
        val rv = binding.rvActiveGoodSelect
        val adapter = rv.adapter as? GoodsListAdapter
        adapter?.let {
            it.setItems(currentGoodList)
            it.notifyDataSetChanged()
            // Posted so the arrow icons are measured against the list after it has re-laid out
            // with the new items.
            rv.post { updateDragMoreIcons() }
        }

    }


    override fun showActiveGoodsPage(
        showActiveGoods: Boolean,
        payViewModel: PayViewModel
    ) {
        showGoodsPage(showActiveGoods, payViewModel)
    }

    override fun getRootView(): View = binding.root

    /**
     * The play-card block and the coin block are decided separately: the first depends on a cloud
     * function switch, the second only on platform.
     */
    override fun updateWalletInfo(payViewModel: PayViewModel, platform: Int) {
        // 根据功能开关决定是否显示 play card
        if (CloudConfig.isFunctionShieldEnabled(activity,
                "cg.key_function_play_card"
            )
        ) {
            // When the switch is on, the card is hidden and its icon and tip are not updated.
            binding.clPlayCard.setGone()
        } else {
            binding.clPlayCard.setVisible()
            val wallet = payViewModel.wallet

            val walletRaw = if (wallet != null) {
                val card = wallet.playCard
                // 可用的试用卡显示试用卡图标
                if (wallet.cardAvailable() && (card?.isTrialPlayCard() == true)) {
                    binding.ivPlayCardIcon.setImageResource(DrawableIds.icon_general_trialpass)
                } else {
                    binding.ivPlayCardIcon.setImageResource(DrawableIds.icon_purchase_sum_cloudpass)
                }
                // The tip text is chosen from payViewModel.playCard, while the icon above uses
                // wallet.playCard. Example: expire > 0 with remainingSeconds 0 shows expired;
                // expire 0 shows unsubscribed; expire > 0 with time left shows the remaining-time
                // reminder.
                val cardRaw = payViewModel.playCard?.let { card ->
                    when {
                        // 如果卡片过期了（expire > 0 但已经过期），显示已过期
                        card.expire > 0 && card.remainingSeconds <= 0 -> {
                            LanguageManager.translate("goods_page_playcard_expired")
                        }
                        // 没有有效期，显示未订阅
                        card.expire <= 0 -> {
                            LanguageManager.translate("goods_page_playcard_unsubscribed")
                        }
                        // 卡片有效，显示剩余时间提示
                        else -> {
                            HtmlText.toSpanned(card.payPlayCardRemind(activity))
                        }
                    }
                }

                cardRaw ?: ""

            } else {
                null
            }
            // A null wallet or a null playCard both leave an empty tip.
            binding.tvPlayCardTip.text = walletRaw ?: ""
        }

        // Only platform 0 refreshes the coin text; for any other value, tvCoinAmount keeps
        // whatever it showed before.
        if (platform == 0) {
            // Both amounts default to 0 when the wallet or coin is missing. A negative exchanged
            // amount switches the first color to function_error.
            val res: Long = payViewModel.wallet?.coin?.coinNumExchange() ?: 0L
            val coinNum: Long = payViewModel.wallet?.coin?.coinNum ?: 0L

            // 按 format_coin_amount_duration_full 格式化余额并生成 spanned
            binding.tvCoinAmount.text = LanguageManager.format(
                "format_coin_amount_duration_full",
                colorToHex(
                    ContextCompat.getColor(
                        activity,
                        if (res < 0) ResourceIds.ColorIds.function_error else ResourceIds.ColorIds.white_alpha_100,
                    ),
                ), 10, res,
                colorToHex(
                    ContextCompat.getColor(
                        activity,
                        ResourceIds.ColorIds.white_alpha_60
                    )
                ), 10,
                colorToHex(
                    ContextCompat.getColor(
                        activity,
                        ResourceIds.ColorIds.white_alpha_60
                    )
                ), 10,
                coinNum
            ).let { HtmlText.toSpanned(it) }
        }

    }

    // Tab切换相关
    override fun selectTab(index: Int) {
        // 根据参数选择对应的Tab
        if (index == 1) {
            // Only index 1 selects the active tab; every other index, including 0 and negative
            // values, selects the conventional tab.
            binding.tvTabActiveGoods.isSelected = true
            binding.tvTabConventionalGoods.isSelected = false
        } else {
            binding.tvTabActiveGoods.isSelected = false
            binding.tvTabConventionalGoods.isSelected = true
        }
    }

    override fun setOnClickListeners(
        onCloseClick: () -> Unit,
        onTabActiveGoodsClick: () -> Unit,
        onTabConventionalGoodsClick: () -> Unit,
        onActiveDetailClick: () -> Unit,
        onActiveDetailV2Click: () -> Unit,
        onPlayCardClick: () -> Unit,
        onMiCloudCoinClick: () -> Unit
    ) {
        binding.ivClose.setClickListener { onCloseClick() }

        binding.tvTabActiveGoods.setClickListener { onTabActiveGoodsClick() }

        binding.tvTabConventionalGoods.setClickListener { onTabConventionalGoodsClick() }

        // showGoodsPage widens this button's touch area through a TouchDelegate on
        // activeDetailTouchArea, so taps near the text also reach this listener.
        binding.tvActiveDetail.setClickListener { onActiveDetailClick() }


        //trialpass
        binding.clPlayCard.setClickListener { onPlayCardClick() }

        binding.clMiCloudCoin.setClickListener { onMiCloudCoinClick() }

    }

    /**
     * Both lists start with empty adapters; setConventionalGoods and setActiveGoods fill them
     * later, and they drop their data if this method has not run yet.
     */
    override fun bindGoodsLists(
        onConventionalGoodsItemClick: (PayItemBean) -> Unit,
        onActiveGoodsItemClick: (GameGoodItem) -> Unit,
        onShowDesDialog: (title: String?, content: CharSequence, blockType: Int) -> Unit
    ) {
        // 初始化通用商品列表
        val conventionalGoods: List<PayItemBean> = emptyList()
        // The lambda receives the tapped PayItemBean from PayItemAdapter2 and forwards it to the
        // caller.
        binding.psSelect.adapter = PayItemAdapter2(payViewModel, conventionalGoods) { onConventionalGoodsItemClick(it) }

        binding.psSelect.layoutManager = LinearLayoutManager(activity).apply {
            orientation = LinearLayoutManager.HORIZONTAL

        }

        // 移除旧的滚动监听器
        psScrollListener?.let {
            binding.psSelect.removeOnScrollListener(it)
        }

        // 添加新的滚动监听器
        psScrollListener = object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                when (newState) {
                    RecyclerView.SCROLL_STATE_DRAGGING -> hideDragMoreIcons()
                    // psSelect has to be passed explicitly, because updateDragMoreIcons checks
                    // rvActiveGoodSelect by default.
                    RecyclerView.SCROLL_STATE_IDLE -> updateDragMoreIcons(binding.psSelect)
                }
            }
        }

        // Cannot be null here, since it was assigned just above.
        binding.psSelect.addOnScrollListener(psScrollListener!!)


        // 初始化激活商品列表
        binding.rvActiveGoodSelect.setVisible()
        val plans: List<GameGoodItem> = emptyList<GameGoodItem>()
        binding.rvActiveGoodSelect.adapter = GoodsListAdapter(
            payViewModel,
            plans,
            { onActiveGoodsItemClick(it) },
            { title, content, blockType -> onShowDesDialog(title, content, blockType) }
        )
        binding.rvActiveGoodSelect.layoutManager =
            LinearLayoutManager(activity).apply {
                orientation = LinearLayoutManager.HORIZONTAL
            }

        // 初始化拖动提示图标状态
        binding.ivRightDragMore.setGone()
        binding.ivLeftDragMore.setGone()

        // 设置拖动提示图标点击事件
        binding.ivRightDragMore.setClickListener {
            // 点击后隐藏图标
            hideDragMoreIcons()
            // 获取当前活动的RecyclerView
            val recyclerView =
                if (binding.rvActiveGoodSelect.isVisible) {
                    binding.rvActiveGoodSelect
                } else {
                    binding.psSelect
                }
            // 获取目标项索引
            val targetPosition = (recyclerView.adapter?.itemCount ?: 0) - 1

            // 平滑滚动到目标位置
            if (targetPosition >= 0) {
                recyclerView.smoothScrollToPosition(targetPosition)
            }
        }

        // 设置左侧拖动提示图标点击事件
        binding.ivLeftDragMore.setClickListener {
            // 点击后隐藏图标
            hideDragMoreIcons()
            // 获取当前活动的RecyclerView
            val recyclerView =
                if (binding.rvActiveGoodSelect.isVisible) {
                    binding.rvActiveGoodSelect
                } else {
                    binding.psSelect
                }
            // 平滑滚动到目标位置
            recyclerView.smoothScrollToPosition(0)
        }

        // 移除旧的滚动监听器
        rvScrollListener?.let {
            binding.rvActiveGoodSelect.removeOnScrollListener(it)
        }

        // 添加新的滚动监听器
        rvScrollListener = object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                when (newState) {
                    RecyclerView.SCROLL_STATE_DRAGGING -> hideDragMoreIcons()
                    // Uses the default argument, so the active-goods list is checked.
                    RecyclerView.SCROLL_STATE_IDLE -> updateDragMoreIcons()
                }
            }
        }

        // 添加滚动监听器
        binding.rvActiveGoodSelect.addOnScrollListener(rvScrollListener!!)
    }

    override fun showConventionalGoodsPage(
        showConventionalGoods: Boolean,
        payViewModel: PayViewModel
    ) {
        binding.tvActiveDetail.setGone()
        binding.psSelect.setVisible()
        // INVISIBLE keeps the list's layout space. It also makes the drag-icon checks skip it,
        // because they return early when isVisible is false.
        binding.rvActiveGoodSelect.setInvisible()
        binding.tvUaNoticeDialog.setVisible()
        // true requests the coin card beside the play card; the hide flag in FeatureFlags can
        // still override that.
        updateWalletCardsLayout(true)
        payViewModel.refreshConventionalGoods()
        // Posted so the icons are computed after psSelect becomes visible and lays out.
        binding.psSelect.post { updateDragMoreIcons(binding.psSelect) }
    }

    /**
     * The showActiveGoods flag is passed in but not read; the active-goods tab layout is applied
     * unconditionally.
     */
    private fun showGoodsPage(showActiveGoods: Boolean, payViewModel: PayViewModel) {
        // 在点击游戏商品 tab 时，尽量增大 tvActiveDetail 的点击区域，避免小屏下只能点中文字
        binding.tvActiveDetail.setVisible()
        if (binding.tvActiveDetail.isVisible) {
            // Installed once the button is visible, which is set just above. The hit rect is
            // widened 8dp on each side after layout.
            binding.tvActiveDetail.post {
                val touchRect = Rect()
                binding.tvActiveDetail.getHitRect(touchRect)
                val extra = dpToPx(8)
                touchRect.top -= extra
                touchRect.bottom += extra
                touchRect.left -= extra
                touchRect.right += extra
                binding.activeDetailTouchArea.touchDelegate =
                    TouchDelegate(touchRect, binding.tvActiveDetail)
            }
        }
        // The notice is shown only on the conventional tab.
        binding.tvUaNoticeDialog.setGone()
        binding.tvActiveDetail.setVisible()
        binding.psSelect.setInvisible()
        binding.rvActiveGoodSelect.setVisible()
        // false always sends the layout to the branch that hides the coin card and anchors the
        // play card to the parent's end.
        updateWalletCardsLayout(false)

        // Posted so the arrows are measured after rvActiveGoodSelect becomes visible.
        binding.rvActiveGoodSelect.post { updateDragMoreIcons() }
    }

    /**
     * 调整 play card 与金币卡片的排列，金币卡片可用时两者并排显示
     */
    private fun updateWalletCardsLayout(showCoin: Boolean) {
        // Only one card in each arrangement references the other, so there is no cycle. -1 (UNSET)
        // clears the unused end constraint, and 0 is ConstraintLayout's PARENT_ID, which pins that
        // card to the parent's end.
        if (showCoin && !FeatureFlags.hideMiCloudCoin) {
            binding.clMiCloudCoin.setVisible()
            binding.clPlayCard.layoutParams = (binding.clPlayCard.layoutParams as ConstraintLayout.LayoutParams).apply {
                this.endToStart = ViewIds.clMiCloudCoin
                this.endToEnd = -1
                this.setMarginEnd(dpToPx(6))
            }
            binding.clMiCloudCoin.layoutParams = (binding.clMiCloudCoin.layoutParams as ConstraintLayout.LayoutParams).apply {
                this.endToStart = -1
                this.endToEnd = 0
                this.setMarginEnd(dpToPx(0))
            }
        } else {
            // The coin card stays INVISIBLE rather than GONE, so it still has bounds for the
            // constraint that chains it to the play card.
            binding.clMiCloudCoin.setInvisible()
            binding.clMiCloudCoin.layoutParams = (binding.clMiCloudCoin.layoutParams as ConstraintLayout.LayoutParams).apply {
                this.endToStart = ViewIds.clPlayCard
                this.endToEnd = -1
                this.setMarginEnd(dpToPx(6))
            }
            binding.clPlayCard.layoutParams = (binding.clPlayCard.layoutParams as ConstraintLayout.LayoutParams).apply {
                this.endToStart = -1
                this.endToEnd = 0
                this.setMarginEnd(dpToPx(0))
            }
        }
    }

    override fun hideSelectTabBg() {
        binding.clSelectTabBg.setGone()
    }

    override fun showSelectTabBg() {
        binding.clSelectTabBg.setVisible()
    }

    /**
     * 根据列表末项的可见比例更新右侧提示图标
     */
    fun updateRightDragMore(recyclerView: RecyclerView = binding.rvActiveGoodSelect) {
        // An invisible list returns without touching the icon, which keeps its previous state.
        if (!recyclerView.isVisible) return
        val layoutManager = recyclerView.layoutManager as? LinearLayoutManager ?: return
        val adapter = recyclerView.adapter ?: return
        val itemCount = adapter.itemCount

        if (itemCount == 0) {
            binding.ivRightDragMore.setGone()
            return
        }

        // If the last item is not even partly shown, there is more content to the right.
        // findLastVisibleItemPosition returns -1 when there are no children, which also shows the
        // arrow.
        val lastVisibleItemIndex = layoutManager.findLastVisibleItemPosition()
        if (lastVisibleItemIndex < itemCount - 1) {
            binding.ivRightDragMore.setVisible()
            return
        }

        // An item index counted as visible but with no view is treated as not shown, so the arrow
        // appears.
        val lastView = layoutManager.findViewByPosition(itemCount - 1)
        if (lastView == null) {
            binding.ivRightDragMore.setVisible()
            return
        }

        // With clipToPadding, children are clipped at the padding, so only the area inside the
        // padding counts as visible.
        val contentEnd =
            if (recyclerView.clipToPadding) {
                recyclerView.width - recyclerView.paddingRight
            } else {
                recyclerView.width
            }
        val contentStart =
            if (recyclerView.clipToPadding) {
                recyclerView.paddingLeft
            } else {
                0
            }
        // Example: width 1080 with paddingRight 40 gives contentEnd 1040. A last view spanning 900
        // to 1200 (width 300) shows 1040 - 900 = 140px, a ratio of 0.47, so the arrow shows. At
        // 0.6666667 or above, the arrow is hidden.
        val visibleWidth = (min(lastView.right, contentEnd) - max(lastView.left, contentStart)).coerceAtLeast(0)
        val itemWidth = lastView.width
        // A zero-width view counts as fully visible, which hides the arrow.
        val visibleRatio = if (itemWidth > 0) visibleWidth.toFloat() / itemWidth.toFloat() else 1f
        if (visibleRatio >= 0.6666667f) {
            binding.ivRightDragMore.setGone()
        } else {
            binding.ivRightDragMore.setVisible()
        }
    }

    /**
     * 根据列表首项的可见比例更新左侧提示图标
     */
    fun updateLeftDragMore(recyclerView: RecyclerView = binding.rvActiveGoodSelect) {
        if (!recyclerView.isVisible) return
        val layoutManager = recyclerView.layoutManager as? LinearLayoutManager ?: return
        val adapter = recyclerView.adapter ?: return
        val itemCount = adapter.itemCount

        if (itemCount == 0) {
            binding.ivLeftDragMore.setGone()
            return
        }

        val firstVisibleItemIndex = layoutManager.findFirstVisibleItemPosition()
        // Any first visible index past 0 means items are hidden to the left.
        if (firstVisibleItemIndex > 0) {
            binding.ivLeftDragMore.setVisible()
            return
        }

        val firstView = layoutManager.findViewByPosition(0)
        // Unlike the right side, a missing view for position 0 hides the arrow. That includes the
        // no-children case, where findFirstVisibleItemPosition returns -1.
        if (firstView == null) {
            binding.ivLeftDragMore.setGone()
            return
        }

        val contentEnd =
            if (recyclerView.clipToPadding) {
                recyclerView.width - recyclerView.paddingRight
            } else {
                recyclerView.width
            }
        val contentStart =
            if (recyclerView.clipToPadding) {
                recyclerView.paddingLeft
            } else {
                0
            }
        // Example: with clipToPadding off, a first view spanning -200 to 100 (width 300) shows
        // 100px, a ratio of 0.33, so the arrow shows. The arrow is hidden only above 0.6666667,
        // while the right arrow is also hidden at exactly that value.
        val visibleWidth = (min(firstView.right, contentEnd) - max(firstView.left, contentStart)).coerceAtLeast(0)
        val itemWidth = firstView.width
        val visibleRatio = if (itemWidth > 0) visibleWidth.toFloat() / itemWidth.toFloat() else 1f
        if (visibleRatio > 0.6666667f) {
            binding.ivLeftDragMore.setGone()
        } else {
            binding.ivLeftDragMore.setVisible()
        }
    }

    /**
     * 统一更新两侧提示图标可见性，默认针对 rvActiveGoodSelect
     */
    fun updateDragMoreIcons(recyclerView: RecyclerView = binding.rvActiveGoodSelect) {
        // The two sides are computed independently from the same list, so both arrows can show at
        // once in the middle of a long list.
        updateRightDragMore(recyclerView)
        updateLeftDragMore(recyclerView)
    }

    /**
     * Called when a drag starts and when an arrow is tapped; the arrows return at the next idle
     * scroll state or the next refresh.
     */
    fun hideDragMoreIcons() {
        binding.ivRightDragMore.setGone()
        binding.ivLeftDragMore.setGone()
    }

    /**
     * 根据选中的 Tab 调整选中背景的顶部间距，可选动画过渡
     */
    override fun updateTabTopMargin(position: Int, animate: Boolean) {
        // Uses the page cached by StorePageManager. When it is null, the title image is left as it
        // was.
        val currentStorePage = StorePageManager.getStorePage()

        if (currentStorePage != null) {
            // 每次切换 Tab 时更新标题图片
            loadTitleImage(currentStorePage)
        }

        val params = (binding.clTab.layoutParams as? ConstraintLayout.LayoutParams) ?: return
        // Example at a density of 3: for position 0 with a 120px pill, the target is 24 + 120 + 3
        // = 147px; any other position gives 24px.
        val targetMarginTop = dpToPx(8) + if (position == 0) {
            val pillHeight = binding.tvTabActiveGoods.height
            if (pillHeight == 0) {
                // 尚未完成布局，稍后无动画重试
                binding.tvTabActiveGoods.post { updateTabTopMargin(position, false) }
                return
            }
            pillHeight + dpToPx(1)
        } else {
            0
        }

        // Cancelling first stops an older animation from writing margins over the new target.
        tabAnimator?.cancel()

        if (!animate) {
            params.setMargins(
                params.leftMargin,
                targetMarginTop,
                params.rightMargin,
                params.bottomMargin,
            )
            binding.clTab.layoutParams = params
        } else {
            val currentMarginTop = params.topMargin
            // When the margin already matches, nothing animates and tabAnimator still refers to
            // the cancelled animator.
            if (targetMarginTop != currentMarginTop) {
                tabAnimator =
                    ValueAnimator.ofFloat(
                        currentMarginTop.toFloat(),
                        targetMarginTop.toFloat(),
                    )
                // Each frame changes the same params object and reassigns it, which is what
                // requests a new layout pass for clTab.
                tabAnimator?.addUpdateListener { animator ->
                    val animatedTop = animator.animatedValue as Float
                    params.setMargins(
                        params.leftMargin,
                        animatedTop.toInt(),
                        params.rightMargin,
                        params.bottomMargin,
                    )
                    binding.clTab.layoutParams = params
                }

                // The configured duration is in seconds: the 0.25 default becomes 250ms, and a
                // configured 0.4 becomes 400ms.
                tabAnimator?.duration =
                    ((CustomizeManager.getCustomizeConfig()?.paymentViewAnimation?.tabButtonAnimationDuration
                        ?: 0.25f) * 1000).toLong()

                tabAnimator?.start()
            }
        }
    }

    override fun selectActiveTab() {
        // Same effect as selectTab(1).
        binding.tvTabActiveGoods.isSelected = true
        binding.tvTabConventionalGoods.isSelected = false
    }

    override fun selectConventionalTab() {
        // Same effect as selectTab with any index other than 1.
        binding.tvTabActiveGoods.isSelected = false
        binding.tvTabConventionalGoods.isSelected = true
    }

    override fun setConventionalGoods(goodsList: List<PayItemBean>?) {
        // 更新RecyclerView中的商品列表数据
        val safeList = goodsList.orEmpty()
        // A null input becomes an empty list, which clears the conventional list instead of
        // keeping stale items.
        val currentConventionalGoods = ArrayList(safeList)
        // If bindGoodsLists has not installed a PayItemAdapter2 yet, the data is dropped.
        val adapter = binding.psSelect.adapter as? PayItemAdapter2
        adapter?.let {
            it.setDatas(currentConventionalGoods)
            it.notifyDataSetChanged()
            // psSelect is passed explicitly, because the default target is the active-goods list.
            binding.psSelect.post { updateDragMoreIcons(binding.psSelect) }
        }

    }

    /**
     * 根据当前选中的 Tab 加载标题图片
     */
    fun loadTitleImage(storePage: StorePage?) {
        // Same destroyed-activity guard as updateStorePage, because this method is also called
        // from updateTabTopMargin.
        if (activity.isFinishing || activity.isDestroyed) return

        val titleImageUrl =
            if (dialog.selectedTab == 0) {
                storePage?.cloud_item_title_url
            } else {
                storePage?.game_item_title_url
            }

        if (titleImageUrl.isNullOrBlank()) {
            // A blank URL cancels any pending load before emptying the view, so an earlier tab's
            // title cannot arrive late.
            Glide.with(activity).clear(binding.ivActiveGoodsTitle)
            binding.ivActiveGoodsTitle.setImageDrawable(null)
            return
        }

        Glide.with(activity)
            .load(titleImageUrl)
            .into(binding.ivActiveGoodsTitle)
    }

    /**
     * The caller uses these drawable ids for the payment result images.
     */
    override fun getSuccessImageRes(): Int = DrawableIds.img_pay_success

    override fun getFailImageRes(): Int = DrawableIds.img_pay_fail
}
