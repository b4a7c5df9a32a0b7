/*
 * Builds and drives the payment dialog's content view. bindDialog must run first, because it sets
 * the lateinit activity, view model and binding that almost every other method reads.
 * setGoodsListeners then installs horizontal adapters, which updateActiveGoods and
 * updateConventionalGoods later fill. updateGoodsContent and setupPaymentAnimations switch between
 * the conventional and active panels, start optional entry animations taken from the customize
 * config, and rearrange the wallet row through updateGoodsLayout. Touch targets are widened with
 * TouchDelegate after layout. Each nested wrapper class forwards to its lambda unless its own
 * runtimeDirector redirects the call.
 */
package pay.dialog

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.graphics.Rect
import android.view.TouchDelegate
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.animation.addListener
import androidx.core.content.ContextCompat
import androidx.core.view.isVisible
import androidx.core.view.updateLayoutParams
import androidx.recyclerview.widget.LinearLayoutManager
import app.customize.CustomizeManager
import app.language2.LanguageManager
import app.log.SoraLog
import app.pay2.PayViewModel
import app.recycler.HorizontalSpaceDecoration
import app.shop.list.GoodsAdapter
import app.shop.list.PayItemAdapter
import app.web.HtmlText
import com.bumptech.glide.Glide
import com.zennorio.scaffold.customize.PaymentViewAnimationItem
import com.landaren.zennorio.commonlib.bean.StorePage
import com.landaren.zennorio.commonlib.config.CloudConfig
import com.landaren.zennorio.commonlib.utils.colorToHex
import com.landaren.zennorio.commonlib.utils.dpToPx
import com.landaren.zennorio.commonlib.utils.getDrawableSafe
import com.landaren.zennorio.commonlib.utils.setClickListener
import com.landaren.zennorio.commonlib.utils.setGone
import com.landaren.zennorio.commonlib.utils.setInvisible
import com.landaren.zennorio.commonlib.utils.setVisible
import com.landaren.zennorio.interfaces.pay.http.entity.GameGoodItem
import com.landaren.zennorio.interfaces.pay.http.entity.PayItemBean
import pay.R
import pay.databinding.PaymentBinding
import app.util.StatusBarUtils2
import com.landaren.hotfix.runtime.patch.RuntimeDirector
import kotlin.jvm.internal.Lambda
import Shared.EmptyArgs

/**
 * 支付弹窗视图实现2
 */
class PaymentDialogView2 : PaymentView {
    /**
     * Host activity taken from the dialog in bindDialog; it supplies resources, layout managers,
     * the cloud-config checks and the Glide context.
     */
    private lateinit var activity: AppCompatActivity
    private lateinit var payViewModel: PayViewModel
    /**
     * Inflated in bindDialog; any method that touches binding before then throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var binding: PaymentBinding

    /**
     * Kept so that a new indicator move can cancel the running one, which stops two animators from
     * writing the same top margin.
     */
    private var tabIndicatorAnimator: ValueAnimator? = null
    /**
     * Each set is cancelled before a new one replaces it, so repeated calls never leave two sets
     * moving the same views.
     */
    private var activeGoodsAnimator: AnimatorSet? = null
    private var conventionalGoodsAnimator: AnimatorSet? = null

    private lateinit var dialog: PayDialog

    override fun getRootView(): View {
        return binding.root
    }

    /**
     * 更新活动商品列表数据
     */
    override fun updateActiveGoods(goods: List<GameGoodItem>?) {
        // A fresh list is built, so the adapter never holds the caller's list; null or empty input
        // clears the adapter's items.
        val goodsItems = mutableListOf<GameGoodItem>()
        if (goods?.isNotEmpty() == true) {
            goodsItems.addAll(goods)
        }

        // 更新活动商品列表
        val adapter = binding.rvActiveGoodSelect.adapter
        // If setGoodsListeners has not installed a GoodsAdapter yet, this check fails and the
        // update is dropped without error.
        if (adapter is GoodsAdapter) {
            adapter.setItems(goodsItems)
            adapter.notifyDataSetChanged()
        }
    }

    /**
     * 更新常规商品列表数据
     */
    override fun updateConventionalGoods(goods: List<PayItemBean>?) {
        val payItems = mutableListOf<PayItemBean>()
        if (goods?.isNotEmpty() == true) {
            payItems.addAll(goods)
        }

        // 更新常规商品列表
        val adapter = binding.psSelect.adapter
        // As with the active list, nothing happens until setGoodsListeners has installed a
        // PayItemAdapter.
        if (adapter is PayItemAdapter) {
            adapter.setItems(payItems)
            adapter.notifyDataSetChanged()
        }
    }

    /**
     * 选择常规商品Tab
     */
    override fun selectConventionalTab() {
        // 选择常规商品Tab的具体实现
        binding.tvTabActiveGoods.isSelected = true
        binding.tvActiveGoodsDuration.isSelected = true
        binding.tvTabConventionalGoods.isSelected = false

    }

    /**
     * 重置Tab选择状态
     */
    override fun resetTabSelection() {
        // 重置Tab选择状态的具体实现

        binding.tvTabActiveGoods.isSelected = false
        binding.tvActiveGoodsDuration.isSelected = false
        binding.tvTabConventionalGoods.isSelected = true
    }

