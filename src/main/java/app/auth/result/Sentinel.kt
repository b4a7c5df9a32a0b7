/*
 * Two stateless singleton markers, compared by identity: empty and unavailable.
 */
package app.auth.result

sealed class Sentinel {
    object EmptySentinel : Sentinel()
    object UnavailableSentinel : Sentinel()
}
