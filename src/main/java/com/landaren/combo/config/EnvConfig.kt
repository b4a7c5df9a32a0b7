/*
 * Holds one environment's settings, with snake_case JSON keys mapped through Gson annotations; the
 * "url" object becomes a map read by key.
 */
package com.landaren.combo.config

import com.google.gson.annotations.SerializedName
import java.util.concurrent.ConcurrentHashMap

data class EnvConfig(
    val env: Int,
    @SerializedName("app_id") val appId: Int,
    @SerializedName("app_key") val appKey: String,
    @SerializedName("passport_app_id") val passportAppId: String,
    @SerializedName("passport_env") val passportEnv: Int,
    val horizontal: Boolean,
    val area: String,
    @SerializedName("cp_app_id") val gameBiz: String,
    @SerializedName("cp_app_key") val cpAppKey: String,
    @SerializedName("domain_prefix") val domainPrefix: String?,
    @SerializedName("api_sdk_domain") val apiSDKDomain: String?,
    @SerializedName("url") private val urls: ConcurrentHashMap<String, String>
) {

    /**
     * True only for the exact, case-sensitive area value "os".
     */
    val isOversea: Boolean
        get() = area == "os"

    fun optUrl(key: String): String? {
        return urls[key]
    }

    /**
     * Throws NullPointerException when the key is absent; optUrl returns null instead.
     */
    fun url(key: String): String {
        return urls[key]!!
    }

}
