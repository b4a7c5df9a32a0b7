/*
 * Two singleton choices; being sealed, when-expressions need no else branch.
 */
package app.auth.result

sealed class AgeGateAction2 {
    object Confirm : AgeGateAction2()

    object Dismiss : AgeGateAction2()

}
