/*
 * Builds the JSON bodies for the pay service calls and turns the wrapped responses into plain
 * observables. Each method builds a parameter map, serialises it as UTF-8 JSON and sends it
 * through a RetrofitPayApi from ServiceLocator. The signed calls first drop any caller-supplied
 * sign and identity fields, sign what is left with AppConfig's key, then put those fields back.
 * Small function objects at the bottom unwrap BaseEntity.data inside flatMap. Price tiers are
 * either fetched directly or checked by version against a copy cached in SPUtils preferences under
 * a country-and-currency key, with a fresh fetch that rewrites the cache as the fallback.
 */
package app.pay

import io.reactivex.Observable
import android.content.Context
import android.text.TextUtils
import app.config3.SettingKeys
import config.AppConfig
import app.input.UserSession
import app.input.WalletDataCenter
import app.net.ServiceLocator
import app.util2.JsonParser2
import app.util2.putString
import com.google.gson.GsonBuilder
import com.landaRen.support.utils.Tools
import com.landaren.zennorio.commonlib.config.Box
import com.landaren.zennorio.commonlib.http.entity.BaseEntity
import com.landaren.zennorio.commonlib.utils.DevicesUtils
import com.landaren.zennorio.commonlib.utils.SPUtils
import com.landaren.zennorio.commonlib.utils.getApplication
import com.landaren.zennorio.commonlib.utils.getChannelName
import com.landaren.zennorio.interfaces.ComboCompact
import com.landaren.zennorio.interfaces.pay.http.entity.CheckOrderEntity
import com.landaren.zennorio.interfaces.pay.http.entity.CheckPayWayEntity
import com.landaren.zennorio.interfaces.pay.http.entity.CreateOrderEntity
import com.landaren.zennorio.interfaces.pay.http.entity.CurrencyAndCountryEntity
import com.landaren.zennorio.interfaces.pay.http.entity.GoodItemList
import com.landaren.zennorio.interfaces.pay.http.entity.TierEntity
import java.io.Serializable
import java.util.concurrent.TimeUnit
import okhttp3.MediaType
import okhttp3.RequestBody
import org.json.JSONObject
import pay.api.PayApi
import pay.api.RetrofitPayApi
import retrofit2.Response

/**
 * Holds no fields, so each call asks ServiceLocator for a new RetrofitPayApi and shares nothing
 * between calls except the preferences used by the tier cache.
 */
class PayModel2: PayApi.PayService2, Serializable {

    /**
     * The flag defaults to false, so when Box has no value the uncached country lookup is used.
     */
    override fun getTiers(): Observable<TierEntity> =
        if (Box.getBoolean("list_price_tierv2_enable", false)) {
            fetchTiersCached()
        } else {
            fetchTiersByCountry()
        }

    override fun getGoodItems(): Observable<BaseEntity<GoodItemList>> =
        ServiceLocator.create(RetrofitPayApi::class.java).getAllGoods()

    override fun getGoodItemsAll(): Observable<BaseEntity<GoodItemList>> =
        RetrofitPayApi.RetrofitPayApiDefaults.getAllItemsDefault(ServiceLocator.create(RetrofitPayApi::class.java), null, 1, null) as Observable<BaseEntity<GoodItemList>>

    /**
     * Country and currency are fixed to CHN and CNY here whatever AppConfig.isOversea says, unlike
     * createOrder.
     */
    override fun getPayWays(): Observable<BaseEntity<CheckPayWayEntity>> {
            val params = mutableMapOf<String, Any>(
                Pair("country", "CHN"),
                Pair("currency", "CNY"),
                Pair("client_type", 2)
            )
            return ServiceLocator.create(RetrofitPayApi::class.java)
                .listPayPlat(RequestBody.create(MediaType.parse("application/json; charset=utf-8"), JsonParser2.toJsonString(params)))
        }

    /**
     * Changes the caller's map in place. account_id and game_token are taken out before signing
     * and put back after, so they are sent but not covered by the sign. A sign passed in is
     * dropped so it is not signed over itself. Keys that were missing come back as null values.
     */
    override fun verifyOrder(verifyParams: MutableMap<String?, Any?>): Observable<PayVerifyEntity2> {
        val accountId = verifyParams.remove("account_id")
        val gameToken = verifyParams.remove("game_token")
        verifyParams.remove("sign")
        verifyParams["client_type"] = 2
        verifyParams["game"] = "clgm_global"
        // hmac 最后执行
        verifyParams["sign"] = HmacSigner.signParams(verifyParams, AppConfig.getSignKey())
        // Restoring only after the sign line keeps these two values out of the signed content.
        verifyParams["account_id"] = accountId
        verifyParams["game_token"] = gameToken

        val gson = GsonBuilder().disableHtmlEscaping().create()
        val paramsStr = gson.toJson(verifyParams)
        return ServiceLocator.create(RetrofitPayApi::class.java)
            .verifyOrder(RequestBody.create(MediaType.parse("application/json; charset=utf-8"), (paramsStr ?: "")))
            .flatMap(VerifyUnwrapper.instance::invoke)
    }

