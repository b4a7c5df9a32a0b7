/*
 * Holds the fields of a dispatch finish result read from JSON through Gson annotations, where
 * sdk_msg also accepts the key "sdk_param" and session_id also accepts "sid".
 */
package com.landaren.zennorio.bean

import com.google.gson.annotations.SerializedName

/**
 * game_id and name_i18n may be null but have no default, so callers must pass them;
 * cloud_provider, region_id and queue_type default to empty and cost_method to 0.
 */
data class DispatchFinishResult(
    @SerializedName(value = "sdk_msg", alternate = ["sdk_param"])
    val sdk_msg: String,
    /**
     *  节点名称
     */
    val node_alias: String,
    /**
     *  多语言节点名称
     */
    val node_alias_i18n: String,
    /**
     * 节点id
     */
    val node_id: String,
    @SerializedName(value = "session_id", alternate = ["sid"])
    val session_id: String,
    val provider: Int,
    /**
     * 排队人数
     */
    val queue_len: Long,
    val branch_queue_len: Long,
    val cloud_provider: String = "",
    val region_id: String = "",
    /**
     * 节点排队类型
     */
    val queue_type: String = "",
    /**
     * 计费方式
     */
    val cost_method:Int = 0,
    val game_id:String?,
    val name_i18n:String?
)