    /**
     * 隐藏Tab背景
     */
    override fun hideTabBackground() {

        // 隐藏Tab背景的具体实现
        binding.clSelectTabBg.setGone()
        // Without the tab strip, the content area switches to the no-tab background drawable;
        // showTabBackground swaps the tab version back in.
        binding.clConventionalGoodsContent.background = getDrawableSafe(activity, R.drawable.bg_pop_purchase_general_without_tab)
    }

    /**
     * 设置Tab选中状态
     */
    override fun setTabSelected(tabId: Int) {
        // 设置Tab选中状态的具体实现

        if (tabId == 1) {
            // Tab id 1 selects the active-goods tab and its duration label; every other id, 0
            // included, selects the conventional tab.
            binding.tvTabActiveGoods.isSelected = true
            binding.tvActiveGoodsDuration.isSelected = true
            binding.tvTabConventionalGoods.isSelected = false
        } else {
            binding.tvTabActiveGoods.isSelected = false
            binding.tvActiveGoodsDuration.isSelected = false
            binding.tvTabConventionalGoods.isSelected = true
        }
    }

    /**
     * 显示Tab背景
     */
    override fun showTabBackground() {
        // 显示Tab背景的具体实现
        binding.clSelectTabBg.setVisible()
        binding.clConventionalGoodsContent.background = getDrawableSafe(activity, R.drawable.bg_pop_purchase_general_tab)
    }

    override fun updateTabIndicator(tabId: Int, animate: Boolean) {
        // Only ConstraintLayout params are handled; with any other params type the whole call does
        // nothing.
        val params = binding.tabSelectBg.layoutParams
        (params as? ConstraintLayout.LayoutParams)?.let {
            // Example: tabId 0 gives 4dp + 46dp = 50dp of top margin and any other id gives 4dp;
            // each part is converted to pixels before the addition.
            var targetMarginTop = 4.dpToPx()
            if (tabId == 0) {
                // 第0个Tab额外下移46dp
                targetMarginTop += 46.dpToPx()
            }

            // 取消之前的动画
            tabIndicatorAnimator?.cancel()

            // The old animator has already been cancelled at this point, so an interrupted move
            // stops wherever it was before the new target is applied.
            if (animate) {
                // 创建动画，使用上边距而不是transitionX
                val currentMarginTop = it.topMargin
                // When the margin already equals the target, no animator is created and
                // tabIndicatorAnimator still refers to the cancelled one.
                if (targetMarginTop != currentMarginTop) {
                    tabIndicatorAnimator = ValueAnimator.ofFloat(currentMarginTop.toFloat(), targetMarginTop.toFloat())
                    tabIndicatorAnimator?.addUpdateListener { animator ->
                        val marginTop = animator.animatedValue as Float
                        // Reassigning layoutParams is what requests a new layout; changing the
                        // margins on the object alone would not move the view.
                        it.setMargins(it.leftMargin, marginTop.toInt(), it.rightMargin, it.bottomMargin)
                        binding.tabSelectBg.layoutParams = it
                    }
                    // The config value is in seconds; the default of 0.25 s becomes 250 ms.
                    tabIndicatorAnimator?.duration = ((CustomizeManager.getConfig()?.paymentViewAnimation?.tabButtonAnimationDuration ?: 0.25f) * 1000L).toLong()
                    tabIndicatorAnimator?.start()
                }
            } else {
                // 直接设置
                it.setMargins(it.leftMargin, targetMarginTop, it.rightMargin, it.bottomMargin)
                binding.tabSelectBg.layoutParams = it
            }
        }
    }

    override fun getPaySuccessIcon(): Int {
        return R.drawable.img_pay_success
    }

    override fun getPayFailIcon(): Int {
        return R.drawable.img_pay_fail
    }


    /**
     * 绑定dialog实例
     */
    override fun bindDialog(dialog: PayDialog) {
        this.dialog = dialog
        this.activity = dialog.hostActivity
        // This view model is the one later handed to both adapters. The binding below uses the
        // decor view only to build layout params and, with attachToRoot false, is not attached
        // here.
        this.payViewModel = dialog.payViewModel
        // 创建视图绑定
        binding = PaymentBinding.inflate(
            dialog.layoutInflater, dialog.window?.decorView as? ViewGroup, false
        )
        // A tap anywhere on the root reapplies immersive mode to the dialog window through
        // WindowFlagAction.
        binding.rootPayView.setClickListener(WindowFlagAction(dialog))
        // 扩大关闭按钮的点击区域
        binding.rootPayView.post {
            // Posted so that ivClose has been laid out; getHitRect read before layout would give
            // an empty rect.
            expandCloseTouch()
        }
        // The view starts in the V2 detail layout; setupPaymentAnimations switches to the plain
        // detail when the goods have no gift limit or no duration.
        binding.llActiveDetail.setGone()
        binding.clActiveGifted.setVisible()
        // 显示活动详情V2
        binding.llActiveDetailV2.setVisible()
    }

