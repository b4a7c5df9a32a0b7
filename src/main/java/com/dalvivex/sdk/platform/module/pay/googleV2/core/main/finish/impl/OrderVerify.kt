/*
 * Sends one Google order's receipt to an external verification component and turns that
 * component's callback into an Observable<Boolean>. execute stores the order and the silent flag,
 * checks the order's fields, and builds signed request parameters. It then returns a main-thread
 * Observable that, once subscribed, shows loading unless silent and passes itself as the callback.
 * onSuccess and onError hand off to private handlers that report the outcome, emit on the stored
 * subscriber and hide loading. A risky result is recorded in riskFlow and still emits true, so
 * later steps that read riskFlow decide what to do with it. Each execute call overwrites the
 * stored order, params, flag and subscriber, so callbacks act on the latest call.
 */
package com.dalvivex.sdk.platform.module.pay.googleV2.core.main.finish.impl

import android.text.TextUtils
import com.landaRen.support.http.APIException
import com.landaRen.support.utils.LogUtils
import com.landaren.combo.info.SDKInfo
import com.dalvivex.sdk.platform.common.OSException
import com.dalvivex.sdk.platform.common.db.dao.GoogleOrderDao
import com.dalvivex.sdk.platform.common.db.daoImpl.GoogleOrderDaoImpl
import com.dalvivex.sdk.platform.common.utils.AccountUtils
import com.dalvivex.sdk.platform.common.utils.BusinessDataReportClient
import com.dalvivex.sdk.platform.common.utils.GoogleOrderUtils
import com.dalvivex.sdk.platform.common.utils.HttpCompleteUtils
import com.dalvivex.sdk.platform.config.SdkConfig
import com.dalvivex.sdk.platform.constants.Scene
import com.dalvivex.sdk.platform.entity.AccountEntity
import com.dalvivex.sdk.platform.entity.GoogleOrder
import com.dalvivex.sdk.platform.entity.PayVerifyEntity
import com.dalvivex.sdk.platform.module.pay.PayToastUtils
import com.dalvivex.sdk.platform.module.pay.googleV2.core.IVerifyReceiptComponent
import com.dalvivex.sdk.platform.module.pay.googleV2.core.main.finish.base.AbstractLoadingAndErrorTips
import com.dalvivex.sdk.platform.module.pay.googleV2.core.main.finish.base.AbstractRiskFlow
import rx.Subscriber
import rx.android.schedulers.AndroidSchedulers

import rx.Observable

