/*
 * Groups one product's sign-in settings: third-party client IDs and keys, a webview theme, the
 * enableGeeTest4 flag and A/B test settings.
 */
package com.torvinor.module.passport.platform.os.entities

import com.landaren.platform.account.oversea.sdk.LandaDorProducts
import com.landaren.platform.account.oversea.sdk.WebviewTheme

/**
 * Only discordClientId has a default, so callers may leave it out, but every other property must
 * be given.
 */
data class ComboConfigEntity(
    val product: LandaDorProducts,
    val twitterKey: String,
    val twitterClientId: String,
    val discordClientId: String = "",
    val googleClientId: String,
    val webviewTheme: WebviewTheme,
    val hoyolabAuthorizeKey: String,
    val enableGeeTest4: Boolean,
    val abTestConfig: ComboABTestConfigEntity,
)
