/*
 * Drives an age-gate flow against remote ticket and config APIs, and keeps the current ticket id
 * and age-gate type as process-wide state. fetchConfig asks whether the gate is enabled.
 * loadTicket and updateTicket fetch or change a ticket and pass a successful entity to
 * dispatchTicketStatus, which stores the ticket id and turns the numeric status into an AuthStep.
 * resendEmail reports the email cooldown. Each request derives its sign from a field map and turns
 * every response action into a callback value, with unknown actions logged as failures. Other
 * members persist, restore and remove a retention setting in preferences for one product only, and
 * clear stored account data when the gate blocks.
 */
package account.manager

import account.remote.api.AccountPassportApi
import account.remote.api.createTicketApi
import account.remote.api.AccountPassportServiceKt.createAccountPassportApi
import app.account.Account
import app.account.DefaultCodeException
import app.account.DetailedException
import app.account.SdkException
import app.auth.result.AgeGateState
import app.auth.result.AgeTicketData
import app.auth.result.AuthStep
import app.auth.result.Outcome
import app.auth.result.ProcessResult
import app.auth.result.VerifyResult
import account.manager.VerifyResult as ResponseAction
import app.crypto.RsaCipher
import app.env.TorvoVexInfo
import network.RequestUtils
import com.landaren.platform.account.oversea.sdk.LandaDorProducts
import com.landaren.platform.account.oversea.sdk.data.remote.entity.AgeTicketEntity
import com.landaren.platform.account.oversea.sdk.internal.shared.logging.LogUtils
import com.landaren.platform.utilities.LogRetentionHelper
import com.landaren.platform.utilities.URLUtils
import torvovex.common.TorvoVexPrefs
import rx.util.dispatchDefault

object AgeGateManager {
    /**
     * Set by dispatchTicketStatus whenever a response carries a non-empty ticket id, and reset
     * only by clearCurrentTicket; each later successful response overwrites it.
     */
    private var currentTicketId: String? = null
    /**
     * Written only by setAgeGateType and read only through getAgeGateType.
     */
    private var ageGateType: String? = null
    private const val LOG_TAG = "AgeGateManager"
    /**
     * Used as the callSite fallback in dispatchTicketStatus error messages.
     */
    private const val DEFAULT_LOG_TAG = "AgeGateManager"
    /**
     * Cookie name under which openUrlWithCountry stores the account's country.
     */
    private const val COUNTRY_KEY = "age_gate_country"

    fun getAgeGateType(): String? = ageGateType

    fun getCurrentTicketId(): String? = currentTicketId

    /**
     * Returns the current account's country, or null when there is no current account.
     */
    fun getAccountId() = AccountManager.getCurrentAccount()?.country

    /**
     * A null ticket id or parent email becomes an empty string, so dispatchTicketStatus can reject
     * a missing id with isEmpty. The last flag is true only when type equals "1", so a type of "2"
     * or null gives false.
     */
    fun mapTicket(entity: AgeTicketEntity): AgeTicketData {
        return AgeTicketData(
            entity.ticketId ?: "",
            entity.parentEmail ?: "",
            entity.emailCooldown,
            entity.parentEmailUnEditable.toBoolean(),
            entity.type == "1",
        )
    }

