/*
 * Restores a saved A/B test result that picks the account-center variant: loadABTestResult reads a
 * pair through IABTestConfigEntity.loadFromLocal under USER_CENTER_SP_KEY and maps its second
 * value to UserCenterType.
 */
package com.landaren.platform.account.oversea.sdk.data.remote.entity

import android.content.Context

/**
 * AB test config：账号中心类型
 */
data class ABUserCenterConfigEntity(
    override val sceneId: String,
    val userCenterType: UserCenterType,
) : IABTestConfigEntity {

    companion object {
        const val USER_CENTER_SP_KEY = "user_center_sp_key"

        fun loadABTestResult(context: Context?): ABUserCenterConfigEntity? {
            // This returns null when nothing is loaded; the pair's first element becomes sceneId.
            return IABTestConfigEntity.loadFromLocal(context, USER_CENTER_SP_KEY)?.let {
                ABUserCenterConfigEntity(
                    it.first, UserCenterType.fromValue(it.second)
                )
            }
        }
    }

    override val spKey: String = USER_CENTER_SP_KEY

    /**
     * This is "v1" or "v2", so it round-trips through fromValue.
     */
    override val configValue: String
        get() = userCenterType.value

    enum class UserCenterType(val value: String) {
        V1("v1"),
        V2("v2")
        ;

        companion object {
            fun fromValue(value: String?): UserCenterType {
                values().forEach {
                    if (it.value == value) {
                        return it
                    }
                }
                // A null or unknown value, such as "v3", falls back to V1.
                return V1
            }

            fun getABKey(): String {
                return "userCenterType"
            }
        }
    }
}
