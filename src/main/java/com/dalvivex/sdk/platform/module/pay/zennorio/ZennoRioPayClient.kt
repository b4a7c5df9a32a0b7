/*
 * Extends the Google Play payment client so that its create-order parameters carry the cloud-game
 * role and region plus a fixed special-info marker. Instance fields feed getOrderParams, while the
 * companion keeps volatile state shared by the whole process: one payment callback and a pending
 * role and region pair that callers set, check and clear.
 */
package com.dalvivex.sdk.platform.module.pay.zennorio

import com.dalvivex.sdk.platform.callback.PayCallback
import com.dalvivex.sdk.platform.common.utils.CountryUtils
import com.dalvivex.sdk.platform.constants.PayPlat
import com.dalvivex.sdk.platform.module.pay.PayModel
import com.dalvivex.sdk.platform.module.pay.google.core.GooglePayClient

/**
 * 云游戏支付客户端
 * @description 云游戏支付 Client，用于添加云游戏扩展字段
 */
class ZennoRioPayClient : GooglePayClient() {

    // 云游戏额外参数
    var cloudRoleId: String? = null
    /**
     * Both cloud fields start as null and are passed as the last two arguments of
     * getCreateOrderParams.
     */
    var cloudRegion: String? = null

    /**
     * 标记为云游戏扩展支付
     */
    override var isCloudExtShop: Boolean = true

    /**
     * Builds the order map from inherited fields such as orderId, currency and amount, then adds
     * the cloud marker, so the returned map must be mutable.
     */
    override fun getOrderParams(payModel: PayModel): Map<String, Any?> {
        // 未取到国家时默认使用 CHN
        val country = CountryUtils.getCountry()
        // A null country falls back to CHN, and the fourth argument is always an empty string.
        val params = payModel.getCreateOrderParams(
            country ?: "CHN",
            orderId,
            PayPlat.GooglePlay.displayName,
            "",
            currency,
            amount,
            productId,
            productName,
            notifyUrl,
            goodsPlat,
            bizMeta,
            expend,
            cloudRegion,
            cloudRoleId
        )

        // 添加云游戏标识
        params[KEY_SPECIAL_INFO] = SPECIAL_INFO_CLOUD_GAME

        return params
    }

    companion object {
        // 云游戏支付标识键名
        const val KEY_SPECIAL_INFO = "special_info"

        // 云游戏支付标识值
        const val SPECIAL_INFO_CLOUD_GAME = "clgm"
        /**
         * One callback is shared by every instance until clearCallback sets it back to null.
         */
        @Volatile
        var callback: PayCallback? = null

        // 临时存储云游戏额外参数
        @Volatile
        var pendingCloudRoleId: String? = null

        @Volatile
        var pendingCloudRegion: String? = null


        /**
         * 设置临时云游戏参数
         */
        fun setPendingContext(roleId: String?, region: String?) {
            pendingCloudRoleId = roleId
            pendingCloudRegion = region
        }

        /**
         * 清除临时云游戏参数
         */
        fun clearPendingContext() {
            pendingCloudRoleId = null
            pendingCloudRegion = null
        }

        /**
         * 检查是否有待处理的云游戏参数
         */
        fun hasPendingContext(): Boolean {
            // True only when both values are non-null and non-empty; for example, roleId "r1" with
            // region "" gives false.
            return !pendingCloudRoleId.isNullOrEmpty() && !pendingCloudRegion.isNullOrEmpty()
        }

        /**
         * 清除支付回调
         */
        fun clearCallback() {
            callback = null
        }

    }
}
