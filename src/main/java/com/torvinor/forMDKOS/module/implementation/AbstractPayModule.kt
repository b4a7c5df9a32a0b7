/*
 * Connects the pay-module interface to the SDK proxy. Pay, price lookup and product registration
 * each turn their string input into a list of product ids, then hand a client or strategy built by
 * the subclass to the proxy singleton. The goods-platform path runs in three steps. ListGoodsApi
 * fetches a goods list, replaceShowPrice overwrites each entry's displayed price using
 * getProductListInner, and mergePriceIntoRawData writes those prices back into the server's raw
 * JSON. Timings are sent to MDKOSTracker, and the price cache is then refreshed. Every method
 * first consults the shared static m__m director and, if it redirects that method's index,
 * forwards the call and skips its own body.
 */
package com.torvinor.forMDKOS.module.implementation

import android.os.SystemClock
import android.text.TextUtils
import com.torvinor.forMDKOS.data.PayData
import com.torvinor.forMDKOS.module.abstraction.IPayModule
import com.torvinor.forMDKOS.module.goodsplatform.ListGoodsApi
import com.torvinor.framework.utils.ComboLog
import com.torvinor.module.platform.AccountMismatchChecker
import com.torvinor.openapi.ComboApplication
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.landaRen.support.utils.GsonUtils
import com.landaren.combo.utils.JSONHelper
import com.landaren.hotfix.runtime.patch.RuntimeDirector
import com.dalvivex.sdk.platform.MiHoYoSDKProxy
import com.dalvivex.sdk.platform.callback.GetGoodsListCacheCallback
import com.dalvivex.sdk.platform.callback.GetGoodsListCallback
import com.dalvivex.sdk.platform.callback.GetProductInfosCallback
import com.dalvivex.sdk.platform.callback.InitAllGoodsCallback
import com.dalvivex.sdk.platform.callback.PayCallback
import com.dalvivex.sdk.platform.callback.ProductPriceCallback
import com.dalvivex.sdk.platform.callback.PromotionalMessageCallback
import com.dalvivex.sdk.platform.common.utils.KibanaDataReportUtils
import com.dalvivex.sdk.platform.entity.GoodsPlatProductEntity
import com.dalvivex.sdk.platform.entity.GoodsPlatProductParam
import com.dalvivex.sdk.platform.entity.InitAllGoodsEntity
import com.dalvivex.sdk.platform.entity.ProductPriceEntity
import com.dalvivex.sdk.platform.module.pay.action.AbstractPayClient
import com.dalvivex.sdk.platform.module.pay.action.IGetProductInfoStrategy
import com.dalvivex.sdk.platform.module.pay.action.IGetProductListStrategy
import com.dalvivex.sdk.platform.trace.MDKOSTracker
import org.json.JSONArray
import java.util.ArrayList
import java.util.HashMap
import java.util.LinkedHashMap

/**
 * Subclasses supply only the pay client and the two strategies. Parsing, price replacement, JSON
 * merging and reporting stay here, so a subclass changes how the SDK is driven but not how inputs
 * are read.
 */
abstract class AbstractPayModule : IPayModule {

    override fun pay(data: PayData, callback: PayCallback) {
        val director = m__m
        // Each method has a fixed index for the director: pay 0, setProducts 1,
        // updateProductListCache 2, getProductListFromGoodsPlat 3, mergePriceIntoRawData 4,
        // replaceShowPrice 5, getProductList 6, getProductListInner 7, getProductListFromFSP 8,
        // getProductListFromFGPL 9, showPromotionalMessage 10. When redirected, none of the code
        // below runs, including callbacks.
        if (director != null && director.isRedirect(0)) {
            director.invocationDispatch(0, this, arrayOf(data, callback))
            return
        }
        // The pay client is built before the account check, so getPayClient runs even when the
        // call then fails with the mismatch error.
        val payClient = getPayClient(data, callback)
        // On an account mismatch the callback gets code -999 with an empty second argument, and
        // nothing is sent to the proxy.
        if (AccountMismatchChecker.isMismatch(ComboApplication.getCurrentActivity())) {
            callback.onFailed(-999, "", "account id mismatch")
        } else {
            MiHoYoSDKProxy.getInstance().pay(payClient)
        }
    }

