package app.pay2

import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.ViewModel
import service.ServiceLocator
import config.AppConfig
import app.input.UserSession
import app.input.WalletDataCenter
import app.input.WalletEvent
import app.log.SoraLog
import app.maintenance.MaintenanceUtils
import app.pay.PayModel2
import app.payment.ui.StorePageManager
import androidx.lifecycle.LifecycleOwner
import app.config3.SettingKeys
import app.dialog.PopupManager
import app.util2.EventBus
import app.util2.JsonParser2
import app.util2.NotStickyLiveData
import app.util2.mainHandler
import com.landaren.zennorio.commonlib.bean.StorePage
import com.landaren.zennorio.commonlib.config.CloudConfig
import com.landaren.zennorio.commonlib.http.entity.BaseEntity
import com.landaren.zennorio.commonlib.http.entity.CardInfo
import com.landaren.zennorio.commonlib.http.entity.WalletInfo
import com.landaren.zennorio.commonlib.utils.ApiUtils
import com.landaren.zennorio.commonlib.utils.applySchedulers
import com.landaren.zennorio.commonlib.utils.exitApp
import com.landaren.zennorio.commonlib.utils.getChannelName
import com.landaren.zennorio.commonlib.utils.isPreviewEnabled
import com.landaren.zennorio.commonlib.utils.showToast
import com.landaren.zennorio.interfaces.CloudProductListCallback
import com.landaren.zennorio.interfaces.SdkPayCallback
import com.landaren.zennorio.interfaces.pay.PayService
import com.landaren.zennorio.interfaces.pay.http.entity.CheckPayWayEntity
import com.landaren.zennorio.interfaces.pay.http.entity.CreateOrderItemBean
import com.landaren.zennorio.interfaces.pay.http.entity.GameGoodItem
import com.landaren.zennorio.interfaces.pay.http.entity.GoodItemList
import com.landaren.zennorio.interfaces.pay.http.entity.GoodItemType
import com.landaren.zennorio.interfaces.pay.http.entity.PayGoodsBean
import com.landaren.zennorio.interfaces.pay.http.entity.PayItemBean
import com.landaren.zennorio.interfaces.pay.http.entity.TierEntity
import com.landaren.gamecloud.torvinor.LoginStatusErrorConsumer
import com.landaren.gamecloud.pay.module.CheckGameGoodsCallback
import com.landaren.gamecloud.pay.module.Type
import java.io.Serializable
import kotlin.math.roundToInt
import org.json.JSONObject
import lifecycle.bindDestroy

/**
 * @ComponentName: PayViewModel
 */
class PayViewModel : ViewModel(), Serializable {

    /**
     * Must be assigned before any fetch, check or pay method runs. Every subscription is bound to
     * this activity's destruction through the LifecycleOwner cast, and the pay and goods methods
     * read its application context and channel name.
     */
    lateinit var activity: AppCompatActivity

