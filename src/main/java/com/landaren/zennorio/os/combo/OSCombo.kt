/*
 * Routes in-app purchases and price lookups from the ComboCompact interface to MiHoYoSDKProxy and
 * the account module, then turns their answers into the caller's callbacks and beans.
 * initPayAfterRealInit registers a pay-client builder under KEY_NAME, and the private pay later
 * looks that builder up under the same key, so registration has to come first. Each SDK result is
 * posted through mainHandler by a forwarder class before SdkPayCallback is invoked. getProductList
 * sends product ids and tiers out, and ProductListListener feeds the returned store prices into
 * convertToPayItemList to build a PayGoodsBean.
 */
package com.landaren.zennorio.os.combo

import android.app.Activity
import android.content.Context
import app.language2.LanguageManager
import app.log.SoraLog
import app.pay3.CreateOrderComponent
import app.pay3.FirstPaymentComponent
import app.pay3.VerifyReceiptComponent
import app.util2.JsonParser2
import app.util2.mainHandler
import com.alibaba.android.arouter.facade.annotation.Route
import com.torvinor.forMDKOS.data.PayData
import com.torvinor.framework.base.SDKConfig
import com.landaren.zennorio.commonlib.utils.logMessage
import com.landaren.zennorio.interfaces.CloudProductListCallback
import com.landaren.zennorio.interfaces.ComboCompact
import com.landaren.zennorio.interfaces.SdkPayCallback
import com.landaren.zennorio.interfaces.pay.http.entity.CreateOrderItemBean
import com.landaren.zennorio.interfaces.pay.http.entity.GameGoodItem
import com.landaren.zennorio.interfaces.pay.http.entity.GoodItemList
import com.landaren.zennorio.interfaces.pay.http.entity.GoodItemType
import com.landaren.zennorio.interfaces.pay.http.entity.PayGoodsBean
import com.landaren.zennorio.interfaces.pay.http.entity.PayItemBean
import com.landaren.combo.MHYCombo
import com.landaren.combo.account.os.IOSChannelModule
import com.dalvivex.sdk.platform.MiHoYoSDKProxy
import com.dalvivex.sdk.platform.callback.PayCallback
import com.dalvivex.sdk.platform.constants.PayPlat
import com.dalvivex.sdk.platform.module.pay.googleV2.AbstractExtendPayClient
import java.util.Currency
import org.json.JSONArray
import org.json.JSONObject

/**
 * 海外平台的支付
 */
@Route(path = "/ComboCompact/combo", name = "OSCombo")
class OSCombo : ComboCompact {

    override fun init(context: Context?) {
        super.init(context)
    }

    /**
     * platType is ignored, so every call reports the Google Play display name.
     */
    override fun payPlat(platType: Int): String {
        return PayPlat.GooglePlay.displayName
    }

    /**
     * GameItemPayForwarder passes the SDK's failure code on unchanged, unlike PayResultForwarder
     * used by the other pay paths.
     */
    override fun payGameGoodWithPlatform(data: String, callback: SdkPayCallback) {
        val forwarder = GameItemPayForwarder(callback)
        MiHoYoSDKProxy.getInstance().payForBuyGameItem(data, forwarder)
    }

    override fun payWithPlatform(data: String, callback: SdkPayCallback) {
        super.payWithPlatform(data, callback)
    }

    override fun didUsePayPlatform(): Boolean {
        return super.didUsePayPlatform()
    }

    override fun retryOrder() {
        MiHoYoSDKProxy.getInstance().orderRetry()
    }

    override fun hideLoginSuccessMessageWithDuration() {
        //do nothing

    }

    override fun pay(
        platform: Int,
        productId: String,
        productName: String,
        productDesc: String,
        expand: String,
        currency: String,
        callback: SdkPayCallback
    ) {
        // expand fills two argument positions of PayData, and the empty strings and nulls fill the
        // fields this overload doesn't take.
        pay(
            PayData(
                platform,
                productId,
                productName,
                productDesc,
                expand,
                null,
                currency,
                "",
                null,
                "",
                expand,
                ""
            ), callback
        )
    }

