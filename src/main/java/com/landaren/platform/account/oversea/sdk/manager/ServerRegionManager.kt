/*
 * Holds the process-wide domain region and, when the diagnostic config enables the feature, writes
 * it into passport cookies and accounts. updateRegion changes the region, while applyRegionHeaders
 * and applyRegionToAccount read it. With the feature off, updates are ignored and only the
 * disabled cookie is written.
 */
package com.landaren.platform.account.oversea.sdk.manager

import app.account.Account
import app.diagnostic.DiagnosticConfigManager
import com.landaren.platform.utilities.URLUtils

internal object ServerRegionManager {
    /**
     * Read once on first access, so later config changes do not switch the feature on or off in
     * this process.
     */
    private val enabledFlag by lazy {
        DiagnosticConfigManager.getConfig().domainRegionEnabled
    }

    const val PASSPORT_REGION_ENABLE_PARAM = "ma_passport_region_enable"
    const val PASSPORT_REGION_PARAM = "ma_passport_region"
    const val PASSPORT_REGION_HEADER = "x-rpc-ma_passport_region"
    const val DOMAIN_REDIRECT_HEADER = "x-rpc-domain_redirect"

    @Volatile
    var region = DomainRegion.SG
        private set

    val isFeatureEnabled get() = enabledFlag
    val isEnabled get() = isFeatureEnabled

    /**
     * Reports SG whenever the feature is off, whatever region holds.
     */
    val currentRegion get() = if (isEnabled) region else DomainRegion.SG

    fun applyRegionHeaders(url: String) {
        val enabled = isEnabled
        val whitelist = setOf("landador.com", "hoyolab.com", "honkaistarrail.vn")

        val options = URLUtils.Options(
            whitelist = whitelist,
            whitelistMode = URLUtils.WhitelistMode.StrictOnly
        )

        if (!enabled) {
            URLUtils.setCookies(
                cookieMap = mapOf(PASSPORT_REGION_ENABLE_PARAM to "false"),
                url = url,
                options = options,
            )
            return
        }

        URLUtils.setCookies(
            cookieMap = mapOf(
                PASSPORT_REGION_PARAM to region.value,
                PASSPORT_REGION_ENABLE_PARAM to "true",
            ),
            url = url,
            options = options,
        )
    }

    /**
     * Null or unknown values keep the current region, and matching ignores case, so "us" selects
     * US.
     */
    fun updateRegion(region: String?) {
        if (!isEnabled) return
        region?.let {
            DomainRegion.findByValue(it)?.let { newRegion ->
                this.region = newRegion
            }
        }
    }

    fun applyRegionToAccount(account: Account) {
        if (!isEnabled) return
        account.region = region.value
    }
}