    /**
     * Set only through setTier, which the non-oversea branch of fetchGoodsList calls with the
     * getTiers result. toItemBean reads it when building goods locally.
     */
    private var tier: TierEntity? = null
    private var payWays: List<CheckPayWayEntity.PayWay>? = null
    /**
     * Cached goods shared by fetchPayGoods, PayGoodsCallback, checkGameGood and checkPayItem.
     * payItems and payGameGood read it; payGameGood takes the region and role id from it.
     */
    private var payGoods: PayGoodsBean? = null
    /**
     * Its coin exchange feeds fetchGoodsByExchange, checkGameGood and checkPayItem. Each of them
     * falls back to 10 when the wallet or its coin is null.
     */
    private var wallet: WalletInfo? = null
    private var note = ""
    private var tip = ""
    /**
     * The streams below are written with postValue from network and SDK callbacks. They are read
     * through the getters and properties further down.
     */
    private val payGoodsLiveData = NotStickyLiveData<PayGoodsBean?>()
    private val payItemsLiveData = NotStickyLiveData<List<PayItemBean?>?>()
    private val walletLiveData = NotStickyLiveData<WalletInfo?>()
    /**
     * Receives one PayResult2 for each success, cancel or failure reported by either pay method.
     * onUnknown and onWechatNotInstall post nothing here.
     */
    private val orderLiveData = NotStickyLiveData<PayResult2>()
    private val payEnabledLiveData = NotStickyLiveData<Boolean>()
    private val storePageLiveData = NotStickyLiveData<StorePage?>()
    private val payHelper = PayModel2()
    private var orderId: String? = null
    private val repository = WalletRepository()
    /**
     * Updated on every fetchGoodsList, fetchWallet and fetchPayGoods call. isRecentlyQueried
     * compares it against a 30 s window.
     */
    private var lastQueryTime: Long = 0L
    /**
     * A self-rescheduling poll. Each run fetches the store page and posts itself again 60000 ms
     * later on the main handler. It continues until stopStorePagePolling removes it or the module
     * flag is off at run time.
     */
    private val fetchStorePageRunnable = object : Runnable {
        override fun run() {
            // With the flag off, the run neither fetches nor reposts itself, so the loop ends.
            if (AppConfig.module_fetchStorePageResource) {
                SoraLog.d("fetchStorePage: fetchStorePageRunnable call")
                StorePageManager.fetchStorePage(this@PayViewModel)
                mainHandler.postDelayed(this, 60000)
            }
        }
    }

    /**
     * The oversea branch hands the raw goods list to the combo SDK, which delivers priced products
     * through PayGoodsCallback. The other branch loads the tier first, then calls fetchPayGoods
     * with the same exchange. In both branches a request error or missing data posts null to the
     * goods stream.
     */
    fun fetchGoodsList(exchange: Int) {
        lastQueryTime = System.currentTimeMillis()
        if (AppConfig.isOversea) {
            payHelper.getGoodItems().applySchedulers().subscribe(
                { goodList: BaseEntity<GoodItemList> ->
                    goodList.data?.let {
                        // If comboCompact is null, the elvis branch posts null, so goods observers
                        // still receive an answer.
                        ServiceLocator.comboCompact?.getProductList(it, exchange, PayGoodsCallback(this@PayViewModel))
                            ?: payGoodsLiveData.postValue(null)
                    } ?: run { payGoodsLiveData.postValue(null) }
                },
                LoginStatusErrorConsumer { _, _, _ ->
                    payGoodsLiveData.postValue(null)
                }
            ).bindDestroy(activity as LifecycleOwner)
        } else {
            payHelper.getTiers().applySchedulers().subscribe(
                { tier ->
                    setTier(tier)
                    // The tier is stored before this call because toItemBean inside fetchPayGoods
                    // reads it.
                    fetchPayGoods(exchange)
                },
                LoginStatusErrorConsumer { _, _, _ ->
                    payGoodsLiveData.postValue(null)
                }
            ).bindDestroy(activity as LifecycleOwner)
        }
    }

    fun fetchWallet(uid: Int = PayService.getDefaultCostMethod()) {
        lastQueryTime = System.currentTimeMillis()
        // On success it caches the wallet, posts it to observers and, only when data is present,
        // broadcasts a WalletEvent.
        repository.getWallet(uid).subscribe(
            { walletInfoBaseEntity: BaseEntity<WalletInfo> ->
                setWallet(walletInfoBaseEntity.data)
                walletLiveData.postValue(walletInfoBaseEntity.data)
                walletInfoBaseEntity.data?.let {
                    EventBus.post(WalletEvent(it))
                }
            },
            LoginStatusErrorConsumer(false) { retCode, message, _ ->
                walletLiveData.postValue(null)
                // Code -104999 starts the maintenance check, whose callback exits the app through
                // the main handler. Any other code shows the message as a toast. This consumer is
                // the only one here built with false.
                if (retCode == -104999) {
                    MaintenanceUtils.checkMaintenance(activity) {
                        mainHandler.post { activity.exitApp() }
                    }
                } else {
                    showToast(message)
                }
            }
        ).bindDestroy(activity as LifecycleOwner)
    }

    fun getWalletValue(): NotStickyLiveData<WalletInfo?> {
        return walletLiveData
    }

