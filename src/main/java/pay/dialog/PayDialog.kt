/*
 * Runs a full-screen payment dialog that lets the user pick goods from one of two tabs, runs
 * purchase checks, starts payment and reacts to the payment result. In onCreate it binds the
 * PaymentView, wires click callbacks, registers LiveData observers on the host activity and
 * event-bus subscriptions, then shows cached goods and a cached store page. A goods click stores
 * selectedProduct and starts a TaskChain of checks whose callbacks receive the loading dialog and
 * this dialog. Payment outcomes, whether from payWithPlatform, the SDK callback or a
 * PayResultEvent, are posted to the order LiveData, and one observer shows the result dialogs and
 * refreshes assets. onStop cancels the chains and removes the observers, and closeAllDialogs
 * closes this dialog with every side dialog it tracked.
 */
package pay.dialog

import android.annotation.SuppressLint
import android.app.Dialog
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.app.AppCompatDialog
import androidx.lifecycle.Observer
import app.analytics.AdEventReporter
import config.AppConfig
import app.dialog2.ContainerDialog
import app.dialog2.DialogAttachedEvent
import app.dialog2.LoadingDialog
import app.dialog2.MessageDialog
import app.dialog2.TipDialog
import app.input.LogoutEvent
import app.input.MaintenanceEvent
import app.input.KibanaManager
import app.input.UserSession
import app.input.WalletDataCenter
import app.input.WalletEvent
import app.language2.LanguageManager
import app.log.SoraLog
import app.net.NetworkResetEvent
import app.pay2.PayResult2
import app.pay2.PayViewModel
import app.pay2.WalletRepository
import app.payment.ui.PayDialogManager
import app.payment.ui.R
import app.payment.ui.StorePageManager
import app.reward.RewardAckEvent
import service.ServiceLocator
import app.task.TaskChain
import app.track.sendLog
import app.util2.EventBus
import app.util2.FontApplier
import app.util2.JsonParser2
import app.web.convertStyledHtml
import com.landaren.zennorio.commonlib.bean.StorePage
import com.landaren.zennorio.commonlib.http.entity.WalletInfo
import com.landaren.zennorio.commonlib.manager.AlertSerial
import com.landaren.zennorio.commonlib.manager.PayStep
import com.landaren.zennorio.commonlib.utils.dpToPx
import com.landaren.zennorio.commonlib.utils.getApplication
import com.landaren.zennorio.commonlib.utils.getChannelName
import com.landaren.zennorio.commonlib.utils.showToast
import com.landaren.zennorio.interfaces.SdkPayCallback
import com.landaren.zennorio.interfaces.pay.http.entity.CreateOrderItemBean
import com.landaren.zennorio.interfaces.pay.http.entity.GameGoodItem
import com.landaren.zennorio.interfaces.pay.http.entity.GoodItemType
import com.landaren.zennorio.interfaces.pay.http.entity.PayGoodsBean
import com.landaren.zennorio.interfaces.pay.http.entity.PayItemBean
import com.landaren.zennorio.track.ActionType
import com.landaren.zennorio.track.TrackPlayerRecharge
import com.landaren.zennorio.track.TrackPlayerRechargeClick
import com.landaren.combo.MHYCombo
import com.landaren.gamecloud.torvinor.LoginStatusErrorConsumer
import com.landaren.gamecloud.pay.module.Type
import lifecycle.bindDestroy
import pay.task.CheckConventionalGoodsTeenagerTask
import pay.task.CheckGameGoodsV2
import pay.task.CheckGoodsPurchasable
import pay.task.CheckGoodsTask
import pay.task.CheckPlayCardTask
import pay.task.CheckQueueGuideTask
import pay.task.CheckTeenagerTask
import pay.task.PayParams
import kotlin.math.roundToInt

/**
 * dialogOnTouch sees every touch before normal dispatch; dialogOnDismiss receives
 * payHolder.selectedIndex when the dialog closes, which the success path sets to 1 or 2.
 */