    /**
     * Same pattern as verifyOrder: who is held back from the sign, and uid from UserSession
     * replaces any uid the caller passed. biz_meta is added only after the sign line, so it is not
     * signed.
     */
    override fun submitPayment(params: MutableMap<String?, Any?>): Observable<FirstPaymentEntity2> {
        val who = params.remove("who")
        params.remove("sign")
        // hmac 最后执行
        params["game"] = "clgm_global"
        params["client_type"] = 2
        params["uid"] = UserSession.getUserId()
        params["region"] = "clgm_global"
        params["sign"] = HmacSigner.signParams(params, AppConfig.getSignKey())
        params["who"] = who
        val bizMeta = hashMapOf<String, String?>(
            Pair("ai", UserSession.getAppId().toString()),
            Pair("gi", WalletDataCenter.productId),
            Pair("cps", getChannelName(getApplication())),
        )
        // Stored as a JSON string, so biz_meta reaches the server as escaped text inside the body,
        // not as a nested object.
        params["biz_meta"] = JsonParser2.toJsonString(bizMeta)

        val gson = GsonBuilder().disableHtmlEscaping().create()
        val paramsStr = gson.toJson(params)
        return ServiceLocator.create(RetrofitPayApi::class.java)
            .firstPayment(RequestBody.create(MediaType.parse("application/json; charset=utf-8"), (paramsStr ?: "")))
            .flatMap(ParamsUnwrapper.instance::invoke)
    }

    /**
     * Sends no sign. The uid is used both as the who account and as the top-level uid.
     */
    override fun checkOrder(uid: String, token: String, orderNo: String, gameBiz: String): Observable<BaseEntity<CheckOrderEntity>> {
        val who = hashMapOf(
            Pair("account", uid),
            Pair("token", token),
        )
        val paramsMap = hashMapOf(
            Pair("order_no", orderNo),
            Pair("who", who),
            Pair("game", gameBiz),
            Pair("uid", uid),
            Pair("region", "clgm_global")
        )
        return ServiceLocator.create(RetrofitPayApi::class.java)
            .checkOrderStatus(RequestBody.create(MediaType.parse("application/json; charset=utf-8"), JsonParser2.toJsonString(paramsMap)))
    }