    /**
     * 设置商品选择监听器
     */
    override fun setGoodsListeners(
        onConventionalGoodsItemClick: (PayItemBean) -> Unit,
        onActiveGoodsItemClick: (GameGoodItem) -> Unit,
        onShowDesDialog: (String, CharSequence, Int) -> Unit
    ) {

        // 设置常规商品Adapter
        binding.psSelect.adapter = PayItemAdapter(payViewModel, emptyList(), PayItemCallback(onConventionalGoodsItemClick))
        // Both lists start empty and scroll horizontally with 3dp spacing; their items arrive
        // later through the update methods.
        binding.psSelect.layoutManager = LinearLayoutManager(activity).apply {
            orientation = LinearLayoutManager.HORIZONTAL
        }

        // 添加常规商品项间距
        binding.psSelect.addItemDecoration(
            HorizontalSpaceDecoration(3.dpToPx())
        )

        // 设置活动商品Adapter
        binding.rvActiveGoodSelect.setVisible()
        // The click lambdas are wrapped in the nested callback classes so that each one can be
        // redirected by its own runtimeDirector.
        binding.rvActiveGoodSelect.adapter = GoodsAdapter(
            payViewModel, emptyList(),
            GameGoodCallback(onActiveGoodsItemClick),
            TitleContentCallback(onShowDesDialog))
        binding.rvActiveGoodSelect.layoutManager = LinearLayoutManager(activity).apply {
            orientation = LinearLayoutManager.HORIZONTAL
        }

        // 添加活动商品项间距
        binding.rvActiveGoodSelect.addItemDecoration(
            HorizontalSpaceDecoration(3.dpToPx())
        )
    }

    /**
     * 设置点击监听器
     */
    override fun setClickListeners(
        onCloseClick: () -> Unit,
        onTabActiveGoodsClick: () -> Unit,
        onTabConventionalGoodsClick: () -> Unit,
        onActiveDetailClick: () -> Unit,
        onActiveDetailV2Click: () -> Unit,
        onPlayCardClick: () -> Unit,
        onMiCloudCoinClick: () -> Unit
    ) {
        // 设置各个点击监听器
        binding.ivClose.setClickListener(DismissCallback(onCloseClick))
        // Each wrapper only forwards to the lambda it is given, so the wrapper's class name says
        // nothing about the action performed.
        binding.llTabActiveGoods.setClickListener(CancelCallback(onTabActiveGoodsClick))
        binding.tvTabConventionalGoods.setClickListener(ConfirmCallback(onTabConventionalGoodsClick))

        binding.llActiveDetail.setClickListener(CloseCallback(onActiveDetailClick))
        // 添加V2点击事件
        binding.llActiveDetailV2.setClickListener(RetryCallback(onActiveDetailV2Click))
        // 添加游玩卡点击事件
        binding.clPlayCard.setClickListener(ContinueCallback(onPlayCardClick))
        binding.clMiCloudCoin.setClickListener(BackCallback(onMiCloudCoinClick))
    }

    /**
     * 更新钱包信息
     */
    override fun updateWalletInfo(payViewModel: PayViewModel, backgroundHeight: Int) {
        // 更新钱包信息的具体实现
        if (CloudConfig.isFunctionShieldEnabled(activity, "cg.key_function_play_card")) {
            // When cloud config shields the play card function, the card row is hidden and none of
            // the icon or text logic runs.
            binding.clPlayCard.setGone()
        } else {
            binding.clPlayCard.setVisible()
            // Stays empty when the wallet is null, so the description is cleared rather than left
            // stale.
            var text: CharSequence = ""
            payViewModel.getWallet()?.let { wallet ->
                // 根据云卡类型选择图标
                val iconDrawable = if (wallet.cardAvailable() && wallet.playCard?.isTrialPlayCard() == true) {
                    R.drawable.icon_general_trialpass
                } else {
                    R.drawable.icon_purchase_sum_cloudpass
                }
                // 设置图标
                binding.ivPlayCardIcon.setImageResource(iconDrawable)
                // 设置云卡富文本
                text = payViewModel.getPlayCard()?.let { card ->
                    when {
                        // Branch order matters. expire > 0 with no remaining seconds counts as
                        // expired, expire <= 0 counts as never bought, and anything else shows the
                        // reminder. For example, expire 100 with remaining 0 shows expired.
                        card.expire > 0 && card.remainingSeconds <= 0 -> {
                            // 已过期
                            LanguageManager.formatArgs("goods_page_playcard_expired")
                        }

                        card.expire <= 0 -> {
                            // 未购买
                            LanguageManager.formatArgs("goods_page_playcard_unsubscribed")
                        }

                        else -> {
                            // 剩余时长提醒
                            val s = card.payPlayCardRemind(activity)
                            // The reminder is HTML and is turned into spans so its markup renders
                            // in the TextView.
                            HtmlText.toSpanned(s)
                        }
                    }
                } ?: ""
            }
            // 设置云卡描述
            binding.tvPlayCardDesc.text = text
        }

        // 设置币的信息
        if (backgroundHeight == 0) {
            // 云币数量
            val discountPrice = payViewModel.getWallet()?.coin?.coinNumExchange() ?: 0L
            // The coin text is only written when backgroundHeight is 0; any other height leaves
            // the previous text in place.
            val targetValue = payViewModel.getWallet()?.coin?.coinNum ?: 0L
            // A negative exchanged amount is drawn in the error color and anything else in full
            // white.
            val color = ContextCompat.getColor(activity, if (discountPrice < 0) R.color.function_error else R.color.white_alpha_100).colorToHex()
            val color2 = ContextCompat.getColor(activity, R.color.white_alpha_60).colorToHex()
            val color3 = ContextCompat.getColor(activity, R.color.white_alpha_60).colorToHex()
            // Arguments fill the format's placeholders by position, so reordering them changes
            // which color applies to which amount.
            val mLanguage = LanguageManager.translate(
                "format_coin_amount_duration_full",
                color, 8,
                discountPrice,
                color2, 8,
                color3, 8,
                targetValue,
            )

            val spanned = HtmlText.toSpanned(mLanguage)
            binding.tvCoinAmount.text = spanned
        }
    }

