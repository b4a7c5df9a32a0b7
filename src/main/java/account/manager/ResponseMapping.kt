package account.manager

import account.sdk.HeaderNames
import app.account.ClientException
import app.account.DetailedException
import app.account.toSdkException
import com.google.gson.Gson
import com.landaren.platform.account.oversea.sdk.data.remote.entity.common.CommonResponse
import com.landaren.platform.account.oversea.sdk.data.remote.entity.verify.AigisEntity
import io.reactivex.Observable
import io.reactivex.disposables.Disposable
import retrofit2.Response
import rx.util.subscribeBy
import torvovex.common.VerifyHeaderParser

/**
 * Sorts an account API answer into the step the flow takes next: the retcode says which, and the
 * response headers carry the captcha challenge, the verify ticket, the real-name ticket and the
 * age-gate payload that the step needs.
 */
@Suppress("UNCHECKED_CAST")
internal fun <T> Response<CommonResponse<T>>.toVerifyResult(): VerifyResult<T> {
    val body = body()
        ?: return VerifyResult.Failure(ClientException(code(), "http ${code()}: ${message()}"))
    val headers = headers()
    val msg = body.message.orEmpty()
    return when {
        body.isSuccess -> VerifyResult.GetEntitySuccess(body.data as T)
        body.needCaptcha() -> {
            val aigis = headers[HeaderNames.AIGIS]
            val entity = try {
                Gson().fromJson(aigis, AigisEntity::class.java)
            } catch (e: Exception) {
                null
            }
            VerifyResult.NeedCaptcha(entity, if (entity?.data?.useV4 == true) "v4" else "v3", msg)
        }
        body.needRiskVerifyNewDevice() || body.needRiskVerifyOtherReason() -> {
            val raw = headers[HeaderNames.VERIFY].orEmpty()
            val verify = VerifyHeaderParser.parse(raw)
            val ticket = verify?.ticket
                ?: return VerifyResult.Failure(DetailedException(-20701, "verify header is not valid: $raw", msg))
            // A risk check that the Aigis v4 challenge answers comes with its own header.
            if (headers[HeaderNames.AIGIS_V4] != null) {
                VerifyResult.NeedRiskVerifyAigis(ticket, raw, msg)
            } else {
                VerifyResult.NeedRiskVerify(ticket, raw, msg)
            }
        }
        body.needVNRealname() -> VerifyResult.NeedVietnamRealName(headers[HeaderNames.REAL_NAME].orEmpty(), msg)
        body.needProtectiveBan() -> VerifyResult.NeedProtectiveBan(msg)
        body.needAccountBan() -> VerifyResult.NeedAccountBan(msg)
        body.isActionTicketInvalid -> VerifyResult.ActionTicketInvalid(msg)
        body.isTokenInvalid -> VerifyResult.TokenInvalid(msg)
        body.needSetPassword() -> VerifyResult.NeedSetPassword(msg)
        body.needStrongPassword() -> VerifyResult.NeedStrongPassword(msg)
        body.wrongAccountPassword() -> VerifyResult.WrongAccountPassword(msg)
        body.isEmailRegistered -> VerifyResult.EmailRegistered(msg)
        body.isVerificationCodeInvalid -> VerifyResult.VerificationCodeInvalid(msg)
        body.needAgeVerify() -> VerifyResult.NeedAgeVerify(
            headers[HeaderNames.AGE_GATE_PAYLOAD].orEmpty(),
            headers[HeaderNames.AGE_GATE_TIME]
        )
        body.needAgeVerifyOnThirdPartyRegistration() ->
            VerifyResult.NeedAgeVerifyOnThirdPartyRegistration(headers[HeaderNames.AGE_GATE_PAYLOAD].orEmpty())
        body.needAgeVerifyBan() -> VerifyResult.NeedAgeVerifyBan(msg)
        body.ageGateBlockedAppeal() -> VerifyResult.AgeGateBlockedAppeal(headers[HeaderNames.AGE_GATE_PAYLOAD].orEmpty())
        body.ageGateInvalidPayload() -> VerifyResult.AgeGateInvalidPayload(msg)
        body.ageGateInvalidVerify() -> VerifyResult.AgeGateInvalidVerify(msg)
        else -> VerifyResult.Failure(DetailedException(body.retCode, "retcode ${body.retCode}", msg))
    }
}

/** Runs the request and hands its outcome, or its transport error, to callback once. */
internal fun <T> Observable<Response<CommonResponse<T>>>.subscribeWithCallback(
    callback: (VerifyResult<T>) -> Unit
): Disposable? = subscribeBy(
    onNext = { callback(it.toVerifyResult()) },
    onError = { callback(VerifyResult.Failure(it.toSdkException())) }
)

/** The flows' entry to [subscribeWithCallback] for a request already put on its threads. */
internal object ResponseManager {
    fun <T> subscribeWithCallback(
        observable: Observable<Response<CommonResponse<T>>>,
        callback: (VerifyResult<T>) -> Unit
    ): Disposable? = observable.subscribeWithCallback(callback)
}
