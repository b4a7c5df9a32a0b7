/*
 * Turns a ticket into an AigisEntity, shows it through AigisManager.verify on an Activity and
 * reports the outcome through small callback interfaces. In the login path, fetchAigisEntity posts
 * the ticket to createBySmartCaptchaTicket, the received entity is verified with the flag false,
 * and the value returned on success goes with the same ticket to checkSmartCaptcha through
 * checkData. Only after that does the RiskVerifyCallback hear success. The other entry points make
 * no request: they take or deserialize an entity, verify it with the flag true and pass the
 * caller's AigisCallback straight through. Errors end in onFailed with a code and message.
 */
package account.manager

import android.app.Activity
import app.account.toSdkException
import app.auth.result.RiskVerifyCallback
import account.remote.api.AigisServiceKt.createAigisApi
import com.landaren.platform.account.oversea.sdk.data.remote.entity.verify.AigisEntity
import torvovex.common.TorvoVexActivityManager
import rx.util.dispatchDefault
import rx.util.subscribeBy
import aigis.AigisManager
import app.env.TorvoVexInfo
import network.RequestUtils

internal object AigisVerifier {

    interface AigisCallback {
        /**
         * In the login path this value is posted as check_data, so a null or empty value makes
         * checkData fail with -20003.
         */
        fun onSuccess(ticket: String? = "")
        fun onClose(code: Int)
        fun onFailed(code: Int, msg: String)
    }

    interface EntityCallback {
        fun onEntityReceived(entity: AigisEntity)
        fun onFailed(code: Int, msg: String)
    }

    interface VerifyCallback {
        fun onSuccess()
        fun onFailed(code: Int, msg: String)
    }

    @JvmStatic
    fun serializeEntity(entity: AigisEntity?): String{
        return AigisManager.serialize(entity)
    }
    @JvmStatic
    fun parseEntity(json : String?): AigisEntity? {
        return AigisManager.deserialize(json)
    }

    @JvmStatic
    fun verifyByTicket(activity: Activity, ticket: String?, callback: AigisCallback) {
        val entity = AigisManager.deserialize(ticket)
        startVerify(activity, entity, callback)
    }

    @JvmStatic
    fun verifyWithEntity(entity: AigisEntity?, callback: AigisCallback) {
        // Uses the current activity; when there is none the callback gets -20009 and nothing is
        // shown.
        val activity = getActivity(callback) ?: return
        startVerify(activity, entity, callback)
    }

    // Fetches the challenge for the ticket, shows it and submits its result
    @JvmStatic
    internal fun startLoginVerify(ticket: String,
        activity: Activity,
        callback: RiskVerifyCallback) {
        this.fetchAigisEntity(ticket, object : EntityCallback {
            override fun onEntityReceived(aigisEntity: AigisEntity) {
                AigisManager.verify(activity, aigisEntity, false, object : AigisCallback {
                    override fun onSuccess(message: String?) {
                        checkData(ticket, message, object : VerifyCallback {
                            override fun onSuccess() {
                                callback.onVerifySuccess()
                            }

                            override fun onFailed(code: Int, msg: String) {
                                callback.onFailed(code, msg)
                            }

                        })
                    }

                    override fun onClose(code: Int) {
                        callback.onClose(code)
                    }

                    override fun onFailed(code: Int, msg: String) {
                        callback.onFailed(code, msg)
                    }
                })
            }

            override fun onFailed(code: Int, msg: String) {
                callback.onFailed(code, msg)
            }
        })
    }

    internal fun checkData(ticket: String?, checkData: String?, callback: VerifyCallback) {
        // If createAigisApi yields null the method returns without sending a request; a failure it
        // reports reaches onFailed through this lambda.
        val api = createAigisApi { exception ->
            callback.onFailed(exception.code, exception.debugMsg)
        } ?: return
        // Null or empty check data fails at once with -20003, and no request is sent.
        val requestData = if(checkData?.isEmpty() == false) hashMapOf(
            "ticket" to ticket,
            "check_data" to checkData
        ) else {
            callback.onFailed(-20003, "Unknown Error")
            return
        }
        // The cast changes only the static type, so a null ticket stays in the map as a null
        // value.
        @Suppress("UNCHECKED_CAST")
        val body = requestData as Map<String, Any>
        // The same map is both signed and sent as the JSON body, so the signature covers exactly
        // the fields that are posted.
        api.checkSmartCaptcha(
            TorvoVexInfo.rpcHeaders,
            RequestUtils.createSign(body),
            RequestUtils.createJsonBody(body)
        ).dispatchDefault().subscribeBy({
            if (it.isSuccess) {
                callback.onSuccess()
            } else {
                // A non-success response passes on the server's retCode, with a null message
                // replaced by an empty string.
                callback.onFailed(it.retCode, (it.message) ?: "")
            }
        }, {
            // A thrown error is converted to an SDK exception so that it reports the same code and
            // debugMsg shape as the other failures.
            it.toSdkException().apply {
                callback.onFailed(this.code, this.debugMsg)
            }
        })
    }

    internal fun fetchAigisEntity(ticket: String?, callback: EntityCallback) {
        val api = createAigisApi { exception ->
            callback.onFailed(exception.code, exception.debugMsg)
        } ?: return
        val requestData = hashMapOf(
            "ticket" to ticket
        )
        @Suppress("UNCHECKED_CAST")
        val body = requestData as Map<String, Any>
        api.createBySmartCaptchaTicket(
            TorvoVexInfo.rpcHeaders,
            RequestUtils.createSign(body),
            RequestUtils.createJsonBody(body)
        ).dispatchDefault().subscribeBy({
            if (it.isSuccess) {
                val entity = it.data
                // A success response with no data still counts as a failure and reports that
                // response's own retCode and message.
                if (entity == null) {
                    callback.onFailed(it.retCode, it.message ?: "")
                } else {
                    callback.onEntityReceived(entity)
                }
            } else {
                callback.onFailed(it.retCode, (it.message) ?: "")
            }
        }, {
            it.toSdkException().apply {
                callback.onFailed(this.code, this.debugMsg)
            }
        })
    }

    private fun getActivity(callback: AigisCallback): Activity? {
        val activity = TorvoVexActivityManager.getCurrentActivity() ?: run {
            callback.onFailed(-20009, "activity is null in startCheckAigis")
            return null
        }
        return activity
    }

    private fun startVerify(
        activity: Activity,
        entity: AigisEntity?,
        callback: AigisCallback
    ) {
        // The flag is true on this path and false in startLoginVerify.
        AigisManager.verify(
            activity, entity,
            true, callback
        )
    }
}
