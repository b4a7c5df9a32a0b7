package runtime

/**
 * Marks code that is kept but should no longer be used, with the reason.
 */
@Retention(AnnotationRetention.BINARY)
annotation class DeprecatedNotice(val message: String)
