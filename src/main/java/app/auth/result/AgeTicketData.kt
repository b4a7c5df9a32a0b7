/*
 * Immutable holder for a ticket id, parent email, cooldown and two flags.
 */
package app.auth.result

data class AgeTicketData(
    val ticketId: String,
    val parentEmail: String,
    val cooldown: Int,
    val parentEmailUneditable: Boolean,
    val isRegister: Boolean
)
