/*
 * Declares a payment service covering price tiers, payment submission and verification, item
 * lists, order checks, pay ways and order creation. createOrder wraps its result in a retrofit
 * Response, so callers can read the HTTP status and headers as well as the body. The nested
 * defaults class gives createOrder's ageGate argument a default: the caller passes a bit mask
 * naming the arguments to replace, and the helper then calls the given service's real createOrder.
 */
package pay.api;

import app.pay.FirstPaymentEntity2;
import app.pay.PayVerifyEntity2;

import io.reactivex.Observable;

import android.content.Context;

import com.landaren.zennorio.commonlib.http.entity.BaseEntity;
import com.landaren.zennorio.interfaces.pay.http.entity.CheckOrderEntity;
import com.landaren.zennorio.interfaces.pay.http.entity.CheckPayWayEntity;
import com.landaren.zennorio.interfaces.pay.http.entity.CreateOrderEntity;
import com.landaren.zennorio.interfaces.pay.http.entity.GoodItemList;
import com.landaren.zennorio.interfaces.pay.http.entity.TierEntity;
import com.landaren.hotfix.runtime.patch.RuntimeDirector;

import java.util.Map;

import org.jetbrains.annotations.NotNull;

import retrofit2.Response;

/**
 * Order calls take flat parameters here and return Observable streams.
 */
public interface PayApi {

    public interface PayService2 {

        @NotNull
        public Observable<TierEntity> getTiers();

        @NotNull
        public Observable<FirstPaymentEntity2> submitPayment(@NotNull Map<String, Object> map);

        //验证支付结果
        @NotNull
        public Observable<PayVerifyEntity2> verifyOrder(@NotNull Map<String, Object> map);

        @NotNull
        public Observable<BaseEntity<GoodItemList>> getGoodItems();

        @NotNull
        public Observable<BaseEntity<CheckOrderEntity>> checkOrder(@NotNull String token, @NotNull String ak, @NotNull String orderId, @NotNull String payWay);

        /**
         * Every reference argument is non-null; ageGate has a default only when called through
         * PayServiceDefaults.
         */
        @NotNull
        public Observable<Response<BaseEntity<CreateOrderEntity>>> createOrder(@NotNull Context context, int orderType, @NotNull String goodsId, boolean autoRenew, int goodsCount, @NotNull String currency, @NotNull String country, @NotNull String payWay, @NotNull String ip, @NotNull String deviceId, @NotNull String jssdk, @NotNull String jsessId, boolean ageGate);

        @NotNull
        public Observable<BaseEntity<CheckPayWayEntity>> getPayWays();

        @NotNull
        public Observable<BaseEntity<GoodItemList>> getGoodItemsAll();


        public static final class PayServiceDefaults {

            public static RuntimeDirector m__m;

            /**
             * Only bit 4096 of defaultMask is read; it is 1 << 12, matching ageGate's zero-based
             * place among createOrder's parameters (context 0 up to ageGate 12). Example: mask
             * 4096 with ageGate true sends false, while mask 0 sends the caller's value. The
             * result is returned as a raw Observable.
             */
            public static Observable createOrderDefaults(PayService2 service, Context context, int orderType, String goodsId, boolean autoRenew, int goodsCount, String currency, String country, String payWay, String ip, String deviceId, String jssdk, String jsessId, boolean ageGate, int defaultMask, Object superHandler) {
                RuntimeDirector m__m = PayServiceDefaults.m__m;
                // The helper is static, so the director receives null as the target and the
                // service as a plain argument.
                if (m__m != null && m__m.isRedirect("-13b37891", 0)) {
                    return (Observable) m__m.invocationDispatch("-13b37891", 0, null, service, context, orderType, goodsId, autoRenew, goodsCount, currency, country, payWay, ip, deviceId, jssdk, jsessId, ageGate, defaultMask, superHandler);
                }
                // A non-null superHandler always throws below, so callers must pass null.
                if (superHandler == null) {
                    if ((defaultMask & 4096) != 0) {
                        ageGate = false;
                    }

                    return service.createOrder(context, orderType, goodsId, autoRenew, goodsCount, currency, country, payWay, ip, deviceId, jssdk, jsessId, ageGate);
                } else {
                    throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: createOrder");
                }
            }
        }
    }

}