    /**
     * 更新商品内容区域显示
     */
    override fun updateGoodsContent(withAnimation: Boolean, payViewModel: PayViewModel) {
        // 更新商品内容显示的具体实现
        if (withAnimation) {
            // 尝试执行动画
            val config = CustomizeManager.getConfig()
            // Animations run only if the customize config has a paymentViewAnimation section; a
            // view whose item list is empty gets no animators.
            config?.let { cc ->
                cc.paymentViewAnimation?.let { pv ->
                    val animators = mutableListOf<Animator>()

                    // 通用商品标题动画
                    pv.appGoodsTitle?.takeIf { it.isNotEmpty() }?.let {
                        // The title and the list get separate item lists from config but share one
                        // set, so they start together and differ only by their own delays.
                        animators.addAll(createItemAnimators(binding.llConventionalGoodsTitle, it))
                    }

                    // 通用商品总动画
                    pv.appGoodsView?.takeIf { it.isNotEmpty() }?.let {
                        animators.addAll(createItemAnimators(binding.psSelect, it))
                    }

                    // The start is posted so the content is laid out first. createItemAnimators
                    // has already set the start alpha or translation, so the views stay hidden or
                    // offset until then.
                    if (animators.isNotEmpty()) {
                        binding.clConventionalGoodsContent.post {
                            startConventionalGoodsAnimators(animators)
                        }
                    }
                }
            }
        }
        binding.clConventionalGoodsContent.setVisible()
        binding.clActiveGoodsContent.setInvisible()
        // 显示常规商品底部按钮区
        updateGoodsLayout(true)
        // 设置活动时长文本
        if (binding.tvActiveGoodsDuration.isVisible) {
            // The duration is refreshed only while the label is visible, and
            // setupPaymentAnimations decides that from the goods' gift limit and duration.
            binding.tvActiveGoodsDuration.text =
                payViewModel.getPayGoods()?.getActivityDuration(activity, false)?.let {
                    HtmlText.toSpanned(it)
                } ?: ""
        }
        payViewModel.payItems
    }

    /**
     * 应用活动商品动画列表
     */
    private fun startActiveGoodsAnimators(animations: List<Animator>) {
        // On Android, cancelling a started set also fires its end listeners, so cancelling a
        // previous active set triggers updateTouchAreas as well.
        activeGoodsAnimator?.cancel()
        activeGoodsAnimator = AnimatorSet().apply {
            playTogether(animations)
        }
        activeGoodsAnimator?.start()
        // Added after start but still called on end; touch areas are widened only once the views
        // reach their final positions, because hit rects include translation.
        activeGoodsAnimator?.addListener(onEnd = { updateTouchAreas() })
    }

    /**
     * 应用常规商品动画列表
     */
    private fun startConventionalGoodsAnimators(animations: List<Animator>) {
        conventionalGoodsAnimator?.cancel()
        conventionalGoodsAnimator = AnimatorSet().apply {
            playTogether(animations)
        }
        // Unlike the active set, this set has no end listener, so no touch delegates are
        // recomputed after the conventional panel animates.
        conventionalGoodsAnimator?.start()
    }

    /**
     * Each expansion is posted so it reads hit rects after pending layout. Hidden views are
     * skipped, and any delegate installed earlier for them stays on their parent.
     */
    internal fun updateTouchAreas() {
        if (binding.llActiveDetailV2.isVisible) {
            binding.llActiveDetailV2.post {
                expandActiveDetailV2Touch()
            }
        }
        if (binding.llActiveDetail.isVisible) {
            binding.llActiveDetail.post {
                expandActiveDetailTouch()
            }
        }
    }

    private fun expandActiveDetailTouch() {
        val rect = Rect()
        // The hit rect is in the parent's coordinates. 16dp is added on each side, so a 100x40 px
        // view at density 2 grows to 164x104 px.
        binding.llActiveDetail.getHitRect(rect)
        val extra = 16.dpToPx()
        rect.top -= extra
        rect.bottom += extra
        rect.left -= extra
        rect.right += extra
        // A view holds only one TouchDelegate, so this replaces whatever llActiveTips had before.
        binding.llActiveTips.touchDelegate = TouchDelegate(rect, binding.llActiveDetail)
    }

