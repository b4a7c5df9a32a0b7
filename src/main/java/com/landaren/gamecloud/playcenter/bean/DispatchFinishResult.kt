/*
 * Carries the result of a finished dispatch as read from JSON: the session and node chosen, the
 * SDK message, queue lengths, provider and region details, and network and location flags.
 */
package com.landaren.gamecloud.playcenter.bean

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName


/**
 * Keep stops shrinking from renaming or removing the class and its fields, so JSON keys still
 * match property names such as node_alias. sdk_msg also reads the key "sdk_param", and session_id
 * also reads "sid".
 */
@Keep
data class DispatchFinishResult constructor(
    /**
     * SDK消息
     */
    @SerializedName("sdk_msg", alternate = ["sdk_param"])
    val sdk_msg: String,
    /**
     * 节点别名
     */
    val node_alias: String,
    /**
     * 节点别名国际化
     */
    val node_alias_i18n: String,
    /**
     * 节点ID
     */
    val node_id: String,
    /**
     * sessionID
     */
    @SerializedName("session_id", alternate = ["sid"])
    val session_id: String,
    /**
     * 提供商
     */
    val provider: Int,

    /**
     * 排队人数
     */
    val queue_len: Long,
    /**
     * 分支排队人数
     */
    val branch_queue_len: Long,

    /**
     * 云服务商
     */
    val cloud_provider: String = "",
    /**
     * 	区域
     */
    val region_id: String = "",

    /**
     * 队列策略
     */
    val queue_type: String = "",

    /**
     * 成本策略
     */
    val cost_method: Int = 0,
    /**
     * 游戏ID
     */
    val game_id: String?,

    /**
     * 游戏名字
     */
    val name_i18n: String?,

    /**
     * 是否弱网
     */
    val is_weak_network: Boolean = false,

    /**
     * IP属地信息
     */
    val ip_location: IPLocation? = null,

    /**
     * 是否非国内
     */
    val non_domestic: Boolean = false,
)