    /**
     * Builds the order, signs only the order map, then wraps it with who, sign and the notice
     * flag. When AppConfig.isOversea is false, country and currency are forced to CHN and CNY and
     * the arguments are ignored.
     */
    override fun createOrder(context: Context, payPlatId: Int, platEventKey: String,
                             isCredit: Boolean, amount: Int, productName: String, productId: String,
                             productDesc: String, priceTier: String, country: String,
                             currency: String, bizMeta: String, needSign: Boolean): Observable<Response<BaseEntity<CreateOrderEntity?>>> {
        // This is the ServiceLocator in package service, written out in full; it is a different
        // one from the imported app.net.ServiceLocator used for the Retrofit services.
        val comboCompact: ComboCompact? = service.ServiceLocator.comboCompact
        // Falls back to alipay when no ComboCompact is registered or when it returns null for this
        // id.
        val payPlatName = comboCompact?.payPlat(payPlatId) ?: "alipay"
        val who = hashMapOf(
            Pair("account", UserSession.getUserId()),
            Pair("token", UserSession.getComboToken())
        )
        val selectCountry = if (AppConfig.isOversea) country else "CHN"
        val currencyCode = if (AppConfig.isOversea) currency else "CNY"
        val order = hashMapOf<String, Any?>(
            Pair("account", UserSession.getUserId()),
            Pair("pay_plat", payPlatName),
            Pair("pay_type", if (isCredit) "pcredit" else ""),
            Pair("country", selectCountry),
            Pair("currency", currencyCode),
            Pair("amount", amount),
            Pair("game", "clgm_global"),
            Pair("region", "clgm_global"),
            Pair("uid", UserSession.getUserId()),
            Pair("goods_title", productName),
            Pair("goods_id", productId),
            Pair("client_type", 2),
            Pair("device", DevicesUtils.getDeviceId(context)),
            Pair("channel_id", 1),
            Pair("delivery_url", ""),
            Pair("goods_num", 1)
        )
        // Optional fields are added only when non-empty, so an empty tier or event key is left out
        // of the body and out of the sign.
        if (!TextUtils.isEmpty(priceTier)) {
            order["price_tier"] = priceTier
        }
        if (!TextUtils.isEmpty(platEventKey)) {
            order["goods_extra"] = platEventKey
        }
        val params = hashMapOf<String, Any?>(
            Pair("who", who),
            Pair("order", order)
        )
        val sign = Tools.sign(order, AppConfig.getSignKey())
        // biz_meta is added after signing, so it is not part of the signature
        order["biz_meta"] = bizMeta
        // The sign sits beside order at the top level; who and do_not_notice_again are outside the
        // signed map.
        params["sign"] = sign
        params["do_not_notice_again"] = isNoticeDismissedToday()
        // needSign only chooses which ServiceLocator factory builds the service; the body is the
        // same either way.
        val service = if (needSign) {
            ServiceLocator.createWithSign(RetrofitPayApi::class.java)
        } else {
            ServiceLocator.create(RetrofitPayApi::class.java)
        }
        // Passed as the second createOrder argument: "true" on oversea builds, otherwise null.
        val secure = if (AppConfig.isOversea) "true" else null
        return service.createOrder(
            RequestBody.create(MediaType.parse("application/json; charset=utf-8"), JsonParser2.toJsonString(params)),
            secure
        )
    }

    /**
     * Reads a JSON object kept in preferences that maps a day number to an array of user ids, and
     * reports whether the current user is listed for today. Any failure, such as an empty string,
     * malformed JSON or no entry for today, gives false.
     */
    fun isNoticeDismissedToday(): Boolean {
        val dontShowAgainTodayInfo = SPUtils.getPreferences().getString("sp_dont_show_again_today", "") ?: ""
        try {
            val datasMap: JSONObject = JSONObject(dontShowAgainTodayInfo)
            // entries are keyed by the number of days since the epoch
            val todayNoticeArray = datasMap.getJSONArray("${System.currentTimeMillis() / TimeUnit.DAYS.toMillis(1)}")
            // The key is whole days of epoch milliseconds, so days roll over at UTC midnight; at
            // 216,000,000 ms the key is 216,000,000 / 86,400,000 = 2. The match uses equals on
            // each array element.
            val todayNoticeIndex = (0 until todayNoticeArray.length()).indexOfFirst { todayNoticeArray[it] == UserSession.getUserId() }
            return todayNoticeIndex >= 0
        } catch (e: Exception) {
            return false
        }
    }

    /**
     * Oversea builds send only game_biz; other builds add CN and CNY (note CN here against CHN in
     * createOrder).
     */
    fun fetchTiersByCountry(): Observable<TierEntity> {
        val params = mutableMapOf(
            Pair("game_biz", "clgm_global"),
        )
        if (!AppConfig.isOversea) {
            params["country"] = "CN"
            params["currency"] = "CNY"
        }
        return ServiceLocator.create(RetrofitPayApi::class.java)
            .listPriceTier(RequestBody.create(MediaType.parse("application/json; charset=utf-8"), JsonParser2.toJsonString(params)))
            .flatMap(TierListUnwrapper.instance::invoke)
    }
    /**
     * Asks for the current tier version first, then lets CachedTierLookup choose between the cache
     * and a fresh fetch. onErrorResumeNext covers the whole chain, so a failed version call or a
     * failed fetch inside the lookup leads to one more direct fetch. The same params map builds
     * the cache key in both the lookup and the writer.
     */
    fun fetchTiersCached(): Observable<TierEntity> {
        val params = mutableMapOf(
            Pair("game_biz", "clgm_global"),
        )
        if (!AppConfig.isOversea) {
            params["country"] = "CN"
            params["currency"] = "CNY"
        }
        return ServiceLocator.create(RetrofitPayApi::class.java)
                .getCurrencyAndCountry(RequestBody.create(MediaType.parse("application/json; charset=utf-8"), JsonParser2.toJsonString(params)))
                .flatMap(CachedTierLookup(params, this)::invoke)
                .onErrorResumeNext { _: Throwable -> fetchTiersWithParams(params) }
    }