    /**
     * Converts the goods list locally using the stored tier and the given exchange. On error, both
     * the cache and the stream are reset to null.
     */
    fun fetchPayGoods(exchange: Int) {
        lastQueryTime = System.currentTimeMillis()
        payHelper.getGoodItems().applySchedulers().subscribe({ baseEntity: BaseEntity<GoodItemList> ->
            payGoods = baseEntity.data?.toItemBean(activity.applicationContext, tier, exchange)
            payGoodsLiveData.postValue(payGoods)
        }, LoginStatusErrorConsumer { _, _, _ ->
            setPayGoods(null)
            payGoodsLiveData.postValue(null)
        }).bindDestroy(activity as LifecycleOwner)
    }

    /**
     * A null bean returns before popups are disabled. After that, popups stay off during the pay
     * flow, and each callback except onSuccess switches them back on.
     */
    fun payGameGood(createOrderBean: CreateOrderItemBean?) {
        if (createOrderBean == null) {
            return
        }
        PopupManager.switchEnable(false)
        // App id, product id and channel name are serialized into one string and sent as biz_meta.
        val noteJsonObj = JsonParser2.toJson(mapOf(
            "ai" to UserSession.getAppId(),
            "gi" to WalletDataCenter.getProductId(),
            "cps" to getChannelName(activity)
        ))
        SoraLog.d("note = $noteJsonObj")
        // Region and role id come from the cached payGoods, so they depend on goods having been
        // loaded first. The trailing fields are sent as empty strings.
        val gameGoodJsonObj = JSONObject().apply {
            // Scaled by 100 and rounded to the nearest integer, e.g. an amount of 6 is sent as 600.
            put("amount", (createOrderBean.amount * 100).roundToInt())
            put("product_name", createOrderBean.productName)
            put("product_id", createOrderBean.productId)
            put("product_desc", createOrderBean.productDesc)
            put("price_tier", createOrderBean.priceTier)
            put("price_symbol", createOrderBean.symbol)
            put("country", createOrderBean.country)
            put("currency", createOrderBean.currency)
            put("biz_meta", noteJsonObj)
            put("region", payGoods?.gameRegion)
            put("role_id", payGoods?.uid)
            put("expend", "")
            put("order_id", "")
            put("notify_url", "")
            put("goods_plat", "")
        }
        SoraLog.d("json = $gameGoodJsonObj")
        ServiceLocator.comboCompact?.payGameGoodWithPlatform(gameGoodJsonObj.toString(), object : SdkPayCallback {
            override fun onSuccess(type: Int, msg: String?, extendParam: Map<String?, Any?>?) {
                // msg fills both text fields of the result, or empty strings when msg is null.
                orderLiveData.postValue(PayResult2(Type.SUCCESS, msg ?: "", msg ?: ""))
            }

            override fun onCancel(type: Int, msg: String?) {
                PopupManager.switchEnable(true)
                orderLiveData.postValue(PayResult2(Type.CANCEL, "", msg))
            }

            override fun onFailed(type: Int, msg: String?) {
                SoraLog.error("payWithPlatform type:$type, desc:$msg")
                PopupManager.switchEnable(true)
                // SDK failure type 115 is reported as ACCOUNT_ERROR. Every other type is reported
                // as FAILED.
                if (type == 115) {
                    orderLiveData.postValue(PayResult2(Type.ACCOUNT_ERROR, "", msg))
                } else {
                    orderLiveData.postValue(PayResult2(Type.FAILED, "", msg))
                }
            }

            // Popups are re-enabled, but no result is posted, so order observers see nothing for
            // this outcome.
            override fun onUnknown(msg: String?) {
                PopupManager.switchEnable(true)
            }

            override fun onWechatNotInstall() {
                PopupManager.switchEnable(true)
            }
        })
    }

