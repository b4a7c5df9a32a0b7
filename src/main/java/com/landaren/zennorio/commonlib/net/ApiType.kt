/*
 * Declares string keys for selecting an API and an enum of API types. Each key is "urlname:"
 * followed by the exact name of a Type entry. Stripping the prefix and passing the rest to
 * parseType therefore gives back the matching Type. API_TAKUMI and API_CDN have no key constant.
 */
package com.landaren.zennorio.commonlib.net

/**
 * 通用类
 */
object ApiType {

    /**
     * 请求链接key
     * **/
    const val URL_NAME_KEY = "urlname"

    /**
     * BBS_TAKUMI_URL_NAME
     */
    const val BBS_TAKUMI_URL_NAME = "$URL_NAME_KEY:API_BBS_TAKUMI"

    /**
     * UPGRADE_URL_NAME
     */
    const val UPGRADE_URL_NAME = "$URL_NAME_KEY:API_UPGRADE"

    /**
     * CLOUD_URL_NAME
     */
    const val CLOUD_URL_NAME = "$URL_NAME_KEY:API_CLOUD"

    /**
     * ANNOUNCEMENT_URL_NAME
     */
    const val ANNOUNCEMENT_URL_NAME = "$URL_NAME_KEY:API_ANNOUNCEMENT"

    /**
     * CLOUD_MATRIX_URL_NAME
     */
    const val CLOUD_MATRIX_URL_NAME = "$URL_NAME_KEY:API_CLOUD_MATRIX"

    /**
     * FEEDBACK_REMIND_URL_NAME
     */
    const val FEEDBACK_REMIND_URL_NAME = "$URL_NAME_KEY:API_FEEDBACK_REMIND"

    /**
     * MDK_URL_NAME
     */
    const val MDK_URL_NAME = "$URL_NAME_KEY:API_MDK"

    /**
     * CLOUD_ORDER_URL_NAME
     */
    const val CLOUD_ORDER_URL_NAME = "$URL_NAME_KEY:API_CLOUD_ORDER"

    /**
     * CDKEY_URL_NAME
     */
    const val CDKEY_URL_NAME = "$URL_NAME_KEY:API_CDKEY"

    /**
     * Entry names are matched exactly by parseType, so renaming an entry breaks the key constant
     * whose suffix spells that name.
     */
    enum class Type {
        /**
         * Takumi
         */
        API_TAKUMI,

        /**
         * BBS_Takumi
         */
        API_BBS_TAKUMI,

        /**
         * Upgrade
         */
        API_UPGRADE,

        /**
         * Announcement
         */
        API_ANNOUNCEMENT,

        /**
         * Cloud
         */
        API_CLOUD,

        /**
         * CDN
         */
        API_CDN,

        /**
         * Cloud matrix
         */
        API_CLOUD_MATRIX,

        /**
         * FeedBackRemind
         */
        API_FEEDBACK_REMIND,

        /**
         * MDK
         */
        API_MDK,

        /**
         * 下单
         */
        API_CLOUD_ORDER,

        /**
         * 兑换CDKEY
         */
        API_CDKEY;
    }

    /**
     * Expects a bare entry name, such as "API_CDKEY" from CDKEY_URL_NAME after removing
     * "urlname:". Passing the full key string, or a name in different case, does not match any
     * entry.
     */
    fun parseType(s: String): Type {
        // Enum valueOf throws IllegalArgumentException for any unknown name and does not return
        // null.
        return Type.valueOf(s)
    }
}