    abstract fun getPayClient(data: PayData, callback: PayCallback): AbstractPayClient


    /**
     * Expects a JSON array of objects and keeps product_id only when both product_id and
     * price_tier are non-empty. For example,
     * [{"product_id":"a","price_tier":"1"},{"product_id":"b"},5] yields ["a"]. Null or empty input
     * returns null. A non-array string makes JSONArray throw, which getProductList catches.
     */
    private fun getProductListFromFGPL(data: String?): List<String>? {
        val director = m__m
        if (director != null && director.isRedirect(9)) {
            @Suppress("UNCHECKED_CAST")
            return director.invocationDispatch(9, this, arrayOf(data)) as List<String>?
        }
        if (data == null || data.isEmpty()) {
            ComboLog.e("getProductList param data is null")
            return null
        }
        val params = JSONArray(data)
        val productList = ArrayList<String>()
        for (i in 0 until params.length()) {
            val param = params.optJSONObject(i) ?: continue
            val goodsId = param.optString("product_id")
            val tier = param.optString("price_tier")
            if (!TextUtils.isEmpty(goodsId) && !TextUtils.isEmpty(tier)) {
                productList.add(goodsId)
            }
        }
        return productList
    }

    /**
     * Expects a JSON array of strings and converts it with GsonUtils.toList. Null or empty input
     * returns null. Any exception thrown here is caught by setProducts.
     */
    private fun getProductListFromFSP(data: String?): List<String>? {
        val director = m__m
        if (director != null && director.isRedirect(8)) {
            @Suppress("UNCHECKED_CAST")
            return director.invocationDispatch(8, this, arrayOf(data)) as List<String>?
        }
        if (data == null || data.isEmpty()) {
            ComboLog.e("param data is null")
            return null
        }
        return GsonUtils.toList(data, String::class.java)
    }

    /**
     * A null list and an empty list produce the same failure message.
     */
    override fun getProductList(tag: String?, data: String?, callback: ProductPriceCallback) {
        val director = m__m
        if (director != null && director.isRedirect(6)) {
            director.invocationDispatch(6, this, arrayOf(tag, data, callback))
            return
        }
        try {
            // The try block also covers getProductListInner. Any exception thrown there
            // synchronously is reported with the "not the array" message as well.
            val productList = getProductListFromFGPL(data)
            if (productList == null || productList.isEmpty()) {
                callback.onFailed("getProductList failed | not find valid product list")
                return
            }
            getProductListInner(productList, callback)
        } catch (e: Exception) {
            callback.onFailed("getProductList failed | param data is not the array")
        }
    }

    /**
     * Shared by getProductList, replaceShowPrice and updateProductListCache. It passes no empty
     * check of its own, so callers decide whether an empty list is acceptable. Results reach the
     * callback through the strategy the subclass builds.
     */
    open fun getProductListInner(productList: List<String>, callback: ProductPriceCallback) {
        val director = m__m
        if (director != null && director.isRedirect(7)) {
            director.invocationDispatch(7, this, arrayOf(productList, callback))
            return
        }
        val getProductListStrategy = getProductListStrategy(productList, callback)
        MiHoYoSDKProxy.getInstance().getProductList(getProductListStrategy)
    }

    abstract fun getProductListStrategy(productList: List<String>, callback: ProductPriceCallback): IGetProductListStrategy