internal class OrderVerify(
    private val externalVerifyReceipt: IVerifyReceiptComponent,
    private val dataReportClient: BusinessDataReportClient,
    private val sceneContext: Scene,
    private val riskFlow: AbstractRiskFlow,
    private val isCloudExtShop: Boolean = false,
    private val productId: String? = null
) : AbstractLoadingAndErrorTips(),
    IVerifyReceiptComponent.ICallback {

    /**
     * Assigned only when the Observable returned by execute is subscribed; every callback handler
     * emits through it.
     */
    private lateinit var subscriber: Subscriber<in Boolean>
    private var isSilent = false
    private val googleDao: GoogleOrderDao = GoogleOrderDaoImpl()

    private lateinit var googleOrder: GoogleOrder
    lateinit var verifyParams: Map<String, Any?>
    /**
     * Scene.Pay reports under "PayVerify"; any other scene reports under "PayRetryVerify".
     */
    private val reportScene: String =
        if (sceneContext == Scene.Pay) "PayVerify" else "PayRetryVerify"


    fun execute(googleOrder: GoogleOrder, isSilent: Boolean): Observable<Boolean> {
        LogUtils.d("verify start")
        this.googleOrder = googleOrder
        this.isSilent = isSilent

        dataReportClient.reportStarting(reportScene, "verify start")

        // Unlike a failed verification, missing order data is reported with a null exception and
        // emits false rather than an error.
        return if (GoogleOrderUtils.isEnoughToVerify(googleOrder)) {
            verifyParams = getVerifyParams(googleOrder)
            // Creation is deferred, so loading is shown and verification starts only when someone
            // subscribes.
            Observable.create<Boolean> { subscriber1 ->
                subscriber = subscriber1
                if (!this.isSilent) {
                    showLoading()
                }
                externalVerifyReceipt.onVerifyReceipt(
                    verifyParams,
                    this
                )
            }.subscribeOn(AndroidSchedulers.mainThread())
        } else {
            dataReportClient.reportFailure(reportScene, null, "Verifying failed | parameter not enough")
            Observable.just(false)
        }
    }

    override fun onError(e: Throwable) {
        // A specific-risk APIException goes down the risky path, which emits true; every other
        // error fails the stream.
        if (e is APIException && e.isSpecificRisk()) {
            onVerifyRisky(e, googleOrder, paramsText(verifyParams), reportScene)
        } else {
            onVerifyFailure(e, googleOrder, paramsText(verifyParams), reportScene)
        }
        if (!isSilent) {
            dismissLoading()
            // Token-invalid and specific-risk errors set the inherited interruptEnabled flag
            // before any error tips are shown.
            if (e is APIException && (e.isTokenInvalidWhenPay() || e.isSpecificRisk())) {
                interruptEnabled = true
            }
            if (PayToastUtils.shouldShowPayFailedToast(isCloudExtShop, productId)) {
                showErrorTips(e)
            }
        }
    }

    override fun onSuccess(entity: PayVerifyEntity) {
        onVerifySuccess(paramsText(verifyParams), entity, googleOrder, reportScene)
        if (!isSilent) {
            dismissLoading()
        }
    }

    private fun onVerifyFailure(
        e: Throwable,
        googleOrder: GoogleOrder,
        verifyParams: String,
        reportScene: String
    ) {
        // A purchase-cancel error also deletes the locally stored order matching googleOrderNo.
        if (e is APIException && e.isPurchaseCancel()) {
            googleDao.deleteOrderByGoodleOrderId(googleOrder.googleOrderNo)
        }
        dataReportClient.reportFailure(reportScene, e, "Verifying failed | ", verifyParams)
        subscriber.onError(e)
    }

    private fun onVerifyRisky(
        e: APIException,
        googleOrder: GoogleOrder,
        verifyParams: String,
        reportScene: String
    ) {
        riskFlow.updateRisk(e)
        dataReportClient.reportFailure(reportScene, e, "Verifying risky | ", verifyParams)
        subscriber.onNext(true)
        subscriber.onCompleted()
    }

    private fun onVerifySuccess(
        verifyParams: String,
        entity: PayVerifyEntity,
        googleOrder: GoogleOrder,
        reportScene: String
    ) {
        // The server must return exactly one txid, equal to the order's googleOrderNo. For
        // example, txids ["A"] with googleOrderNo "A" succeeds, while ["A","B"] or [] fails with
        // "txid error".
        if (entity.txids.size == 1
            && TextUtils.equals(entity.txids[0], googleOrder.googleOrderNo)
        ) {
            dataReportClient.reportSuccess(reportScene, "Verifying succeed", entity.toString(), verifyParams)
            subscriber.onNext(true)
            subscriber.onCompleted()
        } else {
            val osException = OSException("Verifying failed | txid error")
            dataReportClient.reportFailure(reportScene, osException, "", verifyParams)
            subscriber.onError(osException)
        }
    }


    /**
     * "txid" becomes an empty array when googleOrderNo is null. The sign is computed over the
     * first seven entries only, because account_id and game_token are added after it.
     */
    private fun getVerifyParams(googleOrder: GoogleOrder): HashMap<String, Any?> {
        val map = hashMapOf<String, Any?>(
            "txid" to if (googleOrder.googleOrderNo == null) arrayOf<String>() else arrayOf(googleOrder.googleOrderNo),
            "order_no" to arrayOf(googleOrder.orderNo),
            "receipt" to googleOrder.originJson,
            "game" to SdkConfig.getInstance().gameConfig.gameKey,
            "client_type" to SDKInfo.clientType,
            "device" to SdkConfig.getInstance().gameConfig.deviceId,
            "receipt_sign" to googleOrder.signature
        )
        val signature = HttpCompleteUtils.generateSign(map)
        map["sign"] = signature
        val accountEntity: AccountEntity? = AccountUtils.getAccountInfo4Pay()
        // When no account info is available, account_id and game_token are put as null values.
        map.put("account_id", accountEntity?.uid?.toLong())
        map.put("game_token", accountEntity?.token)
        return map
    }

    /**
     * Array values are rendered with contentToString, so a txid of arrayOf("A") appears in reports
     * as "[A]" instead of an array identity string.
     */
    private fun paramsText(params: Map<String, Any?>): String =
        params.mapValues { (_, v) -> if (v is Array<*>) v.contentToString() else v }.toString()


}
