/*
 * Retrofit endpoint interface for payment, queue and item calls: each method maps to one fixed
 * relative path, adds the static headers from @Headers, and returns an RxJava Observable of the
 * decoded BaseEntity wrapper. Most POSTs take a prebuilt okhttp RequestBody, so callers choose the
 * serialisation; getQueueInfo instead takes a typed body for the configured converter to
 * serialise. The nested defaults class fills in getItemList's biz query parameter.
 */
package pay.api;

import app.pay.FirstPaymentEntity2;
import app.pay.PayVerifyEntity2;

import io.reactivex.Observable;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.Query;

import com.landaren.zennorio.commonlib.http.entity.BaseEntity;
import com.landaren.zennorio.interfaces.pay.http.entity.AdultInfo;
import com.landaren.zennorio.interfaces.pay.http.entity.CheckOrderEntity;
import com.landaren.zennorio.interfaces.pay.http.entity.CheckPayWayEntity;
import com.landaren.zennorio.interfaces.pay.http.entity.CreateOrderEntity;
import com.landaren.zennorio.interfaces.pay.http.entity.CurrencyAndCountryEntity;
import com.landaren.zennorio.interfaces.pay.http.entity.GetQueueInfoReqBody;
import com.landaren.zennorio.interfaces.pay.http.entity.GetQueueInfoResp;
import com.landaren.zennorio.interfaces.pay.http.entity.GoodItemList;
import com.landaren.zennorio.interfaces.pay.http.entity.TierEntity;
import com.landaren.hotfix.runtime.patch.RuntimeDirector;

import okhttp3.RequestBody;

import org.jetbrains.annotations.NotNull;

import retrofit2.Response;

import annotations.Nullable2;

/**
 * Each endpoint carries a urlname header naming its group (API_MDK, API_CLOUD or API_CLOUD_ORDER).
 * firstPayment, createOrder and verifyOrder also send a fixed x-rpc-game_biz header, which
 * checkOrderStatus does not. createOrder returns the full Response and takes x-rpc-age_gate from
 * its argument; Retrofit omits that header when the value is null. listPriceTierV2 shares
 * listPriceTier's body and result types and differs only in path. getItemList sends biz as a
 * query, e.g. /cloud_item/item/list?biz=clgm_global.
 */
public interface RetrofitPayApi {

    /*
        获取所有档位信息
     */
    @Headers({"urlname:API_MDK", "Content-Type: application/json"})
    @POST("/shopwindow/shopwindow/listPriceTier")
    @NotNull
    Observable<BaseEntity<TierEntity>> listPriceTier(
            @Body @Nullable2 RequestBody body);

    /*
      获取排队信息
   */
    @Headers({"urlname:API_CLOUD"})
    @POST("/dispatcher/api/getQueueInfo")
    @NotNull
    Observable<BaseEntity<GetQueueInfoResp>> getQueueInfo(
            @Body @NotNull GetQueueInfoReqBody body);

    /*
        验证订单
     */
    @Headers({"urlname:API_CLOUD_ORDER", "Content-Type: application/json"})
    @POST("/cloud-order/api/checkOrder")
    @NotNull
    Observable<BaseEntity<CheckOrderEntity>> checkOrderStatus(
            @Body @Nullable2 RequestBody checkOrderBody);

    /*
        获取国家地区信息
     */
    @Headers({"urlname:API_MDK", "Content-Type: application/json"})
    @POST("/shopwindow/shopwindow/getCurrencyAndCountryByIp")
    @NotNull
    Observable<BaseEntity<CurrencyAndCountryEntity>> getCurrencyAndCountry(
            @Body @Nullable2 RequestBody currencyAndCountryBody);

    /*
        获取所有item
     */
    @GET("/cloud_item/item/allList")
    @Headers({"urlname:API_CLOUD", "Content-Type: application/json"})
    @NotNull
    Observable<BaseEntity<GoodItemList>> getAllGoods();

    /*
            首次支付
         */
    @Headers({"urlname:API_CLOUD_ORDER", "Content-Type: application/json", "x-rpc-game_biz: clgm_global"})
    @POST("/cloud-order/api/firstPayment")
    @NotNull
    Observable<BaseEntity<FirstPaymentEntity2>> firstPayment(@Body @Nullable2 RequestBody firstPaymentBody);

    /*
        创建订单
     */
    @Headers({"urlname:API_CLOUD_ORDER", "Content-Type: application/json", "x-rpc-game_biz: clgm_global"})
    @POST("/cloud-order/api/createOrder")
    @NotNull
    Observable<Response<BaseEntity<CreateOrderEntity>>> createOrder(
            @Body @Nullable2 RequestBody createOrderBody,
            @Header("x-rpc-age_gate") @Nullable2 String ageGate);

    /*
       获取所有支付渠道
    */
    @Headers({"urlname:API_MDK", "Content-Type: application/json"})
    @POST("/luckycat/luckycat/listPayPlat")
    @NotNull
    Observable<BaseEntity<CheckPayWayEntity>> listPayPlat(
            @Body @Nullable2 RequestBody payWaysBody);

    /*
      获取成人信息
    */
    @Headers({"urlname:API_CLOUD"})
    @POST("/gamer/api/adultOrNot")
    @NotNull
    Observable<BaseEntity<AdultInfo>> getAdultInfo();

    /*
       获取所有档位信息V2
    */
    @Headers({"urlname:API_MDK", "Content-Type: application/json"})
    @POST("/shopwindow/shopwindow/listPriceTierV2")
    @NotNull
    Observable<BaseEntity<TierEntity>> listPriceTierV2(
            @Body @Nullable2 RequestBody body);

    /*
        获取所有item
     */
    @GET("/cloud_item/item/list")
    @Headers({"urlname:API_CLOUD", "Content-Type: application/json"})
    @NotNull
    Observable<BaseEntity<GoodItemList>> getItemList(@Query("biz") @NotNull String biz);

    /*
        验证支付结果
     */
    @Headers({"urlname:API_CLOUD_ORDER", "Content-Type: application/json", "x-rpc-game_biz: clgm_global"})
    @POST("/cloud-order/api/verify")
    @NotNull
    Observable<BaseEntity<PayVerifyEntity2>> verifyOrder(@Body @Nullable2 RequestBody verifyOrderBody);


    public static final class RetrofitPayApiDefaults {

        public static RuntimeDirector m__m;

        /**
         * Bit 1 of defaultMask marks biz as defaulted, which replaces whatever was passed; e.g.
         * mask 1 with biz null sends clgm_global, while mask 0 sends the caller's biz unchanged.
         */
        public static Observable getAllItemsDefault(RetrofitPayApi api, String biz, int defaultMask, Object superHandler) {
            RuntimeDirector m__m = RetrofitPayApiDefaults.m__m;
            if (m__m != null && m__m.isRedirect("21cabef4", 0)) {
                return (Observable) m__m.invocationDispatch("21cabef4", 0, null, api, biz, defaultMask, superHandler);
            }
            // A non-null superHandler always throws, so callers must pass null.
            if (superHandler == null) {
                if ((defaultMask & 1) != 0) {
                    biz = "clgm_global";
                }
                return api.getItemList(biz);
            } else {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: getAllItems");
            }
        }
    }
}