    override fun getProductListFromGoodsPlat(data: String?, callback: GetGoodsListCallback) {
        val director = m__m
        if (director != null && director.isRedirect(3)) {
            director.invocationDispatch(3, this, arrayOf(data, callback))
            return
        }
        // elapsedRealtime is monotonic, so the durations reported below are unaffected by changes
        // to the wall clock.
        val time_timeCallingStart = SystemClock.elapsedRealtime()
        val infoMap = KibanaDataReportUtils.create()
        // A null data string is recorded as the literal text "null".
        KibanaDataReportUtils.addData(infoMap, "data" to (data ?: "null"))
        KibanaDataReportUtils.handleMessage(infoMap, "getListgoods start invoke")

        // 拆解参数
        val param = JSONHelper.fromJSON(data ?: "", GoodsPlatProductParam::class.java) ?: GoodsPlatProductParam()

        KibanaDataReportUtils.handleMessage(infoMap, "getListgoods start request data from server")
        // If JSONHelper.fromJSON returns null, a default GoodsPlatProductParam is used, so the
        // server request still goes out.
        ListGoodsApi.fetchGoodsList(param, infoMap, object : GetGoodsListCallback {
            // Failure from the server: result "2", no third-party time, and total equal to the
            // server time. The original code and description pass through unchanged.
            override fun onFailed(code: Int, desc: String) {
                val time_getFromServerEnd = SystemClock.elapsedRealtime()
                KibanaDataReportUtils.handleMessage(infoMap, "getListgoods get data from server failed. $desc")
                callback.onFailed(code, desc)
                MDKOSTracker.trackGoodsPlat(
                    4,
                    hashMapOf(
                        "result" to "2",
                        "is_cache_hit" to "0",
                        "server_duration" to (time_getFromServerEnd - time_timeCallingStart).toString(),
                        "thirdparty_duration" to "0",
                        "total_duration" to (time_getFromServerEnd - time_timeCallingStart).toString()
                    )
                )
            }

            // The server end time is taken before price replacement, so server_duration excludes
            // the price lookup.
            override fun onSuccess(successType: Int, goodsList: List<GoodsPlatProductEntity>, rawData: JsonObject?) {
                val time_getFromServerEnd = SystemClock.elapsedRealtime()

                replaceShowPrice(successType, goodsList, infoMap, object : GetGoodsListCacheCallback {
                    override fun onFailed(code: Int, desc: String) {
                        val time_priceEnd = SystemClock.elapsedRealtime()
                        // The caller always sees code -1 here, whatever code replaceShowPrice
                        // passed.
                        callback.onFailed(-1, desc)
                        // With start 1000, server end 1300 and price end 1450, the report holds
                        // server 300, thirdparty 150 and total 450.
                        MDKOSTracker.trackGoodsPlat(
                            4,
                            hashMapOf(
                                "result" to "2",
                                "is_cache_hit" to "0",
                                "server_duration" to (time_getFromServerEnd - time_timeCallingStart).toString(),
                                "thirdparty_duration" to (time_priceEnd - time_getFromServerEnd).toString(),
                                "total_duration" to (time_priceEnd - time_timeCallingStart).toString()
                            )
                        )
                    }

                    override fun onSuccess(type: Int, isCacheHit: Boolean, goodsListReplacedPrice: List<GoodsPlatProductEntity>) {
                        // 获取商品列表成功，及当时拿到rawData，可将替换后的价格更新到rawData中
                        val time_priceEnd = SystemClock.elapsedRealtime()
                        // Without rawData, an empty JsonObject is used. mergePriceIntoRawData
                        // finds no goods_list in it and leaves it empty, so the caller receives
                        // {}.
                        val finalRawData = rawData ?: JsonObject()
                        mergePriceIntoRawData(finalRawData, goodsListReplacedPrice)
                        // The caller is notified before tracking. An exception thrown by the
                        // caller's onSuccess would therefore skip the tracking event.
                        callback.onSuccess(type, goodsListReplacedPrice, finalRawData)

                        MDKOSTracker.trackGoodsPlat(
                            4,
                            hashMapOf(
                                "result" to "1",
                                "is_cache_hit" to if (isCacheHit) "1" else "0",
                                "server_duration" to (time_getFromServerEnd - time_timeCallingStart).toString(),
                                "thirdparty_duration" to (time_priceEnd - time_getFromServerEnd).toString(),
                                "total_duration" to (time_priceEnd - time_timeCallingStart).toString()
                            )
                        )
                    }
                })

            }
        })
    }

