package app.function

/** A four-value handler, as the Discord presence data is handed on (token, type, expiry, refresh). */
typealias FailureHandler<P1, P2, P3, P4, R> = (P1, P2, P3, P4) -> R