    /**
     * doOnNext stores the response before it is unwrapped, so each successful fetch with tiers
     * refreshes the cache, whichever path called it.
     */
    fun fetchTiersWithParams(params: Map<String, Any>): Observable<TierEntity> {
        return ServiceLocator.create(RetrofitPayApi::class.java)
            .listPriceTierV2(RequestBody.create(MediaType.parse("application/json; charset=utf-8"), JsonParser2.toJsonString(params)))
            .doOnNext(TierCacheWriter(params)::invoke)
            .flatMap(TierEntityUnwrapper.instance::invoke)
    }

    /**
     * Emits response data as is. RxJava 2 rejects a null item in Observable.just, so a response
     * with null data throws, and flatMap passes that on as an error.
     */
    class ParamsUnwrapper private constructor() : Function1<BaseEntity<FirstPaymentEntity2>, Observable<FirstPaymentEntity2>> {

        override fun invoke(params: BaseEntity<FirstPaymentEntity2>): Observable<FirstPaymentEntity2> {
            return Observable.just(params.data)
        }

        companion object {

            val instance: ParamsUnwrapper = ParamsUnwrapper()
        }
    }

    /**
     * Used by fetchTiersByCountry; same unwrapping as TierEntityUnwrapper.
     */
    class TierListUnwrapper private constructor() : Function1<BaseEntity<TierEntity>, Observable<TierEntity>> {

        override fun invoke(it: BaseEntity<TierEntity>): Observable<TierEntity> {
            return Observable.just(it.data)
        }

        companion object {

            val instance: TierListUnwrapper = TierListUnwrapper()
        }
    }

    /**
     * Writes only when tiers is non-null and non-empty, so an empty answer never overwrites an
     * earlier good cache.
     */
    private class TierCacheWriter internal constructor(private val params: Map<String, Any>) : Function1<BaseEntity<TierEntity>, Unit> {

        override fun invoke(body: BaseEntity<TierEntity>) {
            if (body.data?.tiers != null) {
                val tiers = body.data?.tiers
                if (tiers != null && !tiers.isEmpty()) {
                    // With no country or currency in params, as on oversea builds, the key becomes
                    // "zennorio_price_tier_null_null". CachedTierLookup builds the same key, so
                    // reads and writes still match.
                    SPUtils.getPreferences().putString("zennorio_price_tier_" + params["country"] + "_" + params["currency"], JsonParser2.toJsonString(body.data))
                }
            }
        }
    }

    /**
     * Used by fetchTiersWithParams after the cache write.
     */
    private class TierEntityUnwrapper private constructor() : Function1<BaseEntity<TierEntity>, Observable<TierEntity>> {

        override fun invoke(it: BaseEntity<TierEntity>): Observable<TierEntity> {
            return Observable.just(it.data)
        }

        companion object {

            val instance: TierEntityUnwrapper = TierEntityUnwrapper()
        }
    }

    /**
     * Returns the cached tiers only when the server version is non-null, the cached string is
     * non-empty and both versions are equal. With server v3 and cache v3 it emits the cache; with
     * cache v2, no cache or a cache that fails to parse, it fetches again.
     */
    private class CachedTierLookup internal constructor(private val params: Map<String, Any>, private val model: PayModel2) : Function1<BaseEntity<CurrencyAndCountryEntity>, Observable<TierEntity>> {

        override fun invoke(it: BaseEntity<CurrencyAndCountryEntity>): Observable<TierEntity> {
            val currentVersion = it.data?.priceTierVersion
            val cachedString = SPUtils.getPreferences().getString("zennorio_price_tier_" + params["country"] + "_" + params["currency"], "")
            val cachedTier = JsonParser2.fromJson(cachedString, TierEntity::class.java)
            return if (currentVersion == null || TextUtils.isEmpty(cachedString) || currentVersion != cachedTier?.priceTierVersion) {
                model.fetchTiersWithParams(params)
            } else Observable.just(cachedTier!!)
        }
    }

    /**
     * Unwraps verifyOrder responses; null data throws from Observable.just, as in ParamsUnwrapper.
     */
    private class VerifyUnwrapper private constructor() : Function1<BaseEntity<PayVerifyEntity2>, Observable<PayVerifyEntity2>> {

        override fun invoke(params: BaseEntity<PayVerifyEntity2>): Observable<PayVerifyEntity2> {
            return Observable.just(params.data)
        }

        companion object {

            val instance: VerifyUnwrapper = VerifyUnwrapper()
        }
    }
}
