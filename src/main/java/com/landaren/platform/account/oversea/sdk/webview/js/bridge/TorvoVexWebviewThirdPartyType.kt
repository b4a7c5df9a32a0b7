/*
 * Maps the short provider codes sent by web pages to providers and gives each one a lowercase
 * provider name.
 */
package com.landaren.platform.account.oversea.sdk.webview.js.bridge

enum class TorvoVexWebviewThirdPartyType(val typeStr: String) {
    GOOGLE("gl"),
    FACEBOOK("fb"),
    TWITTER("tw"),
    DISCORD("dc"),
    ;

    companion object {
        /**
         * Exact, case-sensitive match, and unknown codes return null.
         */
        fun findByTypeStr(typeStr: String): TorvoVexWebviewThirdPartyType? {
            return values().find { it.typeStr == typeStr }
        }

        fun toProviderName(type: TorvoVexWebviewThirdPartyType): String = when (type) {
            GOOGLE -> "google"
            FACEBOOK -> "facebook"
            TWITTER -> "twitter"
            DISCORD -> "discord"
        }
    }
}
