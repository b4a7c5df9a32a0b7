/*
 * Holds mutable caller identity and locale data, with explicit setters letting code outside the
 * module change the internal-setter fields.
 */
package com.landaren.combo.info

data class CallerInfo(
    internal var game: String,
    internal var gameBiz: String,
    var gameVersion: String,
    internal var domainPrefix: String,
    var language: String,
    internal var deviceId: String,
    var accountId: String
) {
    // Public setters for the properties that are internal to this module
    fun setDeviceId(deviceId: String) {
        // Every property is a constructor property of this data class, so these setters change
        // equals and hashCode results.
        this.deviceId = deviceId
    }

    fun setGame(game: String) {
        this.game = game
    }

    fun setGameBiz(gameBiz: String) {
        this.gameBiz = gameBiz
    }

    fun setDomainPrefix(domainPrefix: String) {
        this.domainPrefix = domainPrefix
    }
}
