/*
 * Holds one A/B test result, a scene id paired with the chosen verification type for Japan and
 * Korea, for the IABTestConfigEntity store. spKey and configValue supply what saveToLocal writes,
 * and loadABTestResult reads it back under the same constant key. The stored string is turned back
 * into a JpAndKrVerifyType.
 */
package com.torvinor.module.passport.platform.os.abtest

import android.content.Context
import com.landaren.platform.account.oversea.sdk.data.remote.entity.IABTestConfigEntity

data class ABJpAndKrVerifyConfigEntity(
    override val sceneId: String,
    val verifyType: JpAndKrVerifyType
) : IABTestConfigEntity {

    override val spKey: String
        get() = JA_KR_VERIFY_TYPE_SP_KEY

    override val configValue: String
        get() = verifyType.value

    override fun saveToLocal(context: Context?) {
        super.saveToLocal(context)
    }

    enum class JpAndKrVerifyType(val value: String) {
        MDK("mdk"),
        PASSPORT("passport");

        companion object {
            /**
             * Matches the stored string exactly. Null or any unknown value, such as "sms", yields
             * PASSPORT rather than MDK.
             */
            fun fromValue(value: String?): JpAndKrVerifyType {
                return JpAndKrVerifyType.values().find { it.value == value } ?: PASSPORT
            }

            fun getABKey(): String {
                return "japan_koera_verify"
            }
        }
    }

    companion object {
        const val JA_KR_VERIFY_TYPE_SP_KEY = "ja_kr_verify_type_sp_key"

        /**
         * Returns null when loadFromLocal does. Otherwise the pair's first value becomes sceneId
         * and its second is parsed into the verify type.
         */
        fun loadABTestResult(context: Context?): ABJpAndKrVerifyConfigEntity? {
            val result = IABTestConfigEntity.loadFromLocal(context, JA_KR_VERIFY_TYPE_SP_KEY)
            return result?.run {
                ABJpAndKrVerifyConfigEntity(first, JpAndKrVerifyType.fromValue(second))
            }
        }
    }
}
