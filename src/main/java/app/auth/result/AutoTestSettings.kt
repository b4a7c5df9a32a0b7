package app.auth.result

/** Set by an automated test harness on the account SDK: whether its sign-ins are test runs. */
interface AutoTestSettings {
    fun isEnabled(): Boolean
}
