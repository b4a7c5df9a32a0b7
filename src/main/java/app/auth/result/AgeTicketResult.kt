/*
 * Sealed result type whose only variant, Success, carries an age ticket id.
 */
package app.auth.result

sealed class AgeTicketResult {
    data class Success(val ageTicketId: String) : AgeTicketResult()
}