    /**
     * Builds the platform order for the cloud order service. Unlike payGameGood, it leaves popup
     * state alone. It sends the check and create order URLs, fixed region and game values, the app
     * key, and the request headers.
     */
    fun payWithPlatform(createOrderBean: CreateOrderItemBean) {
        val noteJsonObj = JsonParser2.toJson(mapOf(
            "ai" to UserSession.getAppId(),
            "gi" to WalletDataCenter.getProductId(),
            "cps" to getChannelName(activity)
        ))
        SoraLog.d("note = $noteJsonObj")
        val json = JSONObject()
        val headerJson = JSONObject().apply {
            // The preview state is sent as 1 or 0.
            put("x-rpc-preview", if (isPreviewEnabled()) 1 else 0)
            put("x-rpc-combo_token", UserSession.getComboToken())
            put("x-rpc-client_type", 2)
            put("x-rpc-game_biz", "clgm_global")
            put("x-rpc-cg_game_biz", "hk4e_global")
        }
        json.apply {
            // Rounding instead of truncating matters because a value such as 0.99 × 100 can land
            // just below 99 in floating point; roundToInt still gives 99.
            put("amount", (createOrderBean.amount * 100).roundToInt())
            put("product_name", createOrderBean.productName)
            put("product_id", createOrderBean.productId)
            put("product_desc", createOrderBean.productDesc)
            put("price_tier", createOrderBean.priceTier)
            put("country", createOrderBean.country)
            put("currency", createOrderBean.currency)
            put("biz_meta", noteJsonObj)
            put("check_order_url", "${ApiUtils.host(ApiUtils.HOST_TYPE.API_CLOUD_ORDER)}/cloud-order/api/checkOrder")
            put("create_order_url", "${ApiUtils.host(ApiUtils.HOST_TYPE.API_CLOUD_ORDER)}/cloud-order/api/createOrder")
            put("region", "clgm_global")
            put("game", "clgm_global")
            put("client_type", 2)
            // The headers go in as a serialized string, not as a nested JSON object.
            put("extra_headers", headerJson.toString())
            put("app_key", SettingKeys.payAppKey)
        }
        ServiceLocator.comboCompact?.payWithPlatform(json.toString(), object : SdkPayCallback {
            override fun onSuccess(type: Int, msg: String?, extendParam: Map<String?, Any?>?) {
                orderLiveData.postValue(PayResult2(Type.SUCCESS, msg ?: "", msg ?: ""))
            }

            override fun onCancel(type: Int, msg: String?) {
                orderLiveData.postValue(PayResult2(Type.CANCEL, "", msg))
            }

            override fun onFailed(type: Int, msg: String?) {
                SoraLog.error("payWithPlatform type:$type, desc:$msg")
                if (type == 115) {
                    orderLiveData.postValue(PayResult2(Type.ACCOUNT_ERROR, "", msg))
                } else {
                    orderLiveData.postValue(PayResult2(Type.FAILED, "", msg))
                }
            }

            // Both callbacks are empty, so no result is posted for these outcomes.
            override fun onUnknown(msg: String?) {
            }

            override fun onWechatNotInstall() {
            }
        })
    }

    fun getPayGoods(): PayGoodsBean? {
        return payGoods
    }

    /**
     * Recomputed on every read. A missing or empty list yields null. Otherwise, play-card items
     * are dropped while the cg.key_function_play_card shield is enabled. Each read also posts its
     * result to payItemsLiveData, so reading this property updates observers.
     */
    val payItems: List<PayItemBean?>?
        get() = payGoods?.payItemBeanList?.takeIf { it.isNotEmpty() }?.filter {
            // When the shield is off, every item passes. For example, [PLAY_CARD, X] with the
            // shield on becomes [X], compared by the enum name.
            !CloudConfig.isFunctionShieldEnabled(activity, "cg.key_function_play_card")
                || it.goodType != GoodItemType.ITEM_TYPE_PLAY_CARD.name
        }?.also {

            payItemsLiveData.postValue(it)
        } ?: run {
            // Reached only when the goods or their list is null or empty. A list that the filter
            // empties still takes the also branch and is posted as an empty list.
            payItemsLiveData.postValue(null)
            null
        }

    val payItemsValue: NotStickyLiveData<List<PayItemBean?>?>
        get() = payItemsLiveData

    fun setNote(note: String) {
        this.note = note
    }

    fun setTip(tip: String) {
        this.tip = tip
    }