    /**
     * 未实现
     */
    override fun payWithPlat(
        activity: Activity,
        platType: Int,
        data: String,
        forPlatform: Boolean,
        callback: SdkPayCallback
    ) {
        // Every call fails at once with code -1, and no SDK call is made.
        callback.onFailed(-1, "Not yet implemented")
    }

    private fun pay(data: PayData, callback: SdkPayCallback) {
        val payCallbackForwarder = PayResultForwarder(callback)
        // The builder comes from the registry filled by initPayAfterRealInit under the same
        // KEY_NAME. If nothing is registered, the safe call leaves extendPayClient null, and that
        // null is handed to the proxy.
        val builder = AbstractExtendPayClient.getBuilder(KEY_NAME)
        val extendPayClient = builder?.build(data, payCallbackForwarder)
        MiHoYoSDKProxy.getInstance().pay(extendPayClient)
    }

    override fun updateActivity(activity: Activity) {
        // Stores the activity where the SDK configuration can reach it. Later pay flows see
        // whichever activity was set last.
        SDKConfig.instance.activity = activity;
    }

    override fun initPayAfterRealInit() {
        val silentPayListener = SilentPayListener()
        val builder = AbstractExtendPayClient.Builder()
            .setCreateOrderComponent(CreateOrderComponent())
            .setVerifyReceiptComponent(VerifyReceiptComponent())
            .setFirstPaymentComponent(FirstPaymentComponent())
            .setSilentPayCallback(silentPayListener)
        // Registers the builder under KEY_NAME. Until this runs, the private pay finds no builder
        // to build its client from.
        AbstractExtendPayClient.init(KEY_NAME, builder)
    }

    /**
     * Receives silent-pay results and drops every outcome, so nothing reaches an SdkPayCallback.
     */
    private class SilentPayListener : PayCallback {

        override fun onSuccess(message: String?) {

        }

        override fun onFailed(code: Int, detail: String?, message: String?) {

        }

        override fun onCancel(message: String?) {

        }

        override fun onUnknown(message: String?) {

        }
    }


