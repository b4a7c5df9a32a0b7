/*
 * Maps each HOST_TYPE to a host string read from the runtime configuration's appEnv section. The
 * when expression in host picks one appEnv field per entry, so HOST_TYPE and host must change
 * together. HOST_TYPE resembles ApiType.Type, but it uses API_MATRIX where Type uses
 * API_CLOUD_MATRIX and it has no API_TAKUMI, so converting between the two by name fails for those
 * entries.
 */
package com.landaren.zennorio.commonlib.utils

import app.web.RuntimeConfigManager

object ApiUtils {

    /**
     * The when has no else branch, so adding a HOST_TYPE constant will not compile until a branch
     * is added here. Every call goes through RuntimeConfigManager.getConfig() again.
     */
    fun host(type: HOST_TYPE): String {
        return when (type) {
            HOST_TYPE.API_BBS_TAKUMI -> {
                RuntimeConfigManager.getConfig().appEnv.takumi
            }
            HOST_TYPE.API_UPGRADE -> {
                RuntimeConfigManager.getConfig().appEnv.upgrade
            }
            // API_CLOUD reads the zennorio field, not a field named after cloud.
            HOST_TYPE.API_CLOUD -> {
                RuntimeConfigManager.getConfig().appEnv.zennorio
            }
            HOST_TYPE.API_CDN -> {
                RuntimeConfigManager.getConfig().appEnv.cdn
            }
            // Unlike the other branches, this one reads a nested value:
            // appEnv.announcement.redDot.
            HOST_TYPE.API_ANNOUNCEMENT -> {
                RuntimeConfigManager.getConfig().appEnv.announcement.redDot
            }
            HOST_TYPE.API_MATRIX -> {
                RuntimeConfigManager.getConfig().appEnv.matrix
            }
            HOST_TYPE.API_FEEDBACK_REMIND -> {
                RuntimeConfigManager.getConfig().appEnv.feedbackRemind
            }
            HOST_TYPE.API_MDK -> {
                RuntimeConfigManager.getConfig().appEnv.mdk
            }
            HOST_TYPE.API_CLOUD_ORDER -> {
                RuntimeConfigManager.getConfig().appEnv.cloudOrder
            }
            HOST_TYPE.API_CDKEY -> {
                RuntimeConfigManager.getConfig().appEnv.cdKey
            }
        }
    }

    /**
     * Entry order doesn't affect host, because host matches each entry by name in the when
     * expression.
     */
    enum class HOST_TYPE {
        /**
         * BBS_Takumi
         */
        API_BBS_TAKUMI,

        /**
         * Upgrade
         */
        API_UPGRADE,

        /**
         * Cloud
         */
        API_CLOUD,

        /**
         * CDN
         */
        API_CDN,

        /**
         * Announcement
         */
        API_ANNOUNCEMENT,

        /**
         * Matrix
         */
        API_MATRIX,

        /**
         * FeedBack
         */
        API_FEEDBACK_REMIND,

        /**
         * MDK
         */
        API_MDK,

        /**
         * CLOUD ORDER
         */
        API_CLOUD_ORDER,

        /**
         * CDKEY
         */
        API_CDKEY
    }
}