    fun fetchConfig(
        callback: (AgeGateState) -> Unit
    ) {
        // A null api ends the call before any request is sent; reporting that case is left to the
        // lambda given to the factory.
        val api: AccountPassportApi = createAccountPassportApi { sdkException ->
            callback(AgeGateState.Failure(sdkException))
        } ?: return

        val rpcHeader = RequestUtils.buildRpcHeaders()
        // The config request carries no fields, but the sign and body are still derived from this
        // same empty map.
        val fields = mutableMapOf<String, Any>()
        val sign = RequestUtils.createSign(fields)
        val body = RequestUtils.createJsonBody(fields)

        api.getConfig(
            rpcHeader,
            sign,
            body
        ).dispatchDefault()
            .subscribeWithCallback { responseAction ->
                when (responseAction) {
                    is ResponseAction.GetEntitySuccess -> {
                        val response = responseAction.entity
                        // Success always reports NeedAgeGate; whether the gate applies is carried
                        // by isEnabled, not by the state type.
                        callback(AgeGateState.NeedAgeGate(
                            isEnabled = response.isAgeGateEnabled()
                        ))
                    }

                    is ResponseAction.Failure -> {
                        callback(AgeGateState.Failure(responseAction.exception))
                    }

                    else -> {
                        // Any other response action is logged and turned into a failure, so the
                        // caller still gets an answer.
                        val unknownErrorMsg = "Unexpected response action in AgeGateManager::getConfig"
                        LogUtils.logError(unknownErrorMsg)
                        callback(
                            AgeGateState.Failure(DefaultCodeException(
                                debugMsg = unknownErrorMsg
                            ))
                        )
                    }
                }
            }
    }

    /**
     * Shared success path of loadTicket and updateTicket: it validates the ticket, records its id
     * and maps the status code to a step. Both an empty id and an unknown status go to onError
     * instead of callback.
     */
    private fun dispatchTicketStatus(
        entity: AgeTicketEntity,
        callback: (AuthStep) -> Unit,
        callSite: String = DEFAULT_LOG_TAG,
        onError: (SdkException) -> Unit
    ) {
        // The status string is parsed to Int first. A non-numeric value such as "abc" gives null
        // and ends in the invalid-status branch, as does a number with no enum entry, such as 6.
        val status = AgeTicketStatus.fromCode(entity.status?.toIntOrNull())
        val ageGateData = mapTicket(entity)

        // The id check runs before the status check, so an entity with an empty id is reported as
        // an empty ticket even if its status is also invalid.
        if (ageGateData.ticketId.isEmpty()) {
            val emptyTicketMsg = "ticketId is empty in $callSite"
            LogUtils.logError(emptyTicketMsg)
            onError(DefaultCodeException(debugMsg = emptyTicketMsg))
            return
        }
        // The id is stored before the status is checked, so a response with an unknown status
        // still replaces currentTicketId.
        currentTicketId = ageGateData.ticketId

        // Example: status "3" resolves to ParentRequired and is delivered as CancelledStep; "10"
        // resolves to RegisterNotAllowed and becomes TimedOutStep.
        when (status) {
            AgeTicketStatus.BirthdayAllowed ->
                callback(AuthStep.InitialStep(ageGateData))

            AgeTicketStatus.MinorBlocked ->
                callback(AuthStep.VerifyingStep(ageGateData))

            AgeTicketStatus.BirthdayRequired ->
                callback(AuthStep.SubmittedStep(ageGateData))

            AgeTicketStatus.RegisterNotAllowed ->
                callback(AuthStep.TimedOutStep(ageGateData))

            AgeTicketStatus.RegisterWithEmail ->
                callback(AuthStep.RetryingStep(ageGateData))

            AgeTicketStatus.ParentRequired ->
                callback(AuthStep.CancelledStep(ageGateData))

            AgeTicketStatus.ParentPending ->
                callback(AuthStep.CompletedStep(ageGateData))

            null -> {
                val invalidStatusMsg = "Invalid status '${entity.status}' in $callSite"
                LogUtils.logError(invalidStatusMsg)
                onError(DefaultCodeException(debugMsg = invalidStatusMsg))
            }
        }
    }

    /**
     * Codes are matched against the parsed status string of ticket responses; codes 6 through 9
     * have no entry.
     */
    private enum class AgeTicketStatus(val code: Int) {
        BirthdayRequired(1),
        BirthdayAllowed(2),
        ParentRequired(3),
        ParentPending(4),
        MinorBlocked(5),
        RegisterNotAllowed(10),
        RegisterWithEmail(11);