    fun setTier(tier: TierEntity?) {
        this.tier = tier
    }

    fun setPayWays(payWays: List<CheckPayWayEntity.PayWay>?) {
        this.payWays = payWays
    }

    fun setWallet(wallet: WalletInfo?) {
        this.wallet = wallet
    }

    /**
     * With no wallet or no coin, the exchange is 10. For example, before fetchWallet has
     * succeeded, this calls fetchGoodsList(10).
     */
    fun fetchGoodsByExchange() {
        val m = wallet
        val coin = m?.coin
        val exchange = if (m == null || coin == null) 10 else coin.exchange
        fetchGoodsList(exchange)
    }

    /**
     * Returns the oversea product list to the view model. A failure clears the cache and posts
     * null; a success caches the bean and posts it.
     */
    class PayGoodsCallback(private val viewModel: PayViewModel) : CloudProductListCallback {
        override fun onGetFailure(message: String) {
            viewModel.setPayGoods(null)
            viewModel.getPayGoodsLiveData().postValue(null)
        }

        override fun onGetSuccess(payGoodsBean: PayGoodsBean) {
            viewModel.setPayGoods(payGoodsBean)
            viewModel.getPayGoodsLiveData().postValue(viewModel.getPayGoods())
        }
    }

    /**
     * Passes a successful product list to the given function and reports failure straight to the
     * check callback. checkGameGood uses it.
     */
    class GoodsItemCallback(private val function: Function1<PayGoodsBean?, Unit>, private val callback: CheckGameGoodsCallback) : CloudProductListCallback {
        override fun onGetFailure(message: String) {
            callback.onFailed()
        }

        override fun onGetSuccess(payGoodsBean: PayGoodsBean) {
            function.invoke(payGoodsBean)
        }
    }

    /**
     * Behaves like GoodsItemCallback. checkPayItem uses it.
     */
    class ProductListCallback(private val function: Function1<PayGoodsBean?, Unit>, private val callback: CheckGameGoodsCallback) : CloudProductListCallback {
        override fun onGetFailure(message: String) {
            callback.onFailed()
        }

        override fun onGetSuccess(payGoodsBean: PayGoodsBean) {
            function.invoke(payGoodsBean)
        }
    }

    val storePageValue: NotStickyLiveData<StorePage?>
        get() = storePageLiveData

    val payEnabledValue: NotStickyLiveData<Boolean>
        get() = payEnabledLiveData

    /**
     * Removing the runnable before posting it means repeated starts do not leave two copies
     * queued, so polling never runs twice per cycle.
     */
    fun startStorePagePolling() {
        mainHandler.removeCallbacks(fetchStorePageRunnable)
        mainHandler.post(fetchStorePageRunnable)
    }

    fun getPlayCard(): CardInfo? {
        return wallet?.playCard
    }

    /**
     * Cancels the queued next run, which ends the 60 s cycle.
     */
    fun stopStorePagePolling() {
        mainHandler.removeCallbacks(fetchStorePageRunnable)
    }

    /**
     * Refetches goods, then updates the cache and stream. It calls onSucceed when the item with
     * the same itemId equals the given one, and onChange when that item differs or is absent. It
     * calls onFailed on a request error, or in the oversea branch when the data or SDK is missing.
     */
    fun checkGameGood(payGoodItem: GameGoodItem, callback: CheckGameGoodsCallback) {
        val onPayGoods: (PayGoodsBean?) -> Unit = { goods ->
            setPayGoods(goods)
            payGoodsLiveData.postValue(getPayGoods())
            val isSuccess = goods?.gameGoodsItemListV2?.find {
                it.itemId == payGoodItem.itemId
            }?.let {
                // Uses ==, so the result depends on the equals method of GameGoodItem, not just on
                // the id.
                if (it == payGoodItem) {
                    callback.onSucceed(it)
                } else {
                    callback.onChange()
                }
                true
            } ?: false
            if (!isSuccess) {
                callback.onChange()
            }
        }
        payHelper.getGoodItems().applySchedulers().subscribe({ baseEntity: BaseEntity<GoodItemList> ->
            if (AppConfig.isOversea) {
                baseEntity.data?.let { data ->
                    ServiceLocator.comboCompact?.getProductList(data, wallet?.coin?.exchange ?: 10, GoodsItemCallback(onPayGoods, callback))
                        ?: callback.onFailed()
                } ?: callback.onFailed()
            } else {
                // Builds goods locally. Null data produces null goods, which leads to onChange
                // rather than onFailed.
                onPayGoods(baseEntity.data?.toItemBean(activity.applicationContext, tier, wallet?.coin?.exchange ?: 10))
            }
        }, LoginStatusErrorConsumer { _, _, _ ->
            callback.onFailed()
        }).bindDestroy(activity as LifecycleOwner)
    }