    private fun expandActiveDetailV2Touch() {
        val rect = Rect()
        binding.llActiveDetailV2.getHitRect(rect)
        // Here 8dp is added per side, half the margin used for the plain detail.
        val extra = 8.dpToPx()
        rect.top -= extra
        rect.bottom += extra
        rect.left -= extra
        rect.right += extra
        // This replaces any delegate already installed on clActiveGoodsContent.
        binding.clActiveGoodsContent.touchDelegate = TouchDelegate(rect, binding.llActiveDetailV2)
    }

    /**
     * 从PaymentViewAnimationItem创建动画
     */
    private fun createItemAnimators(view: View, animationItems: List<PaymentViewAnimationItem>): MutableList<Animator> {
        val animators = mutableListOf<Animator>()

        // Items whose type is neither alpha nor position add nothing. Several items for one view
        // all end up in the same set and play together.
        animationItems.forEach { item ->
            when (item.type) {
                "alpha" -> {
                    // 透明度动画
                    animators.add(createAlphaAnimator(view, item))
                }

                "position" -> {
                    // 位置动画
                    animators.addAll(createPositionAnimators(view, item))
                }
            }
        }

        return animators
    }

    private fun createAlphaAnimator(view: View, item: PaymentViewAnimationItem): ObjectAnimator {
        // The view is made fully transparent at once, so it stays hidden from creation through any
        // start delay.
        view.alpha = 0f
        return ObjectAnimator.ofFloat(view, "alpha", 0f, 1f).apply {
            // Config values are in seconds: a duration of 0.3 becomes 300 ms. The start delay is
            // set only when it is positive.
            duration = (item.duration * 1000).toLong()
            if (item.delay > 0) {
                startDelay = (item.delay * 1000).toLong()
            }
        }
    }

    private fun createPositionAnimators(view: View, item: PaymentViewAnimationItem): MutableList<ValueAnimator> {
        val animators = mutableListOf<ValueAnimator>()
        // 水平位置动画
        if (item.offsetX != 0) {
            // Setting the translation now keeps the view from showing at its final spot before the
            // posted animation starts.
            view.translationX = item.offsetX.dpToPx().toFloat() // dp to px
            val horizontalAnimator = ValueAnimator.ofFloat(item.offsetX.dpToPx().toFloat(), 0f).apply {
                duration = (item.duration * 1000).toLong()
                addUpdateListener { view.translationX = it.animatedValue as Float }
                if (item.delay > 0) {
                    startDelay = (item.delay * 1000).toLong()
                }
            }
            animators.add(horizontalAnimator)
        }
        // 垂直位置动画
        if (item.offsetY != 0) {
            view.translationY = item.offsetY.dpToPx().toFloat() // dp to px
            val verticalAnimator = ValueAnimator.ofFloat(item.offsetY.dpToPx().toFloat(), 0f).apply {
                duration = (item.duration * 1000).toLong()
                addUpdateListener { view.translationY = it.animatedValue as Float }
                if (item.delay > 0) {
                    startDelay = (item.delay * 1000).toLong()
                }
            }
            animators.add(verticalAnimator)
        }
        return animators
    }

    private fun adjustCloseButtonLayout() {
        val ivClose = binding.ivClose
        // This runs after layout. A top at or above the parent's edge pins the button to the top
        // with a 10dp margin and bias 0 in place of its previous bias.
        if (ivClose.top <= 0) {
            val params = ivClose.layoutParams as ConstraintLayout.LayoutParams
            params.verticalBias = 0f
            params.topMargin = 10.dpToPx()
            params.bottomMargin = 0
            ivClose.layoutParams = params
        }
    }

    private fun expandCloseTouch() {
        val rect = Rect()
        binding.ivClose.getHitRect(rect)
        val extra = 12.dpToPx()
        rect.top -= extra
        rect.bottom += extra
        rect.left -= extra
        rect.right += extra
        // This replaces any earlier delegate on rootPayView. The rect is the close button's hit
        // rect, grown by 12dp on each side.
        binding.rootPayView.touchDelegate = TouchDelegate(rect, binding.ivClose)
    }

    override fun onAttachedToWindow() {
        // Posted so that top has been measured by the time adjustCloseButtonLayout reads it.
        binding.ivClose.post {
            adjustCloseButtonLayout()
        }
    }

    override fun setupStorePage(page: StorePage?) {
        // 设置商店页面信息
        if (activity.isFinishing || activity.isDestroyed) return
        // Reached only while the activity is alive, since Glide.with rejects a destroyed activity.
        SoraLog.debug("PaymentUIV1 setupStorePage")
        val imgUrl = page?.game_item_title_url
        // A null page or blank URL clears any pending Glide load and shows the bundled title.
        // Otherwise that same drawable covers both loading and failure.
        if (!imgUrl.isNullOrBlank()) {
            Glide.with(activity)
                .load(imgUrl)
                .placeholder(R.drawable.text_purchase_events_maintitle)
                .error(R.drawable.text_purchase_events_maintitle)
                .into(binding.ivActiveGoodsTitle)
        } else {
            Glide.with(activity)
                .clear(binding.ivActiveGoodsTitle)
            binding.ivActiveGoodsTitle.setImageResource(R.drawable.text_purchase_events_maintitle)
        }
    }