        companion object {
            /**
             * Lookup table from code to entry, built once from all values; fromCode returns null
             * for a null code or for a code missing here.
             */
            private val map = values().associateBy(AgeTicketStatus::code)
            fun fromCode(code: Int?): AgeTicketStatus? = code?.let { map[it] }
        }
    }

    /**
     * Restores the retention setting. A persisted code that fromCode recognises wins; otherwise
     * the helper's current value is reapplied. The current value is also used when there is no app
     * context.
     */
    fun initializeLrsag() {
        val torvoVexInfo = TorvoVexInfo
        //only initialize Lrsag for HOYOLAB
        if (torvoVexInfo.product != LandaDorProducts.HOYOLAB) {
            LogUtils.logInfo(
                "Not HOYOLAB product, skipping Lrsag initialization",
                tag = LOG_TAG
            )
            return
        }

        try {
            val appContext = torvoVexInfo.appContext
            val lrsag = appContext?.let { context ->
                val persistedValue = TorvoVexPrefs.getString(
                    context = context,
                    key = "feature_age_gate_lrsag"
                )
                // The stored string is the code written by persistLrsag, so persisting and
                // initializing round-trip through lrsag.code.
                LogRetentionHelper.Lrsag.fromCode(persistedValue)
                    ?: LogRetentionHelper.getLrsag()
            } ?: LogRetentionHelper.getLrsag()

            LogRetentionHelper.setLrsag(lrsag)
            LogUtils.logInfo("Successfully initialized Lrsag: ${lrsag.code}", tag = LOG_TAG)
        } catch (e: Exception) {
            LogUtils.logError("Failed to initialize Lrsag", e, tag = LOG_TAG)
            // The exception path also ends with setLrsag on the helper's current value, so a value
            // is set even when reading preferences fails.
            LogRetentionHelper.setLrsag(LogRetentionHelper.getLrsag())
        }
    }

    /**
     * Fetches a ticket, by id when one is given, and passes a successful entity to
     * dispatchTicketStatus; every other outcome becomes OutcomeFailure.
     */
    fun loadTicket(
        ticketId: String? = null,
        callback: (Outcome?) -> Unit
    ) {
        val api = createTicketApi { sdkException -> callback(Outcome.OutcomeFailure(sdkException)) } ?: return

        val map = mutableMapOf<String, Any>()
        // A null or empty id leaves the map empty, so no payload field is added.
        if (ticketId != null && ticketId.isNotEmpty()) {
            map["payload"] = ticketId
        }
        val body = RequestUtils.createSign(map)

        api.loadTicket(
            RequestUtils.buildRpcHeaders(),
            body,
            ticketId
        ).dispatchDefault().subscribeWithCallback { responseAction ->
            when (responseAction) {
                is ResponseAction.GetEntitySuccess -> {
                    dispatchTicketStatus(
                        responseAction.entity,
                        callback,
                        callSite = "$LOG_TAG::loadTicket"
                    ) { sdkException ->
                        callback(Outcome.OutcomeFailure(sdkException))
                    }
                }

                is ResponseAction.Failure -> {
                    callback(Outcome.OutcomeFailure(responseAction.exception))
                }

                is ResponseAction.AgeGateInvalidPayload -> {
                    // The displayable message is kept twice: prefixed by errCode in debugMsg, and
                    // unchanged in detail.
                    val errMsg = responseAction.displayableMsg
                    val errCode = -4209
                    callback(
                        Outcome.OutcomeFailure(
                            DetailedException(
                                code = -20113,
                                debugMsg = "$errCode loadTicket $errMsg",
                                detail = errMsg
                            )
                        )
                    )
                }
                else -> {
                    val unknownErrorMsg = "Unexpected response action in $LOG_TAG::loadTicket"
                    LogUtils.logError(unknownErrorMsg)
                    callback(
                        Outcome.OutcomeFailure(DefaultCodeException(
                            debugMsg = unknownErrorMsg
                        ))
                    )
                }
            }
        }
    }