    /**
     * Collects every non-empty goodsId and noDiscountGoodsId, so one entry can contribute two ids
     * and duplicates are kept. An empty goodsList still calls getProductListInner with an empty
     * list.
     */
    fun replaceShowPrice(
        successType: Int,
        goodsList: List<GoodsPlatProductEntity>,
        dataMap: MutableMap<String, Any>?,
        callback: GetGoodsListCacheCallback,
    ) {
        val director = m__m
        if (director != null && director.isRedirect(5)) {
            director.invocationDispatch(5, this, arrayOf(successType, goodsList, dataMap, callback))
            return
        }
        val productList = ArrayList<String>()
        for (goodsEntity in goodsList) {
            if (TextUtils.isEmpty(goodsEntity.goodsId).not()) {
                goodsEntity.goodsId?.let { productList.add(it) }
            }
            if (TextUtils.isEmpty(goodsEntity.noDiscountGoodsId).not()) {
                goodsEntity.noDiscountGoodsId?.let { productList.add(it) }
            }
        }
        getProductListInner(productList, object : ProductPriceCallback {
            override fun onFailed(msg: String?) {
                ComboLog.d("getListgoods getProductListInner failed. $msg")
                KibanaDataReportUtils.handleMessage(dataMap, "getListgoods replaceShowPrice failed: $msg")
                callback.onFailed(-1, msg ?: "")
            }

            // Prices are matched by productId using the first match. The entities in goodsList are
            // changed in place, so the caller's list sees the new prices and ids too.
            override fun onSuccess(productPriceList: MutableList<ProductPriceEntity>, isCacheHit: Boolean) {
                val replacePriceGoodsList = ArrayList<GoodsPlatProductEntity>()
                val unreasonableDiscountGoodsList = LinkedHashMap<String, String>()

                goodsList.forEach { goodsEntity ->
                    val price = productPriceList.find { it.productId == goodsEntity.goodsId }
                    val noDiscountPrice = productPriceList.find { it.productId == goodsEntity.noDiscountGoodsId }
                    // With a discounted price, the displayed amount comes from it and
                    // originalAmountDisplay from the no-discount price. noDiscountGoodsId becomes
                    // null when the no-discount id had no price.
                    if (price != null) {
                        ComboLog.d("getListgoods replaceShowPrice success ${price.productId} price to: ${price.rawPrice}")
                        // If an entity's price object is null, no fields change, but the entity is
                        // still added to the result.
                        goodsEntity.price?.apply {
                            amountDisplay = price.rawPrice
                            amount = price.price
                            amountDecimal = null
                            currency = price.currencyCode
                            currencySymbol = price.currencySymbol
                            tier = null
                            originalAmountDisplay = noDiscountPrice?.rawPrice
                        }
                        goodsEntity.noDiscountGoodsId = noDiscountPrice?.productId

                        // Prices are compared only when both currency symbol and code match. The
                        // price strings are parsed as Long, so "600" versus "500" flags the item,
                        // while "4.99" fails to parse and is only logged.
                        if (noDiscountPrice != null && TextUtils.equals(price.currencySymbol, noDiscountPrice.currencySymbol)
                            && TextUtils.equals(price.currencyCode, noDiscountPrice.currencyCode)
                        ) {
                            // 价格可能无法解析为整数，解析失败只记录日志
                            try {
                                if (price.price.toLong() > noDiscountPrice.price.toLong()) {
                                    goodsEntity.goodsId?.let { discount ->
                                        val goodsName: String = goodsEntity.goodsName ?: ""
                                        // Keyed by goodsId in insertion order. A repeated goodsId
                                        // keeps the later goods name.
                                        unreasonableDiscountGoodsList.put(discount, goodsName)
                                    }
                                }
                            } catch (t: Throwable) {
                                ComboLog.e("getListgoods number parse error")
                            }
                        }
                    } else if (noDiscountPrice != null) {
                        ComboLog.d("getListgoods replaceShowPrice by noDiscount success ${noDiscountPrice.productId} price to: ${noDiscountPrice.rawPrice}")
                        goodsEntity.price?.apply {
                            amountDisplay = noDiscountPrice.rawPrice
                            amount = noDiscountPrice.price
                            amountDecimal = null
                            currency = noDiscountPrice.currencyCode
                            currencySymbol = noDiscountPrice.currencySymbol
                            tier = null
                            originalAmountDisplay = null
                        }
                        goodsEntity.goodsId = noDiscountPrice.productId
                        goodsEntity.noDiscountGoodsId = null
                    } else {
                        // Entities with neither price are left out of the result, which can leave
                        // replacePriceGoodsList shorter than goodsList.
                        return@forEach
                    }
                    replacePriceGoodsList.add(goodsEntity)
                }

                // All flagged items go out in a single report, one goodsId-to-name pair per
                // flagged item.
                if (unreasonableDiscountGoodsList.isNotEmpty()) {
                    val map = KibanaDataReportUtils.create()
                    unreasonableDiscountGoodsList.forEach { (discount, goodsName) ->
                        KibanaDataReportUtils.addData(map, discount to goodsName)
                    }
                    KibanaDataReportUtils.handleMessage(map, "UnreasonableDiscountPrice")
                }

                callback.onSuccess(successType, isCacheHit, replacePriceGoodsList)
                // The cache refresh runs after the caller is notified and uses the ids gathered
                // before the lookup. It calls getProductListInner with its own callback, so it
                // never calls replaceShowPrice or itself again.
                this@AbstractPayModule.updateProductListCache(productList)
            }

        })
    }