    /**
     * With true, the row reads play card, 6dp gap, coin, with the coin at the parent's end. With
     * false, the coin is hidden, the play card sits at the end and the coin is constrained to its
     * start.
     */
    fun updateGoodsLayout(isConventionalGoods: Boolean) {
        if (isConventionalGoods) {
            binding.clMiCloudCoin.setVisible()
            // Each branch also resets the other view's endToStart to UNSET; otherwise both views
            // would point at each other and form a circular constraint.
            binding.clPlayCard.updateLayoutParams<ConstraintLayout.LayoutParams> {
                endToStart = R.id.clMiCloudCoin
                endToEnd = ConstraintLayout.LayoutParams.UNSET
                marginEnd = 6.dpToPx()
            }
            binding.clMiCloudCoin.updateLayoutParams<ConstraintLayout.LayoutParams> {
                endToStart = ConstraintLayout.LayoutParams.UNSET
                endToEnd = ConstraintLayout.LayoutParams.PARENT_ID
                marginEnd = 0.dpToPx()
            }
        } else {
            binding.clMiCloudCoin.setInvisible()
            binding.clMiCloudCoin.updateLayoutParams<ConstraintLayout.LayoutParams> {
                endToStart = R.id.clPlayCard
                endToEnd = ConstraintLayout.LayoutParams.UNSET
                marginEnd = 6.dpToPx()
            }
            binding.clPlayCard.updateLayoutParams<ConstraintLayout.LayoutParams> {
                endToStart = ConstraintLayout.LayoutParams.UNSET
                endToEnd = ConstraintLayout.LayoutParams.PARENT_ID
                marginEnd = 0.dpToPx()
            }
        }
        // When the guide is not shielded, its position is computed only after the wallet row is
        // laid out, because alignAllPlatformGuide reads view bounds.
        if (CloudConfig.isFunctionShieldEnabled(
                activity,
                "cg.key_function_all_platform_available_guide"
            )
        ) {
            binding.ivAllPlatformGuide.setGone()
        } else {
            binding.clWalletInfo.post {
                alignAllPlatformGuide()
            }
        }
    }

    private fun alignAllPlatformGuide() {
        // Only logged; the decision uses the tab background's left plus the guide's width.
        val guideEndAfterContent = binding.ivAllPlatformGuide.right
        val coinEndBeforeGuide = binding.clWalletInfo.left - 8.dpToPx()
        SoraLog.debug("ivAllPlatformGuide.right = $guideEndAfterContent, clWalletInfo.left = $coinEndBeforeGuide")
        // 引导图会与钱包信息重叠时，改为贴在钱包信息左侧
        val contentEnd = binding.clSelectTabBg.left + binding.ivAllPlatformGuide.width
        // Example: a tab left of 20 px plus a width of 300 px gives 320. A wallet left of 330
        // minus 16 px (8dp at density 2) gives 314. Since 320 > 314, the guide moves to end 8dp
        // before the wallet.
        if (contentEnd > coinEndBeforeGuide) {
            binding.ivAllPlatformGuide.updateLayoutParams<ConstraintLayout.LayoutParams> {
                startToStart = ConstraintLayout.LayoutParams.UNSET
                endToStart = R.id.clWalletInfo
                marginEnd = 8.dpToPx()
            }
        } else {
            binding.ivAllPlatformGuide.updateLayoutParams<ConstraintLayout.LayoutParams> {
                startToStart = ConstraintLayout.LayoutParams.PARENT_ID
                endToStart = ConstraintLayout.LayoutParams.UNSET
                marginEnd = 0
            }
        }
        // The guide is shown only after its constraints have been chosen, so it never appears at
        // the old position.
        binding.ivAllPlatformGuide.setVisible()
    }

