/*
 * Submits a first-payment request for the IFirstPaymentComponent contract and converts the app's
 * reply entity into the SDK's FirstPaymentEntity. onFirstPayment copies the parameters into a
 * HashMap for PayModel2.submitPayment. A delivered reply goes to handleFirstPaymentResponse, and
 * any error goes to a LoginStatusErrorConsumer lambda. The companion director can reroute either
 * method before it runs.
 */
package app.pay3

import app.pay.FirstPaymentEntity2
import app.pay.PayModel2
import com.google.gson.reflect.TypeToken
import com.landaRen.support.http.APIException
import com.landaren.zennorio.commonlib.utils.applySchedulers
import com.landaren.zennorio.commonlib.utils.getGson
import com.landaren.gamecloud.torvinor.LoginStatusErrorConsumer
import com.landaren.hotfix.runtime.patch.RuntimeDirector
import com.dalvivex.sdk.platform.entity.FirstPaymentEntity
import com.dalvivex.sdk.platform.module.pay.googleV2.core.IFirstPaymentComponent

class FirstPaymentComponent : IFirstPaymentComponent {
    override fun onFirstPayment(
        firstPaymentParams: Map<String, Any>,
        callback: IFirstPaymentComponent.ICallback
    ) {
        val rd = director
        if (rd != null && rd.isRedirect("31e844fb", 0)) {
            rd.invocationDispatch("31e844fb", 0, this, *arrayOf(firstPaymentParams, callback))
            return
        }
        // On error, only the consumer's code and message reach the APIException; the throwable
        // itself is dropped.
        PayModel2().submitPayment(HashMap<String?, Any?>(firstPaymentParams)).applySchedulers()
            .subscribe(
                { t: FirstPaymentEntity2 ->
                    handleFirstPaymentResponse(callback, t)
                },
                LoginStatusErrorConsumer(false) { code: Int, errMsg: String, throwable: Throwable ->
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
        fun handleFirstPaymentResponse(
            callback: IFirstPaymentComponent.ICallback,
            t: FirstPaymentEntity2
        ) {
            val rd = director
            if (rd != null && rd.isRedirect("31e844fb", 1)) {
                rd.invocationDispatch("31e844fb", 1, null, *arrayOf<Any>(callback, t))
                return
            }
            // A Gson round trip from FirstPaymentEntity2 to the SDK type matches fields by JSON
            // name. A null result is reported as a "json parse error" Throwable instead of a
            // success.
            val json: String = getGson().toJson(t)
            val result: FirstPaymentEntity? =
                getGson().fromJson(json, object : TypeToken<FirstPaymentEntity?>() {}.type)
            if (result != null) {
                callback.onSuccess(result)
            } else {
                callback.onError(Throwable("json parse error"))
            }
        }
    }
}
