package account.domain

/**
 * Sealed result type whose only case is the Empty object.
 */
sealed class ResultState {
    object Empty : ResultState()
}
