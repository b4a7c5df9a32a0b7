/*
 * Holds one A/B test result that chooses the scheme mode for authorised login, and exposes it to
 * IABTestConfigEntity as spKey plus a string configValue. loadABTestResult rebuilds the entity
 * from the pair read back under the same key.
 */
package com.landaren.platform.account.oversea.sdk.data.remote.entity

import android.content.Context

/**
 * 分流逻辑：授权登录使用的scheme模式
 */
internal data class ABAuthLoginSchemeModeEntity(
    override val sceneId: String,
    val schemeMode: SchemeMode
) : IABTestConfigEntity {

    override val spKey: String = SCHEME_MODE_SP_KEY

    enum class SchemeMode(val value: String) {
        BOTH("both"),
        ASSET_LINK_ONLY("assetLinkOnly");

        companion object {
            val ABKey: String
                get() = "schemeMode"

            /**
             * Matching is exact and case-sensitive, so null or unknown strings such as "Both" fall
             * back to BOTH.
             */
            fun fromValue(value: String?): SchemeMode {
                return values().find { it.value == value } ?: BOTH
            }
        }
    }

    override val configValue: String
        get() = schemeMode.value

    companion object {
        const val SCHEME_MODE_SP_KEY = "scheme_mode_sp_key"

        /**
         * Returns null when loadFromLocal yields null. Otherwise the pair's first element becomes
         * sceneId and the second becomes the mode.
         */
        fun loadABTestResult(context: Context?): ABAuthLoginSchemeModeEntity? {
            return IABTestConfigEntity.loadFromLocal(context, SCHEME_MODE_SP_KEY)?.run {
                ABAuthLoginSchemeModeEntity(
                    this.first, SchemeMode.fromValue(this.second)
                )
            }
        }
    }
}