    override fun setupPaymentAnimations(withAnimation: Boolean, payViewModel: PayViewModel) {
        // With animation, touch areas widen when the set ends; without it, they widen at once.
        // With animation on but nothing configured, this method does not widen them.
        if (withAnimation) {
            // 活动商品动画
            val config = CustomizeManager.getConfig()
            config?.let { cc ->
                cc.paymentViewAnimation?.let { pv ->
                    val animators = mutableListOf<Animator>()

                    // 活动商品标题动画
                    pv.textPurchaseEventsMainTitle?.takeIf { it.isNotEmpty() }?.let {
                        animators.addAll(createItemAnimators(binding.ivActiveGoodsTitle, it))
                    }

                    // 活动商品副标题动画
                    pv.textPurchaseEventsSubTitle?.takeIf { it.isNotEmpty() }?.let {
                        animators.addAll(createItemAnimators(binding.llActiveTips, it))
                    }

                    // 活动商品立绘动画
                    pv.portraitView?.takeIf { it.isNotEmpty() }?.let {
                        animators.addAll(
                            createItemAnimators(
                                binding.ivActiveGoodsPortraitPurchaseEvents,
                                it
                            )
                        )
                    }

                    // 活动商品列表动画
                    pv.gameGoodsListView?.takeIf { it.isNotEmpty() }?.let {
                        animators.addAll(createItemAnimators(binding.rvActiveGoodSelect, it))
                    }

                    if (animators.isNotEmpty()) {
                        binding.clActiveGoodsContent.post {
                            startActiveGoodsAnimators(animators)
                        }
                    }
                }
            }
        } else {
            updateTouchAreas()
        }

        // 赠送进度与活动时长显示
        if (payViewModel.getPayGoods()?.giftLimit == 0 || payViewModel.getPayGoods()?.activityDurationSec == 0L) {
            binding.clActiveGifted.setGone()
            binding.llActiveDetailV2.setGone()
            binding.llActiveDetail.setVisible()
            binding.tvActiveGoodsDuration.setGone()
        } else {
            binding.clActiveGifted.setVisible()
            binding.llActiveDetailV2.setVisible()
            // The gift progress HTML becomes spans; missing goods or missing progress leave the
            // label empty.
            binding.tvActiveGiftLimit.text =
                payViewModel.getPayGoods()?.getGiftLimitProgress(activity)?.let {
                    HtmlText.toSpanned(it) ?: ""
                } ?: ""
            binding.llActiveDetail.setGone()
            binding.tvActiveGoodsDuration.setVisible()
            binding.tvActiveGoodsDuration.text =
                payViewModel.getPayGoods()?.getActivityDuration(activity)?.let { HtmlText.toSpanned(it) }
                    ?: ""
        }

        // 显示活动商品界面
        binding.clConventionalGoodsContent.setInvisible()
        // This mirrors updateGoodsContent: the active panel is shown and the wallet row switches
        // to its non-conventional arrangement.
        binding.clActiveGoodsContent.setVisible()

        // 显示活动商品底部按钮
        updateGoodsLayout(false)
    }

    override fun onViewHidden() {
    }

    /**
     * 对支付 dialog 的窗口应用状态栏设置
     *
     * @param dialog 支付 dialog
     */
    class WindowFlagAction(private val dialog: PayDialog) : Lambda<Unit>(0), Function0<Unit> {
        /**
         * If this class's runtimeDirector redirects index 0, the call goes to the dispatcher.
         * Otherwise immersive mode is applied to the dialog window, if it has one.
         */
        override fun invoke() {
            val director = runtimeDirector
            if (director != null && director.isRedirect("3ed80bff", 0)) {
                director.invocationDispatch("3ed80bff", 0, this, *EmptyArgs.EMPTY)
                return
            }
            dialog.window?.let {
                StatusBarUtils2.setImmersiveMode(it)
            }
        }

        companion object {
            @JvmField
            var runtimeDirector: RuntimeDirector? = null
        }
    }

    /**
     * Forwards to the wrapped lambda unless this class's own runtimeDirector redirects the call,
     * in which case the lambda is skipped; it handles the close button.
     */
    class DismissCallback(private val callback: Function0<Unit>) : Lambda<Unit>(0), Function0<Unit> {
        override fun invoke() {
            val director = runtimeDirector
            if (director != null && director.isRedirect("-199ddc4b", 0)) {
                director.invocationDispatch("-199ddc4b", 0, this, *EmptyArgs.EMPTY)
                return
            }
            callback.invoke()
        }

        companion object {
            @JvmField
            var runtimeDirector: RuntimeDirector? = null
        }
    }

    /**
     * Same forwarding pattern with its own director; it handles the active goods tab.
     */
    class CancelCallback(private val callback: Function0<Unit>) : Lambda<Unit>(0), Function0<Unit> {
        override fun invoke() {
            val director = runtimeDirector
            if (director != null && director.isRedirect("-199ddc4a", 0)) {
                director.invocationDispatch("-199ddc4a", 0, this, *EmptyArgs.EMPTY)
                return
            }
            callback.invoke()
        }

        companion object {
            @JvmField
            var runtimeDirector: RuntimeDirector? = null
        }
    }

    /**
     * Same forwarding pattern with its own director; it handles the conventional goods tab.
     */
    class ConfirmCallback(private val callback: Function0<Unit>) : Lambda<Unit>(0), Function0<Unit> {
        override fun invoke() {
            val director = runtimeDirector
            if (director != null && director.isRedirect("-199ddc49", 0)) {
                director.invocationDispatch("-199ddc49", 0, this, *EmptyArgs.EMPTY)
                return
            }
            callback.invoke()
        }

        companion object {
            @JvmField
            var runtimeDirector: RuntimeDirector? = null
        }
    }

    /**
     * Same forwarding pattern with its own director; it handles the plain activity detail.
     */
    class CloseCallback(private val callback: Function0<Unit>) : Lambda<Unit>(0), Function0<Unit> {
        override fun invoke() {
            val director = runtimeDirector
            if (director != null && director.isRedirect("-199ddc48", 0)) {
                director.invocationDispatch("-199ddc48", 0, this, *EmptyArgs.EMPTY)
                return
            }
            callback.invoke()
        }

        companion object {
            @JvmField
            var runtimeDirector: RuntimeDirector? = null
        }
    }

