package annotations

/** Marks a member that belongs to the module's public API. */
@Retention(AnnotationRetention.BINARY)
annotation class ApiMarker