    // 把换价后的价格和购买资格写入rawData的商品列表中，并移除未匹配到的商品
    fun mergePriceIntoRawData(rawData: JsonObject, goodsList: List<GoodsPlatProductEntity>) {
        val director = m__m
        if (director != null && director.isRedirect(4)) {
            director.invocationDispatch(4, this, arrayOf(rawData, goodsList))
            return
        }
        // Without a goods_list array, rawData is left untouched.
        val gameListJsonArray = rawData.getAsJsonArray("goods_list") ?: return
        // Keyed by each entity's current goodsId, which replaceShowPrice may have switched to the
        // no-discount id. A later entity with the same id replaces an earlier one.
        val mapGoodsList = HashMap<String, GoodsPlatProductEntity>()
        goodsList.forEach { item ->
            item.goodsId?.let { mapGoodsList.put(it, item) }
        }

        val gson = Gson()
        // The explicit iterator lets unmatched elements be removed while iterating, which a
        // for-each loop over the array would not allow.
        val it = gameListJsonArray.iterator()
        while (it.hasNext()) {
            val jsonElement = it.next()
            val jsonObj = jsonElement.asJsonObject
            // A missing goods_id counts as unmatched, so that element is removed.
            val goodsId = jsonObj["goods_id"]?.asString

            if (goodsId != null && mapGoodsList.containsKey(goodsId)) {
                val targetGoodsObj = mapGoodsList.get(goodsId)
                targetGoodsObj ?: continue
                val targetPrice = targetGoodsObj.price
                if (targetPrice != null) {
                    // The whole price object is replaced with the entity's serialized price, not
                    // merged field by field.
                    jsonObj.add("price", gson.toJsonTree(targetPrice))
                }

                val targetPurchaseEligible = targetGoodsObj.purchaseEligible
                if (targetPurchaseEligible != null) {
                    jsonObj.addProperty("purchase_eligible", targetPurchaseEligible)
                }
                val targetPurchaseIneligibleCode = targetGoodsObj.purchaseIneligibleCode
                if (targetPurchaseIneligibleCode != null) {
                    jsonObj.addProperty("purchase_ineligible_code", targetPurchaseIneligibleCode.toInt())
                }
            } else {
                // Raw entries with no matching priced entity are dropped, so goods_list keeps only
                // the items that were given a price.
                it.remove()
            }
        }
    }

