package account.domain

import com.landaren.platform.account.oversea.sdk.data.remote.entity.signup.VerifyMethodCombinationEntity
import com.landaren.platform.account.oversea.sdk.internal.report.data.entity.UserInfo

/**
 * States of a verification flow; only ActionTicketReady carries data, the same four fields as the
 * ticket events, while the other states are stateless singletons.
 */
internal sealed class VerifyState {
    object Started : VerifyState()
    class ActionTicketReady(
        val account: String,
        val actionTicket: String,
        val verifyMethods: List<VerifyMethodCombinationEntity>?,
        val userInfo: UserInfo?,
    ) : VerifyState()
    object Cancelled : VerifyState()
    object Reset : VerifyState()
    object Finished : VerifyState()
}