    /**
     * Same forwarding pattern with its own director; it handles the V2 activity detail.
     */
    class RetryCallback(private val callback: Function0<Unit>) : Lambda<Unit>(0), Function0<Unit> {
        override fun invoke() {
            val director = runtimeDirector
            if (director != null && director.isRedirect("-199ddc47", 0)) {
                director.invocationDispatch("-199ddc47", 0, this, *EmptyArgs.EMPTY)
                return
            }
            callback.invoke()
        }

        companion object {
            @JvmField
            var runtimeDirector: RuntimeDirector? = null
        }
    }

    /**
     * Same forwarding pattern with its own director; it handles the play card row.
     */
    class ContinueCallback(private val callback: Function0<Unit>) : Lambda<Unit>(0), Function0<Unit> {
        override fun invoke() {
            val director = runtimeDirector
            if (director != null && director.isRedirect("-199ddc46", 0)) {
                director.invocationDispatch("-199ddc46", 0, this, *EmptyArgs.EMPTY)
                return
            }
            callback.invoke()
        }

        companion object {
            @JvmField
            var runtimeDirector: RuntimeDirector? = null
        }
    }

    /**
     * Same forwarding pattern with its own director; it handles the coin row.
     */
    class BackCallback(private val callback: Function0<Unit>) : Lambda<Unit>(0), Function0<Unit> {
        override fun invoke() {
            val director = runtimeDirector
            if (director != null && director.isRedirect("-199ddc45", 0)) {
                director.invocationDispatch("-199ddc45", 0, this, *EmptyArgs.EMPTY)
                return
            }
            callback.invoke()
        }

        companion object {
            @JvmField
            var runtimeDirector: RuntimeDirector? = null
        }
    }

    /**
     * One-argument variant for conventional item clicks: it passes the item to the lambda, or to
     * the dispatcher when redirected.
     */
    class PayItemCallback(private val callback: Function1<PayItemBean, Unit>) : Lambda<Unit>(1), Function1<PayItemBean, Unit> {
        override fun invoke(payItemBean: PayItemBean) {
            val director = runtimeDirector
            if (director != null && director.isRedirect("-67c27335", 0)) {
                director.invocationDispatch("-67c27335", 0, this, payItemBean)
                return
            }
            callback.invoke(payItemBean)
        }

        companion object {
            @JvmField
            var runtimeDirector: RuntimeDirector? = null
        }
    }

    /**
     * One-argument variant for active goods clicks, with the same redirect check.
     */
    class GameGoodCallback(private val callback: Function1<GameGoodItem, Unit>) : Lambda<Unit>(1), Function1<GameGoodItem, Unit> {
        override fun invoke(gameGoodItem: GameGoodItem) {
            val director = runtimeDirector
            if (director != null && director.isRedirect("-67c27333", 0)) {
                director.invocationDispatch("-67c27333", 0, this, gameGoodItem)
                return
            }
            callback.invoke(gameGoodItem)
        }

        companion object {
            @JvmField
            var runtimeDirector: RuntimeDirector? = null
        }
    }

    /**
     * The Lambda arity of 3 matches invoke's three parameters; title, content and value pass
     * through unchanged or go to the dispatcher.
     */
    class TitleContentCallback(private val callback: (String, CharSequence, Int) -> Unit) : Lambda<Unit>(3), (String, CharSequence, Int) -> Unit {
        override fun invoke(titleStr: String, contentStr: CharSequence, value: Int) {
            val director = runtimeDirector
            if (director != null && director.isRedirect("-67c27332", 0)) {
                director.invocationDispatch("-67c27332", 0, this, titleStr, contentStr, value)
                return
            }
            callback.invoke(titleStr, contentStr, value)
        }

        companion object {
            @JvmField
            var runtimeDirector: RuntimeDirector? = null
        }
    }

    /**
     * Listener whose end callback recomputes the view's touch areas; repeat, cancel and start do
     * nothing unless redirected.
     */
    class DialogAnimatorListener(private val dialogView: PaymentDialogView2) : Animator.AnimatorListener {
        override fun onAnimationRepeat(animation: Animator) {
            val director = runtimeDirector
            if (director != null && director.isRedirect("-62cfa31a", 0)) {
                director.invocationDispatch("-62cfa31a", 0, this, animation)
                return
            }
        }

        override fun onAnimationEnd(animation: Animator) {
            val director = runtimeDirector
            if (director != null && director.isRedirect("-62cfa31a", 1)) {
                director.invocationDispatch("-62cfa31a", 1, this, animation)
                return
            }
            dialogView.updateTouchAreas()
        }

        override fun onAnimationCancel(animation: Animator) {
            val director = runtimeDirector
            if (director != null && director.isRedirect("-62cfa31a", 2)) {
                director.invocationDispatch("-62cfa31a", 2, this, animation)
                return
            }
        }

        override fun onAnimationStart(animation: Animator) {
            val director = runtimeDirector
            if (director != null && director.isRedirect("-62cfa31a", 3)) {
                director.invocationDispatch("-62cfa31a", 3, this, animation)
                return
            }
        }

        companion object {
            @JvmField
            var runtimeDirector: RuntimeDirector? = null
        }
    }

}
