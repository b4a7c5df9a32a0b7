/*
 * Creates a payment order for the ICreateOrderComponent contract and reports each outcome to its
 * callback together with a header map. onCreateOrder sends the request through PayModel2 with
 * applySchedulers. A delivered response goes to handleCreateOrderResponse, and a thrown error goes
 * to a LoginStatusErrorConsumer lambda. Both paths copy the caller's headers, add the
 * X-Rpc-Age_gate_payload response header when it is present, and then map codes 115 and 150 to
 * ZennoRioException and every other code to APIException. Either method can be rerouted through
 * the companion director before it does any work.
 */
package app.pay3

import app.log.SoraLog
import app.pay.PayModel2
import app.util2.JsonParser2
import com.torvinor.forMDKOS.data.PayData
import com.landaRen.support.http.APIException
import com.landaRen.support.http.ZennoRioException
import com.landaren.zennorio.commonlib.http.entity.BaseEntity
import com.landaren.zennorio.commonlib.utils.applySchedulers
import com.landaren.zennorio.commonlib.utils.getApplication
import com.landaren.zennorio.commonlib.utils.getGson
import com.landaren.zennorio.interfaces.pay.http.entity.CreateOrderEntity
import com.landaren.gamecloud.torvinor.LoginStatusErrorConsumer
import com.landaren.hotfix.runtime.patch.RuntimeDirector
import com.dalvivex.sdk.platform.module.pay.googleV2.core.ICreateOrderComponent
import lifecycle.bindDestroy
import retrofit2.Response

class CreateOrderComponent : ICreateOrderComponent {
    override fun onCreateOrder(
        headers: Map<String, String>,
        payData: PayData,
        callback: ICreateOrderComponent.ICallback
    ) {
        val rd = director
        // When redirected, no request is sent and the callback is left to the dispatched code.
        if (rd != null && rd.isRedirect("2c9e9257", 0)) {
            rd.invocationDispatch(
                "2c9e9257",
                0,
                this,
                *arrayOf(headers, payData, callback)
            )
            return
        }
        val model = PayModel2()
        // The three !! reads throw a NullPointerException before any request if productName,
        // gameProductId or productDesc is null; currency and bizMeta fall back to empty strings.
        val compositeDisposable = model.createOrder(
            getApplication(),
            -1,
            "",
            false,
            payData.amount,
            payData.productName!!,
            payData.gameProductId!!,
            payData.productDesc!!,
            "",
            "",
            payData.currency ?: "",
            payData.bizMeta ?: "",
            true
        ).applySchedulers()
            .subscribe(
                { t: Response<BaseEntity<CreateOrderEntity?>> ->
                    handleCreateOrderResponse(
                        headers,
                        callback,
                        t
                    )
                },
                LoginStatusErrorConsumer(
                    false
                ) { code: Int, errMsg: String, throwable: Throwable ->
                    SoraLog
                        .debug(
                            "ZennoRioCreateOrderComponent createOrder: errMsg = " + errMsg + ", headers = " + ((throwable as? retrofit2.HttpException)?.response()?.headers())
                        )
                    // The headers are copied, so the caller's map is not changed; only an
                    // HttpException carries response headers, so any other error keeps the
                    // original set.
                    val myHeaders = headers.toMutableMap()
                    val headerAgeGatePayload =
                        (throwable as? retrofit2.HttpException)?.response()
                            ?.headers()?.get("X-Rpc-Age_gate_payload")
                    if (headerAgeGatePayload != null) {
                        myHeaders["X-Rpc-Age_gate_payload"] = headerAgeGatePayload
                    }
                    // Codes 115 and 150 become a ZennoRioException whose message is JSON, e.g.
                    // {"errCode":"115","errMsg":"..."}. Any other code becomes an APIException.
                    if (code == 115 || code == 150) {
                        callback.onError(
                            myHeaders,
                            ZennoRioException(
                                code, JsonParser2.toJson(
                                    mapOf(
                                        "errCode" to code.toString(),
                                        "errMsg" to errMsg
                                    )
                                )
                            )
                        )
                    } else {
                        callback.onError(myHeaders, APIException(code, errMsg))
                    }
                }
            )
        compositeDisposable.bindDestroy(getApplication())
    }

    companion object {
        @JvmField
        var director: RuntimeDirector? = null

        @JvmStatic
        fun handleCreateOrderResponse(
            headers: Map<String, String>,
            callback: ICreateOrderComponent.ICallback,
            t: Response<BaseEntity<CreateOrderEntity?>>
        ) {
            val rd = director
            // This method is static, so the dispatch receives null in place of an instance.
            if (rd != null && rd.isRedirect("2c9e9257", 1)) {
                rd.invocationDispatch(
                    "2c9e9257",
                    1,
                    null,
                    *arrayOf<Any>(headers, callback, t)
                )
                return
            }
            val myHeaders: MutableMap<String, String> = headers.toMutableMap()
            // Unlike the error path, the age-gate header here is read from the delivered Response
            // itself.
            val headerAgeGatePayload = t.headers()["X-Rpc-Age_gate_payload"]
            if (headerAgeGatePayload != null) {
                myHeaders["X-Rpc-Age_gate_payload"] = headerAgeGatePayload
            }
            if (t.body()?.retCode == 0) {
                // The app's CreateOrderEntity is converted to the SDK's entity of the same name by
                // a Gson round trip, so only fields whose JSON names match carry over.
                val json: String = getGson().toJson(t.body()?.data)
                SoraLog
                    .debug("ZennoRioCreateOrderComponent createOrder: json = " + json + ", headers = " + t.headers())
                val result: com.dalvivex.sdk.platform.entity.CreateOrderEntity =
                    getGson().fromJson(json, com.dalvivex.sdk.platform.entity.CreateOrderEntity::class.java)
                callback.onSuccess(myHeaders, result)
            } else {
                // A null body also lands here. Example: a null body gives code -1 and an empty
                // message, reported as APIException(-1, ""); retCode 150 with msg "x" gives a
                // ZennoRioException whose message is {"errCode":"150","errMsg":"x"}.
                val code = t.body()?.retCode ?: -1
                val errMsg = t.body()?.msg ?: ""
                val retCode = t.body()?.retCode
                // && binds tighter than ||, so this is true exactly when retCode is 115 or 150.
                if (retCode != null && retCode == 115 || retCode != null && retCode == 150) {
                    callback.onError(
                        myHeaders,
                        ZennoRioException(
                            code, JsonParser2.toJson(
                                mapOf(
                                    "errCode" to code.toString(),
                                    "errMsg" to errMsg
                                )
                            )
                        )
                    )
                } else {
                    callback.onError(myHeaders, APIException(code, errMsg))
                }
            }
        }
    }
}
