package app.auth.result

/**
 * Vietnam real-name verify action.
 */
sealed class RealNameAction {
    /**
     * The class is sealed, so a when over Confirm and Dismiss needs no else.
     */
    object Confirm : RealNameAction()

    object Dismiss : RealNameAction()
}