    /**
     * Falls back to the stored current account when none is passed. History is removed only for a
     * non-null account, but the expired-account cleanup and the repository reset run in every
     * case.
     */
    fun handleAgeGateBlocked(account: Account? = null) {
        val targetAccount = account ?: AccountManager.loadCurrentAccount()
        targetAccount?.let { AccountManager.removeAccountHistory(it) }
        AccountManager.clearExpiredAccount()
        AccountManager.resetRepository()
        LogUtils.logInfo("Account sdk onAgeGateBlocked $targetAccount")
    }

    /**
     * Asks for the ticket's email to be sent again. Success reports the entity's email cooldown,
     * and the two age-gate response kinds are passed on with their displayable messages.
     */
    fun resendEmail(
        ticketId: String,
        callback: (VerifyResult) -> Unit
    ) {
        val api = createTicketApi {
            callback(VerifyResult.VerifyFailure(it))
        } ?: return

        val headers = RequestUtils.buildRpcHeaders()
        // The ticket id is the only field, and both sign and body are derived from this map.
        val fields = mutableMapOf<String, Any>(
            "ticket_id" to ticketId
        )
        val sign = RequestUtils.createSign(fields)
        val body = RequestUtils.createJsonBody(fields)

        api.resendEmail(
            headers,
            sign,
            body
        ).dispatchDefault()
            .subscribeWithCallback { responseAction ->
                when (responseAction) {
                    is ResponseAction.GetEntitySuccess -> {
                        callback(VerifyResult.VerifySuccess(
                            responseAction.entity.emailCooldown
                        ))
                    }

                    is ResponseAction.AgeGateInvalidVerify -> {
                        callback(VerifyResult.InvalidVerify(
                            responseAction.displayableMsg
                        ))
                    }

                    is ResponseAction.AgeGateInvalidPayload -> {
                        callback(VerifyResult.InvalidPayLoad(
                            responseAction.displayableMsg
                        ))
                    }

                    is ResponseAction.Failure -> {
                        callback(VerifyResult.VerifyFailure(responseAction.exception))
                    }

                    else -> {
                        val unknownErrorMsg = "Unexpected response action in AgeGateManager::resendEmail"
                        LogUtils.logError(unknownErrorMsg)
                        callback(
                            VerifyResult.VerifyFailure(DefaultCodeException(
                                debugMsg = unknownErrorMsg
                            ))
                        )
                    }
                }
            }
    }

    /**
     * Deletes the persisted code, so the next initializeLrsag falls back to the helper's current
     * value. The in-memory setting is not changed here.
     */
    fun resetLrsag() {
        val torvoVexInfo = TorvoVexInfo
        //only reset Lrsag for HOYOLAB
        if (torvoVexInfo.product != LandaDorProducts.HOYOLAB) {
            LogUtils.logInfo(
                "Not HOYOLAB product, skipping Lrsag reset",
                tag = LOG_TAG
            )
            return
        }

        try {
            val appContext = torvoVexInfo.appContext
            // Without an app context nothing is removed and only an error is logged.
            if (appContext != null) {
                TorvoVexPrefs.removeKeyNow(appContext, "feature_age_gate_lrsag")
                LogUtils.logInfo("Successfully reset persisted Lrsag", tag = LOG_TAG)
            } else {
                LogUtils.logError("Application context is null, failed to reset Lrsag", tag = LOG_TAG)
            }
        } catch (e: Exception) {
            LogUtils.logError("Failed to reset Lrsag", e, tag = LOG_TAG)
        }
    }

    /**
     * getCurrentTicketId returns null after this until another ticket response with a non-empty id
     * is dispatched.
     */
    fun clearCurrentTicket() {
        currentTicketId = null
    }

    /**
     * A missing account or country is sent as an empty cookie value; the cookie is not skipped.
     */
    fun openUrlWithCountry(url: String) {
        val country = getAccountId()
        URLUtils.setCookiesOnRootDomain(mapOf(COUNTRY_KEY to (country ?: "")), url)
    }