    /**
     * Works like checkGameGood, but matches by product id alone. A found item always gets
     * onSucceed with the fresh copy. Two items whose product ids are both null also count as a
     * match.
     */
    fun checkPayItem(payGoodItem: PayItemBean, callback: CheckGameGoodsCallback) {
        val onPayGoods: (PayGoodsBean?) -> Unit = { goods ->
            setPayGoods(goods)
            payGoodsLiveData.postValue(getPayGoods())
            val isSuccess = goods?.payItemBeanList?.find {
                it.productData?.productId == payGoodItem.productData?.productId
            }?.let {
                callback.onSucceed(it)
                true
            } ?: false
            if (!isSuccess) {
                callback.onChange()
            }
        }
        payHelper.getGoodItems().applySchedulers().subscribe({ baseEntity: BaseEntity<GoodItemList> ->
            if (AppConfig.isOversea) {
                baseEntity.data?.let { data ->
                    ServiceLocator.comboCompact?.getProductList(data, wallet?.coin?.exchange ?: 10, ProductListCallback(onPayGoods, callback))
                        ?: callback.onFailed()
                } ?: callback.onFailed()
            } else {
                onPayGoods(baseEntity.data?.toItemBean(activity.applicationContext, tier, wallet?.coin?.exchange ?: 10))
            }
        }, LoginStatusErrorConsumer { _, _, _ ->
            callback.onFailed()
        }).bindDestroy(activity as LifecycleOwner)
    }

    fun getRepository(): WalletRepository {
        return repository
    }

    fun getPayHelper(): PayModel2 {
        return payHelper
    }

    fun getTier(): TierEntity? {
        return tier
    }

    fun getPayWays(): List<CheckPayWayEntity.PayWay>? {
        return payWays
    }

    fun getWallet(): WalletInfo? {
        return wallet
    }

    /**
     * True within 30000 ms of the last goods or wallet query. Before any query, lastQueryTime is
     * 0, so it reads false.
     */
    val isRecentlyQueried: Boolean
        get() = System.currentTimeMillis() - lastQueryTime < 30_000 // 30 seconds

    /**
     * Only replaces the cache. Callers post to payGoodsLiveData themselves.
     */
    fun setPayGoods(goods: PayGoodsBean?) {
        payGoods = goods
    }

    fun getPayGoodsLiveData(): NotStickyLiveData<PayGoodsBean?> {
        return payGoodsLiveData
    }

    fun getStorePageLiveData(): NotStickyLiveData<StorePage?> {
        return storePageLiveData
    }

    fun getOrderLiveData(): NotStickyLiveData<PayResult2> {
        return orderLiveData
    }

    fun getTip(): String {
        return tip
    }

    fun getNote(): String {
        return note
    }

    companion object {
        /**
         * 一秒
         */
        const val ONE_SECOND_MS = 1000L

        /**
         * 1 分钟
         */
        const val ONE_MINUTE_MS = 60 * ONE_SECOND_MS

        /**
         * 30 × 1000 = 30000 ms. ONE_MINUTE_MS above is 60 × 1000 = 60000 ms.
         */
        const val THIRTY_SECONDS_MS = 30L * ONE_SECOND_MS

        const val SHOW_TIPS_DIALOG_KEY = "show_tips_type_dialog"
        const val SHOW_TIPS_TOAST_KEY  = "show_tips_type_toast"

    }
}
