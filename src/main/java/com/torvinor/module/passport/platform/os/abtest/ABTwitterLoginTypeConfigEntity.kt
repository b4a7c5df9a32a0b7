/*
 * Holds one A/B test result, a scene id and a Twitter login type, and exposes it through
 * IABTestConfigEntity under a fixed storage key with the enum's string as the config value.
 * loadABTestResult rebuilds an entity from the locally stored scene id and value pair.
 */
package com.torvinor.module.passport.platform.os.abtest

import android.content.Context

import com.landaren.platform.account.oversea.sdk.data.remote.entity.IABTestConfigEntity

/**
 * Twitter登录配置实体类
 * @property sceneId String 场景ID
 * @property twitterLoginType TwitterLoginType Twitter登录类型
 */


data class ABTwitterLoginTypeConfigEntity(
    override val sceneId: String,
    val twitterLoginType: TwitterLoginType
) : IABTestConfigEntity {

    override val spKey: String = TWITTER_LOGIN_TYPE_SP_KEY
    override val configValue: String
        get() {
            // Twitter类型
            return twitterLoginType.value
        }

    companion object {

        const val TWITTER_LOGIN_TYPE_SP_KEY = "twitter_login_type_sp_key"

        /**
         * 从本地加载AB测试结果
         */
        fun loadABTestResult(context: Context?): ABTwitterLoginTypeConfigEntity? {
            // A null result from local storage yields null; otherwise first is the scene id and
            // second is the stored type string.
            return IABTestConfigEntity.loadFromLocal(context, TWITTER_LOGIN_TYPE_SP_KEY)?.run {
                ABTwitterLoginTypeConfigEntity(
                    first,
                    TwitterLoginType.fromValue(second)
                )
            }
        }
    }

    enum class TwitterLoginType(val value: String) {
        V1("v1"),
        V2("v2");

        companion object {
            fun fromValue(value: String?): TwitterLoginType {
                // An unknown or null value falls back to V1, so "v2" gives V2 while null or "v3"
                // gives V1.
                return values().find { it.value == value } ?: V1
            }

            fun getABKey(): String {
                return "twitterLoginType"
            }
        }
    }

    /**
     * Compares the same two fields that the data class constructor declares.
     */
    override fun equals(other: Any?): Boolean {

        if (this === other) return true
        if (other !is ABTwitterLoginTypeConfigEntity) return false

        if (sceneId != other.sceneId) return false
        if (twitterLoginType != other.twitterLoginType) return false

        return true
    }

    override fun hashCode(): Int {
        var result = sceneId.hashCode()
        // Combines both fields with the 31 multiplier, so entities that are equal have equal hash
        // codes.
        result = 31 * result + twitterLoginType.hashCode()
        return result
    }

    override fun saveToLocal(context: Context?) {
        super.saveToLocal(context)
    }

    override fun toString(): String {
        return "ABTwitterLoginTypeConfigEntity(sceneId=$sceneId, twitterLoginType=$twitterLoginType)"
    }

}
