/*
 * Sends receipt-verification parameters through PayModel2.verifyOrder for the
 * IVerifyReceiptComponent contract and hands the result to its callback. A delivered
 * PayVerifyEntity2 goes to handleVerifyReceiptResponse, which converts it to the SDK's
 * PayVerifyEntity. A failure becomes an APIException built from the consumer's code and message.
 * The companion director can reroute either method before it does any work.
 */
package app.pay3

import app.pay.PayModel2
import app.pay.PayVerifyEntity2
import com.google.gson.reflect.TypeToken
import com.landaRen.support.http.APIException
import com.landaren.zennorio.commonlib.utils.applySchedulers
import com.landaren.zennorio.commonlib.utils.getGson
import com.landaren.gamecloud.torvinor.LoginStatusErrorConsumer
import com.landaren.hotfix.runtime.patch.RuntimeDirector
import com.dalvivex.sdk.platform.entity.PayVerifyEntity
import com.dalvivex.sdk.platform.module.pay.googleV2.core.IVerifyReceiptComponent

class VerifyReceiptComponent : IVerifyReceiptComponent {
    override fun onVerifyReceipt(
        verifyParams: Map<String, Any>,
        callback: IVerifyReceiptComponent.ICallback
    ) {
        val rd = director
        if (rd != null && rd.isRedirect("-59226558", 0)) {
            rd.invocationDispatch("-59226558", 0, this, *arrayOf(verifyParams, callback))
            return
        }
        // The parameters are copied into a HashMap with nullable keys and values before they are
        // passed on.
        PayModel2().verifyOrder(HashMap<String?, Any?>(verifyParams)).applySchedulers()
            .subscribe(
                { k: PayVerifyEntity2 ->
                    handleVerifyReceiptResponse(
                        callback,
                        k
                    )
                },
                LoginStatusErrorConsumer(false) { code: Int, errMsg: String, t: Throwable ->
                    callback.onError(
                        APIException(code, errMsg)
                    )
                }
            )
    }

    companion object {
        @JvmField
        var director: RuntimeDirector? = null

        @JvmStatic
        fun handleVerifyReceiptResponse(
            callback: IVerifyReceiptComponent.ICallback,
            k: PayVerifyEntity2?
        ) {
            val rd = director
            if (rd != null && rd.isRedirect("-59226558", 1)) {
                rd.invocationDispatch("-59226558", 1, null, *arrayOf<Any?>(callback, k))
                return
            }
            // k may be null: Gson writes it as "null", which parses back to null and reaches
            // onError with "json parse error". A non-null k is converted field by field, matched
            // by JSON name.
            val json: String = getGson().toJson(k)
            val result: PayVerifyEntity? =
                getGson().fromJson(json, object : TypeToken<PayVerifyEntity?>() {}.type)
            if (result != null) {
                callback.onSuccess(result)
            } else {
                callback.onError(Throwable("json parse error"))
            }
        }
    }
}
