package app.auth.result

/** What the real-name (v4) web page answered. */
sealed class VnRealnameV4Action {
    data class Result(val passed: Boolean) : VnRealnameV4Action()

    object Required : VnRealnameV4Action()

    data class Failure(val code: Int) : VnRealnameV4Action()
}
