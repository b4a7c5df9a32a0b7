/*
 * Mutable @Keep bean carrying the log and client version strings, both null by default.
 */
package com.landaren.sora.tracker.entities

import androidx.annotation.Keep

@Keep
internal class VersionInfo {
    var logVersion: String? = null

    var clientVersion: String? = null
}
