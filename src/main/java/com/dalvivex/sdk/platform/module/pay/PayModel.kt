/*
 * Builds payment requests and returns them as Observables from AccountService, each sent with
 * SdkConfig's current lang. Order creation has two paths. The twelve-argument createOrder
 * assembles a body through getCreateOrderParams and calls AccountService.createOrder. The
 * map-based createOrder sends caller-prepared parameters, optionally with extra, to createOrderV2,
 * and filterAmount can strip the amount from such a map first. getCreateOrderParams merges the
 * account from AccountUtils with gameConfig defaults into a who/order/sign structure. payVerify
 * and ageLoadTicket send verification and ticket requests. Each method first offers the call to
 * m__m under its own index.
 */
package com.dalvivex.sdk.platform.module.pay

import com.landaRen.support.utils.LogUtils
import com.landaren.combo.common.BaseResponse
import com.landaren.combo.info.SDKInfo
import com.landaren.combo.net.rxadapter.Result
import com.landaren.hotfix.runtime.patch.RuntimeDirector
import com.dalvivex.sdk.platform.common.http.AccountService
import com.dalvivex.sdk.platform.common.http.ApiContract
import com.dalvivex.sdk.platform.common.utils.AccountUtils
import com.dalvivex.sdk.platform.common.utils.HttpCompleteUtils
import com.dalvivex.sdk.platform.config.SdkConfig
import com.dalvivex.sdk.platform.entity.AgeTicketEntity
import com.dalvivex.sdk.platform.entity.CreateOrderEntity
import com.dalvivex.sdk.platform.entity.PayVerifyEntity
import rx.Observable

class PayModel : ApiContract.Pay, ApiContract.LoadTicket {
    
    override fun createOrder(
            country: String?,
            subCode: String?,
            payPlat: String?,
            payType: String?,
            currency: String?,
            amount: Int,
            productId: String?,
            productName: String?,
            notifyUrl: String?,
            goodsPlat: String?,
            bizMeta: String?,
            expend: String?
    ): Observable<CreateOrderEntity> {
        val runtimeDirector = m__m
        if (runtimeDirector != null && runtimeDirector.isRedirect(1)) {
            return runtimeDirector.invocationDispatch(1, this, arrayOf<Any?>(country, subCode, payPlat, payType, currency, amount, productId, productName, notifyUrl, goodsPlat, bizMeta, expend)) as Observable<CreateOrderEntity>
        }

        // Only the first twelve parameters are passed, so serverId, roleId, merchantCode and
        // productCode stay null and the order falls back to gameConfig region and roleId.
        val params =
            getCreateOrderParams(
                country,
                subCode,
                payPlat,
                payType,
                currency,
                amount,
                productId,
                productName,
                notifyUrl,
                goodsPlat,
                bizMeta,
                expend
            )

        return AccountService.createOrder(
            SdkConfig.getInstance().lang,
            HttpCompleteUtils.generateRequestBody(params.toMap())
        )
    }

    /**
     * Removes "amount" from the nested order map in place and returns the same outer map object.
     * For example, {"order": {"amount": 100, "goods_id": "a"}} comes back with order holding only
     * goods_id. A non-map order is put back unchanged, and any Throwable is caught and ignored.
     */
    fun filterAmount(createOrderParams: Map<String, Any?>): Map<String, Any?> {
        val runtimeDirector = m__m
        if (runtimeDirector != null && runtimeDirector.isRedirect(3)) {
            return runtimeDirector.invocationDispatch(3, this, arrayOf(createOrderParams)) as Map<String, Any?>
        }
        try {
            val order = createOrderParams["order"]
            if (order is MutableMap<*, *> && order.containsKey("amount")) {
                (order as MutableMap<String, Any?>).remove("amount")
            }
            (createOrderParams as? MutableMap<String, Any?>)?.put("order", order)
        } catch (_: Throwable) {
        }
        return createOrderParams
    }

    fun createOrder(
        params: Map<String, Any?>,
        extra: String? = null
    ): Observable<Result<BaseResponse<CreateOrderEntity>>> {
        val runtimeDirector = m__m
        if (runtimeDirector != null && runtimeDirector.isRedirect(0)) {
            return runtimeDirector.invocationDispatch(0, this, arrayOf<Any?>(params, extra)) as Observable<Result<BaseResponse<CreateOrderEntity>>>
        }
        // extra goes to createOrderV2 as its own argument rather than inside the body, and params
        // is copied with toMap before it becomes a request body.
        return AccountService.createOrderV2(
            SdkConfig.getInstance().lang,
            extra,
            HttpCompleteUtils.generateRequestBody(params.toMap())
        )
    }

