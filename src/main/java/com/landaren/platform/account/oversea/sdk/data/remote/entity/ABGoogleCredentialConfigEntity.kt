/*
 * Carries the A/B test result that picks the Google login type, stored under
 * GOOGLE_LOGIN_TYPE_SP_KEY with configValue as its string form. loadABTestResult rebuilds it from
 * the pair read back under that same key.
 */
package com.landaren.platform.account.oversea.sdk.data.remote.entity

import android.content.Context

/**
 * 分流逻辑：Google登陆后是否走credential登陆
 */
internal data class ABGoogleCredentialConfigEntity(
    override val sceneId: String,
    val googleLoginType: GoogleLoginType
) : IABTestConfigEntity {

    override val spKey: String = GOOGLE_LOGIN_TYPE_SP_KEY

    enum class GoogleLoginType(val value: String) {
        OLD("old"),
        CREDENTIAL("credential");

        companion object {
            val ABKey: String
                get() = "googleLoginType"

            /**
             * Matching is exact, so null or unrecognised values such as "Credential" fall back to
             * OLD and callers always get a type.
             */
            fun fromValue(value: String?): GoogleLoginType {
                return values().find { it.value == value } ?: OLD
            }
        }
    }

    /**
     * For example, CREDENTIAL gives "credential", which fromValue maps back to CREDENTIAL.
     */
    override val configValue: String
        get() = googleLoginType.value

    companion object {
        const val GOOGLE_LOGIN_TYPE_SP_KEY = "google_login_type_sp_key"

        /**
         * Gives null if nothing is loaded for the key. Otherwise the first element becomes
         * sceneId.
         */
        fun loadABTestResult(context: Context?): ABGoogleCredentialConfigEntity? {
            return IABTestConfigEntity.loadFromLocal(context, GOOGLE_LOGIN_TYPE_SP_KEY)?.run {
                ABGoogleCredentialConfigEntity(
                    this.first, GoogleLoginType.fromValue(this.second)
                )
            }
        }
    }
}
