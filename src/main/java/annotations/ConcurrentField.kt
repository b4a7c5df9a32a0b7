package annotations

/**
 * Marks a field that is updated through an atomic field updater.
 */
@Target(AnnotationTarget.FIELD)
@Retention(AnnotationRetention.SOURCE)
annotation class ConcurrentField