    fun getCreateOrderParams(
        country: String?,
        subCode: String?,
        payPlat: String?,
        payType: String?,
        currency: String?,
        amount: Int,
        productId: String?,
        productName: String?,
        notifyUrl: String?,
        goodsPlat: String?,
        bizMeta: String?,
        extra: String?,
        serverId: String? = null,
        roleId: String? = null,
        merchantCode: String? = null,
        productCode: String? = null
    ): MutableMap<String, Any?> {
        val runtimeDirector = m__m
        if (runtimeDirector != null && runtimeDirector.isRedirect(2)) {
            return runtimeDirector.invocationDispatch(2, this, arrayOf<Any?>(country, subCode, payPlat, payType, currency, amount, productId, productName, notifyUrl, goodsPlat, bizMeta, extra, serverId, roleId, merchantCode, productCode)) as MutableMap<String, Any?>
        }

        // With no account info, the ?. calls put null for account and token in who and order
        // instead of failing.
        val accountInfo4Pay = AccountUtils.getAccountInfo4Pay()
        
        val who = hashMapOf<String, Any?>(
            "account" to accountInfo4Pay?.uid,
            "token" to accountInfo4Pay?.token
        )
        
        // Mutable so the optional keys below can be added and filterAmount can later remove
        // amount. channel_id and goods_num are always 1. Example: with serverId null and
        // gameConfig.region "r1", region is "r1"; a passed serverId "s2" takes precedence.
        val order = mutableMapOf<String, Any?>(
            "account" to accountInfo4Pay?.uid, // also put uid to order
            "pay_plat" to payPlat,
            "pay_type" to payType,
            "country" to country,
            "currency" to currency,
            "amount" to amount,
            "game" to SdkConfig.getInstance().gameConfig.gameKey,
            "region" to (serverId ?: SdkConfig.getInstance().gameConfig.region),
            "uid" to (roleId ?: SdkConfig.getInstance().gameConfig.roleId),
            "goods_title" to productName,
            "goods_id" to productId,
            "client_type" to SDKInfo.clientType,
            "device" to SdkConfig.getInstance().gameConfig.deviceId,
            "note" to extra,
            "channel_id" to 1,
            "delivery_url" to notifyUrl,
            "goods_num" to 1,
            "price_tier" to merchantCode,
            "lifecycle_id" to productCode
        )
        val data = hashMapOf<String, Any?>("who" to who, "order" to order)
        // Order matters: generateSign is called with order before the optional goods_plat and
        // biz_meta keys are put, so moving this line changes what it is given.
        data["sign"] = HttpCompleteUtils.generateSign(order)
        
        // Null or empty goodsPlat and bizMeta leave their keys absent rather than present with an
        // empty value.
        if (!goodsPlat.isNullOrEmpty()) {
            order["goods_plat"] = goodsPlat
        }

        if (!bizMeta.isNullOrEmpty()) {
            order["biz_meta"] = bizMeta
        }

        return data
    }
    
    override fun payVerify(
            txid: Array<String>,
            oder_no: Array<String>,
            inappDataSignature: String?,
            GPbillingInfo: String?
    ): Observable<PayVerifyEntity> {
        val runtimeDirector = m__m
        if (runtimeDirector != null && runtimeDirector.isRedirect(4)) {
            return runtimeDirector.invocationDispatch(4, this, arrayOf<Any?>(txid, oder_no, inappDataSignature, GPbillingInfo)) as Observable<PayVerifyEntity>
        }
        // Unlike the create-order paths, no sign is put in here; the map goes to
        // generateSignedRequestBody, with txid and oder_no placed as arrays under txid and
        // order_no.
        val verifyparma: MutableMap<String, Any?> = hashMapOf(
                "txid" to txid,
                "order_no" to oder_no,
                "receipt" to inappDataSignature,
                "game" to SdkConfig.getInstance().gameConfig.gameKey,
                "client_type" to SDKInfo.clientType,
                "device" to SdkConfig.getInstance().gameConfig.deviceId,
                "receipt_sign" to GPbillingInfo
        )
        LogUtils.d("verifyparma: $verifyparma")
        return AccountService.payVerify(
                SdkConfig.getInstance().lang,
                HttpCompleteUtils.generateSignedRequestBody(verifyparma.toMutableMap())
        )
    }
    
    override fun ageLoadTicket(ticket: String?): Observable<Result<BaseResponse<AgeTicketEntity>>> {
        val runtimeDirector = m__m
        if (runtimeDirector != null && runtimeDirector.isRedirect(5)) {
            return runtimeDirector.invocationDispatch(5, this, arrayOf(ticket)) as Observable<Result<BaseResponse<AgeTicketEntity>>>
        }
        // The ticket is passed straight through, null included.
        return AccountService.loadTicket(SdkConfig.getInstance().lang, ticket)
    }
    
    companion object {
        
        @JvmField
        var m__m: RuntimeDirector? = null
    }
}
