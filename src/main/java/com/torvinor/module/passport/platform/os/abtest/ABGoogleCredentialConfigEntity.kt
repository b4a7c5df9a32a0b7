/*
 * Holds one A/B test result, a scene id paired with the chosen Google login type, for the
 * IABTestConfigEntity store. spKey and configValue give the key and string that saveToLocal
 * writes, and loadABTestResult reads the stored pair back under the same constant key. The stored
 * string is turned back into a GoogleLoginType.
 */
package com.torvinor.module.passport.platform.os.abtest

import android.content.Context
import com.landaren.platform.account.oversea.sdk.data.remote.entity.IABTestConfigEntity

data class ABGoogleCredentialConfigEntity(
    override val sceneId: String,
    val googleLoginType: GoogleLoginType
) : IABTestConfigEntity {

    override val spKey: String
        get() = GOOGLE_LOGIN_TYPE_SP_KEY

    override val configValue: String
        get() = googleLoginType.value

    override fun saveToLocal(context: Context?) {
        super.saveToLocal(context)
    }

    enum class GoogleLoginType(val value: String) {
        OLD("old"),
        CREDENTIAL("credential");

        companion object {
            /**
             * Matches the stored string exactly. Null or any unknown value, such as "new", yields
             * OLD.
             */
            fun fromValue(value: String?): GoogleLoginType {
                return GoogleLoginType.values().find { it.value == value } ?: OLD
            }

            fun getABKey(): String {
                return "googleLoginType"
            }
        }
    }

    companion object {
        const val GOOGLE_LOGIN_TYPE_SP_KEY = "google_login_type_sp_key"

        /**
         * Returns null when loadFromLocal does. Otherwise the pair's first value becomes sceneId
         * and its second is parsed into the login type.
         */
        fun loadABTestResult(context: Context?): ABGoogleCredentialConfigEntity? {
            val result = IABTestConfigEntity.loadFromLocal(context, GOOGLE_LOGIN_TYPE_SP_KEY)
            return result?.run {
                ABGoogleCredentialConfigEntity(first, GoogleLoginType.fromValue(second))
            }
        }
    }
}