    /**
     * Logs the new type at debug level before storing it; null is accepted and clears the stored
     * type.
     */
    fun setAgeGateType(type: String?) {
        LogUtils.logDebug("ageGate type set: $type")
        ageGateType = type
    }

    /**
     * Stores the code as a string under the same key that initializeLrsag reads and resetLrsag
     * removes. The in-memory setting is not changed.
     */
    fun persistLrsag(lrsag: LogRetentionHelper.Lrsag) {
        val torvoVexInfo = TorvoVexInfo
        //only persist Lrsag for HOYOLAB
        if (torvoVexInfo.product != LandaDorProducts.HOYOLAB) {
            LogUtils.logInfo(
                "Not HOYOLAB product, skipping Lrsag persistence",
                tag = LOG_TAG
            )
            return
        }

        try {
            val appContext = torvoVexInfo.appContext
            if (appContext != null) {
                TorvoVexPrefs.putString(
                    context = appContext,
                    key = "feature_age_gate_lrsag",
                    value = lrsag.code.toString()
                )
                LogUtils.logInfo("Successfully persisted Lrsag: ${lrsag.code}", tag = LOG_TAG)
            } else {
                LogUtils.logError("Application context is null, failed to persist Lrsag", tag = LOG_TAG)
            }
        } catch (e: Exception) {
            LogUtils.logError("Failed to persist Lrsag", e, tag = LOG_TAG)
        }
    }

    /**
     * Submits a birthday, a parent email or both for a ticket; each is sent only when non-empty. A
     * successful entity goes through dispatchTicketStatus, which updates currentTicketId.
     */
    fun updateTicket(
        ticketId: String,
        birthday: String?,
        parentEmail: String?,
        callback: (ProcessResult) -> Unit
    ) {
        val api = createTicketApi {
            callback(ProcessResult.ProcessFailure(it))
        } ?: return

        val headers = RequestUtils.buildRpcHeaders()
        val fields = mutableMapOf<String, Any>(
            "ticket_id" to ticketId
        )

        if (!birthday.isNullOrEmpty()) {
            fields["birthday"] = birthday
        }

        if (!parentEmail.isNullOrEmpty()) {
            // The email is encrypted before it is placed in the map, so the sign below is computed
            // over the encrypted value, not the plain address.
            val encryptedEmail = RsaCipher.encryptByPublicKey(parentEmail)
            fields["parent_email"] = encryptedEmail
        }

        // Sign and body are taken after all optional fields are added. For example, with only a
        // birthday given, both cover ticket_id and birthday; deriving them earlier would leave the
        // optional fields out.
        val sign = RequestUtils.createSign(fields)
        val body = RequestUtils.createJsonBody(fields)
        api.updateTicket(
            headers,
            sign,
            body
        ).dispatchDefault()
            .subscribeWithCallback { responseAction ->
                when (responseAction) {
                    is ResponseAction.GetEntitySuccess -> {
                        dispatchTicketStatus(
                            responseAction.entity,
                            callback,
                            callSite = "$LOG_TAG::updateTicket"
                        ) { sdkException ->
                            callback(ProcessResult.ProcessFailure(sdkException))
                        }
                    }

                    is ResponseAction.AgeGateInvalidVerify -> {
                        callback(ProcessResult.ProcessInvalidVerify(
                            responseAction.displayableMsg
                        ))
                    }

                    is ResponseAction.AgeGateInvalidPayload -> {
                        callback(ProcessResult.ProcessInvalidPayLoad(
                            responseAction.displayableMsg
                        ))
                    }

                    is ResponseAction.Failure -> {
                        callback(ProcessResult.ProcessFailure(responseAction.exception))
                    }

                    else -> {
                        val unknownErrorMsg = "Unexpected response action in AgeGateManager::updateTicket"
                        LogUtils.logError(unknownErrorMsg)
                        callback(
                            ProcessResult.ProcessFailure(DefaultCodeException(
                                debugMsg = unknownErrorMsg
                            ))
                        )
                    }
                }
            }
    }
}
