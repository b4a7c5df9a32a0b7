/*
 * Creates a server-side order for a Google Play payment and exposes it as an Observable of
 * GoogleOrder, subscribed on the main thread. On subscription, execute keeps the subscriber and
 * the order parameters in fields, shows a loading indicator, and hands PayData to the external
 * create-order component with this object as the callback. onSuccess and onError then read those
 * fields, so they must be called only after a subscription has run. An order number on success
 * becomes an emitted GoogleOrder. Failures and empty order numbers become errors, with user-facing
 * tips and age-gate ticket loading limited to specific error kinds.
 */
package com.dalvivex.sdk.platform.module.pay.googleV2.core.main.begin

import android.app.Activity
import android.text.TextUtils
import com.torvinor.forMDKOS.data.PayData
import com.landaRen.support.http.APIException
import com.landaRen.support.http.ZennoRioException
import com.landaren.combo.framework.ComboInternal
import com.dalvivex.sdk.platform.common.OSException
import com.dalvivex.sdk.platform.common.utils.BusinessDataReportClient
import com.dalvivex.sdk.platform.common.utils.CountryUtils
import com.dalvivex.sdk.platform.common.utils.GoogleOrderUtils
import com.dalvivex.sdk.platform.config.SdkConfig
import com.dalvivex.sdk.platform.constants.PayPlat
import com.dalvivex.sdk.platform.entity.CreateOrderEntity
import com.dalvivex.sdk.platform.entity.GoogleOrder
import com.dalvivex.sdk.platform.module.pay.PayModel
import com.dalvivex.sdk.platform.module.pay.PayToastUtils
import com.dalvivex.sdk.platform.module.pay.action.AbstractPayClient
import com.dalvivex.sdk.platform.module.pay.agegate.PaymentAgeValidator
import com.dalvivex.sdk.platform.module.pay.googleV2.core.ICreateOrderComponent
import com.dalvivex.sdk.platform.module.pay.googleV2.core.main.ExtendGooglePayClient
import com.dalvivex.sdk.platform.module.pay.googleV2.core.main.finish.base.AbstractLoadingAndErrorTips
import com.dalvivex.sdk.platform.trace.MDKOSTracker
import com.dalvivex.sdk.platform.trace.MDKOSTracker.PayEvent
import rx.Subscriber
import rx.android.schedulers.AndroidSchedulers

import okhttp3.Headers
import rx.Observable