class PayDialog(
    activity: AppCompatActivity,
    val payViewModel: PayViewModel,
    private val payHolder: PayDialogManager,
    private val dialogOnTouch: (MotionEvent) -> Unit,
    private val dialogOnDismiss: (Int) -> Unit,
    private val mSource: TrackPlayerRecharge.Source,
    private val paymentUI: PaymentView,
) : ContainerDialog(activity, true) {

    /**
     * Kept as a property because the constructor parameter is not one; it is the LifecycleOwner
     * for all observers and the host of most result dialogs.
     */
    val hostActivity = activity

    /**
     * The latest check chain for conventional items, replaced on each click; onStop cancels it and
     * sets it to null.
     */
    private var primaryPopup: TaskChain<PayParams>? = null
    /**
     * The latest check chain for active game goods, handled the same way as primaryPopup.
     */
    private var secondaryPopup: TaskChain<PayParams>? = null
    /**
     * Set on each goods click and read later by startPay, doCreateOrder, checkWalletAndPay and the
     * success branch of the order observer.
     */
    internal var selectedProduct: CreateOrderItemBean? = null

    /**
     * Makes the recharge-view log in updateGoodsState go out at most once per dialog instance,
     * however often the goods refresh.
     */
    private var hasTracked = false
    /**
     * Side dialogs registered by the result observer and by check tasks; closeAllDialogs dismisses
     * and clears them, and nothing else removes entries.
     */
    private val openDialogs = mutableListOf<Dialog>()

    /**
     * Holds only the latest description dialog; showing a new one replaces the reference without
     * dismissing the old one.
     */
    private var messageDialog: MessageDialog? = null
    // 当前选中的选项卡
    var selectedTab = 1

    // 监听到不同的支付结果后触发对应的弹窗，无论成功/失败都刷新一下余额
    private val orderResultObserver =
        Observer<PayResult2> { result ->
            val resetType = result.type
            SoraLog.debug("clientPayPlatformResultObserver:${result.type},${this}")
            // Returning here skips the reports and the asset refresh as well, so a result that
            // arrives while the activity is finishing changes nothing.
            if (hostActivity.isDestroyed || hostActivity.isFinishing) {
                // activity已销毁时不处理支付结果
                return@Observer
            }

            // Overseas builds also report that the pay loading is hidden; both builds then report
            // the result type and order number.
            val isOversea = AppConfig.isOversea
            if (isOversea) {
                // 海外版隐藏支付loading
                KibanaManager.instance.reportPay(
                    linkedMapOf(),
                    step = PayStep.FLOAT_HIDE_PAY_LOADING
                )
            }

            KibanaManager.instance.reportPay(
                linkedMapOf(),
                step = PayStep.FLOAT_CLIENT_PAY_RESULT,
                data = "type is ${resetType.type},orderNo is ${result.orderNo}"
            )
            //刷新我的资产
            payViewModel.fetchGoodsByExchange()
            // CANCEL and any other type reach the empty branch, so they only get the report and
            // the asset refresh above.
            when (resetType) {
                // Domestic builds close the dialog at once; overseas builds first send attribution
                // events and show a success tip, and the dialog closes when the user presses
                // continue.
                Type.SUCCESS -> {
                    // 继续游戏时关闭充值弹窗
                    val onContinue: () -> Unit = {
                        dismiss()
                    }
                    if (isOversea) {
                        val goodType = selectedProduct?.goodType
                        // The goods type decides both the attribution event and the index passed
                        // to dialogOnDismiss: a play card gives 1, any other goods, including a
                        // null product, give 2.
                        if (goodType == GoodItemType.ITEM_TYPE_PLAY_CARD.name) {
                            MHYCombo.attributionModule()?.reportAttribution("event_001", emptyMap())
                            AdEventReporter.logEvent("event_001", null)
                            payHolder.selectedIndex = 1
                        } else {
                            MHYCombo.attributionModule()?.reportAttribution("event_002", emptyMap())
                            AdEventReporter.logEvent("event_002", null)
                            payHolder.selectedIndex = 2
                        }
                        val module = MHYCombo.attributionModule()
                        // The revenue event carries the user id and the selected product's
                        // currency and amount as text, mirrored to the ad event reporter as a
                        // Bundle.
                        module?.reportAttribution("event_003", mapOf(
                            "aid" to UserSession.getUserId(),
                            "af_currency" to "${selectedProduct?.currency}",
                            "af_revenue" to "${selectedProduct?.amount}"
                        ))
                        AdEventReporter.logEvent(
                            "event_003",
                            Bundle().apply {
                                putString("currency", "${selectedProduct?.currency}")
                                putString("value", "${selectedProduct?.amount}")
                            }
                        )
                        TipDialog(
                            hostActivity,
                            paymentUI.getPaySuccessIcon(),
                            LanguageManager.getText("pay_success"),
                            LanguageManager.getText("pay_success_desc"),
                            LanguageManager.getText("continue_game"),
                        ).apply {
                            // Not cancelable, so the continue button is the only way out; it
                            // closes the tip and then this dialog through onContinue.
                            setCancelable(false)
                            skipConfigBlur = true
                            openDialogs.add(this)
                            onEnsure = {
                                dismiss()
                                onContinue()
                            }
                        }.show()
                    } else {
                        onContinue()
                    }
                }
                // The alert is reported in both builds, but domestic builds return without showing
                // anything and leave the pay dialog open.
                Type.FAILED -> {
                    KibanaManager.instance.reportAlert(
                        AlertSerial.CLOUD_GAME_PAY_ERROR,
                        "云游戏支付失败（${result.message}, orderNo is ${result.orderNo}）",
                        2,
                    )
                    if (!isOversea) {
                        return@Observer
                    }
                    // Hosted on payViewModel.activity; pressing retry closes both the tip and the
                    // pay dialog.
                    TipDialog(
                        payViewModel.activity,
                        paymentUI.getPayFailIcon(),
                        LanguageManager.getText("pay_failed"),
                        LanguageManager.getText("pay_failed_desc"),
                        LanguageManager.getText("retry"),
                    ).apply {
                        skipConfigBlur = true
                        openDialogs.add(this)
                        onEnsure = {
                            dismiss()
                            this@PayDialog.dismiss()
                        }
                    }.show()
                }
                // Shows the result message when present, otherwise the generic failure text;
                // pressing ok closes only the tip, so the pay dialog stays open for another try.
                Type.ACCOUNT_ERROR -> {
                    val error = result.message
                    TipDialog(
                        hostActivity,
                        paymentUI.getPayFailIcon(),
                        LanguageManager.getText("pay_failed"),
                        error ?: LanguageManager.getText("pay_failed_desc"),
                        LanguageManager.getText("ok"),
                    ).apply {
                        skipConfigBlur = true
                        openDialogs.add(this)
                        onEnsure = { dismiss() }
                    }.show()
                }

                else -> {
                }
            }
        }

    /**
     * A null list is ignored and null entries are dropped before the conventional goods list is
     * redrawn.
     */
    private val payItemsObserver =
        Observer<List<PayItemBean?>?> { p ->
            if (p == null) {
                return@Observer
            }
            paymentUI.updateConventionalGoods(p.filterNotNull())
        }
    /**
     * Only a true value closes the dialog; false does nothing.
     */
    private val dismissObserver =
        Observer<Boolean> { b ->
            if (b) {
                dismiss()
            }
        }

    /**
     * Any wallet change, null included, redraws the wallet area for the currently selected tab.
     */
    private val walletObserver =
        Observer<WalletInfo?> {
            updatePayUi()
        }

    /**
     * Non-null goods recompute the tab state and trigger a store page fetch, whose result comes
     * back through storePageObserver.
     */
    private val goodsObserver =
        Observer<PayGoodsBean?> {
            if (it != null) {
                updateGoodsState()
                SoraLog.debug("fetchStorePage: goodsData refresh call")
                StorePageManager.fetchStorePage(payViewModel)
            }
        }

    private val storePageObserver =
        Observer<StorePage?> {
            SoraLog.debug("payViewModel.storePageData.observe")
            applyStorePage(it)
        }

    private fun applyStorePage(storePage: StorePage?) {
        paymentUI.setupStorePage(storePage)
    }

    /**
     * Returns early without a window; otherwise makes the dialog fill the screen with a color
     * resource as background instead of the system dim.
     */
    private fun setupWindow() {
        val window = window ?: return
        window.setBackgroundDrawableResource(R.color.black_alpha_60)
        window.setWindowAnimations(R.style.NoAnimationDialog)
        window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
        window.setSoftInputMode(
            WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN or
                    WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE,
        )
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        window.setGravity(Gravity.CENTER)
        // On API 28 and above the layout may extend into short-edge display cutouts; the
        // attributes must be written back for the change to apply.
        if (Build.VERSION.SDK_INT >= 28) {
            val attrs = window.attributes
            attrs.layoutInDisplayCutoutMode =
                WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES
            window.attributes = attrs
        }
        // 去掉statusBar和navigationBar上背景色
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        window.statusBarColor = Color.TRANSPARENT
        window.navigationBarColor = Color.TRANSPARENT
        val decorView = window.decorView
        // Hides status and navigation bars in immersive mode and lays content out behind them.
        decorView.systemUiVisibility =
            (View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    or View.SYSTEM_UI_FLAG_FULLSCREEN
                    or View.SYSTEM_UI_FLAG_IMMERSIVE)
    }

    /**
     * Default width is 280 dp; a null or blank title or message shows nothing at all.
     */
    private fun showMessageDialog(
        title: String?,
        message: CharSequence?,
        width: Int = dpToPx(280),
    ) {
        if (title.isNullOrBlank() || message.isNullOrBlank()) {
            return
        }
        messageDialog = MessageDialog(payViewModel.activity).apply {
            skipConfigBlur = true
            dialogTitle = title
            this.message = message
            dialogWidth = width
            // Not cancelable, so the dialog's own controls must close it.
            setCancelable(false)
        }
        messageDialog?.show()
    }

    private fun showLoading(visible: Boolean) {
        paymentUI.setupPaymentAnimations(visible, payViewModel)
    }

    private fun updateGoodsView(animate: Boolean) {
        paymentUI.updateGoodsContent(animate, payViewModel)
    }

    /**
     * Records the tab first, so updatePayUi and later tracking read the new index; tab 0 refreshes
     * the goods content, any other tab runs the payment animations with the animate flag.
     */
    private fun switchTab(tabIndex: Int, animate: Boolean = false) {
        selectedTab = tabIndex
        paymentUI.updateTabIndicator(tabIndex, animate)
        updatePayUi()

        if (tabIndex == 0) {
            updateGoodsView(animate)
        } else {
            showLoading(animate)
        }
    }

    /**
     * Picks the tab from which lists are empty: both empty shows a toast and closes everything;
     * one empty hides the tab background and moves away from an empty current tab; both filled
     * shows the background and redraws the current tab.
     */
    private fun updateGoodsState(animate: Boolean = false) {
        val trackPlayerRecharge = {
            if (!hasTracked) {
                // The type is read after any tab change, so it matches the shown tab: tab 0 logs
                // 3, any other tab logs 4.
                ActionType.PLAYER_RECHARGE.sendLog(TrackPlayerRecharge(
                        if (selectedTab == 0) {
                            3
                        } else {
                            4
                        },
                        mSource.ordinal
                    )
                )
                hasTracked = true
            }
        }
        val walletItems = payViewModel.payItems
        // The active goods list is pushed to the view before the emptiness checks, so the view
        // gets an empty list when there are no goods.
        paymentUI.updateActiveGoods(payViewModel.getPayGoods()?.gameGoodsItemListV2 ?: emptyList())
        val isEmptyPayItems = walletItems.isNullOrEmpty()
        val isEmptyGoodsItems = payViewModel.getPayGoods()?.gameGoodsItemListV2.isNullOrEmpty()

        if (isEmptyPayItems && isEmptyGoodsItems) {
            // 提示商品获取失败
            showToast(LanguageManager.getText("get_product_failed"))
            // 关闭所有弹窗
            closeAllDialogs()
            return
        } else if (isEmptyPayItems || isEmptyGoodsItems) {
            paymentUI.hideTabBackground()
            // 当前tab是第二项，并且拿到的数据是空的
            if (selectedTab == 1 && isEmptyGoodsItems) {
                // 切换到第一项并展示
                changeTab(0)
                trackPlayerRecharge()
                return
            } else if (selectedTab == 0 && isEmptyPayItems) {
                // 切换到第二项并展示
                changeTab(1)
                trackPlayerRecharge()
                return
            }
        } else {
            paymentUI.showTabBackground()
        }

        // 更新当前View，或者刷新商品
        switchTab(selectedTab, animate)
        trackPlayerRecharge()
    }

    /**
     * Delegates to doCreateOrder without extra work.
     */
    fun createOrder(loading: LoadingDialog) {
        doCreateOrder(loading)
    }

    fun doCreateOrder(loading: LoadingDialog) {
        // The loading dialog is closed before the null check, so it disappears on both paths.
        loading.dismiss()
        val product = selectedProduct
        if (product == null) {
            // A missing product becomes a FAILED result on the order LiveData, so the observer
            // reports it like any other failure.
            payViewModel.getOrderLiveData().postValue(PayResult2(Type.FAILED, "", "product is null"))
            return
        }
        payViewModel.payWithPlatform(product)
    }

    internal fun startPay() {
        val product = selectedProduct

        // Same null handling as doCreateOrder, posting FAILED through the order LiveData.
        if (product == null) {
            payViewModel.getOrderLiveData().postValue(PayResult2(Type.FAILED, "", "product is null"))
            return
        }
        // extend info
        val extensionParam = hashMapOf(
            "ai" to UserSession.getAppId(),
            "gi" to WalletDataCenter.getProductId(),
            "cps" to getChannelName(getApplication())
        )
        // Without a pay service it returns silently, and no result is posted for the observer.
        val pay = ServiceLocator.comboCompact ?: return
        // The amount is sent in hundredths, rounded: 12.5 becomes 1250.
        pay.pay(
            (product.amount * 100).roundToInt(),
            product.productId,
            product.productName,
            product.productDesc,
            JsonParser2.toJson(extensionParam),
            product.currency,
            PayCallback(),
        )
    }

    /**
     * The platform SDK's answer to startPay, handed to the order observer like payWithPlatform's.
     */
    inner class PayCallback : SdkPayCallback {
        override fun onSuccess(errCode: Int, errMsg: String?, params: Map<String, Any>?) {
            // The SDK's message, or empty text when it has none, fills both string fields of the
            // result.
            payViewModel.getOrderLiveData().postValue(PayResult2(Type.SUCCESS, errMsg ?: "", errMsg ?: ""))
        }

        override fun onFailed(errCode: Int, errMsg: String?) {
            // Error code 115 becomes ACCOUNT_ERROR, whose dialog shows the SDK message and keeps
            // the pay dialog open; every other code becomes FAILED.
            payViewModel.getOrderLiveData().postValue(
                PayResult2(if (errCode == 115) Type.ACCOUNT_ERROR else Type.FAILED, "", errMsg)
            )
        }

        override fun onCancel(errCode: Int, errMsg: String?) {
            // CANCEL falls into the observer's empty branch, so only the report and the asset
            // refresh happen.
            payViewModel.getOrderLiveData().postValue(PayResult2(Type.CANCEL, "", errMsg))
        }

        /**
         * Posts nothing, so the order observer never runs for this outcome.
         */
        override fun onWechatNotInstall() {
        }

        override fun onUnknown(msg: String?) {
        }
    }

    /**
     * 点击购买按钮后的回调
     */
    fun registerCallbacks() {
        // Conventional and active goods clicks go to different selection methods; description
        // requests from the view reuse showMessageDialog.
        paymentUI.setGoodsListeners(
            onConventionalGoodsItemClick = { item: PayItemBean ->
                selectPayItem(bean = item)
            },
            onActiveGoodsItemClick = { item: GameGoodItem ->
                selectGoodItem(bean = item)
            },
            onShowDesDialog = { title, message, dialogWidth ->
                showMessageDialog(title, message, dialogWidth)
            },
        )
    }

    /**
     * Overwrites selectedProduct before checking it, so a click on an item without product data
     * also clears the earlier selection.
     */
    fun selectPayItem(bean: PayItemBean) {
        // pay
        selectedProduct = bean.productData
        if (selectedProduct == null) {
            showToast(LanguageManager.getText("toast_please_select_goods"))
            return
        }
        ActionType.PLAYER_RECHARGE_CLICK.sendLog(TrackPlayerRechargeClick(
                click_event_id = 1,
                type = if (selectedTab == 0) {
                    3
                } else {
                    4
                },
                coin_id = selectedProduct?.getTrackCoinId(),
                num = selectedProduct?.goodsCount,
                price_tier = selectedProduct?.priceTier,
                goods_id = selectedProduct?.productId
            )
        )

        // Created but not shown here; the chain and its callbacks receive it and decide when to
        // show and dismiss it.
        val loading =
            LoadingDialog(context, false)

        val alertAction: (String, CharSequence, Int) -> Unit = { title, message, width ->
            showMessageDialog(title, message, width)
        }

        // Lets check tasks register the dialogs they open so that closeAllDialogs can close them.
        val dialogAction: (AppCompatDialog) -> Unit = { dialog: AppCompatDialog ->
            openDialogs.add(dialog)
        }

        val payParams = PayParams(
            gameGoodItem = null,
            payItem = bean,
            loading = loading,
            showDesDialogBlock = alertAction,
            needAddToNoticeDialogBlock = dialogAction,
        )

        // Checks run in the order added: goods, play card, queue guide, then the teenager check
        // for conventional goods; restart starts the chain.
        primaryPopup =
            TaskChain<PayParams>(
                hostActivity,
                payParams,
                "Payment",
                onSuccess = ConventionalGoodSuccessCallback(loading, this),
                onFailure = ConventionalGoodFailureCallback(loading, this),
                onCancel = ConventionalDoneCallback(loading, this)
            )
        primaryPopup?.addTask(CheckGoodsTask(payViewModel))
            ?.addTask(CheckPlayCardTask(payViewModel))
            ?.addTask(CheckQueueGuideTask())
            ?.addTask(CheckConventionalGoodsTeenagerTask())
            ?.restart()
    }

    /**
     * Same flow as selectPayItem, but it does not check the product for null and runs a separate
     * chain with its own callbacks.
     */
    private fun selectGoodItem(bean: GameGoodItem) {
        // pay
        selectedProduct = bean.productData
        ActionType.PLAYER_RECHARGE_CLICK.sendLog(TrackPlayerRechargeClick(
                click_event_id = 1,
                type = if (selectedTab == 0) {
                    3
                } else {
                    4
                },
                coin_id = selectedProduct?.getTrackCoinId(),
                num = selectedProduct?.goodsCount,
                price_tier = selectedProduct?.priceTier,
                goods_id = selectedProduct?.productId
            )
        )
        val loading = LoadingDialog(context, false)

        val alertAction: (String, CharSequence, Int) -> Unit = { title, message, width ->
            showMessageDialog(title, message, width)
        }

        val dialogAction: (AppCompatDialog) -> Unit = { dialog: AppCompatDialog ->
            openDialogs.add(dialog)
        }

        val payParams = PayParams(
            gameGoodItem = bean,
            payItem = null,
            loading = loading,
            showDesDialogBlock = alertAction,
            needAddToNoticeDialogBlock = dialogAction,
        )
        secondaryPopup =
            TaskChain<PayParams>(
                hostActivity,
                payParams,
                "Payment",
                onSuccess = GoodSelectSuccessCallback(loading, this),
                onFailure = GoodSelectFailureCallback(loading, this),
                onCancel = TaskChainDoneCallback(loading, this)
            )

        // Runs the purchasable check, the game goods check, the queue guide and the teenager check
        // in that order.
        secondaryPopup?.addTask(CheckGoodsPurchasable())
            ?.addTask(CheckGameGoodsV2(payViewModel))
            ?.addTask(CheckQueueGuideTask())
            ?.addTask(CheckTeenagerTask())
            ?.restart()
    }

    /**
     * Fetches a fresh wallet before paying; a missing coin number or limit counts as 0. Errors go
     * to LoginStatusErrorConsumer with a callback built from the loading dialog.
     */
    fun checkWalletAndPay(loading: LoadingDialog) {
        val subscribe = WalletRepository().getWallet().subscribe(
            {
                val coin = it.data?.coin?.coinNum ?: 0L
                val limit = it.data?.coin?.coinLimit ?: 0L
                // A play card is refused while the coin balance is negative; coin goods are
                // refused once the balance reaches the limit. Example: coinNum 500 and coinLimit
                // 500 block a coin purchase, and so do a missing coin number and limit, since 0 >=
                // 0.
                if (selectedProduct?.goodType == GoodItemType.ITEM_TYPE_PLAY_CARD.name && coin < 0) {
                    loading.dismiss()
                    showToast(LanguageManager.getText("purchase_negative_coin_toast"))
                } else if (selectedProduct?.goodType == GoodItemType.ITEM_TYPE_COIN.name && coin >= limit) {
                    loading.dismiss()
                    showToast(LanguageManager.getText("zennorio_over_coin_limit"))
                } else {
                    // Overseas builds pay through the SDK via startPay; domestic builds create the
                    // order through doCreateOrder, which dismisses the loading itself.
                    if (AppConfig.isOversea) {
                        // 海外版直接关闭loading，调用支付sdk
                        loading.dismiss()
                        startPay()
                    } else {
                        // 兼容国内版，主动创建订单
                        createOrder(loading = loading)
                    }
                }
            },
            LoginStatusErrorConsumer(mBlock = TaskErrorDismissCallback(loading)),
        )
        // Ties the subscription to the context's destruction.
        subscribe.bindDestroy(context)
    }

    /**
     * Wallet area content depends on the selected tab, which is why switchTab calls this after
     * changing it.
     */
    fun updatePayUi() {
        paymentUI.updateWalletInfo(payViewModel, selectedTab)
    }

    fun changeTab(index: Int) {
        // Selecting the current tab again does nothing; index 1 picks the conventional tab, and
        // any other index is treated as tab 0.
        if (index == selectedTab) return

        if (index == 1) {
            paymentUI.selectConventionalTab()
            switchTab(tabIndex = 1, animate = true)
        } else {
            paymentUI.resetTabSelection()
            switchTab(tabIndex = 0, animate = true)
        }
    }

    /**
     * The lambdas are passed by position, so their order must match setClickListeners' parameters.
     */
    private fun setupListeners() {
        val closeAction: () -> Unit = {
            dismiss()
        }
        val secondTabAction: () -> Unit = {
            changeTab(1)
        }
        val firstTabAction: () -> Unit = {
            changeTab(0)
        }
        // The two event detail actions show the same title and text at 480 dp wide.
        val game2EventAction: () -> Unit = {
            val title =
                LanguageManager.getText("goods_game_page_event_detail_dialog_title")
            val message =
                LanguageManager.getText("goods_game_page_event_detail_dialog_content")
            showMessageDialog(title, message, dpToPx(480 ))
        }
        val game2EventFullAction: () -> Unit = {
            val title =
                LanguageManager.getText("goods_game_page_event_detail_dialog_title")
            val message =
                LanguageManager.getText("goods_game_page_event_detail_dialog_content")
            showMessageDialog(title, message, dpToPx(480))
        }
        // Picks the overseas or domestic text, converts its styling markup and shows it at the
        // default 280 dp width.
        val showPlayCardDialog: () -> Unit = {
            val title =
                LanguageManager.getText("title_play_card_description_dialog")
            val isOversea = AppConfig.isOversea
            val originalMessage =
                if (isOversea) LanguageManager.getText("content_play_card_description_dialog_oversea")
                else LanguageManager.getText("content_play_card_description_dialog")
            val message = convertStyledHtml(originalMessage)
            showMessageDialog(title, message)
        }
        val showCoinDialog: () -> Unit = {
            val title =
                LanguageManager.getText("title_wallet_coin_description_dialog")
            val isOversea = AppConfig.isOversea
            val originalMessage =
                if (isOversea) LanguageManager.getText("content_wallet_coin_description_dialog_oversea")
                else LanguageManager.getText("content_wallet_coin_description_dialog")
            val message = convertStyledHtml(originalMessage)
            showMessageDialog(title, message)
        }
        paymentUI.setClickListeners(
            closeAction,
            secondTabAction,
            firstTabAction,
            game2EventAction,
            game2EventFullAction,
            showPlayCardDialog,
            showCoinDialog,
        )
    }

    /**
     * The host activity is the owner, so delivery follows the activity's lifecycle, while onStop
     * removes these same observers explicitly.
     */
    fun observeViewModel() {
        payViewModel.getOrderLiveData().observe(hostActivity, orderResultObserver)
        payViewModel.payItemsValue.observe(hostActivity, payItemsObserver)
        payViewModel.payEnabledValue.observe(hostActivity, dismissObserver)
        payViewModel.getWalletValue().observe(hostActivity, walletObserver)
        payViewModel.getPayGoodsLiveData().observe(hostActivity, goodsObserver)
        payViewModel.getStorePageLiveData().observe(hostActivity, storePageObserver)
    }

    /**
     * Logout, maintenance and network reset events close this dialog and all tracked dialogs;
     * exceptions from closing are caught and ignored.
     */
    private fun registerEventListeners() {
        subscribeEvent(LogoutEvent::class.java) {
            try {
                closeAllDialogs()
            } catch (e: Exception) {
            }
        }
        subscribeEvent(MaintenanceEvent::class.java) {
            try {
                closeAllDialogs()
            } catch (e: Exception) {
            }
        }
        subscribeEvent(NetworkResetEvent::class.java) {
            try {
                closeAllDialogs()
            } catch (e: Exception) {
            }
        }

        subscribeEvent(PayResultEvent::class.java) {
            // Posts external payment results into the same LiveData, so they get the same handling
            // as SDK results.
            payViewModel.getOrderLiveData().postValue(it.result)
        }

        subscribeEvent(RewardAckEvent::class.java) {
            // Refreshes goods only while the dialog is showing, and only for non-refund rewards of
            // type 4.
            if (isShowing && it.rewards.type == 4 && !it.rewards.isRefund()) {
                SoraLog.debug("playCard reward, refreshGoods")
                payViewModel.fetchGoodsByExchange()
            }
        }

        subscribeEvent(WalletEvent::class.java) { walletEvent ->
            SoraLog.debug("PayDialog WalletEvent")
            // Updates the view model only when the wallet differs, which avoids redraws from
            // repeated identical events.
            if (walletEvent.wallet != payViewModel.getWallet()) {
                SoraLog.debug("PayDialog WalletEvent: new walletInfo, need refresh")
                payViewModel.setWallet(walletEvent.wallet)
                payViewModel.getWalletValue().postValue(walletEvent.wallet)
            }
        }
    }

    // region --------------- Dialog生命周期 ---------------

    @SuppressLint("CheckResult")
    override fun onCreate(savedInstanceState: Bundle?) {
        // The view is bound before its root becomes the content, and the window is configured
        // after the content is set.
        super.onCreate(savedInstanceState)

        // 绑定事件
        paymentUI.bindDialog(this)
        setContentView(paymentUI.getRootView())

        // Runs on every close path, passing the index chosen by the success branch or whatever
        // payHolder holds otherwise.
        setOnDismissListener {
            dialogOnDismiss(payHolder.selectedIndex)
        }

        setupWindow()

        payViewModel.fetchWallet()

        setCanceledOnTouchOutside(false)

        paymentUI.setTabSelected(selectedTab)

        setupListeners()
        registerCallbacks()

        // Observers are registered before the first goods check; if goods are not cached yet,
        // goodsObserver performs that check when they arrive.
        observeViewModel()
        registerEventListeners()

        if (payViewModel.getPayGoods() != null) {
            updateGoodsState(true)
        }

        // A store page cached by StorePageManager is shown at once instead of waiting for polling.
        val storePage = StorePageManager.storePage
        if (storePage != null) {
            SoraLog.debug("have StorePage")
            applyStorePage(storePage)
        }

        // Polling keeps running until dismiss stops it.
        payViewModel.startStorePagePolling()
    }

    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        // The callback sees every event, including ones the dialog then consumes.
        dialogOnTouch(ev)
        return super.dispatchTouchEvent(ev)
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()

        paymentUI.onAttachedToWindow()

        window?.decorView?.let {
            // Applies the font to the whole decor view tree once it is attached.
            FontApplier.applyFont(it)
        }

        // Tells event-bus subscribers that a dialog has been attached.
        EventBus.post(DialogAttachedEvent())
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
    }

    /**
     * 停止时取消支付检查任务并移除观察者
     */
    override fun onStop() {
        // Cancelling the chains keeps pending checks from acting on a stopped dialog, and removing
        // the observers stops result and goods updates from reaching it.
        super.onStop()
        primaryPopup?.cancel()
        primaryPopup = null
        secondaryPopup?.cancel()
        secondaryPopup = null

        payViewModel.getOrderLiveData().removeObserver(orderResultObserver)
        payViewModel.payItemsValue.removeObserver(payItemsObserver)
        payViewModel.payEnabledValue.removeObserver(dismissObserver)
        payViewModel.getWalletValue().removeObserver(walletObserver)
        payViewModel.getPayGoodsLiveData().removeObserver(goodsObserver)
        payViewModel.getStorePageLiveData().removeObserver(storePageObserver)
    }

    /**
     * Stops store page polling and notifies the view before the window closes; the result dialogs
     * and closeAllDialogs all end here.
     */
    override fun dismiss() {
        payViewModel.stopStorePagePolling()
        paymentUI.onViewHidden()

        super.dismiss()
    }

    // endregion

    fun closeAllDialogs() {
        // Does nothing while this dialog is hidden, so tracked dialogs are only closed together
        // with it.
        if (isShowing) {
            dismiss()
            if (messageDialog?.isShowing == true) {
                messageDialog?.dismiss()
            }
            for (dialog in openDialogs) {
                if (dialog.isShowing) {
                    dialog.dismiss()
                }
            }
            // Clearing the list afterwards lets a later session start tracking from empty.
            openDialogs.clear()
        }
    }

}
