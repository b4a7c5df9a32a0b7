/*
 * A no-op default callback that ignores code, message and throwable.
 */
package app.netcall

val DefaultErrorLogger: (Int, String, Throwable) -> Unit = { _, _, _ -> }