    /**
     * 支付结果接口转发类
     */
    private class PayResultForwarder(
        private val callback: SdkPayCallback
    ) : PayCallback {

        /**
         * The success code is always -1, and the third argument is null.
         */
        override fun onSuccess(message: String?) {
            mainHandler.post {
                callback.onSuccess(-1, message, null)
            }
        }

        override fun onFailed(code: Int, detail: String?, message: String?) {
            mainHandler.post {
                var realMessage: String? = message
                var realCode = -1
                // When message is JSON such as {"errCode":"1001","errMsg":"no funds"}, the caller
                // gets onFailed(1001, "no funds"). Otherwise the code stays -1 and the raw message
                // is passed on. The SDK's own code argument is never used.
                if (message != null) {
                    try {
                        val json = JsonParser2.parseToMap(message)
                        if (json != null) {
                            val errCode = json["errCode"] as String?
                            if (errCode != null) {
                                // A non-numeric errCode throws here, or an errCode that isn't a
                                // String fails the cast above. The catch then keeps code -1 with
                                // the original message, because errMsg has not been read yet.
                                realCode = errCode.toInt()
                            }
                            // This replaces the message even when errMsg is missing, so a payload
                            // with only errCode yields a null message.
                            realMessage = json["errMsg"] as String?
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
                callback.onFailed(realCode, realMessage)
                logMessage("pay failed , $realMessage")
            }

        }

        override fun onCancel(message: String?) {
            mainHandler.post {
                callback.onCancel(-1, message)
                logMessage("pay cancel , $message")
            }
        }

        override fun onUnknown(message: String?) {
            mainHandler.post {
                callback.onUnknown(message)
                logMessage("pay unknown , $message")
            }
        }
    }


    /**
     * 支付结果接口转发类
     */
    private class GameItemPayForwarder(
        private val callback: SdkPayCallback
    ) : PayCallback {

        override fun onSuccess(message: String?) {
            mainHandler.post {
                callback.onSuccess(-1, message, null)
            }
        }

        /**
         * The SDK's code and message go through as-is, and only detail is logged.
         */
        override fun onFailed(code: Int, detail: String?, message: String?) {
            mainHandler.post {

                callback.onFailed(code, message)
                logMessage("pay failed , $detail")
            }

        }

        override fun onCancel(message: String?) {
            mainHandler.post {
                callback.onCancel(-1, message)
                logMessage("pay cancel , $message")
            }
        }

        override fun onUnknown(message: String?) {
            mainHandler.post {
                callback.onUnknown(message)
                logMessage("pay unknown , $message")
            }
        }
    }

    /**
     * 获取商品列表的回调转发类
     */
    private class ProductListListener(
        private val callback: CloudProductListCallback,
        private val combo: OSCombo,
        private val products: GoodItemList,
        private val exchange: Int
    ) :
        IOSChannelModule.IProductListCallback {


        /**
         * The conversion runs inside the posted task, so onGetSuccess receives the finished
         * PayGoodsBean there.
         */
        override fun onSuccess(retData: List<Map<String, Any>>) {
            mainHandler.post {
                SoraLog.debug(retData)
                callback.onGetSuccess(combo.convertToPayItemList(products, retData, exchange))
            }
        }

        override fun onFailure(message: String?) {
            mainHandler.post {
                // A null failure message becomes an empty string, so onGetFailure never receives
                // null.
                callback.onGetFailure(message ?: "")
            }
        }
    }

    /**
     * Joins the server's item lists with the store's price entries by productIdentifier. It
     * returns only the items that got a non-zero sale price, in the order of products.items and
     * game_items_v2.
     */
    private fun convertToPayItemList(
        products: GoodItemList,
        retData: List<Map<String, Any>>,
        exchange: Int
    ): PayGoodsBean {
        val payItemList = mutableListOf<PayItemBean>()
        products.items?.forEach { inner ->
            val item = PayItemBean()
            retData.forEach {
                //售价
                if (it["productIdentifier"] == inner.itemId) {
                    // The store price is divided by 100, so 499 becomes 4.99. If several entries
                    // match the same id, the last one wins. A missing price, countryCode or
                    // currencyCode key throws through the `!!`.
                    item.payPrice = (it["price"]!!.toString().toFloat()) / 100
                    item.priceCountry = it["countryCode"]!!.toString()
                    item.priceCurrency = it["currencyCode"]!!.toString()
                    // Currency.getInstance throws for a code that isn't a valid ISO 4217 code,
                    // which aborts the whole conversion.
                    item.priceSymbol =  Currency.getInstance(it["currencyCode"]!!.toString()).symbol
                }
                //原价
                if (it["productIdentifier"] == inner.originalItemId) {
                    item.originalPrice = (it["price"]!!.toString().toFloat()) / 100
                }
            }

            // A price of 0 drops the item, whether the store listed it as 0 or no entry matched
            // itemId.
            if (item.payPrice == 0F) {
                //没有价格的商品不在支付列表
                return@forEach
            }

            item.goodType = inner.type
            item.purchaseLimitNum = inner.purchaseLimitNum
            item.purchaseRemainingSec = inner.purchaseRemainingSec
            item.itemTags = inner.itemTags
            item.queueGuide = inner.queueGuide
            item.unit = inner.amount

            if (item.goodType == GoodItemType.ITEM_TYPE_PLAY_CARD.name) {
                // Shows a per-day price for play cards. For example, 4.99 over a unit of 30 gives
                // 0.166, which prints as "$0.2" with a "$" symbol. String.format uses the default
                // locale, so some locales print "0,2". A unit of 0 gives 0 instead of dividing by
                // zero.
                val price = if (item.unit == 0L) 0F else item.payPrice / item.unit
                val notice = "${item.priceSymbol}${String.format("%.1f", price)}"
                item.bottomNotice = LanguageManager.translate("pay_card_price_per_day_new", arrayOf(notice))
            } else {
                // 商品下方提示信息
                // A non-positive exchange leaves the notice empty, but exchange is still copied
                // onto the item.
                item.bottomNotice = if (exchange <= 0) {
                    ""
                } else {
                    LanguageManager.translate(
                        "pay_item_name_cloud_coin",
                        arrayOf(
                            item.unit
                        )
                    )
                }
                item.exchange = exchange
            }

            // The order request repeats the display item's resolved price, count and currency, so
            // anything added to the item later won't reach this bean.
            item.productData = CreateOrderItemBean().apply {
                amount = item.payPrice
                productName = inner.name
                productId = inner.itemId
                productDesc = ""
                priceTier = inner.tier
                goodType = item.goodType // 商品类别
                goodsCount = item.unit
                symbol = item.priceSymbol
                country = item.priceCountry
                currency = item.priceCurrency
            }



            payItemList.add(item)
        }

        //补充游戏商品列表
        val gameItemList = mutableListOf<GameGoodItem>()
        // Unlike the items loop, this loop writes prices straight into the GameGoodItem objects of
        // products, so the caller's list is changed even for items dropped below.
        products.game_items_v2?.forEach { inner ->
            retData.forEach {
                //售价
                if (it["productIdentifier"] == inner.itemId) {
                    inner.payPrice = (it["price"]!!.toString().toFloat()) / 100
                    inner.priceCountry = it["countryCode"]!!.toString()
                    inner.priceCurrency = it["currencyCode"]!!.toString()
                    inner.priceSymbol =  Currency.getInstance(it["currencyCode"]!!.toString()).symbol
                }
                //原价
                if (it["productIdentifier"] == inner.originalItemId) {
                    inner.originalPrice = (it["price"]!!.toString().toFloat()) / 100
                }
            }

            // A null price counts as 0, so unpriced game items are dropped the same way.
            if ((inner.payPrice ?: 0F) == 0F) {
                //没有价格的商品不在支付列表
                return@forEach
            }

            inner.productData = CreateOrderItemBean().apply {
                amount = inner.payPrice ?: 0F
                productName = inner.name
                productId = inner.itemId
                productDesc = ""
                priceTier = inner.tier
                goodType = inner.type
                // Game items are always ordered one at a time, while regular items use their unit
                // as goodsCount.
                goodsCount = 1
                symbol = inner.priceSymbol ?: ""
                country = inner.priceCountry ?: ""
                currency = inner.priceCurrency ?: ""
            }

            gameItemList.add(inner)
        }

        // The uid, region, gift and activity fields are copied straight from the server list
        // without any store data.
        val payGoodsBean = PayGoodsBean()
        payGoodsBean.payItemBeanList = payItemList
        payGoodsBean.gameGoodsItemListV2 = gameItemList
        payGoodsBean.uid = products.uid
        payGoodsBean.gameRegion = products.game_region
        payGoodsBean.giftLimit = products.gift_limit
        payGoodsBean.giftedAmount = products.gifted_amount
        payGoodsBean.activityDurationSec = products.activity_duration_sec

        return payGoodsBean
    }

    /**
     * Every item and game item adds its sale id with tier, plus its original id and original tier
     * when that id is non-empty. If the account module isn't an IOSChannelModule, the safe cast
     * skips the request and the callback is never invoked.
     */
    override fun getProductList(
        products: GoodItemList,
        exchange: Int,
        callback: CloudProductListCallback
    ) {
        val productList = JSONArray()
        products.items?.forEach {
            //售价
            productList.put(JSONObject().apply {
                put("product_id", it.itemId)
                put("price_tier", it.tier)
            })

            //原价(为空则不加入)
            if (it.originalItemId.isNotEmpty()) {
                // This adds the original-price id, so convertToPayItemList can later fill
                // originalPrice from the matching store entry.
                productList.put(JSONObject().apply {
                    put("product_id", it.originalItemId)
                    put("price_tier", it.originalTier)
                })
            }
        }

        //补充游戏商品的原价和售价id
        //售价id
        products.game_items_v2?.forEach {
            // Game item ids go into the same array, so a single store request prices both lists.
            productList.put(JSONObject().apply {
                put("product_id", it.itemId)
                put("price_tier", it.tier)
            })

            //原价id(为空则不加入)
            if (it.originalItemId.isNotEmpty()) {
                productList.put(JSONObject().apply {
                    put("product_id", it.originalItemId)
                    put("price_tier", it.originalTier)
                })
            }
        }

        (MHYCombo.accountModule() as? IOSChannelModule)?.getProductList(
            "",
            productList.toString(),
            ProductListListener(callback, this, products, exchange)
        )

    }


    override fun closePayPlatform() {
        super.closePayPlatform()
    }

    /**
     * KEY_NAME is the registry key shared by initPayAfterRealInit and the private pay.
     */
    private companion object {
        /**
         * Key name 用于辨别支付组件
         */
        const val KEY_NAME = "zennoRio"
    }
}
