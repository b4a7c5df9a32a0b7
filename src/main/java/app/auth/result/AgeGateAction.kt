package app.auth.result

/** What happened on the age-gate web page. */
sealed class AgeGateAction {
    object OpenWeb : AgeGateAction()

    object Confirm : AgeGateAction()

    object Dismiss : AgeGateAction()

    object Finished : AgeGateAction()

    object WebClosed : AgeGateAction()

    data class Failure(val code: Int) : AgeGateAction()
}
