/*
 * Error carrying a numeric code and message, thrown as a Throwable.
 */
package app.rx

data class RxException(
    val code: Int,
    val rxMessage: String,
) : Throwable()