    /**
     * The catch covers parsing, strategy creation and the proxy call, and reports all of them with
     * one generic message.
     */
    override fun setProducts(data: String?, callback: GetProductInfosCallback) {
        val director = m__m
        if (director != null && director.isRedirect(1)) {
            director.invocationDispatch(1, this, arrayOf(data, callback))
            return
        }
        try {
            val productList = getProductListFromFSP(data)
            if (productList == null || productList.isEmpty()) {
                callback.onFailed("set products failed | not find valid product list")
                return
            }
            val getProductInfoStrategy = getProductInfoStrategy(productList, callback)
            MiHoYoSDKProxy.getInstance().setProducts(getProductInfoStrategy)
        } catch (e: Exception) {
            callback.onFailed("set products failed | an error occurred")
        }
    }

    abstract fun getProductInfoStrategy(productList: List<String>, callback: GetProductInfosCallback): IGetProductInfoStrategy

    /**
     * Unless redirected, this always reports an error and never calls the SDK.
     */
    override fun showPromotionalMessage(callback: PromotionalMessageCallback) {
        val director = m__m
        if (director != null && director.isRedirect(10)) {
            director.invocationDispatch(10, this, arrayOf(callback))
            return
        }
        callback.onError("no such method <login_show_promotional_message>")
    }

    /**
     * Fetches the full goods id list, adds the requested ids, and asks for prices of all of them.
     * Duplicates are kept. Success and failure are only reported, and nothing is returned to the
     * caller.
     */
    override fun updateProductListCache(productList: List<String>) {
        val director = m__m
        if (director != null && director.isRedirect(2)) {
            director.invocationDispatch(2, this, arrayOf(productList))
            return
        }
        ListGoodsApi.initAllGoodsId(object : InitAllGoodsCallback {
            override fun onFailed(code: Int, desc: String) {
                KibanaDataReportUtils.handleMessage(KibanaDataReportUtils.create(), "getListgoods initProductList:loadAllGoodsCDN:failed")
            }

            override fun onSuccess(allGoodsList: List<InitAllGoodsEntity>) {
                val allProductList = ArrayList<String>()
                allGoodsList.forEach {
                    if (TextUtils.isEmpty(it.goodsId).not()) {
                        it.goodsId?.let { goodsId -> allProductList.add(goodsId) }
                    }
                    if (TextUtils.isEmpty(it.noDiscountGoodsId).not()) {
                        it.noDiscountGoodsId?.let { goodsId -> allProductList.add(goodsId) }
                    }
                }
                productList.forEach {
                    if (TextUtils.isEmpty(it).not()) {
                        allProductList.add(it)
                    }
                }

                getProductListInner(allProductList, object : ProductPriceCallback {
                    override fun onFailed(msg: String?) {
                        KibanaDataReportUtils.handleMessage(KibanaDataReportUtils.create(), "getListgoods initProductList:getProductListInner:failed")
                    }

                    override fun onSuccess(productPriceList: MutableList<ProductPriceEntity>?, isCacheHit: Boolean) {
                        val map = KibanaDataReportUtils.create()
                        // A null price list is accepted here and reports an empty id string.
                        val list: ArrayList<String?> = ArrayList<String?>()
                        if (productPriceList != null) {
                            for (productPriceEntity: ProductPriceEntity in productPriceList) {
                                list.add(productPriceEntity.productId)
                            }
                        }
                        KibanaDataReportUtils.handleMessage(map, "getListgoods initProductList:getProductListInner:" + list.joinToString())
                    }
                })

            }
        })

    }

    /**
     * m__m is shared by every instance and subclass. While it is null, each method runs its own
     * body.
     */
    companion object {
        @JvmField
        var m__m: RuntimeDirector? = null
    }
}
