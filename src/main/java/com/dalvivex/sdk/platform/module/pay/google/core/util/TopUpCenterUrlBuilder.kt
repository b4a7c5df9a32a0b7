/*
 * Builds the URL of a web top-up page for the current game and environment. The environment code
 * picks the host and path prefix, and the game business id is mapped to a slug used in the path.
 * buildDisplayUrl returns only this base URL. buildUrl also attaches a JSON payload of order and
 * token data as one query parameter, and returns the bare base URL if that step throws. All inputs
 * are read from global SDK state at call time, so each result reflects the environment and game
 * config set at that moment.
 */
package com.dalvivex.sdk.platform.module.pay.google.core.util

import android.net.Uri

import com.landaRen.support.utils.LogUtils
import com.landaren.combo.info.SDKInfo
import com.landaren.platform.utilities.LifecycleIdHelper
import com.dalvivex.sdk.platform.config.SdkConfig

import org.json.JSONObject

/**
 * Top-up Center URL builder
 */
object TopUpCenterUrlBuilder {

    const val TAG = "TopUpCenterUrlBuilder"

    const val DOMAIN_PROD = "https://sdk.landador.com"
    /**
     * The test host serves both non-production environments; the sandbox one differs only by the
     * extra /sandbox path segment.
     */
    const val DOMAIN_TEST = "https://sdk-test.landador.com"

    /**
     * Only these two environment codes count as non-production; any other code, unknown ones
     * included, gets the production host and the production slug table.
     */
    const val ENV_SANDBOX_OVERSEA = 3
    const val ENV_TEST_OVERSEA = 7

    /**
     * gameBiz to game slug mapping
     */
    @JvmField
    val GAME_SLUG_MAP: Map<String, String> = mapOf(
        "hk4e_global" to "genshin",
        "hkrpg_global" to "hsr",           // HKRPG → hsr
        "nxx_global" to "tot",
        "nxx_tw" to "tot.tw",
        "nap_global" to "zenless",
        "bh3_os" to "hk3os",               // BH3 OS → hk3os
        "bh3_asia" to "hk3asia",           // BH3 ASIA → hk3asia
        "bh3_kr" to "hk3kr",               // BH3 KR → hk3kr
        "bh3_usa" to "hk3global",          // BH3 USA → hk3global
        "bh3_jp" to "hk3jp",               // BH3 JP → hk3jp
        "plat_os" to "genshin"
    )

    /**
     * Consulted only outside production, and only for the keys listed here; every other gameBiz
     * uses GAME_SLUG_MAP in all environments.
     */
    @JvmField
    val GAME_SLUG_NON_PROD_OVERRIDES: Map<String, String> = mapOf(
        "hkrpg_global" to "rpg",           // Non-prod: rpg
        "nap_global" to "nap"              // Non-prod: nap
    )

    private fun isProd(): Boolean {
        val env = SDKInfo.envInfo.env
        return !(env == ENV_SANDBOX_OVERSEA || env == ENV_TEST_OVERSEA)
    }

    /**
     * Get game slug for URL path.
     * Prod: uses GAME_SLUG_MAP; Non-prod: prefers GAME_SLUG_NON_PROD_OVERRIDES, falls back to GAME_SLUG_MAP.
     */
    private fun getGameSlug(): String {
        val gameBiz = SDKInfo.gameBiz()
        val slug = if (isProd()) {
            GAME_SLUG_MAP[gameBiz]
        } else {
            GAME_SLUG_NON_PROD_OVERRIDES[gameBiz] ?: GAME_SLUG_MAP[gameBiz]
        }
        // An unmapped gameBiz falls back to the text before its first underscore, so "abc_global"
        // gives "abc". A value with no underscore is used whole. A value starting with "_" has an
        // empty prefix, so it is also used whole.
        if (slug != null) return slug
        // Fallback: derive from gameBiz prefix
        LogUtils.w("$TAG: No game slug mapping for gameBiz='$gameBiz', using prefix as fallback")
        val prefix = gameBiz.substringBefore("_")
        return prefix.ifEmpty { gameBiz }
    }

    /**
     * Build base URL based on environment
     * Path: /payment/<gameSlug>/index.html
     */
    private fun buildBaseUrl(): String {
        val env = SDKInfo.envInfo.env
        val gameSlug = getGameSlug()
        // This reads the same environment code that isProd checks, so the host choice and the slug
        // table choice agree.
        return when (env) {
            ENV_SANDBOX_OVERSEA -> {
                "$DOMAIN_TEST/sandbox/payment/$gameSlug/index.html"
            }
            ENV_TEST_OVERSEA -> {
                "$DOMAIN_TEST/payment/$gameSlug/index.html"
            }
            else -> {
                "$DOMAIN_PROD/payment/$gameSlug/index.html"
            }
        }
    }

    /**
     * Build payload JSON for the URL query param.
     * Structure: nested google_external_token object + flat params.
     */
    private fun buildPayloadJson(
        externalTransactionToken: String,
        intentionId: String,
        skuId: String?,
        storeCurrency: String,
        billingOption: String,
        ifShowOrderList: Boolean,
        ifShowNotice: Boolean
    ): JSONObject {
        val gameConfig = SdkConfig.getInstance().gameConfig

        // Layer 1: google_external_token (nested) — token payload
        val offer = JSONObject().apply {
            put("external_transaction_token", externalTransactionToken)
            // The timestamp is in epoch milliseconds and taken at build time, so two calls with
            // the same arguments still give different payloads.
            put("token_created_at", System.currentTimeMillis())
            put("billing_option", billingOption)
            put("lifecycle_id", LifecycleIdHelper.getSecondaryLifecycleId())
        }

        // Layer 2: Flat params
        return JSONObject().apply {
            // Stored as a nested JSON object, not as a string, so it serializes inline within the
            // query value.
            put("google_external_token", offer)
            put("uid", gameConfig.roleId)
            put("region", gameConfig.region)
            // goods_id is left out entirely for a null or empty skuId, rather than being sent as
            // blank.
            if (!skuId.isNullOrEmpty()) {
                put("goods_id", skuId)
            }
            put("intention_id", intentionId)
            put("source", "google_play")
            put("store_currency", storeCurrency)
            put("show_order_list", ifShowOrderList)
            put("show_notice", ifShowNotice)
        }
    }

    /**
     * Build clean URL for WebView display (without the payload query param).
     */
    fun buildDisplayUrl(): String = buildBaseUrl()

    /**
     * Build Top-up Center URL
     */
    fun buildUrl(
        externalTransactionToken: String,
        intentionId: String,
        skuId: String?,
        storeCurrency: String,
        billingOption: String = "",
        ifShowOrderList: Boolean = false,
        ifShowNotice: Boolean = false,
        queryParamKey: String = "google_external_offer"
    ): String {
        // Computed outside the try block so the catch can return it. An exception thrown while
        // building the base URL itself is not caught here.
        val baseUrl = buildBaseUrl()
        return try {
            val payload = buildPayloadJson(externalTransactionToken, intentionId, skuId, storeCurrency, billingOption, ifShowOrderList, ifShowNotice)
            // appendQueryParameter percent-encodes the serialized JSON, so quotes and braces in
            // the payload survive as one query value.
            Uri.parse(baseUrl)
                .buildUpon()
                .appendQueryParameter(queryParamKey, payload.toString())
                .build()
                .toString()
        } catch (e: Exception) {
            // On failure the caller gets the same URL as buildDisplayUrl, with no payload
            // attached.
            LogUtils.e("$TAG: Error building Top-Up Center URL: ${e.message}", e)
            baseUrl
        }
    }
}
