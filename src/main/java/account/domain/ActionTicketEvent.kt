/*
 * Models the events of an action-ticket flow as a closed hierarchy: one stateless Idle object and
 * three ticket events. The ticket events carry the same account, ticket, optional verify methods
 * and optional user info through a shared base. Each concrete type supplies a fixed eventType
 * string, so consumers can tell events apart either by type check or by that string.
 */
package account.domain

import com.landaren.platform.account.oversea.sdk.data.remote.entity.signup.VerifyMethodCombinationEntity
import com.landaren.platform.account.oversea.sdk.internal.report.data.entity.UserInfo

internal sealed class ActionTicketEvent {
    abstract val eventType: String

    object Idle : ActionTicketEvent() {
        override val eventType: String
            get() = "Idle"
    }

    /**
     * Sealed so a when over ticket events can be exhaustive; it holds the four payload fields but
     * leaves eventType abstract for each subclass.
     */
    sealed class TicketEventBase(
        val account: String,
        val actionTicket: String,
        val verifyMethods: List<VerifyMethodCombinationEntity>?,
        val userInfo: UserInfo?,
    ) : ActionTicketEvent() {
    }

    class TicketCreated(
        account: String,
        actionTicket: String,
        verifyMethods: List<VerifyMethodCombinationEntity>?,
        userInfo: UserInfo?,
    ) : TicketEventBase(account, actionTicket, verifyMethods, userInfo) {
        override val eventType: String = "ActionTicketCreated"
    }

    class EmailCaptchaCreated(
        account: String,
        actionTicket: String,
        verifyMethods: List<VerifyMethodCombinationEntity>?,
        userInfo: UserInfo?,
    ) : TicketEventBase(account, actionTicket, verifyMethods, userInfo) {
        override val eventType: String = "EmailCaptchaCreated"
    }

    class EmailCaptchaVerified(
        account: String,
        actionTicket: String,
        verifyMethods: List<VerifyMethodCombinationEntity>?,
        userInfo: UserInfo?,
    ) : TicketEventBase(account, actionTicket, verifyMethods, userInfo) {
        override val eventType: String = "EmailCaptchaVerified"
    }
}