class OrderCreate(
    private val externalCreateOrder: ICreateOrderComponent,
    private val payClient: AbstractPayClient,
    private val payModel: PayModel,
    private val dataReportClient: BusinessDataReportClient
) : AbstractLoadingAndErrorTips(), ICreateOrderComponent.ICallback {

    /**
     * Each new subscription overwrites this field, so callbacks always reach the latest
     * subscriber.
     */
    lateinit var subscriber: Subscriber<in GoogleOrder>
    /**
     * Both callbacks read this for failure and success reports. If a callback runs before
     * execute's subscription body, accessing it throws.
     */
    lateinit var orderParams: MutableMap<String, Any?>

    fun execute(activity: Activity, payModel: PayModel): Observable<GoogleOrder> {
        // The country is read when execute is called, not when subscribed, and a null value
        // becomes "CHN" below.
        val countryCode = CountryUtils.getCountry()
        return Observable.create<GoogleOrder> { subscriber ->
            this.subscriber = subscriber
            dataReportClient.reportStarting("CreateOrder")
            MDKOSTracker.trackPay(
                PayEvent.TYPE_GOOGLE,
                PayEvent.STAGE_CREATE_ORDER,
                hashMapOf(
                    "extOrderNum" to (payClient.orderId ?: ""),
                    "if_out_buy" to if (payClient.isCloudExtShop) "true" else "false"
                )
            )
            orderParams = payModel.getCreateOrderParams(
                countryCode ?: "CHN",
                payClient.orderId,
                PayPlat.GooglePlay.displayName,
                "",
                payClient.currency,
                payClient.amount,
                payClient.productId,
                payClient.productName,
                payClient.notifyUrl,
                payClient.goodsPlat,
                payClient.bizMeta,
                payClient.expend
            )
            // The cast throws ClassCastException unless payClient is an ExtendGooglePayClient, so
            // this flow requires that client type.
            val payData = PayData(
                payClient.amount,
                payClient.productId,
                payClient.productName,
                payClient.productDesc,
                payClient.expend,
                payClient.orderId,
                payClient.currency,
                (payClient as ExtendGooglePayClient).priceTier,
                payClient.notifyUrl,
                payClient.goodsPlat,
                payClient.bizMeta,
                payClient.priceTier
            )
            // Loading is shown before the request, and both onSuccess and onError dismiss it
            // first.
            showLoading()
            externalCreateOrder.onCreateOrder(
                mapOf("x-rpc-age_gate" to "true"),
                payData,
                this
            )
        }.subscribeOn(AndroidSchedulers.mainThread())
    }

    override fun onError(headers: Map<String, String>, t: Throwable) {
        dismissLoading()
        // A tip is shown only if all three gates pass: the error is not a specially handled
        // APIException, it is not a ZennoRioException with an invalid pay token, and PayToastUtils
        // allows it. Example: an APIException with isPayRisk set shows no tip.
        if (t !is APIException || !createOrderFailedUniquely(t)) {
            if (t !is ZennoRioException || !isZennoRioPenetrate(t)) {
                if (PayToastUtils.shouldShowPayFailedToast(
                    payClient.isCloudExtShop,
                    payClient.productId
                )
                ) {
                    showErrorTips(t)
                }
            }
        }
        // retcode is added only when the error is an APIException, since only that type carries a
        // code here.
        MDKOSTracker.trackPay(
            PayEvent.TYPE_GOOGLE,
            PayEvent.STAGE_CREATE_ORDER_FAILURE,
            if (t is APIException) {
                hashMapOf(
                    "extOrderNum" to (payClient.orderId ?: ""),
                    "retcode" to t.code,
                    "if_out_buy" to if (payClient.isCloudExtShop) "true" else "false"
                )
            } else {
                hashMapOf(
                    "extOrderNum" to (payClient.orderId ?: ""),
                    "if_out_buy" to if (payClient.isCloudExtShop) "true" else "false"
                )
            }
        )
        dataReportClient.reportFailure(
            "CreateOrder", t, "Creating order failed | ",
            payModel.filterAmount(orderParams).toString()
        )
        // The subscriber gets the error before any age-gate ticket is loaded.
        subscriber.onError(t)

        if (t is APIException) {
            if (t.isAgeGateNeedVPC || t.isAgeGateRestrict) {
                // okhttp's Headers lookup ignores case, so the payload is found whatever case the
                // server used for the header name.
                val payload = Headers.of(headers)["X-Rpc-Age_gate_payload"]
                if (!payload.isNullOrEmpty()) {
                    PaymentAgeValidator.loadTicket(payModel, t.code, payload!!)
                }
            }
        }
    }

    override fun onSuccess(headers: Map<String, String>, entity: CreateOrderEntity) {
        dismissLoading()
        MDKOSTracker.trackPay(
            PayEvent.TYPE_GOOGLE,
            PayEvent.STAGE_CREATE_ORDER_SUCCESS,
            hashMapOf(
                "extOrderNum" to (payClient.orderId ?: ""),
                "orderNum" to (entity.orderNo ?: ""),
                "retcode" to 0,
                "if_out_buy" to if (payClient.isCloudExtShop) "true" else "false",
            )
        )

        // The attribution call is skipped when attributionInternal returns null. productID takes
        // entity.productId only when orderNo is empty; otherwise it takes payClient.productId.
        ComboInternal.attributionInternal()?.reportOrder(
            mapOf(
                "currencyAmount" to "0",
                "currencyType" to entity.currency,
                "productID" to if (TextUtils.isEmpty(entity.orderNo)) entity.productId ?: "" else (payClient.productId ?: ""),
                "transactionId" to (entity.orderNo ?: ""),
            )
        )

        // Success needs a non-empty orderNo. productId and productType are overwritten from
        // payClient before conversion, so the emitted GoogleOrder carries the client's values.
        if (!TextUtils.isEmpty(entity.orderNo)) {
            entity.productId = payClient.productId
            entity.productType = payClient.productType
            dataReportClient.reportSuccess(
                "CreateOrder", "Creating order succeed", entity.toString(),
                payModel.filterAmount(orderParams).toString()
            )
            dataReportClient.setData(Pair("luckyCatId", entity.orderNo ?: ""))

            val order = GoogleOrderUtils.input(entity)
            subscriber.onNext(order)
        } else {
            // An empty orderNo becomes an error without any error tip, unlike onError.
            val e = OSException("empty orderId!")
            dataReportClient.reportFailure(
                "CreateOrder", e, "Creating order failed | ",
                payModel.filterAmount(orderParams).toString()
            )
            subscriber.onError(e)
        }
    }

    private fun createOrderFailedUniquely(e: APIException): Boolean {
        // Because && binds tighter than ||, the account-type check applies only to the pay-limit
        // flag. Example: isAi true returns true for any account type, while isPayLimit4Janpan with
        // type 3 alone returns false.
        return e.isPayLimit4Janpan && SdkConfig.getInstance().currentAccountEntity.type != 3
                || e.isAi || e.isPayRisk || e.isTokenInvalidWhenPay || e.isAgeGateNeedVPC || e.isAgeGateRestrict
    }

    private fun isZennoRioPenetrate(e: ZennoRioException): Boolean {
        return e.isTokenInvalidWhenPay()
    }

}
