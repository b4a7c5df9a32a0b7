/*
 * Represents one A/B test result that picks a login type for a scene id, for use through the
 * IABTestConfigEntity interface. loadABTestResult reads the scene id and value stored under
 * LOGIN_TYPE_SP_KEY and rebuilds the entity, while spKey and configValue give the interface that
 * same key and the enum's string.
 */
package com.torvinor.module.passport.platform.os.abtest

import android.content.Context
import com.torvinor.module.passport.platform.os.utils.PassportLogUtil
import com.landaren.platform.account.oversea.sdk.data.remote.entity.IABTestConfigEntity

data class ABLoginTypeConfigEntity(
    override val sceneId: String,
    val loginType: LoginType
) : IABTestConfigEntity {
    companion object {
        const val LOGIN_TYPE_SP_KEY = "login_type_sp_key"

        fun loadABTestResult(context: Context?): ABLoginTypeConfigEntity? {
            val result = IABTestConfigEntity.loadFromLocal(context, LOGIN_TYPE_SP_KEY)
            PassportLogUtil.d("ABLoginTypeConfigEntity, loadABTestResult $result")
            // A null local read gives null; otherwise the result is destructured into the scene id
            // and the stored value.
            return result?.let { (sceneId, value) ->
                val type = LoginType.fromValue(value)
                ABLoginTypeConfigEntity(sceneId = sceneId, loginType = type)
            }
        }
    }

    override val spKey: String
        get() = LOGIN_TYPE_SP_KEY

    override val configValue: String
        get() = loginType.value

    override fun saveToLocal(context: Context?) {
        super.saveToLocal(context)
    }

    enum class LoginType(val value: String) {
        COMBO("combo"),
        PORTE("porte");

        companion object {

            fun getABKey(): String {
                return "loginType"
            }

            // Unknown or missing values fall back to COMBO
            fun fromValue(value: String?): LoginType {
                return values().firstOrNull { it.value == value } ?: COMBO
            }
        }
    }
}
