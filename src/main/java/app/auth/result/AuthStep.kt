/*
 * Seven step kinds that differ only by type, each exposing its AgeTicketData through data.
 */
package app.auth.result

/**
 * Every step is also an Outcome and a ProcessResult, so any exhaustive when over those interfaces
 * must match AuthStep.
 */
sealed class AuthStep(val data: AgeTicketData):Outcome,ProcessResult {

    class InitialStep(data: AgeTicketData): AuthStep(data)
    class SubmittedStep(data: AgeTicketData): AuthStep(data)
    class VerifyingStep(data: AgeTicketData): AuthStep(data)
    class CompletedStep(data: AgeTicketData): AuthStep(data)
    class CancelledStep(data: AgeTicketData): AuthStep(data)
    class TimedOutStep(data: AgeTicketData): AuthStep(data)
    class RetryingStep(data: AgeTicketData): AuthStep(data)

}
